/*
 * Shows one player's picture and display name inside a rounded frame whose stroke is a vertical
 * gradient that also serves as a turn timer. The constructor fills the gradient opaque, builds a
 * countdown that ticks every 100 ms, and adds the picture and name views; setPlayer fills them in.
 * Each tick makes more of the gradient transparent and redraws. On finish the listener is told
 * time is up and the gradient is refilled. A static switch, shared by every instance, gates both
 * starting the countdown and notifying the listener.
 */
package com.lanremex.kondi.gin.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.games.multiplayer.Participant;
import com.lanremex.kondi.gin.R;
import com.lanremex.kondi.gin.event.TimeUpEvent;
import com.lanremex.kondi.gin.event.TimeUpEventListener;
import com.lanremex.kondi.gin.views.AvatarImage;

@SuppressLint("ViewConstructor")
public class AvatarView extends RelativeLayout implements View.OnClickListener{
	static final String TAG="AvatarView";
	public AvatarImage image;
	
	Participant player;
	int width;
	int height;
	int mPlayer;
	int[] colors;
	RectF animationRect;
	Paint paint;
	Shader gradient;
	private TimeUpEventListener listener;
	
	CountDownTimer timer;
	int time;

	TextView name;
	public AvatarView(Context context,int w,int h,int who){
		super(context);
		mPlayer=who;
		width=w;
		height=h;
		time = getResources().getInteger(R.integer.time_to_throw_card);
		// Inset 10 px from the size passed in, the same as the stroke width, so the frame stays
		// inside the view.
		animationRect = new RectF(10,10,w-10,h-10);
		// A ViewGroup skips onDraw by default; without this the frame would not be painted.
		this.setWillNotDraw(false);
		paint = new Paint();
		paint.setStrokeWidth(10);
	    paint.setColor(0xffff0000);
	    paint.setStyle(Paint.Style.STROKE);
	    colors = new int[255];
	    fillUpAnimation();
		
		image=new AvatarImage(getContext());
		name=new TextView(getContext());
		name.setBackgroundResource(R.drawable.redbox);
		name.setTextColor(getResources().getColor(R.color.name_text_color));
		name.setPadding(0, 20, 0, 15);
		name.setGravity(Gravity.CENTER);
		timer = new AvatarTimer(time , 100);
		this.addView(image);
		this.addView(name);
	}
	
	public void setPlayer(Participant p){
		player=p;
		image.setImageFromParticipant(player);
		name.setText(player.getDisplayName());
	}
	
	
	/**
	 * The countdown's length was fixed when the constructor built the timer, so this changes only
	 * the value onTick scales by.
	 */
	public void setTime(int time){
		this.time=time;
	}
	
	@Override
	protected void onAttachedToWindow() {
		
		gradient = new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.REPEAT);
	    paint.setShader(gradient);
		
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		
		
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawRoundRect(animationRect, this.getWidth() / 4, this.getHeight() / 4, paint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// A height of one third matches the bottom band that onLayout gives the name.
		name.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth()-20, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(getMeasuredHeight()/3, MeasureSpec.EXACTLY));
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		
			super.onLayout(changed, l, t, r, b);
			// Picture takes the top two-thirds and the name the bottom third, each inset 10 px: a
			// 300 px tall view puts the picture at 10–190 and the name at 190–290, the 100 px
			// measured above.
			image.layout(10,10, getWidth()-10, getHeight()*2/3 -10);
			name.layout(10,getHeight()*2/3 -10, getWidth()-10, getHeight() -10);
		
	}
	
	
	public void startTimer(){
		// Does nothing while the shared master switch is off.
		if(sMasterSwitch){
			Log.v(TAG,"timer started with remaining time" + time);
			timer.start();
		}
	}
	
	public void cancelTimer(){
		timer.cancel();
		// Refilling restores the full opaque frame for the next run; no time-up event is sent.
		fillUpAnimation();
	}
	
	public void fillUpAnimation(){
		for(int i=0;i<colors.length;i++){
			// Alpha and red are full and green rises with i: i=0 gives 0xFFFF0000 and i=254 gives
			// 0xFFFFFE00.
			colors[i] = (0xff0000 * 0)+(i * 256)-0x10000;
		}
		gradient = new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.REPEAT);
	    paint.setShader(gradient);
	    invalidate();
	}
	
	
	private class AvatarTimer extends CountDownTimer{
		
		public AvatarTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Entries are cleared from the top in proportion to elapsed time, and all 255 are
			// cleared one second before the end; e.g. time 10000 with 5500 ms left gives
			// 255*4500/9000 = 127 entries. The new values stay below 0x1000000, so their alpha
			// byte is zero and they are transparent.
			for(int i=0;i<Math.min(colors.length,(colors.length*(time-millisUntilFinished))/(time-1000));i++){
				colors[i] = (0xff0000 * 0)+(i * 256)+0xff0000;
			}
			gradient = new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.REPEAT);
			paint.setShader(gradient);
			invalidate();
		}

		@Override
		public void onFinish() {
			// The listener hears about it before the colours are reset.
			fireEvent();
			fillUpAnimation();
		}
	}

	public synchronized void addEventListener(TimeUpEventListener listener){
		// Holds a single listener; a later call replaces the earlier one.
		this.listener  = listener;
	}
	
	public synchronized void removeEventListener(TimeUpEventListener listener){   
		
	}
	
	/**
	 * Static, so one call to setMasterSwitch affects every avatar at once.
	 */
	static boolean sMasterSwitch = true;
	
	public static void setMasterSwitch(boolean state){
		sMasterSwitch=state;
	}
	
	private synchronized void fireEvent(){
		if(listener!=null && sMasterSwitch){
			TimeUpEvent e = new TimeUpEvent(this);
			listener.onTimeUp(e);
		}
		
	}

	@Override
	public void onClick(View v) {
		// When registered as a click listener, a tap stops the countdown and refills the frame
		// without notifying the listener.
		cancelTimer();
	}
	
}
