/*
 * Builds the end-of-round screen for a two-player gin game, where both hands are shown as rows of
 * KnockPile groups with a score row, an avatar, an ad banner and buttons. The constructor sorts
 * and groups both hands, creates one pile per group and stacks the rows so the opponent's half
 * mirrors the player's half around a central spacer. The first attach to a window fixes the knock
 * type and marks the knocker's discard. It then moves the defender's unmatched cards onto the
 * knocker's melds, runs first and then sets, and scores the round into mMyScore and mHisScore
 * through addScoreboard. Finally it adds those totals to the ScoreBoard singleton and starts both
 * avatar timers. Other code reports continue, resign and leave events through the public mark and
 * opponent methods. The continue button hands control back to MultiplayerGinActivity, and the
 * share button renders the view to a bitmap and offers it through a chooser.
 */
package com.lanremex.kondi.gin.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.lanremex.kondi.gin.GameActivity;
import com.lanremex.kondi.gin.MultiplayerGinActivity;
import com.lanremex.kondi.gin.R;
import com.lanremex.kondi.gin.ScoreBoard;
import com.lanremex.kondi.gin.util.CardGameHelper;
import com.lanremex.kondi.gin.views.CardGameProgressBar;
import com.lanremex.kondi.gin.views.ContinueIndicator;
import com.lanremex.kondi.gin.views.HandCardView;
import com.lanremex.kondi.gin.views.KnockedGinPointer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A vertical LinearLayout, so the order of the addView calls in the constructor is the
 * top-to-bottom order on screen.
 */
public class KnockLayout extends LinearLayout {

	public TextNotificationLayout mNotificationContainer;
	/**
	 * Index i holds the pile for group i as numbered by CardGameHelper.groupCards. Index 0 always
	 * exists and is the pile read as deadwood by the exchange and scoring code.
	 */
	ArrayList<KnockPile> mMyPile;
	ArrayList<KnockPile> mHisPile;
	/**
	 * Best deadwood of the full hand as dealt in, before any discard or lay-off.
	 * initiateCardExchangeSequence uses it to pick the knock type.
	 */
	int mMyDeadwood;
	int mHisDeadwood;
	/**
	 * Starts equal to the deadwood and is lowered by the discard card's value in
	 * initiateCardExchangeSequence. No other method here reads it.
	 */
	int mMyDeadwoodAfterDiscard;
	int mHisDeadwoodAfterDiscard;
	Button mShowScores;
	Button mContinue;
	Button mShare;
	/**
	 * Horizontal row holding the total pointer, continue indicator, per-line pointers, a weighted
	 * spacer and the avatar, in that order.
	 */
	LinearLayout mMyPointerLinearLayout;
	LinearLayout mHisPointerLinearLayout;
	/**
	 * Horizontal row holding this player's piles, one child per group.
	 */
	LinearLayout mMyLinearLayout;
	LinearLayout mHisLinearLayout;
	CardGameProgressBar mMyProgressBar;
	CardGameProgressBar mHisProgressBar;
	GameActivity mActivity;
	LinearLayout.LayoutParams mMyPileLayoutParams, mHisPileLayoutParams;
	LinearLayout.LayoutParams mMyPointerLayoutParams, mHisPointerLayoutParams;
	LinearLayout.LayoutParams mMyPointerLinearLayoutLayoutParams;
	LinearLayout.LayoutParams mHisPointerLinearLayoutLayoutParams;
	LinearLayout.LayoutParams mScoreButtonLayoutParams;
	LinearLayout.LayoutParams mContinueButtonLayoutParams;
	LinearLayout.LayoutParams mAdvertisementLayoutParams;
	LinearLayout.LayoutParams mButtonsLayoutParams;
	LinearLayout.LayoutParams mMyProgressBarLayoutParams;
	LinearLayout.LayoutParams mHisProgressBarLayoutParams;
	LinearLayout.LayoutParams mMyAvatarLayoutParams;
	LinearLayout.LayoutParams mHisAvatarLayoutParams;
	int mScreenWidth;
	int mScreenHeight;
	/**
	 * Side length in pixels of the square pointers. Avatars, pile rows and continue indicators are
	 * sized from it.
	 */
	private int mPointerside;
	/**
	 * Divisor and base for pile weights. A pile with n children gets weight 10 - n.
	 */
	private static final float NUMBER_OF_CARDS = 10.0F;
	MultiplePointerLayout mMyMultiplePointerLayout;
	MultiplePointerLayout mHisMultiplePointerLayout;
	LinearLayout.LayoutParams mMyMultiplePointerLayoutLayoutParams;
	LinearLayout.LayoutParams mHisMultiplePointerLayoutLayoutParams;
	public AvatarView mMyAvatar;
	public AvatarView mHisAvatar;
	/**
	 * Set after the first onAttachedToWindow pass so that the exchange, scoring and ScoreBoard
	 * increments run only once, even if the view is detached and attached again.
	 */
	boolean mLayoutReady = false;

