package com.lanremex.kondi.gin.views;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanremex.kondi.gin.GameActivity;
import com.lanremex.kondi.gin.R;
import com.lanremex.kondi.gin.animations.CardFromMiddleAnimation;

import java.util.Arrays;

/**
 * Represents hand card views, all active and touchable. User sorts by long clicking and dragging,
 * throws by clicking, this class extends those commands as well as communicating with gameactivity
 * and changing grouping related colors for card groups
 *
 */
public class HandCardView extends CardView implements View.OnLongClickListener, View.OnClickListener{
	public final static String TAG = "HandCardView";
	
	boolean mInitializationComplete = false; //to check whether the view is initialized before drawing on canvas
	//horizontal gradient related variables
	public final static int sGradientPrecision = 200;
	
	Shader mShader;
	//paints to shade the overlay showing the grouping.
	static Paint sShadePaintRed ;
	static int [] sGroupedColorsRed;
	static Paint sShadePaintBlue;
	static int [] sGroupedColorsBlue;
	static Paint sShadePaintGreen;
	static int [] sGroupedColorsGreen;
	static Paint sShadePaintGrey;
	static int [] sGroupedColorsGrey;
	
	public static final int COLORING_NONE = 0;
	public static final int COLORING_RED = 1;
	public static final int COLORING_GREEN = 2;
	public static final int COLORING_BLUE = 3;
	public static final int COLORING_LAST_DISCARD_CARD = 4;
	//this is the current grouping color of the card
	public int mInGroup ;
	//group to which this number belongs in cards arrayList in gameActivity
	public int mBelongsGroup = 0;
	
	/**
	 * On long click, starts dragging the card for drop. 
	 * TODO; remove this maybe and make any touch to the view start the sorting. method onTouch
	 */
	public boolean onLongClick(View v) {
		ClipData data = ClipData.newPlainText("sorting", "sorting");
        DragShadowBuilder shadowBuilder = new HandCardView.MyDragShadowBuilder(this);
        // This view is passed as local state so the drop target can tell which card moved.
        v.startDrag(data, shadowBuilder,this,0);
        return true;
	}
	
	/**
	 * dragShadowBuilder is used inorder to show the dragged card more clearly instead of just mirroring it
	 *
	 */
	private static class MyDragShadowBuilder extends View.DragShadowBuilder {
		// The drag shadow image, a copy of the view's background drawable
	     private static Drawable shadow;
	     public MyDragShadowBuilder(View v) {
	         super(v);
	         // A new drawable from the constant state, so setBounds below resizes only the shadow
	         // and not the view's background. The field is static, so each new builder replaces
	         // it.
	         shadow = ((ImageView)v).getBackground().getConstantState().newDrawable();
	     }
		 @Override
		 public void onProvideShadowMetrics(Point size, Point touch) {

		     // Define local variables
		     int width, height;
		     // Set the width of the shadow to two thirds of the width of the original view
		     width = getView().getWidth()*2/3;
		     // Set the height of the shadow to two thirds of the height of the original view
		     height = getView().getHeight()*2/3;

		     // Set the size parameter's width and height values. These get back to the system
		     // through the size parameter.
		     shadow.setBounds(0, 0, width, height);
		     size.set(width, height);

		     // The touch point is the bottom centre, so the card shows above the finger. For a
		     // 150x210 view the shadow is 100x140 and the touch is (50,140).
		     touch.set(width/2, height);
		 }

		 @Override
		 public void onDrawShadow(Canvas canvas) {
		     // Draws the shadow drawable in the Canvas passed in from the system.
		     shadow.draw(canvas);
		 }
	 }
	// reference to the activity class
	GameActivity mActivity;
	/**
	 * Constructors, image is passed on to the card view.
	 * card is the integer value of the card suit and number.
	 * @param context
	 * @param image
	 * @param card
	 * @param act
	 */
	public HandCardView(Context context,int image, int card, GameActivity act) {
		super(context, image,card);
		mActivity = act;
		mBeingDragged = false;
		setOnLongClickListener(this);
		// The paints and color tables are static, so only the first view made with this
		// constructor builds them and later ones reuse them.
		if(sShadePaintRed==null)
			initiateStatics();
	}
	
	/**
	 * constructor without an activity reference
	 */
	public HandCardView(Context context, int cardImage) {
		super(context,cardImage);
	}
	/**
	 * instantiates all the static variables that the views share
	 */
	public void initiateStatics(){
		sShadePaintRed = new Paint();
		sGroupedColorsRed = new int[sGradientPrecision];
		//initialize the gradient color array. 
		int color = getContext().getResources().getColor(R.color.gradient_start_red);			
		for(int i=0;i<sGroupedColorsRed.length;i++){
			// The distance from the middle index goes into the top (alpha) byte and is added to
			// the resource color: i=0 gives 100, i=100 gives 0, i=199 gives 99.
			sGroupedColorsRed[i] = (Math.abs(sGradientPrecision/2 - i)<<24) + color;
		}

		sShadePaintGreen = new Paint();
		sGroupedColorsGreen = new int[sGradientPrecision];
		//initialize the gradient color array. 
		color = getContext().getResources().getColor(R.color.gradient_start_green);			
		// Bounded by the red array's length, which matches because every table has
		// sGradientPrecision entries.
		for(int i=0;i<sGroupedColorsRed.length;i++){
			sGroupedColorsGreen[i] = (Math.abs(sGradientPrecision/2 - i)<<24) + color;
		}
		
		sShadePaintBlue = new Paint();
		sGroupedColorsBlue = new int[sGradientPrecision];
		//initialize the gradient color array. 
		color = getContext().getResources().getColor(R.color.gradient_start_blue);			
		for(int i=0;i<sGroupedColorsBlue.length;i++){
			sGroupedColorsBlue[i] = (Math.abs(sGradientPrecision/2 - i)<<24) + color;
		}
		
		sShadePaintGrey = new Paint();
		sGroupedColorsGrey = new int[sGradientPrecision];
		//initialize the gradient color array. 
		color = getContext().getResources().getColor(R.color.gradient_start_grey);			
		for(int i=0;i<sGroupedColorsGrey.length;i++){
			sGroupedColorsGrey[i] = (Math.abs(sGradientPrecision/2 - i)<<24) + color;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);		
	}
	
