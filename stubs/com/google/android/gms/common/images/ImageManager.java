package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Google Play services image loader: it reads the image through the content
 * resolver and hands it to the listener.
 */
public class ImageManager {
  public interface OnImageLoadedListener {
    void onImageLoaded(Uri uri, Drawable drawable);
  }

  private final Context mContext;

  private ImageManager(Context context) {
    mContext = context;
  }

  public static ImageManager create(Context context) {
    return new ImageManager(context);
  }

  public void loadImage(OnImageLoadedListener listener, Uri uri) {
    try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
      Drawable drawable = Drawable.createFromStream(in, uri.toString());
      if (drawable != null) {
        listener.onImageLoaded(uri, drawable);
      }
    } catch (IOException e) {
      // no image to show
    }
  }
}
