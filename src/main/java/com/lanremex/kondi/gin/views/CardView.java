/*
 * Draws a single playing card as an image view whose background is the card face. On top of the
 * face it can draw a green tick and a green or red frame. Shared paints, tick bitmap and frame
 * rect are held in static fields, which setup fills. onDraw uses them on every redraw, so setup
 * must have run on some CardView before any card draws. The view also runs opacity and rotation
 * animations, and cards sort by their card number.
 */
package com.lanremex.kondi.gin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lanremex.kondi.gin.R;
import com.lanremex.kondi.gin.animations.ReduceOpacityAnim;

public class CardView extends ImageView implements View.OnTouchListener,
		Animation.AnimationListener, Comparable<CardView> {

	/**
	 * Numeric card identity. It is used only for ordering in compareTo and is left at 0 by the
	 * two-argument constructor.
	 */
	public int card;

	Bitmap cardimage;

	int height;
	Context reference;
	int width;

	int checkmarkx = 20;
	int checkmarky = 30;

	/**
	 * These statics are shared by every card and are created once per setup call, not per
	 * instance.
	 */
	static Bitmap check_image;
	static int check_image_addr = R.drawable.green_tick;
	static Paint greenrect;
	static Paint redrect;
	static Rect frame;
	/**
	 * A showsign of 1 draws the tick. A showframe of 1 draws a green frame and 2 draws a red
	 * frame; any other value draws no frame.
	 */
	int showsign = 0, showframe = 0;
	static int framesize = 3;
	int alpha = 255;
	int bordercolor = Color.argb(100, 0, 50, 30);

	int rotation = 1;

	static final String TAG = "CardView";

	public CardView(Context context, int image) {
		super(context);
		this.setOnTouchListener(this);
		this.setBackgroundResource(image);
		Log.v(TAG, "contructor of cradview finished background set"
				+ this.getWidth() + "   " + this.getHeight());
	}
	
	public CardView(Context context, int image, int card) {
		super(context);
		this.card = card;
		this.setOnTouchListener(this);
		this.setBackgroundResource(image);
		Log.v(TAG, "contructor of cradview finished background set"
				+ this.getWidth() + "   " + this.getHeight());
	}

	public void setup() {

		// The initial bounds are placeholders, because onDraw resets the rect to the view's size
		// before each use.
		frame = new Rect(1, 1, 1, 1);
		check_image = BitmapFactory
				.decodeResource(this.getResources(), check_image_addr);
		// The tick is scaled to 20x20 pixels, whatever the resource's native size.
		check_image = Bitmap.createScaledBitmap(check_image, 20, 20, false);
		greenrect = new Paint();
		greenrect.setStyle(Paint.Style.STROKE);
		greenrect.setColor(Color.argb(200, 0, 200, 0));
		greenrect.setStrokeWidth(framesize);

		redrect = new Paint();
		redrect.setStyle(Paint.Style.STROKE);
		redrect.setColor(Color.argb(200, 200, 0, 0));
		redrect.setStrokeWidth(framesize);
	}

	public void reduceOpacity() {
		this.requestLayout();
		// Fades the card from full alpha 255 down to 55, leaving it faint but visible.
		ReduceOpacityAnim anim = new ReduceOpacityAnim(255.0f, 55.0f);
		this.startAnimation(anim);
	}

	public void increaseOpacity() {// TODO implement
	}

	public void addBorder() {// TODO implement
	}

	public void removeBorder() {// TODO implement
	}

	public void setBorderColor(int color) {
		 
	}

	// Rotation animation, used to show a hint sign to the user
	public void rotate(int from, int to) {
		this.setPivotX(getWidth() / 2);
		this.setPivotY(getHeight() / 2);
		// The pivot type 1 is Animation.RELATIVE_TO_SELF, so with 0.5 for each axis the card turns
		// about its own centre, from 0 to 40 degrees over two seconds.
		RotateAnimation anim = new RotateAnimation(0.0f, 40.0f, 1, 0.5f, 1,
				0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(2000);
		// fillAfter is false, so the animated pose is dropped at the end. onAnimationEnd then sets
		// a real 40-degree rotation so the card stays turned.
		anim.setFillAfter(false);
		anim.setAnimationListener(this);
		this.startAnimation(anim);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (showsign != 0) {
			if (showsign == 1) {
				canvas.drawBitmap(check_image, getWidth() / 4,
						getHeight() / 8, null);
			}
		}
		// The frame is inset by framesize − 1 on each side so the stroke stays inside the view.
		// With framesize 3 and a 100x150 card, the rect runs from (2,2) to (98,148).
		frame.set(framesize -1,framesize -1, getWidth() - framesize + 1, getHeight() - framesize + 1);

		if (showframe == 1) {
			canvas.drawRect(frame, greenrect);
		} else if (showframe == 2) {
			canvas.drawRect(frame, redrect);
		}
	}

	public void setFrame(int framenumber) {
		this.showframe = framenumber;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean retval = false;

		// Only logs, and returns false so the touch is not consumed and parent views still receive
		// it.
		Log.v(TAG, "touched view" + event.getX() + "   " + event.getY());
		return retval;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.setRotation(40);
		Log.v(TAG, this.getRotation() + " ddd");
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	public void setCardImage(int resid) {
		this.setBackgroundResource(resid);
	}

	@Override
	public int compareTo(CardView another) {
		// Sorts ascending by card. For example, this.card 5 against another.card 9 gives −1, so 5
		// comes before 9, and equal numbers give 0.
		return another.card == this.card ? 0 : (another.card > this.card ? -1 : 1);
		
	}

	
}