	AdView mAdView;
	/**
	 * GameActivity.ME is this player and GameActivity.HIM is the opponent. Any other value gets
	 * logged, and no exchange or undercut takes place.
	 */
	int mKnocker;
	/**
	 * One of GIN_KNOCK, ULTRA_GIN_KNOCK or REGULAR_KNOCK. It is set in
	 * initiateCardExchangeSequence and read in calculateRoundPoints, so the exchange must run
	 * first. It stays 0 if the knocker id is neither ME nor HIM.
	 */
	int mKnockType;
	/**
	 * 11 after a draw, or 10 when the knock came from drawing on an empty deck.
	 */
	int mKnockerCardCount;
	KnockedGinPointer mMyPointer;
	KnockedGinPointer mHisPointer;
	/**
	 * Weighted empty views that soak up spare width in each pointer row, which pushes the avatar
	 * to the row's far end.
	 */
	View mMyPointerEmptyView, mHisPointerEmptyView;
	View mMainEmptyView;
	LinearLayout.LayoutParams mMyPointerLayoutEmptyView,
			mHisPointerLayoutEmptyView;
	LinearLayout.LayoutParams mMainLinearLayoutEmptyView;
	/**
	 * View ids for the fixed children, kept below 1000 so they stay apart from the pile id ranges.
	 */
	private static final int SCORES_ID = 30;
	private static final int CONTINUE_ID = 31;
	private static final int ADVERTISEMENT_ID = 32;
	private static final int MY_POINTER_ID = 33;
	private static final int HIS_POINTER_ID = 34;
	private static final int NOTIFICATION_CONTAINER_ID = 35;
	private static final int SHARE_ID = 36;
	LinearLayout mButtonLayout;

	/**
	 * Pile views get id base plus group index, for example group 3 of this player is 1003 and of
	 * the opponent 2003. The ranges stay distinct while a hand has fewer than 1000 groups.
	 */
	private static final int MY_PILE_ID = 1000;
	private static final int HIS_PILE_ID = 2000;
	private static final int MY_PILE_LAYOUT_ID = 3000;
	private static final int HIS_PILE_LAYOUT_ID = 4000;

	/**
	 * Knock type codes. The two gin types add their bonus to the knocker in calculateRoundPoints,
	 * and REGULAR_KNOCK adds none.
	 */
	private static final int GIN_KNOCK = 231;
	private static final int ULTRA_GIN_KNOCK = 232;
	private static final int REGULAR_KNOCK = 233;

	LinearLayout.LayoutParams mNotificationContainerLayoutParams;

	/**
	 * Small state markers next to each player's pointer. addScoreboard and the mark and opponent
	 * methods change their state.
	 */
	ContinueIndicator mMyContinueIndicator;
	ContinueIndicator mHisContinueIndicator;
	LinearLayout.LayoutParams mMyContinueIndicatorLayoutParams;
	LinearLayout.LayoutParams mHisContinueIndicatorLayoutParams;

	private static final String TAG = "KnockLayout";

