package com.lanremex.kondi.gin.layouts;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.Log;

import com.lanremex.kondi.gin.GameActivity;
import com.lanremex.kondi.gin.views.HandCardView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pile that lays its cards out as a row and gives every card the same group number, mColoring.
 */
public class KnockPile extends HandPile{
	  
	static final int EXPECTED_CARDS=3;
	private static final String TAG ="KnockPile" ;
	/**
	 * this is the group number which the pile belongs to  
	 */
	int mColoring;
	
	public KnockPile(Context context,GameActivity ref,int ingroup) {
		super(context);
		mColoring=ingroup;
		mActivityReference = ref;
		setWillNotDraw(false);
		setClickable(true);
		setOnDragListener(this);
		mCardBorders = new ArrayList<Integer>();
		LayoutTransition trans = new LayoutTransition();
		setLayoutTransition(trans);
	}

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		/*
		 * onLayout() is used to layout the cards because the size of the 
		 * piles container, thus its available width, is determined inside
		 * onmeasure()
		 */
		int availablewidth = getMeasuredWidth();
		
		int cardheight= getHeight();
		
		// Card width is three quarters of the pile height. For example, a height of 200 gives a
		// width of 150.
		int cardwidth = cardheight*3/4; 
		// Math.max keeps an empty pile from dividing by zero.
		int distance = availablewidth/Math.max(getChildCount(), 1);
		/*
		 * when there is room for it, a full card width is kept for the last
		 * card and the remaining width is shared between the others
		 */
		
		if(availablewidth>2*cardwidth){
			
			availablewidth=availablewidth-cardwidth;
			distance=availablewidth/Math.max(getChildCount()-1, 1);
		}
		Log.v(TAG, "available width onlayout is :"+availablewidth+"and distance is  "+distance);

		// Capping at one card width keeps cards from drifting apart with gaps. With width 1000,
		// card width 150 and 4 cards: (1000-150)/3 = 283, which is capped to 150.
		if(distance>cardwidth){
			distance=cardwidth;
		};
		
		mCardBorders.clear();
		for (int i = 0; i < mCards.size(); i++) {
			/*
			 * the next card must be drawn exactly after a reasonable distance
			 */
			mCardBorders.add(i*distance);
			mCards.get(i).layout(i*distance, 0,i*distance+cardwidth,cardheight);
			
		}
	}	

	
	 
	 @Override
	 public void autoColor(int[] existinggroupinfo) {
		ArrayList<HandCardView> cards = mCards;
		for (HandCardView v : cards) {
			// Every card takes the pile's own group number, whatever existinggroupinfo holds.
			v.mInGroup=mColoring;
		}
		
	}

	@Override
	public void disableAutoGroupIndirectly() {
		// no needed for this pile;
	}

	/*
	 * returns the indexes of the given pile's cards that can be added to this pile
	 */
	public ArrayList<Integer> mergePiles(KnockPile pile2) {
		Log.v(TAG, "merge piles method is running this should not be more than nine times");
		byte[] pile1= getHand();
		Arrays.sort(pile1);
		byte[] pile2arr = pile2.getHand();
		// This pile must hold at least one card, or pile1[0] throws. Cards are compared by
		// card/13, their block of 13, and card%13, their place within it.
		int lowcardins=pile1[0];
		int highcardins=pile1[pile1.length-1];
		ArrayList<Integer> ret = new ArrayList<Integer>();
		
		// Marks indexes of pile2 that were already taken, so no card is returned twice.
		boolean[] removed = new boolean[pile2arr.length];
		Log.v(TAG, "my pile is : "+Arrays.toString(pile1));
		Log.v(TAG, "the newcomer pile is :"+Arrays.toString(pile2arr));
		Log.v(TAG, "removed array is : "+Arrays.toString(removed));
		if(isSeries()){
			
			boolean added=true;
			// The loop repeats until a pass adds nothing, because each added card moves an end of
			// the run. For example, with run 4,5,6 and newcomers 8,7, the first pass takes 7 and
			// the second takes 8.
			while(added){
				lowcardins=pile1[0];
				highcardins=pile1[pile1.length-1];
				Log.v(TAG, "running the while loop ");
				Log.v(TAG, "my pile is : "+Arrays.toString(pile1));
				Log.v(TAG, "the newcomer pile is :"+Arrays.toString(pile2arr));
				Log.v(TAG, "removed array is : "+Arrays.toString(removed));
				added=false;
				for (int i = 0; i < pile2arr.length; i++) {
					byte other = pile2arr[i];
					// A card joins when it has the same card/13 and sits one below the low end or
					// one above the high end. There is no wrap-around, since a low end of 0 asks
					// for -1.
					if(other/13==lowcardins/13&&(other%13==lowcardins%13-1||other%13==highcardins%13+1)){
						if (removed[i]) {
							//this card has just been added do not add it again 
							continue;
						}
						Log.v(TAG, "my pile is : "+Arrays.toString(pile1));
						Log.v(TAG, "the newcomer pile is :"+Arrays.toString(pile2arr));
						Log.v(TAG, "removed array is : "+Arrays.toString(removed));
						added=true;
						ret.add(i);
						removed[i]=true;
						Log.v(TAG, "adding a card as in series");

						byte[] minemodidifed= new byte[pile1.length+1];
						for (int j = 0; j < pile1.length; j++) {
							minemodidifed[j]=pile1[j];
							minemodidifed[pile1.length]=other;
						}
						Log.v(TAG, "removed array is : "+Arrays.toString(pile1));
						Log.v(TAG, "removed array is : "+Arrays.toString(minemodidifed));
						
						pile1=minemodidifed;
						Log.v(TAG, "removed array is : "+Arrays.toString(pile1));
						Log.v(TAG, "removed array is : "+Arrays.toString(minemodidifed));
						// Sorting again keeps the first and last entries as the ends of the run
						// for the next pass.
						Arrays.sort(pile1);
						Log.v(TAG, "removed array is : "+Arrays.toString(pile1));
						Log.v(TAG, "removed array is : "+Arrays.toString(minemodidifed));
						break;
					}
				}
			}
		}else{
			for (int i = 0; i < pile2arr.length; i++) {
				// For a non-series pile, every card with the same card%13 matches in a single
				// pass.
				if(lowcardins%13==pile2arr[i]%13){
					ret.add(i);
					Log.v(TAG, "adding a card as not in series");
				}
			}
			
		}
		Log.v(TAG, "resulting arraylist regarding the merging of these piles is");
		Log.v(TAG, ret.toString());
		return ret;
		
	}

	/**
	 * A pile counts as a series when its first two cards differ in card%13. Piles of fewer than
	 * three cards never count.
	 */
	public boolean isSeries() {
		if(mCards.size()<3){
			Log.e(TAG, "the is series method of the knockpile class is called but "
					+ "the number of cards in this pile is lsee than three");
			return false;
		}else {
			return mCards.get(0).card%13!=mCards.get(1).card%13;
		}
	}
}