	/**
	 * this method is called when the views are given dimensions. 
	 * logs large size changes
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only width changes over 30 px or height changes over 40 px are logged.
		boolean doit = Math.abs(oldw-w)>30 || Math.abs(h-oldh)>40;
		if(doit)
			Log.v(TAG,"onsizechanged  "+h+"   "+oldh);
	}
	/**
	 * layout params of the card, kept as a reference. care should be taken
	 */
	public RelativeLayout.LayoutParams mParams;
	public void setParams(RelativeLayout.LayoutParams param){
		mParams = param;
	}
	/**
	 * returns the layout params
	 */
	public RelativeLayout.LayoutParams getParams(){
		return mParams;
	}
	/**
	 * overrides ondraw method, initalizes the color if not done yet, draws the overlay according to the
	 * grouping of the cards. arrow is also drawn if necessary.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A shader needs a real size, so this waits for a view over 50 px each way. The paints are
		// shared, so each view's first such draw resets all four shaders to its own size.
		if(!mInitializationComplete && w>50 && h>50){
			mInitializationComplete = true;
			//create your precomputed shader.
			mShader = new LinearGradient(0,0,w, h, sGroupedColorsRed, null, Shader.TileMode.REPEAT);
			sShadePaintRed.setShader(mShader);
			
			mShader = new LinearGradient(0,0,w, h, sGroupedColorsGreen, null, Shader.TileMode.REPEAT);
			sShadePaintGreen.setShader(mShader);
			
			mShader = new LinearGradient(0,0,w, h, sGroupedColorsBlue, null, Shader.TileMode.REPEAT);
			sShadePaintBlue.setShader(mShader);
			
			mShader = new LinearGradient(0,0,w, h, sGroupedColorsGrey, null, Shader.TileMode.REPEAT);
			sShadePaintGrey.setShader(mShader);
			
			sLeftArrow = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left);
			// Scaled to a square of h/8, e.g. h=160 gives a 20x20 arrow.
			sLeftArrow = Bitmap.createScaledBitmap(sLeftArrow, h/8, h/8, false);
		}

		//TODO; make it so that new single shade paint is used for drawing instead of 4
		if(mInGroup == COLORING_RED)
			canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), sShadePaintRed);
		else if(mInGroup == COLORING_BLUE){
			canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), sShadePaintBlue);
		}else if(mInGroup == COLORING_GREEN){
			canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), sShadePaintGreen);
		}else if(mInGroup == COLORING_LAST_DISCARD_CARD){
			canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), sShadePaintGrey);
		}
		//draw the arrow if necessary.
		if(mShowArrow){
			Log.v(TAG,getMeasuredWidth()+"   drawww arrow   "+getMeasuredHeight());			
			// Drawn at the left edge, a quarter of the height down.
			canvas.drawBitmap(sLeftArrow, 0, getHeight()/4, null);
		}
};
	static Bitmap sLeftArrow;
	boolean mShowArrow;
	public void showArrow(){
		mShowArrow=true;
	}
	public void hideArrow(){
		mShowArrow=false;
	}
	public void dragEnds(){
		mBeingDragged = false;
	}
	public boolean mBeingDragged;
	/**
	 * starts dragging the card for sorting
	 */
	public boolean onTouch(View v, MotionEvent event) {
		Log.v(TAG,"touched view"+event.getX()+"   "+event.getY());
		mBeingDragged = true;
		ClipData data = ClipData.newPlainText("sorting", "sorting");
        DragShadowBuilder shadowBuilder = new HandCardView.MyDragShadowBuilder(this);
        v.startDrag(data, shadowBuilder,this,0);
        // Returns false so the event is not consumed. mBeingDragged stays true until dragEnds().
        return false;
	}
	/**
	 * starts the draw animation once the card is laid out, if one was requested
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(mAnimate){			
			if(mCardDrawAnimation==null){
				Log.v(TAG,"creating draw animation");
				int []loc = new int[2];
				this.getLocationInWindow(loc);
				Log.e(TAG, ""+Arrays.toString(loc));
				
				// The window position is only known after layout, so the animation is built here
				// from it.
				mCardDrawAnimation = new CardFromMiddleAnimation(0,loc[0],0,loc[0],0,loc[1]-100,0,loc[1],mActivity);
				this.setAnimation(mCardDrawAnimation);
				mCardDrawAnimation.start();
				// Cleared so later layouts do not restart the animation.
				mAnimate = false;
			}
		}
	}
	private boolean mAnimate;
	/**
	 * Only sets a flag. The animation starts in onLayout, and only if this card has not run one
	 * yet.
	 */
	public void setAnimation(){
		mAnimate = true;
	}
	Animation mCardDrawAnimation = null;
	
	public String toString(){
		// Card value in brackets with a trailing comma, for printing lists of cards.
		return " ["+card+"], ";
	}

	public void onClick(View v) {
		Log.v(TAG,"on click event occured on handcardview");
		mActivity.throwCard(this);		
	}
}
