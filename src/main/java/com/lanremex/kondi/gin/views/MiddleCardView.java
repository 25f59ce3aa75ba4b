package com.lanremex.kondi.gin.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lanremex.kondi.gin.GameActivity;

@SuppressLint("ViewConstructor") //disables view constructor warning
public class MiddleCardView extends CardView implements View.OnTouchListener{
	boolean thereis;
	GameActivity mActivity;
	String TAG = "MiddleCardView";
	/**
	 * sets the image of the card and listens for touches on it.
	 * @param context the context for the card
	 * @param image id of the card image
	 */
	public MiddleCardView(Context context, int image, GameActivity ref) {
		super(context,image);
		mActivity = ref;
		showsign=0;
		showframe=0;
		setOnTouchListener(this);
	}
	/**
	 * sets the image of the card to the card whose int is given.
	 */
	public void updateCard(int card){
		this.card = card;
		// card must be a valid index into GameActivity.cardsadr.
		this.setCardImage(GameActivity.cardsadr[card]);
		thereis=true;
	}
	/**
	 * makes this view invisible, used when there are no cards in the middle.
	 */
	public void disappear(){
		// Only hides the view. thereis and the card value stay as they were.
		setVisibility(INVISIBLE);
	}
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed =false;
		// Only ACTION_DOWN asks for the face-up card, so one touch draws at most once. Other
		// actions return false.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			Log.v(TAG,"user touched to face up middle pile ");			
			//ask the activity to draw the face up card
			mActivity.drawFaceUp();
			consumed = true;
		}
		return consumed;
	}
}