	/*
	 * Shows the hands of both players after a knock, grouped into piles
	 * (KnockPile), lays off the defender's cards onto the knocker's melds and
	 * scores the round.
	 */
	public KnockLayout(Context context, GameActivity act, byte[] myhand,
			byte[] hishand, int knocker) {
		super(context);
		// Keeps a cached bitmap of this view's drawing.
		setDrawingCacheEnabled(true);
		mKnocker = knocker;
		// Card count of the knocker's hand. It tells an 11-card knock, which has a discard to
		// mark, from a 10-card knock, which has none.
		mKnockerCardCount = (knocker == GameActivity.ME ? myhand : hishand).length;
		this.setOrientation(LinearLayout.VERTICAL);
		mAdView = new AdView((Activity) getContext(), AdSize.BANNER, getResources()
				.getString(R.string.admob_id));
		mAdView.setId(ADVERTISEMENT_ID);
		mActivity = act;
		mMyPile = new ArrayList<KnockPile>();
		mHisPile = new ArrayList<KnockPile>();
		// Sorts the caller's arrays in place. Grouping and pile filling below use these sorted
		// positions, so mygroups[i] must describe myhand[i].
		Arrays.sort(myhand);
		Arrays.sort(hishand);
		// groupCards returns one group number per card position. Pile numbers are taken straight
		// from these values.
		int[] mygroups = CardGameHelper.groupCards(CardGameHelper.GAME_GIN, myhand);
		int[] hisgroups = CardGameHelper.groupCards(CardGameHelper.GAME_GIN, hishand);
		mMyDeadwood = CardGameHelper.getBestDeadwood(myhand);
		mHisDeadwood = CardGameHelper.getBestDeadwood(hishand);
		mMyDeadwoodAfterDiscard = mMyDeadwood;
		mHisDeadwoodAfterDiscard = mHisDeadwood;
		int mygroupcount = 0, hisgroupcount = 0;
		mShowScores = new Button(getContext());
		mContinue = new Button(getContext());
		mShare = new Button(getContext());
		mShowScores.setOnClickListener(new ScoreButtonClickListener());
		mShowScores.setId(SCORES_ID);
		mShare.setId(SHARE_ID);
		mShare.setText(getResources().getString(R.string.share));
		mShare.setOnClickListener(new ShareButtonClickListener());
		mContinue.setOnClickListener(new ContinueButtonClickListener());
		mContinue.setId(CONTINUE_ID);
		mContinue.setText(getResources().getString(R.string.cont));

		mMyPointerLinearLayout = new LinearLayout(getContext());
		mMyPointerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

		mHisPointerLinearLayout = new LinearLayout(getContext());
		mHisPointerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

		mMyLinearLayout = new LinearLayout(getContext());
		mMyLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mMyLinearLayout.setId(MY_PILE_LAYOUT_ID);

		mHisLinearLayout = new LinearLayout(getContext());
		mHisLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mHisLinearLayout.setId(HIS_PILE_LAYOUT_ID);

		mMyProgressBar = new CardGameProgressBar(getContext(), GameActivity.ME);
		mHisProgressBar = new CardGameProgressBar(getContext(), GameActivity.HIM);
		mNotificationContainer = new TextNotificationLayout(getContext());
		mNotificationContainer.setId(NOTIFICATION_CONTAINER_ID);
		int i;
		// Finds the highest group number in each hand. Piles 0 through that number are created
		// even if some of them end up empty.
		for (i = 0; i < myhand.length; i++) {
			if (mygroups[i] > mygroupcount) {
				mygroupcount = mygroups[i];
			}
		}
		for (i = 0; i < hishand.length; i++) {
			if (hisgroups[i] > hisgroupcount) {
				hisgroupcount = hisgroups[i];
			}
		}
		// Creating piles in ascending order makes the list index equal the group number, which the
		// get(group) calls below depend on.
		for (i = 0; i <= hisgroupcount; i++) {
			KnockPile pile = new KnockPile(getContext(), mActivity, i);
			pile.setId(HIS_PILE_ID + i);
			mHisPile.add(pile);
		}
		for (i = 0; i <= mygroupcount; i++) {
			KnockPile pile = new KnockPile(getContext(), mActivity, i);
			pile.setId(MY_PILE_ID + i);
			mMyPile.add(pile);
		}
		// Each card gets its own HandCardView, with its image looked up in GameActivity.cardsadr
		// by card value, and goes into the pile of its group.
		for (i = 0; i < myhand.length; i++) {
			HandCardView view = new HandCardView(getContext(),
					GameActivity.cardsadr[myhand[i]], myhand[i], mActivity);

			mMyPile.get(mygroups[i]).addCard(view);
		}
		for (i = 0; i < hishand.length; i++) {
			HandCardView view = new HandCardView(getContext(),
					GameActivity.cardsadr[hishand[i]], hishand[i], mActivity);
			mHisPile.get(hisgroups[i]).addCard(view);
		}
		// Fuller piles get a smaller weight. For example, a pile with 4 children gets 6 and an
		// empty pile gets 10.
		for (KnockPile p : mMyPile) {
			int numofcards = p.getChildCount();
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					NUMBER_OF_CARDS - p.getChildCount());
			Log.v(TAG,
					"the ratio is "
							+ (numofcards / NUMBER_OF_CARDS));

			// Only non-empty piles get margins, so an empty pile 0, as in a gin hand, takes no
			// padding.
			if (p.mCards.size() > 0) {
				param.setMargins(10, 5, 10, 5);
			}
			p.enableAutoGroup();
			p.enableColoring();
			mMyLinearLayout.addView(p, param);
		}
		for (KnockPile p : mHisPile) {

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					NUMBER_OF_CARDS - p.getChildCount());
			if (p.mCards.size() > 0) {
				param.setMargins(10, 5, 10, 5);
			}
			p.enableAutoGroup();
			p.enableColoring();
			mHisLinearLayout.addView(p, param);

		}
        // Full display size in pixels, used only to size pointers, avatars and rows.
        Display display=((WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size=new Point();
        display.getSize(size);
        int width=size.x;
        int height=size.y;
		mScreenWidth = width;
		mScreenHeight = height;
		Log.v(TAG, mScreenHeight + "uuuyhy " + mScreenWidth);
		// One fifth of the height or one quarter of the width, whichever is smaller, scaled by
		// 2/3. For a 720x1280 display this is min(256, 180) = 180, times 2/3, which gives 120.
		mPointerside = (Math.min(mScreenHeight / 5, mScreenWidth / 4)) * 2 / 3;

		mMyMultiplePointerLayout = new MultiplePointerLayout(getContext(),
				mPointerside);
		mHisMultiplePointerLayout = new MultiplePointerLayout(getContext(),
				mPointerside);
		mMyMultiplePointerLayoutLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mHisMultiplePointerLayoutLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Avatars are one pointer side wide and one and a half sides tall, for example 120 by 180.
		// The pile rows use the same 1.5 height.
		mMyAvatar = new AvatarView(getContext(), mPointerside, mPointerside * 3
				/ 2, GameActivity.ME);
		mHisAvatar = new AvatarView(getContext(), mPointerside,
				mPointerside * 3 / 2, GameActivity.HIM);
		mMyPileLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, mPointerside * 3 / 2);
		mHisPileLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, mPointerside * 3 / 2);
		mMyPointerLayoutParams = new LinearLayout.LayoutParams(mPointerside,
				mPointerside);
		mMyPointerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mHisPointerLayoutParams = new LinearLayout.LayoutParams(mPointerside,
				mPointerside);
		mHisPointerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mMyPointerLinearLayoutLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, mPointerside * 3 / 2);
		// Only this player's pointer row gets a weight here. Together with the central spacer it
		// shares the spare vertical space, about 50 to 5000.
		mMyPointerLinearLayoutLayoutParams.weight = 50f;
		mHisPointerLinearLayoutLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, mPointerside * 3 / 2);
		mScoreButtonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mContinueButtonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mAdvertisementLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mButtonsLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mMyProgressBarLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mHisProgressBarLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mMyAvatarLayoutParams = new LayoutParams(mPointerside, mPointerside * 3
				/ 2);
		mMyAvatarLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mHisAvatarLayoutParams = new LayoutParams(mPointerside, mPointerside * 3
				/ 2);
		mHisAvatarLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mMyPointer = new KnockedGinPointer(getContext(), mActivity);
		mMyPointer.setId(MY_POINTER_ID);
		mHisPointer = new KnockedGinPointer(getContext(), mActivity);
		mHisPointer.setId(HIS_POINTER_ID);
		mMyPointerEmptyView = new View(getContext());
		mHisPointerEmptyView = new View(getContext());
		mMainEmptyView = new View(getContext());
		// These weights only matter within each horizontal row or the main column. In every case
		// the spacer has the largest weight in its parent and takes the free space.
		mMyPointerLayoutEmptyView = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mMyPointerLayoutEmptyView.weight = 500;
		mHisPointerLayoutEmptyView = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mHisPointerLayoutEmptyView.weight = 5000;
		mMainLinearLayoutEmptyView = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mMainLinearLayoutEmptyView.weight = 5000;
		mButtonLayout = new LinearLayout(getContext());
		mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		mButtonLayout.addView(mContinue);
		mButtonLayout.addView(mShare);
		mNotificationContainerLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Top to bottom: notification, opponent progress bar, opponent pointer row, opponent
        // piles, spacer, player piles, player pointer row, player progress bar, ad, buttons. The
        // spacer keeps the two halves pushed apart.
        this.addView(mNotificationContainer,mNotificationContainerLayoutParams);
        this.addView(mHisProgressBar, mHisProgressBarLayoutParams);
        this.addView(mHisPointerLinearLayout,
				mHisPointerLinearLayoutLayoutParams);
        this.addView(mHisLinearLayout, mHisPileLayoutParams);
		this.addView(mMainEmptyView, mMainLinearLayoutEmptyView);
        this.addView(mMyLinearLayout, mMyPileLayoutParams);
        this.addView(mMyPointerLinearLayout,
				mMyPointerLinearLayoutLayoutParams);
		this.addView(mMyProgressBar, mMyProgressBarLayoutParams);
        this.addView(mAdView);
        this.addView(mButtonLayout, mButtonsLayoutParams);
		// Marks the emulator as a test device before loading the banner.
		AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR); // Emulator
		mAdView.loadAd(adRequest);
		// Child order in both pointer rows, left to right, is the total pointer, continue
		// indicator, per-line pointers, spacer and avatar. The spacer is added before the avatar
		// so the avatar ends up at the right edge.
		mHisPointerLinearLayout.addView(mHisPointer, mHisPointerLayoutParams);
		mMyPointerLinearLayout.addView(mMyPointer, mMyPointerLayoutParams);
		mMyContinueIndicator = new ContinueIndicator(getContext(), GameActivity.ME);
		mHisContinueIndicator = new ContinueIndicator(getContext(), GameActivity.HIM);
		int continueindicatorside = mPointerside / 2;
		mMyContinueIndicatorLayoutParams = new LayoutParams(
				continueindicatorside, continueindicatorside);
		mMyContinueIndicatorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mHisContinueIndicatorLayoutParams = new LayoutParams(
				continueindicatorside, continueindicatorside);
		mHisContinueIndicatorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		mHisPointerLinearLayout.addView(mHisContinueIndicator,
				mHisContinueIndicatorLayoutParams);
		mMyPointerLinearLayout.addView(mMyContinueIndicator,
				mMyContinueIndicatorLayoutParams);
		mMyContinueIndicator.setVisibility(View.INVISIBLE);
		mHisContinueIndicator.setVisibility(View.INVISIBLE);
		mMyPointerLinearLayout.addView(mMyMultiplePointerLayout,
				mMyMultiplePointerLayoutLayoutParams);
		mHisPointerLinearLayout.addView(mHisMultiplePointerLayout,
				mHisMultiplePointerLayoutLayoutParams);
		mHisPointerLinearLayout.addView(mHisPointerEmptyView,
				mHisPointerLayoutEmptyView);
		mMyPointerLinearLayout.addView(mMyPointerEmptyView,
				mMyPointerLayoutEmptyView);
		mHisPointerLinearLayout.addView(mHisAvatar, mHisAvatarLayoutParams);
		mMyPointerLinearLayout.addView(mMyAvatar, mMyAvatarLayoutParams);

	}
    
    /**mark opponent's continue indicator and stop his timer*/
	public void markOpponentContinue() {
		// Shows the opponent as ready to continue and stops the countdown on the opponent's
		// avatar.
		mHisContinueIndicator.setState(ContinueIndicator.CONTINUE);
		mHisAvatar.cancelTimer();
	}
    
    /**mark my continue indicator and stop my timer*/
	public void markPlayerContinue() {
		mMyContinueIndicator.setState(ContinueIndicator.CONTINUE);
		mMyAvatar.cancelTimer();
	}

	/**
	 * Shows that the opponent is gone and replaces the continue button's label with the
	 * opponent-left text. The button keeps its click listener.
	 */
	public void opponentResigns() {
		mHisContinueIndicator.setState(ContinueIndicator.GONE);
		mContinue.setText(R.string.opponent_left_on_knocklayout);
		mContinue.invalidate();
	}

	public void opponentWon() {

	}

	public void iWon() {

	}

	/**
	 * Only changes the opponent's indicator and leaves the continue button label as it is, unlike
	 * opponentResigns.
	 */
	public void opponentLeft() {
		mHisContinueIndicator.setState(ContinueIndicator.GONE);
	}

	/**
	 * The size-dependent work is done here rather than in the constructor. The order matters: the
	 * exchange sets mKnockType and moves cards, scoring reads both and fills the score fields, and
	 * the pointer updates push those totals to ScoreBoard.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mLayoutReady) {
			Log.v(TAG, "onattached to window called.");
			initiateCardExchangeSequence();
			calculateRoundPoints();
			updateMyPointer();
			updateHisPointer();
			mMyAvatar.startTimer();
			mHisAvatar.startTimer();
			mLayoutReady = true;
		}
	}

	/**
	 * Renders this layout to a bitmap, saves it to the media store and opens a share chooser with
	 * the image and a text line.
	 */
	private void takeScreenShot() {
		// create bitmap
		Bitmap bitmap = loadBitmapFromView(this, 0, mHisAvatar.getTop(),
				getWidth(), mAdView.getTop());
		String url;
		// The returned content URL string is parsed into the stream extra of the share intent.
		url = MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
				bitmap, "title", null);
		Uri uri = Uri.parse(url);
		Log.v(TAG, "url = " + url);
		// The intent is typed as a JPEG image and carries a hashtag plus the market link string as
		// text. The chooser title comes from the accept_popup_invite string.
		final Intent shareIntent = new Intent();
		shareIntent.setType("image/jpeg");
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(
				Intent.EXTRA_TEXT,
				"#ginrummy "
						+ getResources().getString(R.string.market_link) + " ");

		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		getContext().startActivity(
				Intent.createChooser(shareIntent, getResources().getText(
						R.string.accept_popup_invite)));
		this.invalidate();
	}

	/**
	 * The bounds set only the bitmap size, (right - left) by (bottom - top). The view is drawn
	 * from its own origin with no canvas offset, so only that size of its top-left area ends up in
	 * the bitmap.
	 */
	public static Bitmap loadBitmapFromView(View v, int left, int top,
			int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// Lays the view out at its current size before drawing so it renders at its full width and
		// height.
		v.layout(0, 0, v.getWidth(), v.getHeight());
		v.draw(c);
		return b;
	}

	/**
	 * Scores the round from pile 0 of each player after the exchange. The difference goes to the
	 * lower deadwood, an undercut bonus goes to the defender when it applies, and a gin bonus goes
	 * to the knocker. Each award goes through addScoreboard.
	 */
	private void calculateRoundPoints() {
		KnockPile mypile = mMyPile.get(0);
		KnockPile hispile = mHisPile.get(0);
		int mydeadwood = 0;
		int hisdeadwood = 0;
		// Only cards still in pile 0 with mInGroup COLORING_NONE count. Cards laid off onto the other
		// player's melds have already left this pile, and the knocker's discard is excluded by
		// COLORING_LAST_DISCARD_CARD.
		for (HandCardView v : mypile.mCards) {
			if (v.mInGroup == HandCardView.COLORING_NONE) {
				mydeadwood = mydeadwood + CardGameHelper.getCostOfCard(v.card);
			}
		}
		for (HandCardView v : hispile.mCards) {
			if (v.mInGroup == HandCardView.COLORING_NONE) {
				hisdeadwood = hisdeadwood + CardGameHelper.getCostOfCard(v.card);
			}
		}
		Log.v(TAG, hisdeadwood + "  " + mydeadwood);
		// The player with less deadwood scores the difference. For example, my 12 against his 4
		// gives HIM 8, labelled 12-4=8. Equal totals award nothing.
		if (mydeadwood > hisdeadwood) {
			addScoreboard(mydeadwood - hisdeadwood, getResources().getString(
					R.string.difference)
					+ "\n"
					+ mydeadwood
					+ "-" + hisdeadwood + "=" + (mydeadwood - hisdeadwood),
					GameActivity.HIM);
		} else if (hisdeadwood > mydeadwood) {
			addScoreboard(hisdeadwood - mydeadwood, getResources().getString(
					R.string.difference)
					+ "\n"
					+ hisdeadwood
					+ "-" + mydeadwood + "=" + (hisdeadwood - mydeadwood),
					GameActivity.ME);
		}
		// An undercut goes to the defender when the knocker's deadwood is above 0 and not below
		// the defender's. For example, 5 against 5 is an undercut, while a knocker at 0 never is.
		if (mKnocker == GameActivity.ME) {
			boolean undercut = true;
			if (mydeadwood < hisdeadwood || mydeadwood <= 0) {
				undercut = false;
			}
			if (undercut) {
				addScoreboard(getResources().getInteger(R.integer.undercut),
						getResources().getString(R.string.undercut)
								+ "\n"
								+ getResources().getInteger(R.integer.undercut),
						GameActivity.HIM);
			}
		} else if (mKnocker == GameActivity.HIM) {
			boolean undercut = true;
			if (hisdeadwood < mydeadwood || hisdeadwood <= 0) {
				undercut = false;
			}
			if (undercut) {
				addScoreboard(getResources().getInteger(R.integer.undercut),
						getResources().getString(R.string.undercut)
								+ "\n"
								+ getResources().getInteger(R.integer.undercut),
						GameActivity.ME);
			}
		}
		// The gin bonus is awarded to mKnocker. If mKnocker is neither ME nor HIM, addScoreboard
		// drops it.
		if (mKnockType == ULTRA_GIN_KNOCK) {
			addScoreboard(getResources().getInteger(R.integer.ultra_gin),
					getResources().getString(R.string.ultra_gin)
							+ "\n"
							+ getResources().getInteger(R.integer.ultra_gin),
					mKnocker);
		} else if (mKnockType == GIN_KNOCK) {
			addScoreboard(getResources().getInteger(R.integer.gin),
					getResources().getString(R.string.gin)
							+ "\n"
							+ getResources().getInteger(R.integer.gin),
					mKnocker);
		}

	}

	/**
	 * Shows one scoring line as a pointer in the player's row and adds value to that player's
	 * round score. Ids other than GameActivity.ME and GameActivity.HIM are ignored.
	 */
	public void addScoreboard(int value, String name, int who) {
		KnockedGinPointer pointer = new KnockedGinPointer(getContext(),
				mActivity);
		pointer.setPoints(value, name);
		// Both the indicator change and the score add are skipped for an unknown id, though the
		// pointer object is still created.
		if (who == GameActivity.ME) {
			mMyContinueIndicator.setState(ContinueIndicator.EQUALS);
		} else if (who == GameActivity.HIM) {
			mHisContinueIndicator.setState(ContinueIndicator.EQUALS);
		}
		if (who == GameActivity.ME) {
			// Each award adds its own pointer to the player's row of per-line pointers. mMyScore
			// and mHisScore hold the sum that updateMyPointer and updateHisPointer later show.
			mMyMultiplePointerLayout.addView(pointer);
			mMyScore += value;
		} else if (who == GameActivity.HIM) {
			mHisMultiplePointerLayout.addView(pointer);
			mHisScore += value;
		}
	}

	/**
	 * Works out the knock type, marks the knocker's discard, then moves cards from the defender's
	 * pile 0 onto the knocker's melds. It must run before calculateRoundPoints, which reads both
	 * the type and the piles' final contents.
	 */
	public void initiateCardExchangeSequence() {
		KnockPile mypile = mMyPile.get(0);
		KnockPile hispile = mHisPile.get(0);
		// A 10-card knocker's hand has no discard, so a best deadwood of 0 means gin and anything
		// else means a regular knock.
		if (mKnockerCardCount == 10) {
			// A knock on an empty deck discards nothing: all ten melded is gin, otherwise the
			// whole deadwood counts.
			mKnockType = (mKnocker == GameActivity.ME ? mMyDeadwood : mHisDeadwood) == 0 ? GIN_KNOCK : REGULAR_KNOCK;
		} else if (mKnocker == GameActivity.ME) {
			boolean ultragin = false;
			// With 11 cards, a best deadwood of 0 counts as ultra gin. In that case no card is
			// marked as the discard.
			if (mMyDeadwood == 0) {
				ultragin = true;
				mKnockType = ULTRA_GIN_KNOCK;
			}
			// If pile 0 holds a single card whose cost is at most the best deadwood, discarding it
			// leaves every other card melded, so this counts as gin. Otherwise it is a regular
			// knock.
			if (ultragin == false) { // if not ultra gin than it is just
									 // gin or regular knock
				if (mMyPile.get(0).mCards.size() == 1
						&& CardGameHelper.getCostOfCard(mypile.mCards.get(0).card) <= mMyDeadwood) {
					mKnockType = GIN_KNOCK;
				} else {
					mKnockType = REGULAR_KNOCK;
				}
				// Marks the first unmatched card as the discard. calculateRoundPoints only counts
				// cards whose mInGroup is COLORING_NONE, so this card drops out of the knocker's
				// deadwood.
				// This requires pile 0 to hold at least one card whenever the deadwood is not 0.
				mypile.mCards.get(0).mInGroup = HandCardView.COLORING_LAST_DISCARD_CARD;
				// Subtracts the discard's card value field, not its cost from getCostOfCard.
				mMyDeadwoodAfterDiscard = mMyDeadwoodAfterDiscard
						- mMyPile.get(0).mCards.get(0).card;
			}
		} else if (mKnocker == GameActivity.HIM) {
			boolean ultragin = false;
			// Mirror of the branch above with the opponent as knocker and the opponent's pile 0
			// holding the discard.
			if (mHisDeadwood == 0) {
				ultragin = true;
				mKnockType = ULTRA_GIN_KNOCK;
			}
			if (ultragin == false) { // if not ultra gin than it is just
										// gin or regular knock
				if (mHisPile.get(0).mCards.size() == 1
						&& CardGameHelper.getCostOfCard(mHisPile.get(0).mCards
								.get(0).card) <= mHisDeadwood) {
					mKnockType = GIN_KNOCK;
					Log.v(TAG, "knocking type is set to GIN_KNOCK");
				} else {
					mKnockType = REGULAR_KNOCK;
					Log.v(TAG, "knocking type is set to ULTRA_GIN_KNOCK");
				}

				hispile.mCards.get(0).mInGroup = HandCardView.COLORING_LAST_DISCARD_CARD;
				mHisDeadwoodAfterDiscard = mHisDeadwoodAfterDiscard
						- mHisPile.get(0).mCards.get(0).card;

			}
		} else
			Log.e(TAG,
					"things does not add up knocker identity is neither equal to me or equal to him");
		// Cards to move are first collected as views and moved after each mergePiles call. Moving
		// them while walking the index list would shift the indices in pile 0.
		ArrayList<HandCardView> tobecarried = new ArrayList<HandCardView>();
		int i;
		if (mKnocker == GameActivity.ME) {
			// First pass: each run meld of the knocker takes what it can from the defender's pile
			// 0. This happens before any set gets a turn, so runs get first pick.
			for (i = 1; i < mMyPile.size(); i++) { // looting series
				KnockPile pile = mMyPile.get(i);// current pile of knocker
				if (pile.isSeries()) {
					// mergePiles returns positions in the defender's pile 0 of cards that fit this
					// meld. They are moved before the next meld is tried, so one card is never
					// laid off twice.
					ArrayList<Integer> add = pile.mergePiles(hispile);// merging
																		// two
																		// piles
					for (int j = 0; j < add.size(); j++) {
						tobecarried.add(hispile.mCards.get(add.get(j))); // making
																			// list
																			// of
																			// potentially
																			// extra
																			// cards
					}
				}
				for (HandCardView v : tobecarried) {
					carryCard(hispile, pile, v); // moving extra cards
				}
				tobecarried.clear();
			}
			mypile = mMyPile.get(0);
			hispile = mHisPile.get(0);
			// Second pass: the knocker's set melds take from whatever the runs left in the
			// defender's pile 0.
			for (i = 1; i < mMyPile.size(); i++) { // looting sets
				KnockPile pile = mMyPile.get(i); // current pile of knocker
				if (!pile.isSeries()) {
					ArrayList<Integer> add = pile.mergePiles(hispile);// merging
																		// two
																		// piles
					for (int j = 0; j < add.size(); j++) {
						tobecarried.add(hispile.mCards.get(add.get(j))); // making
																			// list
																			// of
																			// potentially
																			// extra
																			// cards
					}
				}

				for (HandCardView v : tobecarried) {
					carryCard(hispile, pile, v);// moving extra cards
				}
				tobecarried.clear();
			}

		}
		// Same two passes with the opponent as knocker and this player's pile 0 as the source of
		// lay-offs.
		if (mKnocker == GameActivity.HIM) {
			mypile = mMyPile.get(0);
			KnockPile pile = mHisPile.get(0);
			for (i = 1; i < mHisPile.size(); i++) { // looting series
				pile = mHisPile.get(i);// current pile of knocker
				if (pile.isSeries()) {
					ArrayList<Integer> add = pile.mergePiles(mypile);// merging
																		// two
																		// piles
					for (int j = 0; j < add.size(); j++) {
						tobecarried.add(mypile.mCards.get(add.get(j))); // making
																				// list
																				// of
																				// potentially
																				// extra
																				// cards
					}
				}
				for (HandCardView v : tobecarried) {
					carryCard(mypile, pile, v); // moving extra cards
				}
				tobecarried.clear();
			}
			mypile = mMyPile.get(0);
			KnockPile hisPile = mHisPile.get(0);

			for (i = 1; i < mHisPile.size(); i++) { // looting sets
				KnockPile hisPile1 = mHisPile.get(i); // current pile of
														// knocker
				if (!hisPile1.isSeries()) {
					ArrayList<Integer> add = hisPile1.mergePiles(mypile);// merging
																			// two
																			// piles
					for (int j = 0; j < add.size(); j++) {
						tobecarried.add(mypile.mCards.get(add.get(j))); // making
																		// list
																		// of
																		// potentially
																		// extra
																		// cards
					}
				}
				for (HandCardView v : tobecarried) {
					carryCard(mypile, hisPile1, v);// moving extra cards
				}
				tobecarried.clear();
			}

		}
	}

	/**
	 * Removes a card from a pile without adding it anywhere, with logging around the call.
	 */
	public void removeCard(KnockPile pile, HandCardView card) {
		Log.v(TAG,
				"removing card from the hand this is most likely due to discarding the last card from hand");
		Log.v(TAG, "frompile is :" + pile.mCards.toString());
		pile.removeCard(card);
		Log.v(TAG, "card is   " + card.card);
	}

	/**
	 * Removal comes before the add, so the view leaves its old pile before it joins the new one.
	 * Callers must pass the pile that currently holds the card.
	 */
	public void carryCard(KnockPile frompile, KnockPile topile, HandCardView card) {
		Log.v(TAG, "adding card from one pile to another");
		Log.v(TAG, "frompile is :" + frompile.mCards.toString());
		Log.v(TAG, " to pile :" + topile.mCards.toString());
		frompile.removeCard(card);
		Log.v(TAG, "card is   " + card.card);
		topile.addCard(card);
	}

	public class ContinueButtonClickListener implements OnClickListener {

		/**
		 * The activity given to the constructor must be a MultiplayerGinActivity, or the cast in
		 * this method throws ClassCastException.
		 */
		@Override
		public void onClick(View v) {
			Log.v(TAG,
					"user pressed continue button continue method of the owner Activity is being called");
				((MultiplayerGinActivity) mActivity).continueAfterKnockLayout();
		}
	}

	public class ShareButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Log.v(TAG,
					"user pressed share button taking a screenshot of knocklayout with black background");
			takeScreenShot();
		}

	}

	public class ScoreButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// show scores button is still inactive
		}

	}

	/**
	 * Round totals built up by addScoreboard. They start at 0 and are read once by
	 * updateHisPointer and updateMyPointer.
	 */
	int mHisScore;

	int mMyScore;

	/**
	 * Shows this player's round total and adds it to the shared ScoreBoard. Each call adds again,
	 * so it should run once per round, which the mLayoutReady guard ensures.
	 */
	public void updateMyPointer() {
		Log.v(TAG, "updating my pointer");
		mMyPointer.setPoints(mMyScore);
        ScoreBoard.getInstance().incrementMyScore(mMyScore);
	}

	/**
	 * Opponent counterpart of updateMyPointer. It too adds to ScoreBoard on every call.
	 */
	public void updateHisPointer() {
		Log.v(TAG, "updating his pointer");
		mHisPointer.setPoints(mHisScore);
        ScoreBoard.getInstance().incrementHisScore(mHisScore);
	}
    
    /**show the given notification in the notification container*/
	public void showNotification(int notification) {
		mNotificationContainer.setState(notification);
	}
}
