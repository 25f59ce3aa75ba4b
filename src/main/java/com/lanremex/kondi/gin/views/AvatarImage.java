/*
 * Shows a player's avatar as a circular picture. Until an image arrives, the view shows the
 * default avatar drawable as its background. A participant or a Uri is handed to the Play Games
 * ImageManager, which loads the image asynchronously and calls back onImageLoaded on this view.
 * That callback then replaces the background with a cropped bitmap.
 */
package com.lanremex.kondi.gin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.multiplayer.Participant;
import com.lanremex.kondi.gin.R;
import com.lanremex.kondi.gin.util.ImageHelper;

public class AvatarImage extends ImageView implements ImageManager.OnImageLoadedListener {
    public static final String TAG = "AvatarImage";

    Bitmap image;

    
    /**
     * Each constructor sets the placeholder background, so the avatar drawable shows whatever way
     * the view is inflated or created.
     */
    public AvatarImage(Context context){
        super(context);
        setBackgroundResource(R.drawable.avatar);
    }
    public AvatarImage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setBackgroundResource(R.drawable.avatar);
    }

    public AvatarImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundResource(R.drawable.avatar);
    }

    public void setImageFromParticipant(Participant participant){
    	setImageFromUri(participant.getIconImageUri());
    }
    
    public void setImageFromUri(Uri image){
    	// A new ImageManager is created on each call, and this view is passed as the listener, so
    	// the result arrives later through onImageLoaded rather than being returned here.
    	ImageManager im = ImageManager.create(getContext());
    	try {
    	    im.loadImage(this, image);
		}catch(NullPointerException e) {
			Log.v(TAG, "the image of a participant is not available. The user maybe lacking the permissions to see the image or the user may have never set an image for his account ");
		}
    }




	@Override
	public void onImageLoaded(Uri uri, Drawable drawable) {
		// The drawable is turned into a bitmap first because ImageHelper's cropping works on
		// bitmaps. The cropped result is set as the background, not as the image content, so it
		// replaces the placeholder.
		Bitmap bitmap = ImageHelper.drawableToBitmap(drawable);
		bitmap = ImageHelper.getCroppedBitmap(bitmap);
		this.setBackground(new BitmapDrawable(getResources(), bitmap));
		
	}
}
