/*
 * Draws the draw pile as a small stack of card backs and hands a tap on it to the activity's
 * drawFromDeck. Card-back size and a slightly jittered position for each card are computed from
 * the view width when the size changes. onDraw paints one back per card in cardcount.
 * adjustCardCount shrinks that count as the deck empties and switches to a "no more cards"
 * background once it reaches zero.
 */
package com.lanremex.kondi.gin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanremex.kondi.gin.GameActivity;
import com.lanremex.kondi.gin.R;

import java.util.Random;

public class DeckView extends ImageView implements View.OnTouchListener {
    
	/**
	 * The Random is shared by all decks and only jitters the positions of the stacked backs.
	 */
	static Random r = new Random();
	int cardcount = 20;
	Bitmap backview;
	static final String TAG = "DeckView";
	Rect[] locations;
	Rect imagerect;
	GameActivity mActivity;	
	
	private boolean standstill;
	
	public DeckView(Context context, GameActivity ref) {
		super(context);
		mActivity = ref;
		backview = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.steel_ace);
		Log.v(TAG, backview.getHeight() + "  " + getVisibility() + "   0");
		this.setWillNotDraw(false);
		// The stack starts with 8 drawn backs, replacing the field's initial 20, and that is the
		// most adjustCardCount can ever show.
		cardcount = 8;
		standstill = false;
		this.setOnTouchListener(this);
		

	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.v(TAG, "on measure called " + widthMeasureSpec + "    "
				+ heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Once the view has been larger than 100x100, the scaled bitmap and layout are frozen. At
		// smaller sizes they are recomputed on each size change.
		if(!standstill){
			int width = 4*w/5;
			// Both dimensions come from the width, so for w = 200 a back is 160 wide and 260 tall.
			int height = 13*w/10;
			
			if(w > 100 && h > 100) {
				backview = Bitmap.createScaledBitmap(backview, width, height, false);
				standstill = true;	
			}
			
			imagerect = new Rect(0, 0, width, height);
			locations = new Rect[cardcount];					
			
			
			for(int i = 0; i < cardcount; i++){
				// Each further back is shifted down by i plus 0–6 pixels and right by 3i plus 0–4
				// pixels, which gives a slightly messy stack.
				int top = i+r.nextInt(7);
				int left = 3*i+r.nextInt(5);				
				locations[i] = new Rect(left, top, left+width, top+height);
			}
		}
		
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		Log.v(TAG, "drawing" + getHeight() + "  " + getWidth());
		
		
		if (cardcount == 0) {
			this.setBackgroundResource(R.drawable.no_more_cards);
		}
		for (int i = 0; i < cardcount; i++) {            
			canvas.drawBitmap(backview, imagerect, locations[i], null);
		}
	}

	public void adjustCardCount(int remains) {
		// The count shown is remains/5 + 1 and never goes above the current count. For example, 12
		// remaining cards with 8 shown gives min(3, 8) = 3.
		this.cardcount = remains == 0 ? 0 : Math.min(remains / 5 + 1, cardcount);
		// When the count was already 0 but cards remain, min returns 0, so one back is restored.
		if (remains != 0 && cardcount == 0)
			cardcount = 1;

		this.invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean retval = false;
		
		// Only ACTION_DOWN draws a card, and returning true consumes the gesture so one press
		// draws once.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			retval = true;
			Log.v(TAG, "user touched to middle deck up  ");
			mActivity.drawFromDeck();
		}
		
		return retval;
	}

}
