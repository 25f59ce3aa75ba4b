package com.lanremex.kondi.gin.layouts;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanremex.kondi.gin.GameActivity;
import com.lanremex.kondi.gin.R;
import com.lanremex.kondi.gin.views.CardView;
import com.lanremex.kondi.gin.views.DeckView;
import com.lanremex.kondi.gin.views.HandCardView;
import com.lanremex.kondi.gin.views.MiddleCardView;

import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.Random;
import java.util.Stack;

public class MiddlePileView extends RelativeLayout implements View.OnDragListener {
	/**
	 * Clip label a hand card drag must carry for a drop here to throw that card.
	 */
	private static final String DROP_DEMAND_FROM_HAND_CARD = "sorting";

	/**
	 *this is the constant passed to the {@link getCard()} in order to 
	 *mention that the card is to be sent to the user himself
	 */
	public static final int ME=0;

	/**
	 *this is the constant passed to the {@link getCard()} in order to 
	 *mention that the card is to be sent to the other party;
	 */
	public static final int HIM=1;
	

	DeckView deck;
	public MiddleCardView top;
	Context context;
	Stack<Byte> cards;
	static final String TAG="MiddlePileView";
	GameActivity ref;
	
	Random r = new Random();
	
	RelativeLayout.LayoutParams deckparams;
	RelativeLayout.LayoutParams topparams;

	CardView mDeckAnimationCard ;
	ObjectAnimator mDeckToMeAnim;
	ObjectAnimator mDeckToHimAnim;
	ObjectAnimator mTopToMeAnim;
	ObjectAnimator mTopToHimAnim;
	

	static int mAnimationTime ;
		public MiddlePileView(Context context,GameActivity act) {
		super(context);
		setBackgroundResource(R.drawable.ic_launcher);
		// Static, so the value read by the last constructed instance is shared by all of them.
		mAnimationTime=getResources().getInteger(R.integer.duration_of_card_draw_animation);
		this.ref=act;
		deck=new DeckView(getContext(), act);
		top=new MiddleCardView(getContext(), GameActivity.cardsadr[0], act);
		// The top card stays hidden until setTopCard gives it a real card.
		top.disappear();
		top.setVisibility(GONE);
		setOnDragListener(this);
		
		mDeckAnimationCard= new CardView(getContext(), R.drawable.steel_ace);
		
		mDeckToMeAnim=ObjectAnimator.ofFloat(mDeckAnimationCard, "translationY", 0f,400f);
		mDeckToHimAnim=ObjectAnimator.ofFloat(mDeckAnimationCard, "translationY", 0f,-400f);
		
		// These move the real top view, so their listener must reset its translation afterwards.
		mTopToMeAnim=ObjectAnimator.ofFloat(top, "translationY", 0f,400);
		mTopToHimAnim=ObjectAnimator.ofFloat(top, "translationY", 0f,-400);

		mDeckToMeAnim.addListener( new DeckAnimationListener());
		mDeckToHimAnim.addListener( new DeckAnimationListener());
		mTopToMeAnim.addListener(new TopAnimationListener());
		mTopToHimAnim.addListener(new TopAnimationListener());
		
		mDeckToMeAnim.setDuration(mAnimationTime);
		mDeckToHimAnim.setDuration(mAnimationTime);
		mTopToMeAnim.setDuration(mAnimationTime);
		mTopToHimAnim.setDuration(mAnimationTime);

		mDeckAnimationCard.setVisibility(View.INVISIBLE);
		
		deckparams= new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		deckparams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(deck,deckparams);

		topparams= new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(top,topparams);
		
		// Added last so the moving card is drawn above the deck and the top card.
		addView(mDeckAnimationCard);
	}

	
	
	
	/**
	 * the card on the top of the stack becomes the top card of the pile
	 * @param cards
	 */
	public void setContent(Stack<Byte> cards) {
		// The given stack is kept, not copied, so pops here also shrink the caller's stack. Its
		// top becomes the shown card.
		this.cards=cards;
		popCard();
	}
	
	public void setContent(byte[] cards,int firstctard,int size) {
		Log.v(TAG, Arrays.toString(cards));
		this.cards=new Stack<Byte>();
		// Copies cards[firstctard] up to cards[size-1], so size is an end index, not a count. The
		// last array entry ends up on top of the stack.
		for (int i = firstctard; i < size; i++) {
			this.cards.push(new Byte(cards[i]));
		}
		Log.v(TAG, ""+this.cards);
		popCard();
	}
	public void setContent(byte[] cards) {
		// The first 20 entries are left out of the pile.
		setContent(cards, 20,cards.length);
	}
	
	public void setTopCard(int card){
		Log.v(TAG, "setting top card to "+card);
		
		/*
		 * the case where the deck or top card are being animated is treated as a special one
		 * if we reject the change they will freeze we should remove the animation before
		 * completing the task of changing the card. 
		 */
		mDeckToMeAnim.cancel();
		mDeckToHimAnim.cancel();

		mTopToHimAnim.cancel();
		mTopToMeAnim.cancel();
		
		// Visibility is set only after the cancels, because the cancel listeners hide the top
		// card.
		top.updateCard(card);
		// Random tilt between -20 and 19 degrees.
		top.setRotation(r.nextInt(40)-20);
		top.setVisibility(VISIBLE);
		// Read after the pop, so the deck shows the cards remaining beneath the top card.
		deck.adjustCardCount(cards.size());
		Log.v(TAG, "size = "+cards.size());
		
		// Clears any offset left by an interrupted animation.
		top.setTranslationY(0);
		requestLayout();
		
		invalidate();
	}
	
	
	
