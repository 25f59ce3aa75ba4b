/*
 * Builds the whole game screen in code. It sizes the avatars, hand and middle pile from the
 * display size and creates each child with a fixed numeric id. It then attaches RelativeLayout
 * rules that place children against the parent and against each other by those ids. All creation
 * and wiring happens in the constructor. After that the layout exposes its children as public
 * fields for other classes to drive, plus showNotification for the top banner. Each redraw also
 * asks both progress bars to update.
 */
package com.lanremex.kondi.gin.layouts;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lanremex.kondi.gin.GameActivity;
import com.lanremex.kondi.gin.R;
import com.lanremex.kondi.gin.SpeechBubble;
import com.lanremex.kondi.gin.views.CardGameProgressBar;
import com.lanremex.kondi.gin.views.ChatButton;
import com.lanremex.kondi.gin.views.GinPointer;
import com.lanremex.kondi.gin.views.HandCardView;
import com.lanremex.kondi.gin.views.KnockButton;
import com.lanremex.kondi.gin.views.PassButton;

public class GinLayout extends RelativeLayout {
	/**
	 * Ids that the RelativeLayout rules below use as anchors; each must be distinct within this
	 * layout, and a rule only finds a child that was added with that id.
	 */
	public static final int KNOCK_BUTTON_ID=110;
	public static final int PASS_BUTTON_ID=109;
	public static final int MIDDLE_PILE_ID=107;
	public static final int MY_HAND_ID=101;
	public static final int MY_AVATAR_ID=102;
	public static final int HIS_AVATAR_ID=103;
	public static final int POINTER_ID=111;
	public static final int MY_BUBBLE_ID=104;
	public static final int HIS_BUBBLE_ID=105;
	public static final int MINI_SETTINGS_ID=106;
	public static final int SEND_TEXT_BUTTON_ID=108;
	public static final int MESSAGE_FRAGMENT_CONTAINER_ID=114;
	public static final int FRAGMENT_CONTAINER_ID=112;
	public static final int HIS_PROGRESS_ID=115;
	public static final int MY_PROGRESS_ID=116;
	
	public TextNotificationLayout mNotificationContainer;
	public HandPile mHand;
	public AvatarView mMyAvatar;
	public AvatarView mHisAvatar;
	public SpeechBubble mMyBubble;
	public SpeechBubble mHisBubble;
	public RelativeLayout mMessageFragmentContainer;
	public MiniSettingsLayout mMini;
	public MiddlePileView mMiddlePile;
	public ChatButton mSendTextButton;
	public PassButton mPassButton;
	public KnockButton mKnockButton;
	public GinPointer mPointer;
	public CardGameProgressBar mMyProgressBar;
	public CardGameProgressBar mHisProgressBar;
	int mScreenWidth;
	int mScreenHeight;
	
	/**
	 * Only the first entry is read in this class, to build the setup card.
	 */
	int[] cardsadr;
	
	GameActivity mActivity;
	private static final String TAG = "GinLayout";
	
