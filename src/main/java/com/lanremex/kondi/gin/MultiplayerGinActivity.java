/*
 * Runs a gin rummy table for two players, either over Google Play games services real-time rooms
 * or against a local AI when single player is chosen, inside one Activity that swaps whole layouts
 * as its screens. Local moves (draw, throw, pass, knock, continue) and the opponent's moves both
 * go through switchToState, which changes the shared turn state mState and starts or stops the
 * avatar turn timers. Each local move is also passed to sendMessage. In a room, sendMessage sends
 * a UTF-16 string made of a two-digit command and a payload, which onRealTimeMessageReceived
 * parses; in single player, sendMessage posts delayed AI moves on mAIHandler. Each hand is dealt
 * by the side isServer picks, which sends its deck so both devices deal the same hands, and every
 * game ends in onGameResulted, which is guarded to act once.
 */
package com.lanremex.kondi.gin;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lanremex.kondi.gin.event.ScoreBoardEventListener;
import com.lanremex.kondi.gin.event.TimeUpEventListener;
import com.lanremex.kondi.gin.event.UserClaimListener;
import com.lanremex.kondi.gin.fragments.NegativeNotificationFragment;
import com.lanremex.kondi.gin.fragments.TextFragment;
import com.lanremex.kondi.gin.layouts.AvatarView;
import com.lanremex.kondi.gin.layouts.GinLayout;
import com.lanremex.kondi.gin.layouts.HelpLayout;
import com.lanremex.kondi.gin.layouts.KnockLayout;
import com.lanremex.kondi.gin.layouts.MainMenuLayout;
import com.lanremex.kondi.gin.layouts.MiddlePileView;
import com.lanremex.kondi.gin.util.CardGameHelper;
import com.lanremex.kondi.gin.util.Deck;
import com.lanremex.kondi.gin.util.EloRatingSystem;
import com.lanremex.kondi.gin.util.ViewServer;
import com.lanremex.kondi.gin.views.AvatarImage;
import com.lanremex.kondi.gin.views.HandCardView;
import com.lanremex.kondi.gin.views.HelpOverlay;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for room, message, invitation, timer, layout-transition, preference, click,
 * claim, ad and score-board callbacks, so every event arrives on this one object and works on its
 * shared fields.
 */
