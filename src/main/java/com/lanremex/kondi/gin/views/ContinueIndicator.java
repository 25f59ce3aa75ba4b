/*
 * Small icon that shows one of four states for its owner: continue, gone, equals, or hidden by
 * default. setState maps each state constant to a drawable and a visibility, then forces a redraw.
 */
package com.lanremex.kondi.gin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lanremex.kondi.gin.R;

public class ContinueIndicator extends ImageView implements View.OnClickListener {

	int mState;

	public static final int DEFAULT = 0;
	public static final int CONTINUE = 1;
	public static final int GONE = 2;
	public static final int EQUALS = 3;

	/**
	 * The owner is stored at construction and is not read by the code in this class.
	 */
	int mOwner;
	public static final String TAG = "ContinueIndicator";

	public ContinueIndicator(Context context, int owner) {
		super(context);
		this.mState = DEFAULT;
		this.mOwner = owner;
	}

	public void setState(int newstate) {
		Log.v(TAG,"setting the state of continue indicator");
		mState = newstate;
		// CONTINUE, GONE and EQUALS each make the view visible with their own drawable. A value
		// outside 0–3 is stored but changes nothing visible.
		if (newstate == CONTINUE) {
			setVisibility(View.VISIBLE);
			setBackgroundResource(R.drawable.green_forward);
		} else if (newstate == GONE) {
			setVisibility(View.VISIBLE);
			setBackgroundResource(R.drawable.gone);
		} else if (newstate == EQUALS) {
			setVisibility(View.VISIBLE);
			setBackgroundResource(R.drawable.equals);
		} else if (newstate == DEFAULT) {
			// INVISIBLE keeps the view's space in the layout, and the last background stays set,
			// ready for the next visible state.
			setVisibility(View.INVISIBLE);
		}
		this.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Log.v(TAG,"ondraw method is called");
		super.onDraw(canvas);
	}
	
	@Override
	public void onClick(View v) {
		if(mState == CONTINUE){
		}
	}
	
	

}
