/*
 * Lays out the player's hand of card views, fanned with tilt and drop in portrait or as a flat
 * overlapping row in landscape, and keeps mCards in the same order as the child views. Changes to
 * the hand from setCards, addCard, throwCard and the settings toggles, and a drop through
 * disableAutoGroupIndirectly, end in arrangeCards. arrangeCards clears coloring, then either sorts
 * cards into groups from CardGameHelper or colors melds found in the current manual order.
 * onLayout records each card's left edge in mCardBorders, and onDrag uses those edges to pick the
 * insertion slot for a card dragged within the hand.
 */
package com.lanremex.kondi.gin.layouts;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanremex.kondi.gin.GameActivity;
import com.lanremex.kondi.gin.R;
import com.lanremex.kondi.gin.util.CardGameHelper;
import com.lanremex.kondi.gin.views.CardView;
import com.lanremex.kondi.gin.views.HandCardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("ViewConstructor")
public class HandPile extends RelativeLayout implements View.OnDragListener,
		LayoutTransition.TransitionListener {
	/**
	 * Cards in display order; index i here must match child index i, which the bringToFront loops
	 * restore after sorting or reordering.
	 */
	public ArrayList<HandCardView> mCards = new ArrayList<HandCardView>();
	GameActivity mActivityReference;
	MiniSettingsLayout mMiniSettings;
	static final int LEFT_MARGIN = 0;
	static final int RIGHT_MARGIN = 60;
	Bitmap mArrow;
	/**
	 * Index into mCardBorders of the card whose left edge gets the arrow bitmap in onDraw; -1
	 * hides it.
	 */
	int mShowArrow = -1;
	/**
	 * Left x of each card as placed by the last onLayout, so it stays empty until the first layout
	 * pass.
	 */
	ArrayList<Integer> mCardBorders;
	HandCardComparator comparator = new HandCardComparator();
	public static final int GROUPING_UNSPECIFIED = 0;
	boolean mShowColoring = true;
	public boolean mAutoGroup = true;
	SharedPreferences mPrefs;
	private int mTopMargin;
	int mDisplayHeight;
	int mDisplayWidth;
	public static final String LINE_COUNT_OF_USER_HAND = "linecount";
	public boolean mMajorSwitch;
	private static final String DROP_DEMAND_FROM_HAND_CARD = "sorting";
	float mDisplayHeightDensity;
	float mDisplayWidthDensity;
	private static DisplayMetrics metrics;
	private static final String TAG = "HandPile";

	public HandPile(Context context) {
		super(context);
	}

	public HandPile(Context context, GameActivity ref) {
		super(context);
		mActivityReference = ref;
		this.setWillNotDraw(false);
		this.setClickable(true);
		this.setOnDragListener(this);
		mCardBorders = new ArrayList<Integer>();
		// Ten placeholder cards give the hand content before setCards supplies the real ones.
		for (int i = 0; i < 10; i++) {
			HandCardView card = new HandCardView(this.getContext(),
					R.drawable.steel_ace);
			mCards.add(card);
			this.addView(card);
		}
		LayoutTransition transition = new LayoutTransition();
		this.setLayoutTransition(transition);
		// CHANGING is off by default in LayoutTransition; turning it on animates cards sliding
		// when layout moves them, while appearing-change and disappearing animations are switched
		// off.
		transition.enableTransitionType(LayoutTransition.CHANGING);
		transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
		transition.disableTransitionType(LayoutTransition.DISAPPEARING);
		float f[] = new float[500];
		for (int i = 0; i < 200; i++) {
			f[i] = 200 - i;
		}

		// A null target is accepted because LayoutTransition sets each appearing child as the
		// animator's target.
		ObjectAnimator gainBounce = ObjectAnimator.ofFloat(null,
				"translationY", f);
		gainBounce.setDuration(10000);
		transition.setDuration(1500);
		transition.setAnimator(LayoutTransition.APPEARING, gainBounce);
		// Zero stagger and zero start delay make every card start its move at once rather than one
		// after another.
		transition.setStagger(LayoutTransition.APPEARING, 0l);
		transition.setStagger(LayoutTransition.CHANGE_APPEARING, 0l);
		transition.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 0l);
		transition.setStagger(LayoutTransition.DISAPPEARING, 0l);
		transition.setStagger(LayoutTransition.CHANGING, 0l);
		transition.setStartDelay(LayoutTransition.APPEARING, 0);
		transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
		transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
		transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
		transition.setStartDelay(LayoutTransition.CHANGING, 0);
		// onLayout compares these stored screen dimensions, not the view's own size, to choose
		// between the portrait and landscape layouts.
		metrics = getContext().getResources().getDisplayMetrics();
		mDisplayHeight = metrics.heightPixels;
        mDisplayWidth = metrics.widthPixels;
        mDisplayHeightDensity = metrics.ydpi;
        mDisplayWidthDensity = metrics.xdpi;
        
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The arrow is decoded again on each size change and scaled to a square one eighth of the
		// view height, e.g. a 240 px tall view gives 30 x 30.
		mArrow = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.arrow_up);
		mArrow = Bitmap.createScaledBitmap(mArrow, (h / 8), (h / 8), false);
	}

	public void setCards(byte[] cards) {
		// Both the child views and mCards are rebuilt from the card codes, each code also picking
		// its drawable from GameActivity.cardsadr, and arrangeCards then sorts or colors the new
		// hand.
		this.removeAllViews();
		mCards.clear();
		for (int i = 0; i < cards.length; i++) {
			HandCardView card = new HandCardView(this.getContext(),
					GameActivity.cardsadr[cards[i]], cards[i], mActivityReference);
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			card.setParams(param);
			mCards.add(card);
			this.addView(card, i, card.getParams());
		}
		this.arrangeCards();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mTopMargin = this.getMeasuredHeight() / 15;
		if (mDisplayHeight > mDisplayWidth) {
			if (getLineCount() == 1) {
				// Fanned portrait layout: cards are spaced evenly over the width minus
				// RIGHT_MARGIN and drop and tilt more the farther they are from the middle. With
				// 10 cards middle is 4.5, so card 0 drops (int) 20.25 = 20 px and turns -9
				// degrees, card 9 drops 20 and turns +9, and cards 4 and 5 drop 0 and turn -1 and
				// +1.
				int availablewidth = this.getMeasuredWidth() + 0 - RIGHT_MARGIN;
				int numberofcards = mCards.size();
				double middle = (mCards.size() - 1) / 2.0;
				int distance = availablewidth / numberofcards;
				// Card size comes from the view height: width is two thirds of it and height 1.5
				// times the width, so a 300 px tall view gives 200 x 300 cards.
				int cardwidth = (this.getMeasuredHeight() * 2) / 3;
				int cardheight = (cardwidth * 3) / 2;
				mCardBorders.clear();
				for (int i = 0; i < mCards.size(); i++) {
					double distancetomiddle = Math.abs(i - middle);
					int verticaloffset = (int) (distancetomiddle * distancetomiddle);
					int rotation = ((i < numberofcards / 2) ? -1 : 1)
							* (int) (2 * distancetomiddle);
					mCardBorders.add(i * distance + 0);
					mCards.get(i).layout(i * distance + 0,
							mTopMargin + verticaloffset,
							0 + cardwidth + i * distance,
							mTopMargin + verticaloffset + cardheight);
					// Pivot at the top centre, so rotation swings the bottom of each card outward.
					mCards.get(i).setPivotX((cardwidth / 2 + 1));
					mCards.get(i).setPivotY(0);
					mCards.get(i).setRotation(rotation);
				}
				return;
			}
		} else {
			// Flat landscape row. Example: width 660 and height 120 with 10 cards give available
			// 600, distance 60, cardwidth min(90, 90) = 90 and cardheight 120.
			int availablewidth = this.getMeasuredWidth() + 0 - RIGHT_MARGIN;
			int numberofcards = mCards.size();
			int distance = availablewidth / numberofcards;
			int cardwidth = (int) Math.min(distance * 1.5,
					this.getMeasuredHeight() * 0.75);
			int cardheight = cardwidth * 4 / 3;
			// Centring uses the step as capped below. The example above gives (660 - 540 - 90) / 2
			// = 15.
			int leftSpace = (this.getMeasuredWidth() - (mCards.size() - 1)
					* Math.min(distance, cardwidth) - cardwidth) / 2;
			// Cards never spread further apart than one card width, so a wide view keeps them
			// touching instead of leaving gaps.
			if (distance > cardwidth) {
				distance = cardwidth;
			}
			mCardBorders.clear();
			for (int i = 0; i < mCards.size(); i++) {
				mCardBorders.add(i * distance + leftSpace);
				mCards.get(i).layout(i * distance + leftSpace, 0,
						leftSpace + cardwidth + i * distance, cardheight);
				// Pivot X shrinks with distance from index n / 2 using integer division: for 10
				// cards 90 px wide, card 0 gets 90 - 90 * 5 / 11 = 50 and card 5 gets 90; pivot Y
				// sits on the bottom edge.
				mCards.get(i).setPivotX(
						mCards.get(i).getMeasuredWidth()
								- mCards.get(i).getMeasuredWidth()
								* Math.abs(i - numberofcards / 2)
								/ (numberofcards + 1));
				mCards.get(i).setPivotY(mCards.get(i).getMeasuredHeight());
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn only when mShowArrow holds an index into mCardBorders, and mArrow exists only
		// after onSizeChanged has run.
		if (mShowArrow >= 0) {
			canvas.drawBitmap(mArrow, mCardBorders.get(mShowArrow), 0, null);
		}
	}

	public void addCard(HandCardView view) {
		// Appended at the same index in mCards and among the children so the two orders stay
		// aligned.
		mCards.add(view);
		this.addView(view, mCards.size() - 1);
		this.arrangeCards();
	}

	public void addCard(HandCardView view, int index) {
		this.addView(view, index);
		mCards.add(index, view);
		this.arrangeCards();
	}

	public HandCardView removeCard(int index) {
		// Unlike addCard and throwCard this does not call arrangeCards, so the caller decides when
		// to re-sort or recolor.
		HandCardView view = mCards.remove(index);
		this.removeView(view);
		return view;
	}

	public void arrangeCards() {
		this.clearColoring();
		if (mAutoGroup) {
			// autoGroup sorts mCards, so grouping is computed again from the sorted hand to get
			// group numbers that match the new positions.
			this.autoGroup(GROUPING_UNSPECIFIED);
			if (mShowColoring) {
				byte[] hand = this.getHand();
				int[] grouping = CardGameHelper.groupCards(CardGameHelper.GAME_GIN, hand);
				this.autoColor(grouping);
			}
		} else {
			if (mShowColoring) {
				// Without auto grouping, melds are found by scanning runs of adjacent cards in the
				// order the player left them.
				this.autoColor(null);
			}
		}
	}

	/**
	 * Always 1, so portrait always takes the fanned branch in onLayout.
	 */
	private int getLineCount() {
		return 1;
	}

	public void removeCard(CardView child) {
		// Removes only when the object is in mCards; the log reports whether it was.
		boolean b = mCards.remove(child);
		this.removeView(child);
		Log.v(TAG,
				"a view is attempted to be removed and the result is "
						+ ((b) ? "successful" : "unseccessful"));
	}

	public void autoGroup(int preferences) {
		Log.v(TAG, "auto grouping started");
		byte[] hand = getHand();
		// Group numbers are assigned by index against the unsorted hand, and the sort then moves
		// each card together with its number.
		int[] groups = CardGameHelper.groupCards(CardGameHelper.GAME_GIN, hand);
		this.setGroups(groups);
		Collections.sort(mCards, comparator);
		// bringToFront moves a child to the end of the child list, so doing it in mCards order
		// makes child and drawing order match the sorted list, with later cards on top.
		for (HandCardView v : mCards) {
			v.bringToFront();
		}
		this.requestLayout();
		this.invalidate();
	}

	public void addAllViews() {
		// Adds every card as a child; a view that already has a parent cannot be added again.
		for (int i = 0; i < mCards.size(); i++) {
			this.addView(mCards.get(i));
		}
	}

	private void setGroups(int[] groups) {
		// groups[i] goes to the card at index i, so groups must not be longer than mCards.
		for (int i = 0; i < groups.length; i++) {
			mCards.get(i).mBelongsGroup = groups[i];
		}

	}

	public void autoColor(int[] grouping) {
		Log.v(TAG, "auto coloring begins");
		this.clearColoring();
		// With no grouping given, each position i looks for the widest run i..j of at least three
		// cards, j counting down from the last card to i + 2, that CardGameHelper accepts as
		// grouped. A found run gets the next group number and the scan resumes after it; e.g. if
		// cards 0 to 3 form a meld they become group 1 and checking restarts at card 4.
		if (grouping == null) {
			System.out.println(Arrays.toString(this.getHand()));
			int group = 1;
			for (int i = 0; i < mCards.size(); i++) {
				boolean region = false;
				int right = -1;
				for (int j = (mCards.size() - 1); j > i + 1; j--) {
					region = CardGameHelper.isGrouped(this.getCardRegion(i, j));
					if (region) {
						right = j;
						break;
					}
				}
				if (region) {
					for (int k = i; k <= right; k++) {
						mCards.get(k).mBelongsGroup = group;
						mCards.get(k).mInGroup = group;
					}
					i = right;
					group++;
				}
			}
			for (int i = 0; i < mCards.size(); i++) {
				mCards.get(i).invalidate();
			}
			return;
		}
		// A supplied grouping is copied position by position into the coloring, so it must cover
		// every card in mCards.
		for (int i = 0; i < mCards.size(); i++) {
			mCards.get(i).mInGroup = grouping[i];
		}

	}

	public void clearColoring() {
		for (int i = 0; i < mCards.size(); i++) {
			mCards.get(i).mInGroup = HandCardView.COLORING_NONE;
			mCards.get(i).invalidate();
		}
	}

	/**
	 * Both bounds are inclusive: (2, 4) gives the three card codes at indices 2, 3 and 4.
	 */
	private byte[] getCardRegion(int left, int right) {
		if (left > right) {
			Log.v(TAG,
					"getCard region failed due to nonsense parameter right index cannot be smaller than left index");
		}
		byte[] region = new byte[right - left + 1];
		for (int i = left; i <= right; i++) {
			region[i - left] = (byte) mCards.get(i).card;
		}
		return region;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		// Only the horizontal drag position matters; the slot is the card whose left edge in
		// mCardBorders is nearest, and closestDistance starts at 9999 so any nearer border
		// replaces it.
		int dragpoint = (int) event.getX();
		int closest = 0;
		int closestDistance = 9999;
		final int action = event.getAction();
		boolean result;
		switch (action) {
		case DragEvent.ACTION_DRAG_STARTED:
			// Only drags carrying plain text are accepted; returning false here means this view
			// gets no further events for that drag until it ends.
			if (event.getClipDescription().hasMimeType(
					ClipDescription.MIMETYPE_TEXT_PLAIN)) {
				v.invalidate();
				result = true;
			} else {
				result = false;
			}
			break;
		case DragEvent.ACTION_DRAG_ENTERED:
			for (int i = 0; i < mCardBorders.size(); i++) {
				if (Math.abs(dragpoint - mCardBorders.get(i)) < closestDistance) {
					closest = i;
					closestDistance = Math.abs(dragpoint - mCardBorders.get(i));
				}
			}
			for (int i = 0; i < mCards.size(); i++) {
				mCards.get(i).hideArrow();
			}
			mCards.get(closest).showArrow();
			this.invalidate();
			result = true;
			break;
		case DragEvent.ACTION_DRAG_LOCATION:
			Log.v(TAG, "drag location changed event fired");
			for (int i = 0; i < mCardBorders.size(); i++) {
				if (Math.abs(dragpoint - mCardBorders.get(i)) < closestDistance) {
					closest = i;
					closestDistance = Math.abs(dragpoint - mCardBorders.get(i));
				}
			}
			for (int i = 0; i < mCards.size(); i++) {
				mCards.get(i).hideArrow();
			}
			mCards.get(closest).showArrow();
			for (int i = 0; i < mCards.size(); i++) {
				mCards.get(i).invalidate();
			}
			this.invalidate();
			result = false;
			break;
		case DragEvent.ACTION_DROP:
			Log.v(TAG, "drop action triggered");
			// Only drags labelled with DROP_DEMAND_FROM_HAND_CARD reorder the hand; other drops
			// just redraw.
			if (event.getClipDescription().getLabel()
					.equals(DROP_DEMAND_FROM_HAND_CARD)) {
				for (int i = 0; i < mCardBorders.size(); i++) {
					if (Math.abs(dragpoint - mCardBorders.get(i)) < closestDistance) {
						closest = i;
						closestDistance = Math.abs(dragpoint
								- mCardBorders.get(i));
					}
				}
				for (int i = 0; i < mCards.size(); i++) {
					mCards.get(i).hideArrow();
					if (mCards.get(i).mBeingDragged) {
						mCards.get(i).dragEnds();
						// Removing index i shifts later cards left by one, so a target to the
						// right is reduced by 1: dragging card 2 onto slot 6 removes it and
						// inserts at 5, just before the card that was at 6.
						mCards.add((closest > i) ? closest - 1 : closest,
								mCards.remove(i));
					}
				}

				// Restores child order to match the new mCards order.
				for (int i = 0; i < mCards.size(); i++) {
					mCards.get(i).bringToFront();
				}
				// When mMajorSwitch allows, a manual reorder turns auto grouping off so
				// arrangeCards does not sort the moved card back into place.
				this.disableAutoGroupIndirectly();
				this.arrangeCards();
				this.requestLayout();
				this.invalidate();
			}
			this.invalidate();
			result = true;
			break;
		case DragEvent.ACTION_DRAG_ENDED:
			for (int i = 0; i < mCards.size(); i++) {
				mCards.get(i).hideArrow();
			}
			// Notifies the activity through clearDrags whenever a drag finishes, whether or not it
			// ended over this view.
			this.mActivityReference.clearDrags();
			result = true;
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			for (int i = 0; i < mCards.size(); i++) {
				mCards.get(i).hideArrow();
				mCards.get(i).invalidate();
			}
			this.invalidate();
			result = true;
			break;
		default:
			Log.e("DragDrop Example", "Unknown action type received by"
					+ " OnDragListener.");
			result = false;
			break;
		}
		return result;
	}

	public void enableColoring() {
		mShowColoring = true;
		this.arrangeCards();
	}

	public void disableColoring() {
		mShowColoring = false;
		this.arrangeCards();
	}

	public void enableAutoGroup() {
		if (!mAutoGroup) {
			mAutoGroup = true;
		}
		// arrangeCards runs even if the flag was already set, so each call regroups the hand.
		this.arrangeCards();
	}

	public void disableAutoGroup() {
		if (mAutoGroup) {
			mAutoGroup = false;
		}
		this.arrangeCards();
	}

	public void disableAutoGroupIndirectly() {
		// Acts only when mMajorSwitch is set; it then unchecks the order switch, so mMiniSettings
		// must already be set through setMiniSetting.
		if (mAutoGroup && mMajorSwitch) {
			mMiniSettings.mOrderSwitch.setChecked(false);
			mMiniSettings.mOrderSwitch.invalidate();
			mAutoGroup = false;
		}
		this.arrangeCards();
	}

	public byte[] getHand() {
		// Card codes in current display order, each narrowed to a byte.
		byte[] hand = new byte[mCards.size()];
		for (int i = 0; i < mCards.size(); i++) {
			hand[i] = (byte) mCards.get(i).card;
		}
		return hand;
	}

	public void setMiniSetting(MiniSettingsLayout mini) {
		this.mMiniSettings = mini;
		// Switches take the current flags so the settings panel starts out matching the hand.
		mini.mColorSwitch.setChecked(mShowColoring);
		mini.mOrderSwitch.setChecked(mAutoGroup);
	}

	public void setMajorSwitch(boolean state) {
		mMajorSwitch = state;
	}

	public void throwCard(HandCardView card) {
		this.mCards.remove(card);
		this.removeView(card);
		this.arrangeCards();
	}

	@Override
	public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
	}

	@Override
	public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
	}

	/**
	 * Orders cards by descending group number, then by descending rank within a group using card %
	 * 13. For cards 14 and 25 in one group, compare(14, 25) gives 12 - 1 = 11, so 25 comes first.
	 */
	public class HandCardComparator implements Comparator<HandCardView> {
		@Override
		public int compare(HandCardView c1, HandCardView c2) {
			return ((((c2.mBelongsGroup - c1.mBelongsGroup) == 0) ? ((c2.card
					% 13 - c1.card
					% 13)) : (c2.mBelongsGroup
					- c1.mBelongsGroup)));
		}
	}
}