public class MultiplayerGinActivity extends GinActivity implements
			RealTimeMessageReceivedListener, RoomStatusUpdateListener,
			RoomUpdateListener, OnInvitationReceivedListener,
			TimeUpEventListener, LayoutTransition.TransitionListener,
			RealTimeReliableMessageSentListener,
			SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener,UserClaimListener,
			AdListener,ScoreBoardEventListener{
	private static final String TAG = "MultiplayerGinActivity";
	/**
	 * sendMessage encodes with this charset and onRealTimeMessageReceived decodes with it, so the
	 * string sent is the string read on the other device.
	 */
	private static final String CHARSET = "UTF-16";
	/**
	 * Maps each help overlay view id to the preference key that remembers whether it was
	 * dismissed; checkForOverlay reads the key and dissmissHelpLayout writes false to it.
	 */
	@SuppressLint("UseSparseArrays")
	private static final HashMap<Integer, String> OVERLAY_ID_MAP = new HashMap<Integer, String>();
	static {
		OVERLAY_ID_MAP.put(R.id.ho_logged_in, "overlay_logged_in");
		OVERLAY_ID_MAP.put(R.id.ho_not_logged_in, "overlay_not_logged_in");
	}

	private InterstitialAd mInterstitialAd;

	private int mRobotBeforeDraw;

	private int mRobotCardThrow;

	private int mRobotBeforeContinueAfterKnock;

	private static final boolean I_AM_ROBOT = false;

	// preference keys
	private static final String PREFERENCE_BACKGROUND = "background";
	private static final String PREFERENCE_NAME = "name";
	private static final String PREFERENCE_KEY_SOUND = "sound";
	private static final String PREFERENCE_KEY_GAME_SPEED = "speed";
	private static final String PREFERENCE_KEY_AUTO_DISABLE = "auto_disable_sorting";
	/**
	 * The idle state: no hand in play and every turn timer stopped; onReceiveAd shows an ad only
	 * in this state.
	 */
	private static final int GAME_IDLE = 0;
	/**
	 * Set as the help layout's view id, so onBackPressed can recognise the help screen through
	 * mCurrentScreen.
	 */
	private static final int HELP_SCREEN_ID = 457;

	/**
	 * Outcomes returned by checkForGameResult and passed to onGameResulted: I_WON and HE_LEFT
	 * count as a win for the rating, HE_WON and I_LEFT as a loss, and CONNECTION_LOST keeps the
	 * rating.
	 */
	private static final int RESULT_CODE_HE_LEFT = 0;
	private static final int RESULT_CODE_I_LEFT = 1;
	private static final int RESULT_CODE_I_WON = 2;
	private static final int RESULT_CODE_HE_WON = 3;
	private static final int RESULT_CODE_CONNECTION_LOST = 4;
	private static final int RESULT_CODE_GAME_CONTINUES = 5;
	/**
	 * Turn states held in mState; they are never passed to sendMessage, so their one-digit values
	 * never reach the two-character command parser.
	 */
	private static final int HE_PASSED_FIRST_CARD = 1;
	private static final int DRAWED = 2;
	private static final int HIS_TURN = 3;
	private static final int TO_DRAW = 4;
	private static final int CARDS_DEALT_MY_TURN = 5;
	private static final int GAME_KNOCKED = 6;
	private static final int I_WANTED_CONTINUE = 7;
	private static final int HE_WANTED_CONTINUE = 8;
	/**
	 * Message commands: sendMessage writes the number in front of the payload and the receiver
	 * parses exactly the first two characters, so every command has to stay between 10 and 99. For
	 * example, THROW_CARD with card 23 is sent as "1623".
	 */
	private static final int CHAT_MESSAGE = 10;
	private static final int SEND_DECK = 11;
	private static final int PASS = 12;
	private static final int PASS_ON_PASS = 13;
	private static final int DRAWING_FROM_DECK = 14;
	private static final int DRAWING_FACE_UP = 15;
	private static final int THROW_CARD = 16;
	private static final int KNOCKING = 17;
	private static final int CONTINUE = 18;
	private static final int MY_TIME_UP = 19;
	private static final int CLAIM_WIN_ON_TIME = 21;
	/**
	 * The opponent's hand as tracked on this device: filled from the shared deal in distributeHand
	 * and changed by each opponent draw and throw, it is what the AI plays from and what the knock
	 * screen shows.
	 */
	ArrayList<Byte> mHisHand;
	/**
	 * Current turn state; it is assigned only inside switchToState, which keeps the timers and the
	 * knock button in step with it.
	 */
	int mState;
	/**
	 * Which time-up notification is showing; every setContentView resets it to NO_NOTIFICATION, so
	 * each screen can show one.
	 */
	int mTimerState;
	/**
	 * Id of the view last set as content; onBackPressed compares it with GIN_LAYOUT_ID,
	 * KNOCK_LAYOUT_ID and HELP_SCREEN_ID.
	 */
	int mCurrentScreen;
	/**
	 * Delay in milliseconds before the AI's first move of a turn; mAICardDrawDelay is the further
	 * delay before it throws or knocks. Both are set by updateGameSpeed.
	 */
	private long mAIActionDelay;
	protected long mAICardDrawDelay;
	View mCurrentView;
	SlidingMenu mMenu;
	/**
	 * True on the dealing device; broadcastStart sets it from isServer, and distributeHand uses it
	 * to decide which ten cards belong to whom.
	 */
	boolean mServer;
	TextFragment mMessageFragment;
	MainMenuLayout mMainMenu;
	int mScreenWidth;
	int mScreenHeight;
	boolean mGoToMainMenuOnBackKeyPressed = false;
	GinAI mGinAI;
	// runs the AI's delayed moves; going back to the menu drops those still pending
	Handler mAIHandler = new Handler();
	KnockLayout mKnockedLayout;
	ScoreBoard mResults;
	/**
	 * Who left the game, ME or HIM, or UNKNOWN while nobody has; checkForGameResult reads it only
	 * after checking the scores.
	 */
	private int mGameAbandoned;
	public static final int DEFAULT_ELO_START_RATING = 1200;
	private static final String ELO_RECORD = "elo";
	int mMyElo;
	/**
	 * Opponent rating from a MY_ELO message; it stays zero until one arrives, and getOpponentElo
	 * then falls back to DEFAULT_ELO_START_RATING.
	 */
	int mOpponentElo;
	/**
	 * Set when a room is left, so the next setMainMenuContent requests an interstitial;
	 * onReceiveAd clears it.
	 */
	private boolean mIntersitialEnabled;
	/**
	 * True for room play and false for the local AI game; the single player button turns it off
	 * and setMainMenuContent turns it back on.
	 */
	private boolean mMultiplayer;
	/**
	 * Set once a game's outcome is processed, so onGameResulted, gameWon, gameLost, onLeftRoom and
	 * the win-on-time paths act once per game; distributeHand clears it at every deal.
	 */
	boolean mGameResulted = false;
	private static final String KEY_TOTAL_POINTS = "total_points";

	/**
	 * A hand may knock only while its deadwood is at most this value; checkForKnockButton hides
	 * the knock button above it.
	 */
	public static final int DEADWOOD_LIMIT = 10;
	/**
	 * View ids given to the game and knock screens, so setContentView can store them in
	 * mCurrentScreen for onBackPressed.
	 */
	public static final int GIN_LAYOUT_ID = 455;
	public static final int KNOCK_LAYOUT_ID = 456;
	/**
	 * Message command that carries a player's rating; its value is also in the two-digit command
	 * range.
	 */
	private static final int MY_ELO = 20;

	/**
	 * Order matters here: the sliding menu has to exist before createMainMenuLayout, because
	 * setContentView attaches it, and the help layout is built first so setContentView can tell it
	 * apart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMultiplayer = true;
		// Score-board callbacks reach onScoreBoardUpdated, which adds this player's points to the
		// stored total.
		ScoreBoard.getInstance().registerSolidListener(this);
		// Reads the speed and sound preferences once at creation; after that,
		// onSharedPreferenceChanged applies changes while the activity is resumed.
		updateGameSpeed();
		updateSoundPreference();
		mGinAI = new EasyGinAI();
		ViewServer.get(this).addWindow(this);
		enableDebugLog(true, "debugging gamehelper");
		// The interstitial is requested only from setMainMenuContent after a room was left, and is
		// shown from onReceiveAd.
		mInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.admob_id));
		mInterstitialAd.setAdListener(this);

		createHelpScreen();
		// no timer notification shown
		mTimerState = NO_NOTIFICATION;
		mHelper.enableDebugLog(true, "MultiplayerGinActivity--GameHelper");
		mNegativeNotificationFragment = new NegativeNotificationFragment();
		mNegativeNotificationFragmentKnocked = new NegativeNotificationFragment();
		mResults = ScoreBoard.getInstance();
		mMyElo = getUserELO();
		mMessageFragment = new TextFragment();
		mHisHand = new ArrayList<Byte>();
		// menu items for sliding menu
		mMenu = new SlidingMenu(this);
		mMenu.setMode(SlidingMenu.LEFT);
		mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mMenu.setShadowWidthRes(R.dimen.shadow_width);
		mMenu.setShadowDrawable(R.drawable.shadow);
		mMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mMenu.setFadeDegree(0.65f);
		mMenu.setMenu(R.layout.menu);

		// Shows the main menu first; a game layout is built only when a game starts.
		createMainMenuLayout();

	}

	private void createHelpScreen() {
		mHelpLayout = new HelpLayout(this);
		mHelpLayout.setId(HELP_SCREEN_ID);
	}

	/**
	 * The preference listener is registered here and removed in onPause, so preference changes
	 * reach onSharedPreferenceChanged only while the activity is in the foreground.
	 */
	@Override
	protected void onResume() {
		Log.v(TAG, "resuming the app");
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);
		ViewServer.get(this).setFocusedWindow(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Builds a fresh game screen for each hand: connects this activity to the avatar timer, claim
	 * and hand-transition events, restores both score bars from the shared ScoreBoard and replaces
	 * the content view.
	 */
	private void createGameLayout() {
		// initialize event listener
		ScoreBoard.getInstance().resetListeners();
		mGinLayout = new GinLayout(this, cardsadr, this);
		mGinLayout.setId(GIN_LAYOUT_ID);
		mGinLayout.mMyAvatar.addEventListener(this);
		// if user has avatar picture set it as source
		if (getGamesClient().isConnected()
				&& getGamesClient().getCurrentPlayer().hasIconImage()) {
			mGinLayout.mMyAvatar.image.setImageFromUri(getGamesClient()
					.getCurrentPlayer().getIconImageUri());

		}
		// In single player the opponent avatar shows the robot picture.
		if (!mMultiplayer) {
			mGinLayout.mHisAvatar.image.setImageResource(R.drawable.robot);

		}
		mGinLayout.mNotificationContainer.setUserClaimListener(this);
		mGinLayout.mHand.getLayoutTransition().addTransitionListener(this);

		// set score layouts
		mGinLayout.mMyProgressBar
				.setProgress(ScoreBoard.getInstance().mMyScore);
		mGinLayout.mHisProgressBar.setProgress(ScoreBoard.getInstance().mHisScore);
		// Reads the auto-sort preference now, because the hand belongs to the layout just built.
		updateAutomaticSortingDisable();
		// set onscreen
		setContentView(mGinLayout);
		// Called after setContentView, so mCurrentView already equals mGinLayout, which
		// setAvatarPictures checks.
		setAvatarPictures();
	}

	private void createMainMenuLayout() {
		setMainMenuContent();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViewServer.get(this).removeWindow(this);
		// no turn timer may run out for a closed game
		cancelAllTimers();
	}

	NegativeNotificationFragment mNegativeNotificationFragment;
	NegativeNotificationFragment mNegativeNotificationFragmentKnocked;
	GinLayout mGinLayout;
	HelpLayout mHelpLayout;
	/**
	 * Handles request code 10001: accepts the invitation picked in the inbox. A cancelled inbox
	 * leaves the current screen as it is.
	 */
	private void handleInvitationInboxResult(int response, Intent data) {
		if (response != Activity.RESULT_OK) {
			Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
			return;
		}

		Log.d(TAG, "Invitation inbox UI succeeded.");
		Invitation inv = data.getExtras().getParcelable("invitation");

		// accept invitation
		acceptInviteToRoom(inv.getInvitationId());
	}

	// Accept the given invitation.
	void acceptInviteToRoom(String invId) {
		// accept the invitation
		Log.d(TAG, "Accepting invitation: " + invId);
		// Clearing the stored id when it is the one being accepted stops checkForInvitationNotice
		// from showing the popup for it again.
		if (invId.equals(mIncomingInvitationId)) mIncomingInvitationId = null;
		// The config names this activity for messages and room status, so
		// onRealTimeMessageReceived and the peer callbacks receive this room's events.
		RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
		roomConfigBuilder.setInvitationIdToAccept(invId)
				.setMessageReceivedListener(this)
				.setRoomStatusUpdateListener(this);
		// Keeps the screen awake for the room session; all three ways of entering a room add this
		// flag.
		keepScreenOn();
		getGamesClient().joinRoom(roomConfigBuilder.build());
	}

	/**
	 * Routes results by the request codes this activity passes to startActivityForResult: 10000
	 * for player selection, 10001 for the invitation inbox, 10002 for the waiting room and 10003
	 * for leaderboards.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		Log.v(TAG, "on activity resulted called");
		switch (requestCode) {
		case 10000:
			// we got the result from the "select players" UI -- ready to create
			// the room
			handleSelectPlayersResult(responseCode, intent);
			break;
		case 10001:
			// we got the result from the "select invitation" UI (invitation
			// inbox). We're
			// ready to accept the selected invitation:
			handleInvitationInboxResult(responseCode, intent);
			break;

		case 10002:
			// result of the waiting room UI
			if (mWaitRoomDismissedFromCode)
				break;

			// we got the result from the "waiting room" UI.
			if (responseCode == Activity.RESULT_OK) {
				// ready to start playing
				Log.d(TAG, "Starting game because user requested via "
						+ "waiting room UI.");

				// Starts the first hand; in a room only the participant isServer picks builds the
				// deck and sends it.
				broadcastStart();
				startGame(true);
			} else if (responseCode == 10005) {
				// player indicated that they want to leave the room
				leaveRoom();
			} else if (responseCode == Activity.RESULT_CANCELED) {
				// Dialog was cancelled (user pressed back key, for instance).
				// In our game,
				// this means leaving the room too.
				Log.v(TAG, "user canceled waiting room ui");
				leaveRoom();
			}
			break;
		case 10003:
			// set main menu layout anyway
			Log.v(TAG,
					"leaderboards activity is resulted going to main menu");
			// Whether they were opened from the menu button or after a rated game, returning from
			// the leaderboards always goes to the main menu.
			setMainMenuContent();
			break;
		default:
			Log.v(TAG,
					"unpredicted respose code is happened onactivityresult requestcode : "
							+ requestCode);
			break;

		}
	}

	private void leaveRoom() {
		// no hand is dealt in the waiting room, so there is no game to rate
		mGameResulted = true;
		// leaves the room when signed in and goes back to the menu
		setMainMenuContent();
		// Cleared only after setMainMenuContent, which uses the id to leave the room when signed
		// in.
		mRoomId = null;
	}

	private void startGame(boolean b) {

	}

	/**
	 * Starts a hand on both sides: returns to idle, which stops the timers, and clears the
	 * abandonment and timer notice. Only the dealing device builds a new Deck, deals from it and
	 * sends its cards, so the other device can deal the same way.
	 */
	private void broadcastStart() {
		switchToState(GAME_IDLE);
		mGameAbandoned = UNKNOWN;
		playSound(R.raw.dealing_cards);
		mTimerState = NO_NOTIFICATION;
		mServer = false;
		if (isServer()) {
			Log.v(TAG,
					"this user is chose to be server according to lexigraphical order of participant ids");
			mServer = true;

			mDeck = new Deck();
			distributeHand(true);
			// Sent after distributeHand, so in single player the AI receives SEND_DECK when mState
			// already says whose turn it is.
			sendDeck(mDeck.getDeck());
		}

	}

	/**
	 * The participant whose id sorts first in String.compareTo order deals, so every device that
	 * sees the same participant list picks the same dealer. For ids "a1" and "b2", the "a1" device
	 * finds no smaller id and deals. Single player skips the loop and always deals.
	 */
	private boolean isServer() {
		boolean server = true;
		if (mMultiplayer) {
			for (Participant p : mParticipants) {
				if (p.getParticipantId().compareTo(mMyId) < 0) {
					server = false;
					break;
				}
			}
		}
		return server;
	}

	private void distributeHand(boolean playsound) {
		mGameResulted = false;
		if (playsound) {
			playSound(R.raw.dealing_cards);
		}
		mHisHand = new ArrayList<Byte>();

		byte[] hishand;
		// Both devices deal from the same deck in the same order: the first ten cards go to the
		// server and the next ten to the other side, so each sees the same two hands from opposite
		// seats.
		if (mServer) {
			// to host
			mGinLayout.mHand.setCards(mDeck.giveCards(10));
			hishand = mDeck.giveCards(10);

		} else {
			// to other
			hishand = mDeck.giveCards(10);
			mGinLayout.mHand.setCards(mDeck.giveCards(10));
		}
		Log.v(TAG, "hands are being distributed my hand is "
				+ Arrays.toString(mGinLayout.mHand.getHand()));
		Log.v(TAG, "hands are being distributed his hand is "
				+ Arrays.toString(hishand));
		for (int i = 0; i < hishand.length; i++) {
			mHisHand.add(new Byte(hishand[i]));
		}

		// The middle pile gets the whole deck and the position 20, the number of cards handed to
		// the two hands above.
		mGinLayout.mMiddlePile.setContent(mDeck.getDeck(), 20,
				mDeck.getDeck().length);

		// the starting player alternates every hand
		if (mServer) {
			// Example: with mHands at 0 the server starts; after one knock raises mHands to 1, the
			// client starts.
			if (mResults.mHands % 2 == 0) {
				switchToState(CARDS_DEALT_MY_TURN);
				Log.v(TAG, "i am server and it is my turn for start");
			} // this is his turn
			else {
				switchToState(HIS_TURN);
				Log.v(TAG, "I am server and it is opponents turn to start this hand");

			}
		} // this is the client
		else {
			if ((mResults.mHands) % 2 != 0) {
				Log.v(TAG, "I am client and it is my turn to start");
				switchToState(CARDS_DEALT_MY_TURN);
			} // even hand, the server starts
			else {
				Log.v(TAG, "I am client and it is his turn to start");
				switchToState(HIS_TURN);
			}
		}

	}

	/**
	 * Drops the thrown card value from the tracked opponent hand; each Byte element is unboxed for
	 * the comparison with the int.
	 */
	public void removeFromHisHand(int i) {
		for (int j = 0; j < mHisHand.size(); j++) {
			if (mHisHand.get(j) == i) {
				mHisHand.remove(j);
			}
		}
		playSound(R.raw.throw_card);
	}

	/**
	 * Mirrors an opponent draw on the tracked hand, storing the card value as a byte.
	 */
	public void addHisHand(int i) {
		mHisHand.add(new Byte((byte) i));
		playSound(R.raw.draw_card);

	}

	/**
	 * Handles request code 10000: creates a room with the picked invitees, adding automatch
	 * criteria only when the picker asked for automatched slots. For example, one invited friend
	 * with min and max 0 gives a room with no automatch.
	 */
	private void handleSelectPlayersResult(int response, Intent data) {
		if (response != Activity.RESULT_OK) {
			Log.w(TAG, "*** select players UI cancelled, " + response);
			return;
		}

		Log.d(TAG, "Select players UI succeeded.");

		// get the invitee list
		final ArrayList<String> invitees = data
				.getStringArrayListExtra("players");
		Log.d(TAG, "Invitee count: " + invitees.size());

		// get the automatch criteria
		Bundle autoMatchCriteria = null;
		int minAutoMatchPlayers = data.getIntExtra(
				"min_automatch_players", 0);
		int maxAutoMatchPlayers = data.getIntExtra(
				"max_automatch_players", 0);
		if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
			autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
					minAutoMatchPlayers, maxAutoMatchPlayers, 0);
			Log.d(TAG, "Automatch criteria: " + autoMatchCriteria);
		}

		// create the room
		Log.d(TAG, "Creating room...");
		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.addPlayersToInvite(invitees);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		if (autoMatchCriteria != null) {
			rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		}
		keepScreenOn();
		getGamesClient().createRoom(rtmConfigBuilder.build());
		Log.d(TAG, "Room created, waiting for it to be ready...");
	}

	// Handle notification events.
	@Override
	public void onInvitationReceived(Invitation invitation) {
		// We got an invitation to play a game! So, store it in
		// mIncomingInvitationId
		// and show the popup on the screen.
		Log.v(TAG, "received game invitation from "
				+ invitation.getInviter().getDisplayName());
		mIncomingInvitationId = invitation.getInvitationId();
		mIncomingInvitationText = invitation.getInviter().getDisplayName() + " "
				+ getString(R.string.is_inviting_you);
		// The popup appears at once only if the current screen allows it; otherwise the next
		// setContentView shows it.
		checkForInvitationNotice();
	}

	/**
	 * On a screen without the popup views, findViewById returns null; the NullPointerException
	 * that follows is caught, so the check does nothing there.
	 */
	private void checkForInvitationNotice() {
		boolean showInvPopup;
		Log.v(TAG, "check for invitation notice started");
		try {
			if (mIncomingInvitationId == null) {
				// no invitation, so no popup
				showInvPopup = false;
			} else if (mMultiplayer) {
				// multiplayer: show only on the main menu
				showInvPopup = (mCurrentView == mMainMenu);
			} else {
				// single-player: show on main screen and in-game layout
				showInvPopup = (mCurrentView == mMainMenu || mCurrentView==mGinLayout);
			}
			findViewById(R.id.invitation_popup).setVisibility(
					showInvPopup ? View.VISIBLE : View.GONE);
			((TextView) findViewById(R.id.incoming_invitation_text)).setText(mIncomingInvitationText);
		} catch (NullPointerException npe) {
			Log.v(TAG,
					"ignoring nullpointer exception on oncheckForInvitationNotice");
		}
	}
	
	

	// Called when the room has been joined
	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
		// Any non-zero status counts as failure: an error alert is shown and no waiting room
		// opens.
		if (statusCode != 0) {
			Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
			showGameError();

			return;
		}
		ScoreBoard.getInstance().reset();
		// Starts the match with both scores at zero; the progress bars do not exist until a game
		// layout is built, so that exception is caught.
		try{
			mGinLayout.mHisProgressBar.setProgress(0);
			mGinLayout.mMyProgressBar.setProgress(0);
		}catch(NullPointerException e){
			
		}
		// show the waiting room UI
		showWaitingRoom(room);

	}

	// Called when we left the room.
	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		// Leaving a room before the game is decided counts as this player abandoning it. The
		// outcome still comes from the scores, so leaving with more than 100 points wins and
		// anything else loses. mIntersitialEnabled is set before setMainMenuContent so that call
		// can request an ad.
		if (!mGameResulted) {
			Log.d(TAG, "onLeftRoom, code " + statusCode + "    " + roomId
					+ "  gamestate is " + stateToString(mState)
					);
			mRoomId = null;

			// abandoned by me
			abandonGame(ME);
			mIntersitialEnabled=true;
			if (mCurrentView != mMainMenu) {
				setMainMenuContent();
			}

			// check result of the game
			if (checkForGameResult() == RESULT_CODE_I_WON) {
				gameWon(true);
			} else {
				gameLost(true);
			}

		}

	}

	/**
	 * Scores are checked before abandonment, and his score first, so a score over 100 decides the
	 * game even after someone left. Example: my 105 against his 40 gives I_WON; 90 against 60 with
	 * nobody gone gives GAME_CONTINUES; exactly 100 is not yet a win.
	 */
	private int checkForGameResult() {
		int mypoint = mResults.mMyScore;
		int result;
		if (mResults.mHisScore > 100) {
			result = RESULT_CODE_HE_WON;
		} else if (mypoint > 100) {
			result = RESULT_CODE_I_WON;
		} else if (mGameAbandoned == HIM) {
			// he left the room
			result = RESULT_CODE_HE_LEFT;
		} else if (mGameAbandoned == ME) {
			result = RESULT_CODE_I_LEFT;
		} else {
			result = RESULT_CODE_GAME_CONTINUES;
		}
		Log.v(TAG, "game checked for game result and the result is " + result);
		return result;
	}

	// Called when room is fully connected.
	@Override
	public void onRoomConnected(int statusCode, Room room) {
		// The game layout is set first so that updateRoom and setAvatarPictures below find
		// mGinLayout as the current view.
		createGameLayout();

		Log.d(TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
		if (statusCode != 0) {
			Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
			showGameError();
			return;
		}
		updateRoom(room);
		setAvatarPictures();
		// Sends this player's stored rating under MY_ELO so the opponent can compute its own
		// rating change; the opponent's device runs the same code and sends its rating back.
		sendMessage("" + getUserELO(), MY_ELO);

	}

	/**
	 * Unlike onJoinedRoom, a failure status here only logs and shows no alert.
	 */
	@Override
	public void onRoomCreated(int statusCode, Room room) {
		Log.d(TAG, "onRoomCreated(" + statusCode + ", " + room + ")");
		if (statusCode != 0) {
			Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
			return;
		}
		ScoreBoard.getInstance().reset();
		// show the waiting room UI
		showWaitingRoom(room);

	}

	@Override
	public void onConnectedToRoom(Room room) {
		Log.d(TAG, "onConnectedToRoom.");

		// get room ID, participants and my ID:
		mRoomId = room.getRoomId();
		mParticipants = room.getParticipants();
		// mMyId is this device's participant id; isServer, sendMessage and setAvatarPictures use
		// it to tell the two participants apart.
		mMyId = room.getParticipantId(getGamesClient().getCurrentPlayerId());

		Log.d(TAG, "Room ID: " + mRoomId);
		Log.d(TAG, "My ID " + mMyId);	
		Log.d(TAG, "<< CONNECTED TO ROOM>>");
	}

	/**
	 * Only clears the room id and warns the user; it does not settle the game outcome or change
	 * the screen.
	 */
	@Override
	public void onDisconnectedFromRoom(Room room) {
		mRoomId = null;

		Log.v(TAG,
				"the user is disconnected from room go to main menu accordingly");

		warnUserDisconnectedFromGameRoom();
	}

	/**
	 * Every peer and room-status callback refreshes mParticipants, so later sends and avatar
	 * assignments use the latest participant list.
	 */
	@Override
	public void onPeerDeclined(Room room, List<String> participantIds) {
		updateRoom(room);
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
		updateRoom(room);
	}

	@Override
	public void onPeerJoined(Room room, List<String> participantIds) {
		updateRoom(room);
	}

	/**
	 * On the knock screen (knocked or waiting to continue), the knock layout is told the opponent
	 * left, and a later continueAfterKnockLayout sees HE_LEFT. During a hand, the game ends at
	 * once as a win unless the opponent's score is already over 100. In GAME_IDLE nothing is
	 * decided.
	 */
	@Override
	public void onPeerLeft(Room room, List<String> peersWhoLeft) {
		updateRoom(room);

		// opponent left the room.
		abandonGame(HIM);
		int result = checkForGameResult();
		Log.v(TAG, "opponent left the room");
		warnUserOpponentLeft();
		if ((mState == I_WANTED_CONTINUE || mState == HE_WANTED_CONTINUE || mState == GAME_KNOCKED)
				&& mKnockedLayout != null) {
			if(mGameAbandoned == HIM){
				mKnockedLayout.opponentLeft();
			}
		} else if (mState != GAME_IDLE) {
			if (result == RESULT_CODE_HE_WON) {
				gameLost(false);
			} else {
				gameWon(false);
			}
		}

	}

	@Override
	public void onPeersConnected(Room room, List<String> participantIds) {
		updateRoom(room);
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> participantIds) {
		updateRoom(room);
	}

	@Override
	public void onRoomAutoMatching(Room room) {
		updateRoom(room);
	}

	@Override
	public void onRoomConnecting(Room room) {
		updateRoom(room);
	}

	/**
	 * Decodes the payload with the UTF-16 charset sendMessage used, splits off the two-digit
	 * command and dispatches on it. Example: "201350" sets mOpponentElo to 1350. Messages shorter
	 * than two characters or with a non-numeric command are dropped, and unknown commands do
	 * nothing.
	 */
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage message) {
		for (Participant p : mParticipants) {
			Log.v(TAG, p.getParticipantId());
		}
		Log.v(TAG, mMyId);
		byte[] buf = message.getMessageData();
		// stringify byte buffer
		String data = null;
		try {
			data = new String(buf, CHARSET);
			Log.v(TAG, "data received is :" + data);
		} catch (UnsupportedEncodingException e) {
			Log.d(TAG, "stringifying byte buffer failed");
		}
		if (data == null || data.length() < 2) {
			Log.w(TAG, "ignoring real time message without a command");
			return;
		}
		Log.v(TAG, "first two characters which is the command is :"
				+ data.substring(0, 2));
		Log.e(TAG, "message is :" + data.substring(2));
		int command;
		try {
			command = Integer.parseInt(data.substring(0, 2));
		} catch (NumberFormatException nfe) {
			Log.w(TAG, "ignoring real time message with unreadable command");
			return;
		}
		data = data.substring(2);
		switch (command) {
		case CHAT_MESSAGE:
			Log.v(TAG, "chat message received :" + data);
			mGinLayout.mHisBubble.showMessage(data);
			break;
		case SEND_DECK:
			decodeReceivedDeck(data);
			break;
		// PASS means the opponent declined the first face-up card, so it is now offered to this
		// player; PASS_ON_PASS means both declined and this player has to draw.
		case PASS:
			switchToState(HE_PASSED_FIRST_CARD);
			break;
		case PASS_ON_PASS:
			switchToState(TO_DRAW);
			break;
		case DRAWING_FROM_DECK:
			opponentDrawFromDeck();
			break;
		case DRAWING_FACE_UP:
			opponentDrawTop();
			break;
		case THROW_CARD:
			try {
				opponentThrowCard(data);
			} catch (NumberFormatException nfe) {
				Log.w(TAG, "ignoring throw card message with unreadable card");
			}
			break;
		case KNOCKING:
			opponentKnock();
			break;
		case CONTINUE:
			opponentPressedContinue();
			break;
		case MY_TIME_UP:
			// notify user of opponents time up state
			enableTimeUpNotification(HIM);

			break;
		case MY_ELO:
			try {
				mOpponentElo = Integer.valueOf(data);
			} catch (NumberFormatException nfe) {
				Log.w(TAG, "ignoring rating message with unreadable value");
			}
			break;
		case CLAIM_WIN_ON_TIME:
			// Acted on only while the game is undecided; the game is recorded as a loss for this
			// player.
			if(!mGameResulted){
			warnUserOpponentClaimsWinOnTime();
				onGameResulted(RESULT_CODE_HE_WON);
			}	
			break;
		default:
			break;
		}

	}

	/**
	 * LOSABLE_ON_TIME is shown when this player's timer ran out and WINNABLE_ON_TIME when the
	 * opponent's did. It goes on the knock layout in the knocked and continue states and on the
	 * game layout otherwise, and only the first notification per screen is kept.
	 */
	private void enableTimeUpNotification(int who) {
		int type;
		// anything other than ME is the opponent
		if (who == ME) {
			type = LOSABLE_ON_TIME;
		} else {
			type = WINNABLE_ON_TIME;
		}
		
		Log.v(TAG, "enabling time up notification"+"the player whose time is up is "+(who==ME ? "ME" : "HIM") +"gamestate is"+
				stateToString(mState)+"   timerstate is "+mTimerState);
		if (mState == GAME_KNOCKED || mState == HE_WANTED_CONTINUE
				|| mState == I_WANTED_CONTINUE) {
			if (mTimerState == NO_NOTIFICATION) {
				mKnockedLayout.showNotification(type);
				mTimerState = type;
			}

		} else {// gamelayout on
			if (mTimerState == NO_NOTIFICATION) {
				mGinLayout.showNotification(type);
				mTimerState = type;
			} else{
				Log.v(TAG,"there is an attempt to change timer states but the timer issue is resolved already. Player is either winning or losing on time.");
			}
		}
	}
	

	/**
	 * Receiving half of the continue handshake: if this player already pressed continue, both have
	 * agreed and the next hand starts here; otherwise the opponent's wish is recorded, so this
	 * player's own press will start it. In single player, continueAfterKnockLayout reaches this
	 * through sendMessage and then finds HE_WANTED_CONTINUE, so the next hand starts right away.
	 */
	private void opponentPressedContinue() {
		if (mState == I_WANTED_CONTINUE) {
			createGameLayout();
			broadcastStart();
		} else {

			// warn user material
			warnUserOpponentHitContinue();

			switchToState(HE_WANTED_CONTINUE);
			// the knock layout may not exist if this side missed the knock
			try {
				mKnockedLayout.markOpponentContinue();
			} catch (NullPointerException npe) {
				Log.i(TAG,
						"at this point system attempted to use mknockedlayout member of this class but failed because it"
								+ "is not initiated which means this party is not avare of the knocking event");
				npe.printStackTrace();
			}
		}

	}

	private void decodeReceivedDeck(String data) {

		// Reverses sendDeck: getBytes() turns the received characters back into card bytes, and
		// distributeHand(false) deals without the sound broadcastStart already played.
		byte[] arr = data.getBytes();
		Log.v(TAG, "decoding received deck and the resolved deck is "
				+ Arrays.toString(arr));

		mDeck = new Deck(arr);
		distributeHand(false);
	}

	private void showGameError() {
		Log.v(TAG, getString(R.string.error) + "  "
				+ getString(R.string.game_problem));
		showAlert(getString(R.string.error), getString(R.string.game_problem));
	}

	// Show the waiting room UI to track the progress of other players as they
	// enter the
	// room and get connected.
	void showWaitingRoom(Room room) {
		// Cleared so that onActivityResult acts on this waiting room's result, which comes back
		// under request code 10002.
		mWaitRoomDismissedFromCode = false;
		mRoomId = room.getRoomId();
		// minimum number of players required for our game
		final int MIN_PLAYERS = 2;
		Intent i = getGamesClient().getRealTimeWaitingRoomIntent(room,
				MIN_PLAYERS);

		// show waiting room UI
		startActivityForResult(i, 10002);
	}

	// updates the rooms for latest state
	void updateRoom(Room room) {
		mParticipants = room.getParticipants();
	}

	// Sends a command to the opponent, or lets the AI react in single player.
	void sendMessage(String content, int command) {

		// In a room, the string is the command number followed by the content, encoded as UTF-16
		// and sent reliably to each other participant whose status is joined. Errors raised by
		// sending after a disconnect are logged and dropped.
		if (mMultiplayer) {
			Log.v(TAG, "sending a message : " + content);
			byte[] buff = null;
			try {
				String tmsg = "" + command + content;
				buff = tmsg.getBytes(CHARSET);
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			// With no participant list yet, because no room is connected, nothing is sent.
			if (mParticipants == null) {
				Log.v(TAG,
						"sendMessage is requested hovewer  participant list is null so proceeding with NOP");
			} else {
				// notify all players message
				for (Participant p : mParticipants) {
					Log.v(TAG, p.getParticipantId());
					if (!p.getParticipantId().equals(mMyId)) {
						if (p.getStatus() == Participant.STATUS_JOINED) {
							try {
								getGamesClient()
										.sendReliableRealTimeMessage(this,
												buff, mRoomId,
												p.getParticipantId());
							} catch (IllegalStateException ise) {
								Log.e(TAG,
										"there is some inconsistency the program still wants to send messages although it is disconnected.\n Not critical.");
							}catch(IllegalArgumentException iae){
								Log.e(TAG,"there is some inconsistency the program still wants to send messages although the patrticipant id can not be resolved properly.");
							}
						}
					}
				}
			}
		} else {
			// Single player: nothing leaves the device; the command decides which AI move is
			// scheduled on mAIHandler.
			Log.v(TAG, "the opponent hand before action " + mHisHand);
			switch (command) {
			case SEND_DECK:
				Log.v(TAG, "sending the deck to AI " + " " + "state is "
						+ stateToString(mState));
				// SEND_DECK falls into the PASS case only when the AI opens the hand; otherwise
				// the AI waits for this player's move.
				if(mState != HIS_TURN){
					break;
				}
				//That switch is not missing break it is intentional
			case PASS:
				// When this player passes the first card, the AI takes the face-up card after
				// mAIActionDelay, then after mAICardDrawDelay it knocks or throws the card its
				// throwCard index picks from a copy of its hand. At moderate speed that is 3.5 s
				// and then 2.5 s.
				Handler handler = mAIHandler;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// the opponent takes the face up card
						opponentDrawTop();

						// now opponent has to throw a card or knock
						Handler handler = mAIHandler;
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								int remainingcards = mGinLayout.mMiddlePile
										.getCardCount();
								// copy his hand
								byte[] hishand = toByteArray(mHisHand);
								boolean shouldknock = mGinAI.shouldKnock(
										hishand, remainingcards);
								if (shouldknock) {
									opponentKnock();
								} else {
									// throw card will be told AI
									int card = mGinAI.throwCard(hishand,
											remainingcards);
									// The card value, not its index, is sent as text, which is
									// what opponentThrowCard parses.
									opponentThrowCard(new StringBuilder()
											.append(hishand[card]).toString());
								}

							}
						}, mAICardDrawDelay);

					}
				}, mAIActionDelay);
				break;
			// After a double pass or this player's throw, the AI chooses the deck or the face-up
			// card. An empty deck makes it knock instead, and any draw is followed by the same
			// knock-or-throw step.
			case PASS_ON_PASS:
			case THROW_CARD:
				handler = mAIHandler;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// the AI decides where to draw from
						int remainingcards = mGinLayout.mMiddlePile
								.getCardCount();
						// copy his hand
						byte[] hishand = toByteArray(mHisHand);
						byte topcard = mGinLayout.mMiddlePile.getTopCardValue();
						int drawfrom = mGinAI.drawFrom(hishand, topcard, remainingcards);
						if (drawfrom == GinAI.FROM_DECK) {
							// from deck; with no card left, the game ends with a knock
							if (remainingcards == 0) {
								opponentKnock();
								return;
							}
							opponentDrawFromDeck();
						} else if (drawfrom == GinAI.FROM_TOP) {
							// from discard pile
							opponentDrawTop();
						}

						// now opponent has to throw a card or knock
						Handler handler = mAIHandler;
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								int remainingcards = mGinLayout.mMiddlePile.getCardCount();
								// copy his hand
								byte[] hishand = toByteArray(mHisHand);
								boolean shouldknock = mGinAI.shouldKnock(hishand, remainingcards);
								if (shouldknock) {
									opponentKnock();
								} else {
									// throw card will be told AI
									int card = mGinAI.throwCard(hishand,remainingcards);
									opponentThrowCard(new StringBuilder().append(hishand[card]).toString());
								}

							}
						}, mAICardDrawDelay);
					}
				}, mAIActionDelay);				
				break;

			// Continue is answered at once, because the AI never waits on the knock screen.
			case CONTINUE :

				opponentPressedContinue();
				break;
			default:
				break;
			}

			Log.v(TAG, "the opponent hand after action " + mHisHand);
		}

	}

	/**
	 * A non-numeric value throws NumberFormatException before anything changes, and
	 * onRealTimeMessageReceived catches it. After the throw, this player has to draw.
	 */
	private void opponentThrowCard(String data) {
		int card = Integer.parseInt(data);
		Log.v(TAG, "parsing integer for the value of the card " + card);
		mGinLayout.mMiddlePile.setTopCard(card);
		removeFromHisHand(card);
		mGinLayout.mMiddlePile.invalidate();
		switchToState(TO_DRAW);
	}

	/**
	 * Both opponent draws take the card from the local middle pile on the opponent's side and add
	 * it to the tracked hand.
	 */
	private void opponentDrawFromDeck() {
		int card = mGinLayout.mMiddlePile.getCard(MiddlePileView.HIM);
		addHisHand(card);
	}

	private void opponentDrawTop() {
		int card = mGinLayout.mMiddlePile.getTopCard(MiddlePileView.HIM);
		addHisHand(card);
	}

	// Send a chat message to other players.
	@Override
	public void sendChatMessage(String content) {
		// The local chat bubble closes once the text has been handed to sendMessage.
		sendMessage(content, CHAT_MESSAGE);
		closeChat();
	}

	/**
	 * The card bytes become a String in the platform default charset; decodeReceivedDeck reverses
	 * this with getBytes(), which uses the same default.
	 */
	private void sendDeck(byte[] cards) {
		String content = new String(cards);
		sendMessage(content, SEND_DECK);
	}

	// Start a quick-match game.
	void startQuickGame() {
		// Asks for a room with exactly one automatched opponent and a reset score board; the room
		// callbacks then lead to the waiting room.
		mResults.reset();
		// quick-start a game with 1 randomly selected opponent
		final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
				MIN_OPPONENTS, MAX_OPPONENTS, 0);
		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		keepScreenOn();
		getGamesClient().createRoom(rtmConfigBuilder.build());
	}

	void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onSignInFailed() {
		Log.v(TAG, "google play games sign in failed");
	}

	// Called when we successfully sign in
	@Override
	public void onSignInSucceeded() {
		Log.v(TAG, "google play games sign in succeeded");
		// Registering here lets invitations arrive through onInvitationReceived while signed in.
		getGamesClient().registerInvitationListener(this);
		// if we received an invite via notification, accept it; otherwise, go
		// to main menu
		if (getInvitationId() != null) {
			acceptInviteToRoom(getInvitationId());
		} else {
			Log.v(TAG, "invitation id is null that means this app is not launched by an invite");
			setMainMenuContent();
			updateMainScreenAvatar();
		}
	}

	/**
	 * Fills in the main menu's name, rating and picture only while connected; the rating shown is
	 * the one stored on this device.
	 */
	private void updateMainScreenAvatar() {
		if (getGamesClient().isConnected()) {
			AvatarImage image = (AvatarImage) findViewById(R.id.main_screen_image);
			TextView rating = (TextView) findViewById(R.id.main_screen_rating);
			TextView name = (TextView) findViewById(R.id.main_screen_name);
			name.setText(getGamesClient().getCurrentPlayer().getDisplayName());
			rating.setText(getUserELO() + "");
			if (getGamesClient().getCurrentPlayer().hasIconImage())
				image.setImageFromUri(getGamesClient().getCurrentPlayer()
						.getIconImageUri());
		}
	}

	@Override
	public void openChat() {
		// A hidden bubble is first emptied and shown, and the send button switches to chat mode;
		// then the bubble takes focus and the soft keyboard is requested for it.
		if (mGinLayout.mMyBubble.mView.getVisibility() == View.GONE) {
			mGinLayout.mMyBubble.mView.setText("");
			mGinLayout.mMyBubble.mView.setVisibility(View.VISIBLE);
			mGinLayout.mSendTextButton.openChat();
		}

		mGinLayout.mMyBubble.mView.setVisibility(View.VISIBLE);
		mGinLayout.mMyBubble.mView.requestFocus();
		mGinLayout.mMyBubble.mView.setAlpha(255.0f);
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);

		inputMethodManager.showSoftInput(mGinLayout.mMyBubble.mView, 0);
	}

	@Override
	public void closeChat() {
		// hide the keyboard and the chat bubble
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard for the bubble's window, then empties and hides the bubble and turns
		// the send button back.
		inputMethodManager.hideSoftInputFromInputMethod(
				mGinLayout.mMyBubble.mView.getWindowToken(), 0);
		mGinLayout.mMyBubble.hideKeyboard();
		mGinLayout.mMyBubble.mView.setText("");
		mGinLayout.mMyBubble.mView.setVisibility(View.GONE);
		mGinLayout.mSendTextButton.closeChat();
	}

	@Override
	public void throwCard(HandCardView card) {
		// A throw is accepted only in DRAWED, that is after drawing; every other state shows the
		// matching warning.
		if (mState == CARDS_DEALT_MY_TURN) {
			// warn user
			warnUserHeShouldDrawOrPass();
		} else if (mState == HE_PASSED_FIRST_CARD) {
			warnUserHeShouldDrawOrPass();
		} else if (mState == HIS_TURN) {
			warnUserNotHisTurn();
		} else if (mState == TO_DRAW) {
			warnUserDrawFirst();
		} else if (mState == DRAWED) {
			try {
				mGinLayout.mHand.throwCard(card);
				// The state changes before the THROW_CARD message goes out, so in single player
				// the AI's reply is scheduled with mState already HIS_TURN.
				switchToState(HIS_TURN);
				mGinLayout.mMyAvatar.cancelTimer();
				mGinLayout.mMiddlePile.setTopCard(card.card);
				// tell the opponent which card was thrown
				throwCard(card.card);
				playSound(R.raw.throw_card);
			} catch (NullPointerException e) {
				Log.e(TAG,
						"the throw card request from middle pile couldnt be met due to null parameter.");
				e.printStackTrace();
			}
		}

	}

	@Override
	public void passTurn() {
		// The first pass, in CARDS_DEALT_MY_TURN, sends PASS and offers the face-up card to the
		// opponent; passing after the opponent passed sends PASS_ON_PASS, after which the opponent
		// has to draw.
		if (mState == HE_PASSED_FIRST_CARD || mState == CARDS_DEALT_MY_TURN) {
			if (mState == HE_PASSED_FIRST_CARD) {
				sendMessage("", PASS_ON_PASS);
			} else {
				sendMessage("", PASS);
			}

			mGinLayout.mMyAvatar.cancelTimer();
			switchToState(HIS_TURN);
		} else {
			Log.w(TAG,
					"something went wrong although game state is not suitable the user initiated the pass command");
		}
	}

	@Override
	public void drawFromDeck() {
		Log.v(TAG, "user trying to draw card from deck and state is "
				+ stateToString(mState));
		switch (mState) {
		case HE_PASSED_FIRST_CARD:
			// warn
			warnUserHeShouldDrawOrPass();
			break;
		case DRAWED:
			// warn
			warnUserHeAlreadyDrawn();
			break;
		case HIS_TURN:
			// warn
			warnUserNotHisTurn();
			break;
		case TO_DRAW:
			// it is valid to draw from the deck although the top card is
			// available
			int card = mGinLayout.mMiddlePile.getCard(MiddlePileView.ME);
			// getCard returns -1 when the deck is empty, and the hand then ends with this player's
			// knock.
			if (card == -1) {
				// no card left, the game ends with a knock
				knock();
				warnUserNoCardLeft();
				break;
			}
			mGinLayout.mHand.addCard(new HandCardView(this, cardsadr[card],
					card, this));
			sendMessage("", DRAWING_FROM_DECK);
			switchToState(DRAWED);
			playSound(R.raw.draw_card);
			break;
		case CARDS_DEALT_MY_TURN:
			// warn user !!
			warnUserHeShouldDrawOrPass();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns null for values outside the turn states; string concatenation prints that as "null".
	 */
	private String stateToString(int st) {
		String s = null;
		switch (st) {
		case GAME_IDLE:
			s="GAME_IDLE";
			break;
		case HE_PASSED_FIRST_CARD:
			s="HE_PASSED_FIRST_CARD";
			break;
		case DRAWED:
			s="DRAWED";
			break;
		case HIS_TURN:
			s="HIS_TURN";
			break;
		case TO_DRAW:
			s="TO_DRAW";
			break;
		case CARDS_DEALT_MY_TURN:
			s="CARDS_DEALT_MY_TURN";
			break;
		case GAME_KNOCKED:
			s="GAME_KNOCKED";
			break;
		case I_WANTED_CONTINUE:
			s="I_WANTED_CONTINUE";
			break;
		case HE_WANTED_CONTINUE:
			s="HE_WANTED_CONTINUE";
			break;

		default:
			break;
		}
		return s;

	}

	@Override
	public void drawFaceUp() {
		// The face-up card may be taken on the first offer, after the opponent passed it, or on a
		// normal turn; all three lead to DRAWED.
		switch (mState) {
		case HE_PASSED_FIRST_CARD:
		case CARDS_DEALT_MY_TURN:
		case TO_DRAW:
			// add a card one in top
			int card = mGinLayout.mMiddlePile.getTopCard(MiddlePileView.ME);

			Log.v(TAG, "the card to add hand pile is " + card);
			HandCardView dd = new HandCardView(this, cardsadr[card], card, this);
			mGinLayout.mHand.addCard(dd);
			mGinLayout.mHand.requestLayout();

			sendMessage("", DRAWING_FACE_UP);
			switchToState(DRAWED);

			// Only logs the screen position of every hand card; play is not affected.
			for (HandCardView e : mGinLayout.mHand.mCards) {
				int[] loc = new int[2];
				e.getLocationOnScreen(loc);
				Log.v(TAG, "the location of the new th : " + Arrays.toString(loc));
			}
			playSound(R.raw.draw_card);
			break;
		case DRAWED:
			// warn
			warnUserHeAlreadyDrawn();
			break;
		case HIS_TURN:
			// warn
			warnUserNotHisTurn();
			break;
		default:
			break;
		}

	}

	private void warnUserHeAlreadyDrawn() {
		Toast.makeText(getApplicationContext(), R.string.you_drawed_already,
				Toast.LENGTH_LONG).show();
	}

	private void throwCard(int card) {
		sendMessage("" + card, THROW_CARD);
	}

	private void warnUserDrawFirst() {
		Toast.makeText(getApplicationContext(), R.string.draw_a_card,
				Toast.LENGTH_LONG).show();

	}

	private void warnUserNotHisTurn() {
		Toast.makeText(getApplicationContext(), R.string.not_your_turn,
				Toast.LENGTH_LONG).show();

	}

	private void warnUserOpponentLeft() {
		Toast.makeText(getApplicationContext(), R.string.opponent_left,
				Toast.LENGTH_LONG).show();
		playSound(R.raw.opponent_left);
	}
	
	private void warnUserDisconnectedFromGameRoom() {
		Toast.makeText(getApplicationContext(),
				R.string.disconnected_from_game_room, Toast.LENGTH_LONG)
				.show();

	}

	private void warnUserHeShouldDrawOrPass() {
		Toast.makeText(getApplicationContext(), R.string.take_or_pass,
				Toast.LENGTH_LONG).show();

	}
	
	private void warnUserOpponentClaimsWinOnTime() {
		Toast.makeText(getApplicationContext(), R.string.opponent_claimed_win_on_time,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Handles this player's own timer running out. Outside GAME_IDLE it shows the losable-on-time
	 * notice, tells the opponent with MY_TIME_UP, and then plays the turn: it passes when a pass
	 * is allowed, throws by AI choice in DRAWED, or draws and then throws in TO_DRAW. On the knock
	 * screen nothing more is done.
	 */
	@Override
	public void onTimeUp(EventObject e) {
		Log.v(TAG,"time up event occured");
		int remainingcards = mGinLayout.mMiddlePile.getCardCount();
		if (mState != HIS_TURN) {
			if(mState == GAME_IDLE){
				Log.v(TAG,"time up event occured when gamestate is GAME_IDLE ignoring");
				return;
			}
			enableTimeUpNotification(ME);
			sendMessage("", MY_TIME_UP);

			// pass is possible here
			if (mState == CARDS_DEALT_MY_TURN
					|| mState == HE_PASSED_FIRST_CARD) {
				Log.v(TAG,
						"time up and the pass button is available in this case no artificial intelligence works. Pass button is hit");
				passTurn();
			}
			// otherwise the AI plays for the user
			else {
				if (mState == DRAWED) {
					byte[] cards = mGinLayout.mHand.getHand();
					throwCardFromAI(cards, remainingcards);

				} else if (mState == TO_DRAW) {
					byte[] card = mGinLayout.mHand.getHand();
					byte topcard = mGinLayout.mMiddlePile.getTopCardValue();
					int drawfrom = mGinAI.drawFrom(card, topcard, remainingcards);
					if (drawfrom == GinAI.FROM_DECK) {
						Log.v(TAG,
								"artificial intelligence is picking up a card from deck");
						drawFromDeck();

					} else if (drawfrom == GinAI.FROM_TOP) {
						Log.v(TAG,
								"artificial intelligence decided to take the face up card");
						drawFaceUp();

					}
					// The count is read again because the draw just above may have taken a card
					// from the deck.
					remainingcards= mGinLayout.mMiddlePile.getCardCount();
					// After a successful draw the state is DRAWED, so throwCard accepts the throw
					// chosen here.
					throwCardFromAI(mGinLayout.mHand.getHand(), remainingcards);
				} else if (mState == GAME_KNOCKED) {
					Log.v(TAG,
							"time is up. But the game is knocked anyway");
					return;
				}
				warnUserAboutTimeUp();

			}

		} else {
			Log.e(TAG,"this is strange; players timer is up but gamestate indicates it is opponents turn");
		}

	}

	private void warnUserNoCardLeft() {
		Toast.makeText(getApplicationContext(), R.string.no_card_left,
				Toast.LENGTH_LONG).show();

	}

	private void warnUserAboutTimeUp() {
		Toast.makeText(getApplicationContext(), R.string.time_up,
				Toast.LENGTH_LONG).show();

	}

	private void warnUserWaitingOpponenToContinue() {
		Toast.makeText(getApplicationContext(), R.string.me_pressed_continue,
				Toast.LENGTH_LONG).show();
	}
	private void warnUserOpponentHitContinue() {
		Toast.makeText(getApplicationContext(), R.string.him_pressed_continue,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void clearDrags() {
		for (HandCardView v : mGinLayout.mHand.mCards) {
			v.dragEnds();
		}
	}

	/**
	 * A request for the current state does nothing. Otherwise the timers follow the turn: mine
	 * runs in CARDS_DEALT_MY_TURN, HE_PASSED_FIRST_CARD and TO_DRAW, his in HIS_TURN, and both
	 * stop in GAME_KNOCKED and GAME_IDLE. The knock button is refreshed from the deadwood before
	 * mState takes the new value.
	 */
	public void switchToState(int newstate) {
		Log.w(TAG, "switching from state :" + mState + "   which is "+stateToString(mState));
		if (newstate != mState) {
			// GAME_IDLE has no time tick
			if (newstate == GAME_IDLE) {
				cancelAllTimers();


			} // a new turn is happened in here
			else {
				if (newstate == CARDS_DEALT_MY_TURN) {
					// start my timer
					mGinLayout.mMyAvatar.startTimer();


				} else if (newstate == HE_PASSED_FIRST_CARD) {
					// start my timer and cancel his
					mGinLayout.mMyAvatar.startTimer();
					mGinLayout.mHisAvatar.cancelTimer();
					// you have first card choice in here
					// lets show pass button
					mGinLayout.mPassButton.setVisibility(View.VISIBLE);
				

				} else if (newstate == HIS_TURN) {
					mGinLayout.mMyAvatar.cancelTimer();
					// start his timer
					mGinLayout.mHisAvatar.startTimer();
					// lets hide pass button
					mGinLayout.mPassButton.setVisibility(View.INVISIBLE);
				

				} else if (newstate == TO_DRAW) {
					// this is your turn cancel his timer
					mGinLayout.mHisAvatar.cancelTimer();

					// now your timer is going
					mGinLayout.mMyAvatar.startTimer();
					// lets hide pass button
					mGinLayout.mPassButton.setVisibility(View.INVISIBLE);
				

				} else if (newstate == DRAWED) {
					// lets hide pass button
					mGinLayout.mPassButton.setVisibility(View.INVISIBLE);

				
				} else if (newstate==GAME_KNOCKED){
					mGinLayout.mMyAvatar.cancelTimer();
					mGinLayout.mHisAvatar.cancelTimer();
					// Counts the finished hand; distributeHand uses this count to alternate who
					// starts.
					mResults.mHands++;
				}else if (newstate==I_WANTED_CONTINUE){
					mKnockedLayout.mMyAvatar.cancelTimer();
				}else if (newstate==HE_WANTED_CONTINUE){
					mKnockedLayout.mHisAvatar.cancelTimer();
				}
			}
			int deadwood = updateDeadwood();
			checkForKnockButton(deadwood, mState, newstate);

			mState = newstate;
			takeRobotAction();
			Log.w(TAG, "to state :" + mState +"  which is "+stateToString(mState));
		}
	}

	private void takeRobotAction() {
	}

	/**
	 * Stops every avatar timer on the game and knock layouts; either layout may be missing, so
	 * each is null-checked.
	 */
	private void cancelAllTimers() {
		if (mGinLayout != null && mGinLayout.mMyAvatar != null) {
			mGinLayout.mMyAvatar.cancelTimer();
		}
		if (mGinLayout != null && mGinLayout.mHisAvatar != null) {
			mGinLayout.mHisAvatar.cancelTimer();
		}
		if (mKnockedLayout != null) {
			if(mKnockedLayout.mMyAvatar!=null){
				mKnockedLayout.mMyAvatar.cancelTimer();
			}
			if(mKnockedLayout.mHisAvatar!=null){
				mKnockedLayout.mHisAvatar.cancelTimer();
			}
		
		}
	}

	/**
	 * Shows the knock button only when deadwood is at most DEADWOOD_LIMIT and the new state is
	 * DRAWED. Example: deadwood 8 when entering DRAWED shows it; 8 in HIS_TURN or 12 in DRAWED
	 * hides it. The return value is true only for a low enough hand outside DRAWED.
	 */
	private boolean checkForKnockButton(int deadwood, int old, int state) {
		boolean result = false;
		if (deadwood > DEADWOOD_LIMIT) {
			// gone
			mGinLayout.mKnockButton.setVisibility(View.INVISIBLE);
		} else {
			if (state == DRAWED) {
				mGinLayout.mKnockButton.setVisibility(View.VISIBLE);
			} else {
				mGinLayout.mKnockButton.setVisibility(View.INVISIBLE);
				result = true;
			}

		}
		return result;
	}

	@Override
	public int getCurrentDeadWood() {
		// With more than ten cards, that is after drawing, the second value from
		// getBestDeadwoodWithDiscard is returned; with ten or fewer, the first.
		byte[] hand = mGinLayout.mHand.getHand();
		int[] result = CardGameHelper.getBestDeadwoodWithDiscard(hand);
		if (mGinLayout.mHand.mCards.size() > 10) {
			return result[1];
		} else {
			return result[0];

		}

	}

	// iterate on your hand,
	// return number of points
	public int updateDeadwood() {
		// Stays -1 when the layout or its point counter is missing.
		int deadwood = -1;
		try {
			deadwood = mGinLayout.mPointer.calculatePoints();
		} catch (NullPointerException npe) {
			Log.e(TAG,
					"the deadwood of the hand cannot be determined the exception is handled by returning the 999 as the deadwood");
			npe.printStackTrace();
		}

		return deadwood;

	}

	/**
	 * Sound counts as on when the preference was never set.
	 */
	public void updateSoundPreference() {
		mPlaySound = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean(PREFERENCE_KEY_SOUND, true);
	}

	/**
	 * Throws NullPointerException when no game layout exists yet; setPreference catches that case,
	 * and the value is read again when the next game layout is built.
	 */
	private void updateAutomaticSortingDisable() {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		mGinLayout.mHand.mMajorSwitch = sharedPref.getBoolean(
				PREFERENCE_KEY_AUTO_DISABLE, false);
	}

	/**
	 * Maps the speed preference, "moderate" when unset, to the two AI delays in milliseconds: slow
	 * 4000 and 5000, moderate 2500 and 3500, fast 1000 and 2000, for the throw delay and the
	 * first-move delay. Any other value keeps the previous delays.
	 */
	public void updateGameSpeed() {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		String pref = sharedPref.getString(PREFERENCE_KEY_GAME_SPEED,
				"moderate");
		if (pref.equals("slow")) {
			// slow choice
			mAICardDrawDelay = 4000;
			mAIActionDelay = 5000;

		} else if (pref.equals("moderate")) {
			// moderate choice
			mAICardDrawDelay = 2500;
			mAIActionDelay = 3500;
		} else if (pref.equals("fast")) {
			// fast choice
			mAICardDrawDelay = 1000;
			mAIActionDelay = 2000;

		}

	}

	/**
	 * Both transition callbacks only log the hand's layout animation phases.
	 */
	@Override
	public void endTransition(LayoutTransition transition, ViewGroup container,
			View view, int transitionType) {
		if (transitionType == LayoutTransition.APPEARING) {
			Log.e(TAG, "appearing end");
		}
		if (transitionType == LayoutTransition.CHANGE_APPEARING) {
			Log.e(TAG, "CHANGE_APPEARING end");
		}
		if (transitionType == LayoutTransition.CHANGE_DISAPPEARING) {
			Log.e(TAG, "CHANGE_DISAPPEARING end");
		}
		if (transitionType == LayoutTransition.CHANGING) {
			Log.e(TAG, "CHANGING end");
		}
		if (transitionType == LayoutTransition.DISAPPEARING) {
			Log.e(TAG, "DISAPPEARING end");
		}

	}

	@Override
	public void startTransition(LayoutTransition transition,
			ViewGroup container, View view, int transitionType) {
		if (transitionType == LayoutTransition.APPEARING) {
			Log.e(TAG, "appearing began");
		}
		if (transitionType == LayoutTransition.CHANGE_APPEARING) {
			Log.e(TAG, "CHANGE_APPEARING began");
		}
		if (transitionType == LayoutTransition.CHANGE_DISAPPEARING) {
			Log.e(TAG, "CHANGE_DISAPPEARING began");
		}
		if (transitionType == LayoutTransition.CHANGING) {
			Log.e(TAG, "CHANGING began");
		}
		if (transitionType == LayoutTransition.DISAPPEARING) {
			Log.e(TAG, "DISAPPEARING began");
		}

	}

	/**
	 * Logs the delivery status of each reliable message; failed sends are not retried.
	 */
	@Override
	public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
		Log.i(TAG, "result of real time message sent event : arg = " + statusCode
				+ "  " + tokenId + "     " + recipientParticipantId);

	}

	/**
	 * Knocking is checked first; otherwise the index the AI returns selects the HandCardView at
	 * that position in mCards, which goes through the normal throwCard path.
	 */
	private void throwCardFromAI(byte[] cards,int remainingCards) {
		Log.v(TAG, "AI is throwing card. Calculation began");

		Log.v(TAG, "the hand is :" + Arrays.toString(cards));
		Log.v(TAG, "remaining card count is :" + remainingCards);
		
		if (mGinAI.shouldKnock(cards, remainingCards)) {
			knock();
		} else {
			throwCard(mGinLayout.mHand.mCards.get(mGinAI.throwCard(cards,remainingCards)));
		}

	}

	/**
	 * The user knocks; the opponent is told and the knock layout is shown.
	 */
	private void knock() {
		// The message goes out before the local knock screen is built, so the opponent moves to
		// its knock screen as well.
		sendMessage("", KNOCKING);
		setKnockLayout(ME);

	}

	private void opponentKnock() {

		setKnockLayout(HIM);
	}

	

	/**
	 * Replaces the game screen with a knock screen built from both hands, connects claims and my
	 * avatar timer, with its viewing time from resources, to this activity, and moves to
	 * GAME_KNOCKED, which stops the game timers and counts the hand.
	 */
	private void setKnockLayout(int who) {

		// copy his hand
		byte[] hishand = new byte[mHisHand.size()];
		for (int i = 0; i < mHisHand.size(); i++) {
			hishand[i] = mHisHand.get(i);
		}
		mKnockedLayout = new KnockLayout(this, this,
				mGinLayout.mHand.getHand(), hishand, who);
		mKnockedLayout.mNotificationContainer.setUserClaimListener(this);
		mKnockedLayout.setId(KNOCK_LAYOUT_ID);
		mKnockedLayout.mMyAvatar.addEventListener(this);
		mKnockedLayout.mMyAvatar.setTime(getResources().getInteger(
				R.integer.time_to_look_knocklayout));
		// Has to follow the assignment of mKnockedLayout, because setAvatarPictures compares
		// mCurrentView with it.
		setContentView(mKnockedLayout);
		setAvatarPictures();
		switchToState(GAME_KNOCKED);

	}

	@Override
	public void knockButtonClick() {
		knock();
	}

	/**
	 * Only checks and logs that the game is in GAME_KNOCKED.
	 */
	public void updateKnockBoards() {
		Log.v(TAG, "updating knock boards");
		if (mState != GAME_KNOCKED) {
			Log.e(TAG,
					"there is e problem. The game state is not knocked but updateKnockBoards method is called.");
		}

	}

	@Override
	public void onP2PConnected(String participantId) {
		Log.i(TAG, "peer to peer connection established with message" + participantId);

	}

	@Override
	public void onP2PDisconnected(String participantId) {
		Log.i(TAG, "peer to peer connection disconnected with message" + participantId);

	}

	@Override
	public void continueAfterKnockLayout() {
		int result = checkForGameResult();
		if (result == RESULT_CODE_I_WON||result == RESULT_CODE_HE_LEFT) {
			gameWon(true);
		} else if (result == RESULT_CODE_HE_WON||result == RESULT_CODE_I_LEFT) {
			gameLost(true);
		} else if (result == RESULT_CODE_GAME_CONTINUES) {
			if (mState == GAME_KNOCKED || mState==HE_WANTED_CONTINUE) {
				sendContinueMessage();

			}
			if (mState == HE_WANTED_CONTINUE) {
				createGameLayout();
				broadcastStart();

			} else if (mState == GAME_KNOCKED) {
				//show waiting sign
				warnUserWaitingOpponenToContinue();
				// wait for the other side
				switchToState(I_WANTED_CONTINUE);
				mKnockedLayout.markPlayerContinue();
			}
		}

	}

	private void sendContinueMessage() {
		sendMessage("", CONTINUE);
	}

	/**
	 * Both gameLost and gameWon settle the game only once: timers stop, onGameResulted records the
	 * outcome, and the sound plays if asked.
	 */
	private void gameLost(boolean playsound) {
		if(!mGameResulted){
			cancelAllTimers();
			onGameResulted(RESULT_CODE_HE_WON);
			if(playsound){
				playSound(R.raw.you_lost);
			}
		}		
	}

	private void gameWon(boolean playsound) {
		if(!mGameResulted){
			cancelAllTimers();
			onGameResulted(RESULT_CODE_I_WON);
			if(playsound){
				playSound(R.raw.you_won);
			}
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MenuItems.SETTINGS, 0, "settings");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Settings opens the sliding menu rather than a separate screen; false is returned for
		// every item.
		switch (item.getItemId()) {
		case MenuItems.SETTINGS:
			Log.v(TAG, "menu item settings is clicked");
			mMenu.toggle();
			break;
		default:
			Log.d(TAG, "the menu item requested is not available anywhere");
			break;
		}
		return false;
	}

	/**
	 * Every screen change goes through here: it records the view and its id for onBackPressed,
	 * resets the time-up notice, attaches the sliding menu except on the help screen, and
	 * reapplies the background and the invitation popup.
	 */
	@Override
	public void setContentView(View view) {
		mCurrentView = view;
		mTimerState = NO_NOTIFICATION;
		mCurrentScreen = view.getId();
		super.setContentView(view);
		if (mHelpLayout != view) {
			mMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		}

		setBackGround();
		checkForInvitationNotice();
	}

	@Override
	public void setContentView(int resId) {
		// Keeps the same bookkeeping for layouts set by resource id, using that id as the screen
		// id.
		Log.e(TAG, "setting contentview with integer resource id this is not desired behaviour");
		super.setContentView(resId);
		mCurrentView = findViewById(resId);
		mMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mCurrentScreen = resId;
		setBackGround();
		checkForInvitationNotice();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Logs every stored preference, then applies the one that changed.
		Map<String, ?> keys = sharedPreferences.getAll();

		for (Map.Entry<String, ?> entry : keys.entrySet()) {
			Log.d("map values + key", entry.getKey() + ": " + entry.getValue().toString());
		}
		setPreference(sharedPreferences, key);
	}

	// applies a changed preference:
	// background
	// sound enabling/disabling
	// game speed configuration
	// automatic sorting
	private void setPreference(SharedPreferences sharedPreferences, String key) {
		Log.v(TAG, "a change on shared preference is occured.");
		Log.v(TAG, sharedPreferences.toString() + "   " + key);
		// Each known key refreshes its own setting; the name key needs no action, and unknown keys
		// are ignored.
		if (key.equals(PREFERENCE_KEY_SOUND)) {
			updateSoundPreference();
		} else if (key.equals(PREFERENCE_BACKGROUND)) {
			Log.v(TAG, "background change demanded");
			setBackGround();
		} else if (key.equals(PREFERENCE_NAME)) {
			// nothing to update for the name
		} else if (key.equals(PREFERENCE_KEY_GAME_SPEED)) {
			updateGameSpeed();
		} else if (key.equals(PREFERENCE_KEY_AUTO_DISABLE)) {
			try {
				updateAutomaticSortingDisable();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}

	}

	/**
	 * Runs once per game: it leaves the room and goes idle, and in single player returns to the
	 * menu. In a room it computes the new rating from both ratings, submits it to the rating
	 * leaderboard, stores it, and shows that leaderboard under request code 10003, whose result
	 * returns to the main menu. A lost connection keeps the rating unchanged.
	 */
	void onGameResulted(int resultcode) {
		//skip if called before
		if(mGameResulted){
			Log.v(TAG,"the game resulted called before so skipping action");
		}else{
			mGameResulted = true;

		if(mRoomId!=null){
			getGamesClient().leaveRoom(this, mRoomId);
		}

		switchToState(GAME_IDLE);
		if(!mMultiplayer){
			createMainMenuLayout();
		}else{

		int userelo = getUserELO();
		int opponentelo = getOpponentElo();
		EloRatingSystem elo = EloRatingSystem.getInstance(TAG);
		int newUserRating = 0;
		if (resultcode == RESULT_CODE_I_WON || resultcode == RESULT_CODE_HE_LEFT) {
			// won
			newUserRating = elo.getNewRating(userelo, opponentelo, 1);
		} else if (resultcode == RESULT_CODE_HE_WON || resultcode == RESULT_CODE_I_LEFT) {
			// lost
			newUserRating = elo.getNewRating(userelo, opponentelo, 3);
		} else if (resultcode == RESULT_CODE_CONNECTION_LOST) {
			newUserRating = userelo;
		} else {
			Log.v(TAG, "there is a problem none of the game result reasons match the given value"
							+ resultcode);
		}

		// submit new score to the leaderboard
		getGamesClient().submitScore(
				getResources().getString(R.string.leaderboard_ginrummy_elo_ratings),
				newUserRating);

		// store elo on shared preferences
		setUserELO(newUserRating);

		// leaderboard
		startActivityForResult(
				getGamesClient()
						.getLeaderboardIntent(
								getResources()
										.getString(
												R.string.leaderboard_ginrummy_elo_ratings)),
				10003);
		}
		
		}
		
	}

	/**
	 * Example: with no MY_ELO message received, the opponent is rated 1200.
	 */
	private int getOpponentElo() {
		return mOpponentElo == 0 ? DEFAULT_ELO_START_RATING : mOpponentElo;
	}

	/**
	 * The rating is kept in this activity's private preferences, apart from the default
	 * preferences that hold settings and total points; a first run reads 1200.
	 */
	private int getUserELO() {
		return getPreferences(Context.MODE_PRIVATE).getInt(ELO_RECORD,
				DEFAULT_ELO_START_RATING);
	}

	/**
	 * commit writes synchronously, so the next getUserELO sees the new rating.
	 */
	private void setUserELO(int value) {
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(ELO_RECORD, value);
		editor.commit();
	}

	/**
	 * The background preference, "1" when unset, is an index into the background_drawables array;
	 * the drawable is set on the current view and the TypedArray is recycled afterwards.
	 */
	private void setBackGround() {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		Map<String, ?> keys = sharedPref.getAll();

		for (Map.Entry<String, ?> entry : keys.entrySet()) {
			Log.d("map values",
					entry.getKey() + ":sss " + entry.getValue().toString());
		}
		String background = sharedPref.getString(PREFERENCE_BACKGROUND, "1");
		TypedArray icons = getResources().obtainTypedArray(
				R.array.background_drawables);
		Drawable drawable = icons.getDrawable(Integer.parseInt(background));
		mCurrentView.setBackground(drawable);
		icons.recycle();
		Log.v(TAG, "the preference value for backgrounds are read as "
				+ background + "\n setting backgrounds accordingly");
	}

	/**
	 * Every main-menu button first plays the click and resets the score board. Single player turns
	 * off mMultiplayer and deals at once; multiplayer builds the game layout and then asks for a
	 * quick match, whose room callbacks take over.
	 */
	@Override
	public void onClick(View v) {
		playSound(R.raw.button_click_2);
		ScoreBoard.getInstance().reset();
		if (v.getId() == R.id.button_sign_in) {
			// start the sign-in flow
			beginUserInitiatedSignIn();
		} else if (v.getId() == R.id.single_player) {
			mMultiplayer = false;
			AvatarView.setMasterSwitch(false);
			createGameLayout();
			ScoreBoard.getInstance().reset();
			broadcastStart();

		} else if (v.getId() == R.id.multiplayer_button) {
			AvatarView.setMasterSwitch(true);
			mMultiplayer = true;
			createGameLayout();
			startQuickGame();
		} else if (v.getId() == R.id.button_sign_out) {
			// user wants to sign out, so sign out
			signOut();
		} else if (v.getId() == R.id.button_see_invitations) {
			// show list of pending invitations
			Intent intent = getGamesClient().getInvitationInboxIntent();
			startActivityForResult(intent, 10001);
		} else if (v.getId() == R.id.button_invite_players) {
			// show list of invitable players
			Intent intent = getGamesClient().getSelectPlayersIntent(1, 1);
			// The picker is asked for one player, minimum and maximum both 1, and its result
			// returns under request code 10000.
			startActivityForResult(intent, 10000);
		} else if (v.getId() == R.id.help) {
			setContentView(mHelpLayout);
		} else if (v.getId() == R.id.facebook) {
			Intent facebookintent = getOpenFacebookIntent(this);
			startActivity(facebookintent);

		} else if (v.getId() == R.id.button_accept_popup_invitation) {
			// user wants to accept the invitation shown on the invitation
			// popup
			// (the one we got through the OnInvitationReceivedListener).
			acceptInviteToRoom(mIncomingInvitationId);
		} else if(v.getId()==R.id.leaderboard){
			//this is leaderboard button
			startActivityForResult(
					getGamesClient()
							.getAllLeaderboardsIntent()
					,
					10003);
		}
	}

	// Sign out and return to main screen
	@Override
	protected void signOut() {
		super.signOut();
		setMainMenuContent();
	}

	/**
	 * Resets to the menu: pending AI moves are dropped, scores are reset, the mode returns to
	 * multiplayer and the state to GAME_IDLE, and a signed-in user leaves any open room. The
	 * not-logged-in overlay appears until it is dismissed, and an interstitial is requested only
	 * when mIntersitialEnabled was set.
	 */
	private void setMainMenuContent() {
		mAIHandler.removeCallbacksAndMessages(null);
		ScoreBoard.getInstance().reset();
		mMultiplayer = true;
		AvatarView.setMasterSwitch(true);
    	switchToState(GAME_IDLE);
    	mMainMenu = new MainMenuLayout(this);
    	if(isSignedIn()){
    		// signed in state
    		mMainMenu.setState(MainMenuLayout.LOGGED_IN_STATE);
    		if(mRoomId!=null){
    			getGamesClient().leaveRoom(this, mRoomId);
    		}
    	}else{
    		// not signed in state
    		mMainMenu.setState(MainMenuLayout.NOT_LOGGED_IN_STATE);
    	}
    	setContentView(mMainMenu);
    	if(!isSignedIn()){
    		checkForOverlay(R.id.ho_not_logged_in);
    	}
    	updateMainScreenAvatar();
    	if(mIntersitialEnabled){
    		AdRequest adr  = new AdRequest();
    		mInterstitialAd.loadAd(adr);
    	}
    	
    	mMultiplayer=true;
    	try{
    	findViewById(R.id.button_sign_in).setOnClickListener(this);
    	}catch(NullPointerException npe){
    		npe.printStackTrace();
    	}
    		ScoreBoard.getInstance().reset();
		
	}

	/**
	 * An overlay is shown unless its preference says it was dismissed; a missing preference counts
	 * as not dismissed.
	 */
	private void checkForOverlay(int id) {
		HelpOverlay overlay = (HelpOverlay) findViewById(id);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		boolean result = sharedPref.getBoolean(OVERLAY_ID_MAP.get(id),true);
		if(result){
			overlay.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onBackPressed() {
		// On the knock screen after the opponent left, back settles the game through
		// continueAfterKnockLayout. On the game or knock screen it asks before quitting to the
		// menu, help returns to the menu, and any other screen closes the activity.
		Log.v(TAG, "back key pressed");
		if (mCurrentScreen == KNOCK_LAYOUT_ID && checkForGameResult() == RESULT_CODE_HE_LEFT) {
			continueAfterKnockLayout();
		} else if (mCurrentScreen == GIN_LAYOUT_ID ||mCurrentScreen == KNOCK_LAYOUT_ID ) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.quit_header);
			builder.setMessage(R.string.do_you_want_to_quit);
			builder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setMainMenuContent();
						}

					}).setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}

					}).show();
			

		}else if(mCurrentScreen==HELP_SCREEN_ID){
			setMainMenuContent();
		} else {
			finish();
		}
	}

	@Override
	public void onUserClaimedWin(EventObject e) {
		// Claims a win after the opponent's time ran out: the opponent receives CLAIM_WIN_ON_TIME
		// and records the game as a loss if still undecided, and mGameResulted stops a second
		// claim here.
		if (!mGameResulted) {
			// let the opponent know
			sendMessage("", CLAIM_WIN_ON_TIME);
			onGameResulted(RESULT_CODE_I_WON);
			playSound(R.raw.you_win_on_time);
			Log.v(TAG, "user claims win on time");
		}
	}
	/**
	 * Opens the page through the installed app when its package is found, and through the web page
	 * string otherwise; any failure in the lookup selects the web page.
	 */
	public Intent getOpenFacebookIntent(Context context) {
		Intent intent; 

	    try {
	        context.getPackageManager()
	                .getPackageInfo("com.facebook.katana", 0);
	        intent = new Intent(Intent.ACTION_VIEW, 
	                Uri.parse(getResources().getString(R.string.facebook_page_fb_mode)));
	    } catch (Exception e) {
	        intent = new Intent(Intent.ACTION_VIEW, 
	                Uri.parse(getResources().getString(R.string.facebook_page)));
	    }

	    return intent;
	}

		/**
		 * Assigns my participant to my avatar and each other participant to his, on whichever of
		 * the two screens is current. Without a participant list, as in single player, the loop
		 * throws and the exception is caught; in single player the opponent avatar then gets the
		 * robot picture.
		 */
		private void setAvatarPictures() {
			// organize pictures of players in here
			try{
				if (mCurrentView == mKnockedLayout) {
					for (Participant p : mParticipants) {
						if (p.getParticipantId().equals(mMyId)) {
							mKnockedLayout.mMyAvatar.setPlayer(p);
						} else {
							mKnockedLayout.mHisAvatar.setPlayer(p);
						}
					}

				} else if (mCurrentView == mGinLayout) {
					for (Participant p : mParticipants) {
						if (p.getParticipantId().equals(mMyId)) {
							mGinLayout.mMyAvatar.setPlayer(p);
						} else {
							mGinLayout.mHisAvatar.setPlayer(p);
						}
					}

				}
				}catch(NullPointerException e){
					Log.e(TAG, "failed to set images of users because of the nullpointer");
				e.printStackTrace();
				}
				if(!mMultiplayer){
			// for single player set his avatar as robot
			if (mCurrentView == mKnockedLayout) {
				mKnockedLayout.mHisAvatar.image.setBackgroundResource(R.drawable.robot);
			} else if (mCurrentView == mGinLayout) {
				mGinLayout.mHisAvatar.image.setBackgroundResource(R.drawable.robot);
			}
				}
	}

	private void abandonGame(int who) {
		Log.v(TAG,"the game abandoned by "+(who==ME?"ME":"HIM"));
		mGameAbandoned = who;

	}
	/**
	 * Copies the tracked opponent hand into a plain byte array for the AI and the knock screen.
	 */
	private static byte[] toByteArray(ArrayList<Byte> arr) {
		byte[] ret = new byte[arr.size()];
		for (int i = 0; i < arr.size(); i++) {
			ret[i] = arr.get(i);
		}
		return ret;
	}

	/**
	 * Adds this player's hand points to a total kept in preferences across games and submits the
	 * total when connected. Points earned while offline are still stored and are included in the
	 * next submitted total.
	 */
	@Override
	public void onScoreBoardUpdated(EventObject e,int player,int increment) {
		Log.v(TAG,"score board is updated");
		if(player == ME){
			int points= getTotalPoints();
			Log.v(TAG,"previous total "+points);
			points+=increment;
			setTotalPoints(points);
			Log.v(TAG,"after total "+points);

			// submit total points to the leaderboard
			if (getGamesClient().isConnected()) {
				getGamesClient().submitScore(getResources().getString(R.string.leaderboard_total_points), points);
			}
		}
		
	}

	public int getTotalPoints() {
		return PreferenceManager
				.getDefaultSharedPreferences(this).getInt(KEY_TOTAL_POINTS, 0);
	}

	public void setTotalPoints(int points) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(KEY_TOTAL_POINTS, points);
		editor.commit();
	}

	@Override
	public void onDismissScreen(Ad ad) {
		

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		Log.v(TAG,"loading advertisement failed, this may be due to lack of available adds");
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Shows the ad only if the player is still idle on the main menu when it arrives, and
		// clears the flag either way, so one room exit gives at most one request.
		if(mInterstitialAd.isReady() && mState == GAME_IDLE && mCurrentView == mMainMenu){
			mInterstitialAd.show();
		}
		mIntersitialEnabled = false;
		
	}

	/**
	 * Stores the overlay as dismissed, so checkForOverlay keeps it hidden from then on.
	 */
	public void dissmissHelpLayout(int id) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean(OVERLAY_ID_MAP.get(id), false);
			editor.commit();
		
	}

	

}
