/*
 * Plays single-player hands against EasyGinAI, starting from a fresh activity in each test. The
 * ScoreBoard singleton is reset first so no score leaks in from an earlier test. Tests set hands
 * and piles directly, act through touch() and drop(), and let the AI move by running the main
 * looper's delayed tasks with aiPlays(). Replacing the AI's Random with RulesTest.fixed makes its
 * choices repeatable. Cards run from 0 to 51, and cards equal mod 13 share a rank, as RulesTest's
 * hands show.
 */
package com.lanremex.kondi.gin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lanremex.kondi.gin.animations.CardFromMiddleAnimation;
import com.lanremex.kondi.gin.layouts.GinLayout;
import com.lanremex.kondi.gin.layouts.KnockLayout;
import com.lanremex.kondi.gin.util.Deck;
import com.lanremex.kondi.gin.views.HandCardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Single-player games against EasyGinAI, played from the main menu's "single player" button.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerGameTest {
  /**
   * These values are only compared with activity.mState, so they must stay equal to the activity's
   * own state numbers.
   */
  static final int DRAWED = 2, HIS_TURN = 3, TO_DRAW = 4, CARDS_DEALT_MY_TURN = 5, GAME_KNOCKED = 6;
  /** Deadwood above 10 however the AI draws: it never knocks and has no use for an ace. */
  static final byte[] AI_HAND = {12, 24, 36, 48, 10, 22, 34, 46, 8, 20};
  MultiplayerGinActivity activity;
  GinLayout game;

  @Before
  public void startSinglePlayer() {
    ScoreBoard.getInstance().reset();
    activity = Robolectric.buildActivity(MultiplayerGinActivity.class).setup().get();
    activity.findViewById(R.id.single_player).performClick();
    game = activity.mGinLayout;
  }

  void touch(View view) {
    // Only ACTION_DOWN is sent, at (1, 1) with no matching up event; the tests rely on the views
    // acting on the press itself.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
  }

  void drop(HandCardView card) {
    // Calls the middle pile's drag listener directly with a drop that carries the card as its
    // local state and a "sorting" plain-text clip description.
    game.mMiddlePile.onDrag(game.mMiddlePile, DragEventBuilder.newBuilder()
        .setAction(DragEvent.ACTION_DROP).setLocalState(card)
        .setClipDescription(new ClipDescription("sorting",
            new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN})).build());
  }

  /**
   * Returns null when the card is not in the hand, so a caller then fails with a
   * NullPointerException.
   */
  HandCardView inHand(int card) {
    for (HandCardView view : game.mHand.mCards) {
      if (view.card == card) {
        return view;
      }
    }
    return null;
  }

  View deck() {
    return game.mMiddlePile.getChildAt(0);
  }

  void giveAi(byte[] hand) {
    // A new list replaces the AI's dealt hand entirely; the cards given need not match what was
    // dealt.
    activity.mHisHand = new ArrayList<Byte>();
    for (byte b : hand) {
      activity.mHisHand.add(b);
    }
  }

  void aiPlays() {
    // Seven seconds of looper time runs every delayed task due by then, so the AI's moves must fit
    // in that span.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
  }

  @Test
  public void dealThenPassLetsTheAiTakeTheFaceUpCard() {
    assertEquals(10, game.mHand.mCards.size());
    assertEquals(10, activity.mHisHand.size());
    // 31 is the 52 cards less the 20 dealt and the face-up top card.
    assertEquals(31, game.mMiddlePile.getCardCount());
    assertEquals(View.VISIBLE, game.mMiddlePile.top.getVisibility());
    assertEquals(CARDS_DEALT_MY_TURN, activity.mState);

    ((EasyGinAI) activity.mGinAI).r = RulesTest.fixed(0);
    int faceUp = game.mMiddlePile.top.card;
    game.mPassButton.performClick();
    assertEquals(HIS_TURN, activity.mState);
    aiPlays();
    assertEquals(TO_DRAW, activity.mState);
    assertEquals(10, activity.mHisHand.size());
    assertTrue(activity.mHisHand.contains((byte) faceUp) || game.mMiddlePile.top.card == faceUp);
    // The count staying at 31 shows that the AI drew nothing from the deck.
    assertEquals(31, game.mMiddlePile.getCardCount());

    // a whole deck leaves out the twenty dealt cards and shows its last card
    byte[] deck = new Deck().getDeck();
    game.mMiddlePile.setContent(deck);
    assertEquals(deck[51], game.mMiddlePile.top.card);
    assertEquals(31, game.mMiddlePile.getCardCount());
  }

  @Test
  public void drawAndThrowWithWrongMovesAnswered() {
    ((EasyGinAI) activity.mGinAI).r = RulesTest.fixed(0);
    touch(deck());
    // On the first turn only the face-up card or a pass is allowed, so touching the deck gives a
    // toast.
    assertEquals(activity.getString(R.string.take_or_pass), ShadowToast.getTextOfLatestToast());
    int faceUp = game.mMiddlePile.top.card;
    touch(game.mMiddlePile.top);
    assertEquals(DRAWED, activity.mState);
    assertEquals(11, game.mHand.mCards.size());
    assertTrue(Arrays.toString(game.mHand.getHand()).contains("" + faceUp));
    touch(deck());
    assertEquals(activity.getString(R.string.you_drawed_already), ShadowToast.getTextOfLatestToast());

    HandCardView thrown = game.mHand.mCards.get(0);
    drop(thrown);
    // Dropping a card on the pile throws it, hands the turn to the AI and makes the thrown card
    // the new face-up one.
    assertEquals(HIS_TURN, activity.mState);
    assertEquals(thrown.card, game.mMiddlePile.top.card);
    assertEquals(10, game.mHand.mCards.size());
    drop(game.mHand.mCards.get(0));
    // During the AI's turn a throw is refused with a toast.
    assertEquals(activity.getString(R.string.not_your_turn), ShadowToast.getTextOfLatestToast());

    aiPlays();
    assertEquals(TO_DRAW, activity.mState);
    drop(game.mHand.mCards.get(0));
    // After the AI's turn, a throw made before drawing is refused too.
    assertEquals(activity.getString(R.string.draw_a_card), ShadowToast.getTextOfLatestToast());
    int left = game.mMiddlePile.getCardCount();
    touch(deck());
    assertEquals(DRAWED, activity.mState);
    assertEquals(11, game.mHand.mCards.size());
    assertEquals(left - 1, game.mMiddlePile.getCardCount());

    // a card that asks for the draw animation starts it once laid out
    HandCardView drawn = new HandCardView(activity, GameActivity.cardsadr[51], 51, activity);
    // setAnimation only marks the card; the test expects the animation to start once layout is
    // done.
    drawn.setAnimation();
    drawn.layout(0, 0, 100, 150);
    assertTrue(drawn.getAnimation() instanceof CardFromMiddleAnimation);
  }

  @Test
  public void knockOpensTheKnockScreenAndContinueDealsTheNextHand() {
    giveAi(AI_HAND);
    // three runs and a nine; the face-up two is the eleventh card
    game.mHand.setCards(new byte[] {0, 1, 2, 13, 14, 15, 29, 30, 31, 8});
    game.mMiddlePile.setTopCard(40);
    touch(game.mMiddlePile.top);
    // Taking the face-up card gives eleven cards, and throwing the nine would leave only the two
    // as deadwood, so knocking is allowed.
    assertTrue(activity.getCurrentDeadWood() <= 10);
    assertTrue(game.mPointer.getText().toString().endsWith("" + activity.getCurrentDeadWood()));
    assertEquals(View.VISIBLE, game.mKnockButton.getVisibility());
    game.mKnockButton.performClick();
    KnockLayout knock = activity.mKnockedLayout;
    assertSame(knock, activity.mCurrentView);
    assertEquals(GAME_KNOCKED, activity.mState);
    // One hand is recorded, and the knock has given points to one side.
    assertEquals(1, ScoreBoard.getInstance().mHands);
    int points = ScoreBoard.getInstance().mMyScore + ScoreBoard.getInstance().mHisScore;
    assertTrue(points > 0);

    knock.findViewById(31).performClick();
    // Continue builds a new game layout rather than reusing the old one.
    assertNotSame(game, activity.mGinLayout);
    assertSame(activity.mGinLayout, activity.mCurrentView);
    // odd hands start with the AI
    assertEquals(HIS_TURN, activity.mState);
    // Dealing the next hand leaves the scores as they were.
    assertEquals(points, ScoreBoard.getInstance().mMyScore + ScoreBoard.getInstance().mHisScore);
  }

  @Test
  public void aGamePastOneHundredPointsReturnsToTheMainMenu() {
    giveAi(AI_HAND);
    // AI_HAND keeps its deadwood high, so this knock scores for the player and takes the total
    // from 100 past it.
    ScoreBoard.getInstance().mMyScore = 100;
    game.mHand.setCards(new byte[] {0, 1, 2, 13, 14, 15, 26, 27, 28, 39});
    game.mMiddlePile.setTopCard(40);
    touch(game.mMiddlePile.top);
    game.mKnockButton.performClick();
    activity.mKnockedLayout.findViewById(31).performClick();
    assertSame(activity.mMainMenu, activity.mCurrentView);
  }

  @Test
  public void theAiKnocksWhenTheDeckIsEmpty() {
    giveAi(AI_HAND);
    // Ten melded cards in two runs of six and four; throwing the ace at 0 still leaves a run from
    // 1 to 5.
    game.mHand.setCards(new byte[] {0, 1, 2, 3, 4, 5, 13, 14, 15, 16});
    touch(game.mMiddlePile.top);
    // the last card is face up; the ace thrown is no use to the AI, which turns to the deck
    game.mMiddlePile.setContent(new byte[] {40}, 0, 1);
    drop(inHand(0));
    aiPlays();
    // With no card left for it to draw, the AI ends the hand and the knock screen shows.
    assertSame(activity.mKnockedLayout, activity.mCurrentView);
    assertEquals(GAME_KNOCKED, activity.mState);
  }

  @Test
  public void aKnockOnTheEmptyDeckCountsTheWholeHand() {
    // deadwood 56, none of it lays off
    giveAi(new byte[] {0, 15, 17, 19, 24, 26, 30, 33, 44, 49});
    // three melds and a king
    game.mHand.setCards(new byte[] {3, 4, 5, 8, 21, 34, 39, 40, 41, 12});
    game.mMiddlePile.setContent(new byte[] {50}, 0, 1);
    // The player is put straight into the draw state, and drawing the one card left ends the hand.
    activity.switchToState(TO_DRAW);
    touch(deck());
    assertSame(activity.mKnockedLayout, activity.mCurrentView);
    // The AI's 56 less the player's 10 goes to the player, and the AI scores nothing.
    assertEquals(56 - 10, ScoreBoard.getInstance().mMyScore);
    assertEquals(0, ScoreBoard.getInstance().mHisScore);
  }

  @Test
  public void theAiKnocksWhenAllItsCardsAreMelded() {
    // 13 to 16 and 26 to 29 are runs, and 10, 23 and the thrown 36 share a rank, so after taking
    // 36 the AI can throw 16 or 29 and keep every card left melded.
    giveAi(new byte[] {13, 14, 15, 16, 26, 27, 28, 29, 10, 23});
    ((EasyGinAI) activity.mGinAI).r = RulesTest.fixed(0);
    game.mHand.setCards(new byte[] {36, 0, 1, 2, 39, 40, 41, 42, 43, 44});
    game.mMiddlePile.setTopCard(51);
    touch(game.mMiddlePile.top);
    drop(inHand(36));
    aiPlays();
    assertSame(activity.mKnockedLayout, activity.mCurrentView);
  }

  @Test
  public void thePointerShowsTheHandLeftAfterAThrow() {
    game.mHand.setCards(new byte[] {2, 3, 4, 13, 14, 15, 26, 27, 28, 9});
    game.mMiddlePile.setTopCard(12);
    touch(game.mMiddlePile.top);
    // With the king taken, throwing either the king or the ten leaves 10 as the best deadwood.
    assertTrue(game.mPointer.getText().toString().endsWith("\n10"));
    // the four breaks the run: 3 + 5 + 10 + 10
    drop(inHand(3));
    assertTrue(game.mPointer.getText().toString().endsWith("\n28"));
  }

  @Test
  public void backAsksWhetherToQuitAndQuittingEndsTheAisTurn() {
    // Passing first hands the turn to the AI, so the quit happens while its move is pending.
    game.mPassButton.performClick();
    activity.onBackPressed();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(activity.mMainMenu, activity.mCurrentView);

    activity.findViewById(R.id.single_player).performClick();
    int faceUp = activity.mGinLayout.mMiddlePile.top.card;
    // The new game opens on the player's turn, and neither the state nor the face-up card changes
    // while time passes, so the old game's AI move did not run on it.
    aiPlays();
    assertEquals(CARDS_DEALT_MY_TURN, activity.mState);
    assertEquals(faceUp, activity.mGinLayout.mMiddlePile.top.card);
  }
}