	/**
	 * starts the animation of the top card towards the given party
	 * and returns the top card
	 * 
	 * @param who the receiver of the card
	 * @return the top card
	 */
	public int getTopCard(int who){
		Log.v(TAG, "giving top card ");
		/*
		 * first step is to start the animation with this regards 
		 */
		switch (who) {
		case ME:
			mTopToMeAnim.start();
			break;
		case HIM:
			mTopToHimAnim.start();
			break;
		default:
			break;
		}
		// Returns at once, while the animation is still running. Its end listener hides the top
		// card.
		return top.card;
	}
	public byte getTopCardValue(){
		return (byte)top.card;
	}

	
	public void init(){
		
	}
	
	
	public void popCard(){
		
		try {
			byte c= cards.pop();
			setTopCard(c);

		} catch (EmptyStackException e) {
			// An empty stack leaves the previously shown card on top.
			noCardLeftAction();
		}
		top.setVisibility(VISIBLE);
		
		invalidate();
	}

	

	/**
	 * animates a deck card towards the given party and takes it from the deck
	 * @param whom the receiver of the card
	 * @return the card, or -1 if no card is left in the deck
	 */
	public int getCard(int whom){
			
			switch (whom) {
			case ME:
				mDeckToMeAnim.start();
				break;
			case HIM:
				mDeckToHimAnim.start();
				break;

			default:
				break;
			}
			// Stays -1 when the deck is empty, though the animation has already started.
			byte pop = -1;
			try {
				pop = cards.pop();
			} catch (EmptyStackException e) {
				noCardLeftAction();

			}
			return pop;
	}
			
	
	
	private void noCardLeftAction(){
		
		
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int width=getWidth();
		int height=getHeight();
		// For example, a 1000x500 view gives a deck at x 50-550, y 100-450, and a top card at x
		// 600-950, y 100-400.
		int fivepercentwidth =width/20;
		int twentypercentheight=height/5;

		
		
		
		deck.layout(fivepercentwidth, twentypercentheight, fivepercentwidth+width/2, height*9/10);		
		top.layout(width*6/10, twentypercentheight, width*95/100, height*8/10);
		
		
		mDeckAnimationCard.layout(fivepercentwidth, twentypercentheight,
						fivepercentwidth + width/2, height*7/10);

	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		final int currentaction = event.getAction();
	    boolean accepted=false;
	    switch(currentaction) {
	      case DragEvent.ACTION_DRAG_STARTED:
	        // Only plain-text drags are accepted. Returning true here is what lets this view
	        // receive the later events of that drag.
	        if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {        
	          accepted=true;
	        }

	        
	        
	        break;
                
	      case DragEvent.ACTION_DRAG_LOCATION:
	    	 accepted=true;
	        break;
	        
	      case DragEvent.ACTION_DRAG_ENTERED:
	    	  // Dims the top card while a drag hovers over it. Exit and end restore full alpha.
	    	  top.setImageAlpha(100);
	    	  invalidate();
	    	  accepted=true;
	        break;
                
	      case DragEvent.ACTION_DRAG_ENDED:
	      top.setImageAlpha(255);
			ref.clearDrags();
			invalidate();
			accepted=true;
		      	        break;

                
	      case DragEvent.ACTION_DROP:	        	              
	    	  Log.v(TAG, "drop action triggered");
	    	  // Drops carrying any other label are still reported as handled, but nothing is
	    	  // thrown.
	    	  if(event.getClipDescription().getLabel().equals(DROP_DEMAND_FROM_HAND_CARD)){
	    		  ref.throwCard((HandCardView)event.getLocalState());
	    	  }
	    	  accepted=true;
	        break;
                
	      case DragEvent.ACTION_DRAG_EXITED:
	    	  top.setImageAlpha(255);
	    	  invalidate();
	    	  accepted=true;
	        break;

                
	      default:
	        Log.e("DragDrop Example","Unknown action type received by OnDragListener.");
	        break;
	    };
	    return accepted;
	}
	public byte drawCard() {
		// Unlike getCard, this throws EmptyStackException when the deck is empty.
		return cards.pop();
	}






	public void hideTopCard() {
		top.setVisibility(GONE);
		
	}

	public int getCardCount() {
		return cards.size();
	}

	/**
	 * Shared by both deck animations. The card is visible only while moving, and its translation
	 * returns to 0 so the next run starts from the deck.
	 */
	public class DeckAnimationListener implements Animator.AnimatorListener{

		@Override
		public void onAnimationCancel(Animator animation) {
			mDeckAnimationCard.setVisibility(View.INVISIBLE);
			mDeckAnimationCard.setTranslationY(0);
			invalidate();
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			mDeckAnimationCard.setVisibility(View.INVISIBLE);
			mDeckAnimationCard.setTranslationY(0);
			invalidate();
	
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
			
		}
		@Override
		public void onAnimationStart(Animator animation) {
			mDeckAnimationCard.setVisibility(View.VISIBLE);
			invalidate();
		}
		
	}
	
	
	/*
	 * animation of the top card shold be separated from deck cad since it may
	 * have its own animations 
	 */
	public class TopAnimationListener implements Animator.AnimatorListener{

		/**
		 * The top card is hidden once it has flown off; setTopCard makes it visible again.
		 */
		@Override
		public void onAnimationCancel(Animator animation) {
			top.setVisibility(View.INVISIBLE);
			top.setTranslationY(0);
			invalidate();
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			top.setVisibility(View.INVISIBLE);
			top.setTranslationY(0);
			invalidate();

		}

		@Override
		public void onAnimationRepeat(Animator animation) {}
		@Override
		public void onAnimationStart(Animator animation) {
			
			top.setVisibility(View.VISIBLE);
		}
		
	}

	
}