	RelativeLayout.LayoutParams mMyProgressBarLayoutParams;
	RelativeLayout.LayoutParams mHisProgressBarLayoutParams;
	RelativeLayout.LayoutParams mHandParams;
	RelativeLayout.LayoutParams mMyAvatarParams;
	RelativeLayout.LayoutParams mHisAvatarParams;
	RelativeLayout.LayoutParams mMyBubbleParams;
	RelativeLayout.LayoutParams mHisBubbleParams;
	RelativeLayout.LayoutParams mMiniParams;
	RelativeLayout.LayoutParams mMiddlePileParams;
	RelativeLayout.LayoutParams mSendTextButtonParams;
	RelativeLayout.LayoutParams mPassButtonParams;
	RelativeLayout.LayoutParams mKnockButtonParams;
	RelativeLayout.LayoutParams mPointerParams;
	RelativeLayout.LayoutParams mNotificationContainerLayoutParams;
	RelativeLayout.LayoutParams mMessageFragmentContainerLayoutParams;
	@SuppressLint("InlinedApi") 
	public GinLayout(Context context,int[] cardsadr,GameActivity act) {
		super(context);
		this.cardsadr=cardsadr;
		mActivity=act;
		
		this.setBackgroundResource(R.drawable.background_2);
		// Animates children as they appear and as they change size or position; enabled only from
		// API 16, with the duration taken from resources.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			LayoutTransition transition=new LayoutTransition();
			transition.enableTransitionType(LayoutTransition.APPEARING);
			transition.enableTransitionType(LayoutTransition.CHANGING);
			transition.setDuration(getResources().getInteger(R.integer.gin_layout_transition_time));
			setLayoutTransition(transition);
		}
		// Built only for setup and never added to this layout.
		HandCardView dummy=new HandCardView(getContext(),cardsadr[0],0,mActivity);
		dummy.setup();
		dummy.initiateStatics();//setup static fields
		// Uses the full display size, since nothing has been measured yet while the constructor
		// runs.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();  
		Point size = new Point();
		display.getSize(size);
		mScreenWidth=size.x;
		mScreenHeight=size.y;
		Log.v(TAG,mScreenHeight+"uuuyhy "+mScreenWidth);
		
		
		boolean vertical;
		// A square screen counts as landscape.
		if(mScreenWidth<mScreenHeight){
			vertical=true;
		}
		else{
			vertical=false;
			
		}
		int w,h;
		// Avatars keep a 2:3 width-to-height ratio either way: a 1080x1920 portrait screen gives
		// w=270, h=405, and a 1920x1080 landscape screen gives h=360, w=240.
		if(vertical){
			w=mScreenWidth/4;
			h=3*w/2;
		}
		else{
			h=mScreenHeight/3;
			w=2*h/3;
		}
		mMessageFragmentContainer=new RelativeLayout(getContext());
		mMessageFragmentContainer.setId(MESSAGE_FRAGMENT_CONTAINER_ID);
		mNotificationContainer=new TextNotificationLayout(getContext());
		mNotificationContainer.setId(FRAGMENT_CONTAINER_ID);
		mHand=new HandPile(getContext(),mActivity);
		mHand.setId(MY_HAND_ID);
		mMyAvatar=new AvatarView(getContext(),w,h,GameActivity.ME);
		mMyAvatar.setId(MY_AVATAR_ID);
		mHisAvatar=new AvatarView(getContext(),w,h,GameActivity.HIM);
		mHisAvatar.setId(HIS_AVATAR_ID);
		// The id goes on the bubble's text view, because that view, not the bubble object, is what
		// gets added to the layout.
		mMyBubble=new SpeechBubble(getContext(),true,mActivity);
		mMyBubble.getTextView().setId(MY_BUBBLE_ID);
		mHisBubble=new SpeechBubble(getContext(),false,mActivity);
		mHisBubble.getTextView().setId(HIS_BUBBLE_ID);
		// The settings panel receives the hand here, and the hand receives the panel later, so
		// each refers to the other.
		mMini=new MiniSettingsLayout(getContext(),mHand);
		mMini.setId(MINI_SETTINGS_ID);
		mMiddlePile=new MiddlePileView(getContext(),act);
		mMiddlePile.setId(MIDDLE_PILE_ID);
		
		mSendTextButton=new ChatButton(getContext(),act);
		mSendTextButton.setId(SEND_TEXT_BUTTON_ID);
		mPassButton=new PassButton(getContext(),mActivity);
		mPassButton.setId(PASS_BUTTON_ID);
		mKnockButton=new KnockButton(getContext(),mActivity);
		mKnockButton.setId(KNOCK_BUTTON_ID);
		mPointer=new GinPointer(getContext(),mActivity);
		mPointer.setId(POINTER_ID);
		
		//setting layout params
		int handWidth;
		int handHeight;
		// In either orientation the hand spans the full screen width and the bottom third of the
		// height.
		if(vertical){
			handWidth=mScreenWidth;
			handHeight=mScreenHeight/3;
		}
		else{
			handHeight=mScreenHeight/3;
			handWidth=mScreenWidth;
		}
		
		int middlewidth;
		int middleheigth;
		// The middle pile takes half the width and a third of the height, centred horizontally
		// above the hand.
		if(vertical){
			middlewidth=mScreenWidth/2;
			middleheigth=mScreenHeight/3;
		}
		else{
			middlewidth=mScreenWidth/2;
			middleheigth=mScreenHeight/3;
		}
		
		mMyProgressBar=new CardGameProgressBar(getContext(),GameActivity.ME);
		mMyProgressBar.setId(MY_PROGRESS_ID);
		mHisProgressBar=new CardGameProgressBar(getContext(),GameActivity.HIM);
		mHisProgressBar.setId(HIS_PROGRESS_ID);
		
		mMyProgressBarLayoutParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mHisProgressBarLayoutParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mHandParams=new RelativeLayout.LayoutParams(handWidth,handHeight);
		mHandParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		mMyAvatarParams=new RelativeLayout.LayoutParams(w,h);
		mMyAvatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// My avatar sits at the left edge directly above the hand.
		mMyAvatarParams.addRule(RelativeLayout.ABOVE,MY_HAND_ID);
		
		mHisAvatarParams=new RelativeLayout.LayoutParams(w,h);
		mHisAvatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The opponent's avatar sits at the right edge under the opponent's progress bar.
		mHisAvatarParams.addRule(RelativeLayout.BELOW,FRAGMENT_CONTAINER_ID);
		mHisAvatarParams.addRule(RelativeLayout.BELOW,HIS_PROGRESS_ID);
		
		mMyBubbleParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// My bubble fills the width, between the chat button above it and my avatar below it.
		mMyBubbleParams.addRule(RelativeLayout.ABOVE,MY_AVATAR_ID);
		mMyBubbleParams.addRule(RelativeLayout.BELOW,FRAGMENT_CONTAINER_ID);
		mMyBubbleParams.addRule(RelativeLayout.BELOW,SEND_TEXT_BUTTON_ID);
		
		mHisBubbleParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The opponent's bubble sits left of the opponent's avatar, with a 50 px gap below the bar
		// above it.
		mHisBubbleParams.addRule(RelativeLayout.LEFT_OF,HIS_AVATAR_ID);
		mHisBubbleParams.addRule(RelativeLayout.BELOW,FRAGMENT_CONTAINER_ID);
		mHisBubbleParams.addRule(RelativeLayout.BELOW,HIS_PROGRESS_ID);
		mHisBubbleParams.topMargin=50;

		mMiniParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// The settings panel sits at the left under the opponent's progress bar, with the chat
		// button stacked beneath it.
		mMiniParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mMiniParams.addRule(RelativeLayout.BELOW,FRAGMENT_CONTAINER_ID);
		mMiniParams.addRule(RelativeLayout.BELOW,HIS_PROGRESS_ID);

		mMiddlePileParams=new RelativeLayout.LayoutParams(middlewidth,middleheigth);
		mMiddlePileParams.addRule(RelativeLayout.ABOVE,MY_HAND_ID);
		mMiddlePileParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		mSendTextButtonParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		mSendTextButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mSendTextButtonParams.addRule(RelativeLayout.BELOW,MINI_SETTINGS_ID);
		
		mPassButtonParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The pass button sits right of the middle pile at its top, the knock button sits right of
		// it just above the hand, and the pointer fills the gap between the two.
		mPassButtonParams.addRule(RelativeLayout.RIGHT_OF,MIDDLE_PILE_ID);
		mPassButtonParams.addRule(RelativeLayout.ALIGN_TOP,MIDDLE_PILE_ID);
		
		mKnockButtonParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mKnockButtonParams.addRule(RelativeLayout.RIGHT_OF,MIDDLE_PILE_ID);
		mKnockButtonParams.addRule(RelativeLayout.ABOVE,MY_HAND_ID);
		mKnockButton.setGravity(Gravity.BOTTOM);
		
		mPointerParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		mPointerParams.addRule(RelativeLayout.RIGHT_OF,MIDDLE_PILE_ID);
		mPointerParams.addRule(RelativeLayout.ABOVE,KNOCK_BUTTON_ID);
		mPointerParams.addRule(RelativeLayout.BELOW,PASS_BUTTON_ID);
		
		// My bar is pinned to the bottom edge, where the hand is also pinned, so the two overlap
		// there; the opponent's bar sits just under the notification banner.
		mMyProgressBarLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		mHisProgressBarLayoutParams.addRule(BELOW,FRAGMENT_CONTAINER_ID);
		
		// The pile is initialised and the hand is linked to the settings panel before any child is
		// attached.
		mMiddlePile.init();
		mHand.setMiniSetting(mMini);
		
		mNotificationContainerLayoutParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The banner spans the top edge; the message container has no rules, so it sits at the
		// layout's top-left corner.
		mNotificationContainerLayoutParams.addRule(ALIGN_PARENT_TOP);
		mMessageFragmentContainerLayoutParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Children draw in the order they are added, so later ones, ending with the two progress
		// bars, draw over earlier ones where they overlap. Rules may name ids of children added
		// later, because RelativeLayout resolves them when it measures.
		addView(mNotificationContainer,mNotificationContainerLayoutParams);
		addView(mHand,mHandParams);
		addView(mMyAvatar,mMyAvatarParams);
		addView(mHisAvatar,mHisAvatarParams);
		addView(mMini,mMiniParams);
		addView(mMiddlePile,mMiddlePileParams);
		addView(mSendTextButton,mSendTextButtonParams);
		addView(mPointer,mPointerParams);
		addView(mPassButton,mPassButtonParams);
		addView(mKnockButton,mKnockButtonParams);
		addView(mMyBubble.getTextView(),mMyBubbleParams);
		addView(mHisBubble.getTextView(),mHisBubbleParams);
		addView(mMessageFragmentContainer,mMessageFragmentContainerLayoutParams);
		addView(mHisProgressBar,mHisProgressBarLayoutParams);
		addView(mMyProgressBar,mMyProgressBarLayoutParams);
	}
	
	public void showNotification(int type){
		// Forwards the notification type to the top banner's setState.
		mNotificationContainer.setState(type);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This runs because the constructor set a background, which makes the layout draw; every
		// redraw refreshes both progress bars.
		super.onDraw(canvas);
		mMyProgressBar.update();
		mHisProgressBar.update();
	}
}
