/*
 * Robolectric tests of the player's hand in a single-player game. Each test deals a fixed hand,
 * then drags cards and flips the two mini switches to check that automatic ordering and group
 * colouring respond. Every test builds a fresh activity through deal and drives drops directly
 * through the hand's onDrag.
 */
package com.lanremex.kondi.gin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipDescription;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.widget.Switch;

import com.lanremex.kondi.gin.layouts.HandPile;
import com.lanremex.kondi.gin.views.HandCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;

/**
 * The hand's auto ordering and colouring switches, and moving a card within the hand.
 */
@RunWith(RobolectricTestRunner.class)
public class HandSortingTest {
  /** Sorted by group, high first: the set of sevens, the run 0-2, then deadwood by rank. */
  static final byte[] DEALT = {6, 0, 45, 51, 1, 19, 2, 32, 10, 40};

  HandPile deal(boolean autoDisable) {
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("auto_disable_sorting", autoDisable).commit();
    MultiplayerGinActivity activity = Robolectric.buildActivity(MultiplayerGinActivity.class)
        .setup().get();
    activity.findViewById(R.id.single_player).performClick();
    HandPile hand = activity.mGinLayout.mHand;
    hand.setCards(DEALT);
    // Idling runs the main looper's queued work, so the hand is laid out and ordered before it is
    // returned.
    shadowOf(Looper.getMainLooper()).idle();
    return hand;
  }

  /** Drags the card at index from onto the place of the card at index to. */
  void move(HandPile hand, int from, int to) {
    HandCardView card = hand.mCards.get(from);
    // The touch down comes first, then a drop whose x is the target card's left edge and whose
    // local state is the dragged card.
    card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    hand.onDrag(hand, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
        .setX(hand.mCards.get(to).getLeft()).setLocalState(card)
        .setClipDescription(new ClipDescription("sorting",
            new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN})).build());
  }

  Switch orderSwitch(HandPile hand) {
    // Child 0 of mMini is taken as the order switch; the first test uses child 1 for colouring.
    return (Switch) ((MultiplayerGinActivity) hand.getContext()).mGinLayout.mMini.getChildAt(0);
  }

  @Test
  public void switchesTurnOrderingAndColouringOff() {
    HandPile hand = deal(false);
    assertArrayEquals(new byte[] {6, 45, 19, 32, 2, 1, 0, 51, 10, 40}, hand.getHand());
    // A positive mInGroup marks a card in a group; the last card, which is deadwood, has 0.
    assertTrue(hand.mCards.get(0).mInGroup > 0);
    assertEquals(0, hand.mCards.get(9).mInGroup);

    orderSwitch(hand).setChecked(false);
    assertFalse(hand.mAutoGroup);
    // The card at index 9 of the sorted hand is 40, so with ordering off it stays where it was
    // dropped, at index 0.
    move(hand, 9, 0);
    assertEquals(40, hand.getHand()[0]);

    ((Switch) ((MultiplayerGinActivity) hand.getContext()).mGinLayout.mMini.getChildAt(1))
        .setChecked(false);
    for (HandCardView card : hand.mCards) {
      assertEquals(0, card.mInGroup);
    }
  }

  @Test
  public void aMovedCardIsSortedBackUnlessAutoDisableIsSet() {
    HandPile hand = deal(false);
    byte[] sorted = hand.getHand();
    // With ordering on, the moved card is sorted back and the hand matches the earlier copy.
    move(hand, 9, 0);
    assertArrayEquals(sorted, hand.getHand());

    hand = deal(true);
    // With auto_disable_sorting set, the manual move turns ordering off and unchecks the order
    // switch.
    move(hand, 9, 0);
    assertEquals(40, hand.getHand()[0]);
    assertFalse(hand.mAutoGroup);
    assertFalse(orderSwitch(hand).isChecked());
  }
}
