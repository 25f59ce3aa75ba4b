package com.lanremex.kondi.gin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanremex.kondi.gin.event.ScoreBoardEventListener;
import com.lanremex.kondi.gin.util.CardGameHelper;
import com.lanremex.kondi.gin.util.Deck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The rules the games rest on: grouping and deadwood, the deck, the AI's choices and the score
 * board's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
  static final int GIN = CardGameHelper.GAME_GIN;

  @Test
  public void groupingAndDeadwood() {
    // a run in the first suit, a set of sevens, and two face cards
    byte[] hand = {0, 1, 2, 6, 19, 32, 51, 10};
    assertArrayEquals(new int[] {1, 1, 1, 2, 2, 2, 0, 0}, CardGameHelper.groupCards(GIN, hand));
    assertArrayEquals(new int[] {1, 1, 1, 2, 2, 2},
        CardGameHelper.groupCards(GIN, new byte[] {0, 1, 2, 13, 14, 15}));
    // a run ending on a king and one starting on the next suit's ace stay apart
    assertArrayEquals(new int[] {1, 1, 1, 2, 2, 2},
        CardGameHelper.groupCards(GIN, new byte[] {10, 11, 12, 13, 14, 15}));
    assertEquals(20, CardGameHelper.getBestDeadwood(hand));
    // no run wraps from king to ace
    assertEquals(21, CardGameHelper.getBestDeadwood(new byte[] {11, 12, 13}));

    // eleven cards: the costliest unmatched card is the discard
    byte[] eleven = {0, 1, 2, 3, 6, 19, 32, 51, 10, 25, 40};
    assertArrayEquals(new int[] {32, 22}, CardGameHelper.getBestDeadwoodWithDiscard(eleven));
    assertArrayEquals(new int[] {20, 20}, CardGameHelper.getBestDeadwoodWithDiscard(hand));

    assertTrue(CardGameHelper.isGrouped(new byte[] {5, 3, 4}));
    assertFalse(CardGameHelper.isGrouped(new byte[] {3, 4, 6}));
    assertTrue(CardGameHelper.isGrouped(new byte[] {6, 19, 32}));
    assertFalse(CardGameHelper.isGrouped(new byte[] {6, 19, 33}));
  }

  @Test
  public void theAiDiscardsAnUnmatchedCard() {
    assertEquals(6, CardGameHelper.throwCardFromAI(GIN, new byte[] {0, 1, 2, 6, 19, 32, 51}, 20));
    assertEquals(-1, CardGameHelper.throwCardFromAI(GIN, new byte[] {0, 1, 2, 6, 19, 32}, 20));
    // between unmatched cards with no neighbours, the rank decides
    assertEquals(1, CardGameHelper.throwCardFromAI(GIN, new byte[] {51, 30, 0, 1, 2, 6, 19, 32}, 20));
  }

  @Test
  public void theDeckDealsDistinctCardsHighFirst() {
    Deck deck = new Deck();
    Set<Byte> seen = new HashSet<Byte>();
    for (int n = 0; n < 5; n++) {
      byte[] cards = deck.giveCards(10);
      for (int i = 0; i < cards.length; i++) {
        assertTrue(cards[i] >= 0 && cards[i] < 52 && seen.add(cards[i]));
        assertTrue(i == 0 || cards[i - 1] > cards[i]);
      }
    }
    assertNull(deck.giveCards(10));
    assertEquals(2, deck.giveCards(2).length);

    // a received deck deals in its own order
    byte[] order = new byte[52];
    for (int i = 0; i < 52; i++) {
      order[i] = (byte) (51 - i);
    }
    assertArrayEquals(new byte[] {51, 50, 49}, new Deck(order).giveCards(3));

    // every card is as likely at every place: the king of the last suit ends next to its place
    // once in 52 shuffles (1923 in 100000, give or take 44), not 2600 times
    int nextToItsPlace = 0;
    for (int n = 0; n < 100000; n++) {
      if (new Deck().getDeck()[50] == 51) {
        nextToItsPlace++;
      }
    }
    assertTrue(nextToItsPlace < 2200);
  }

  @Test
  public void theAiDrawsWhatHelpsAndKnocksOnlyWithLowDeadwood() {
    EasyGinAI ai = new EasyGinAI();
    byte[] hand = {0, 1, 6, 19, 51, 10, 24, 37, 48, 9};
    assertEquals(GinAI.FROM_TOP, ai.drawFrom(hand, (byte) 2, 20));
    assertEquals(GinAI.FROM_DECK, ai.drawFrom(hand, (byte) 47, 20));

    byte[] gin = {0, 1, 2, 13, 14, 15, 26, 27, 28, 29, 51};
    ai.r = fixed(9);
    assertTrue(ai.shouldKnock(gin, 20));
    assertFalse(ai.shouldKnock(hand, 20));
    ai.r = fixed(0);
    assertFalse(ai.shouldKnock(gin, 20));
  }

  static Random fixed(final int value) {
    return new Random() {
      @Override
      public int nextInt(int bound) {
        return value;
      }
    };
  }

  @Test
  public void theScoreBoardTellsOrdinaryListenersFirstAndKeepsSolidOnes() {
    ScoreBoard board = ScoreBoard.getInstance();
    board.mListeners.clear();
    board.mSolidListeners.clear();
    board.reset();
    final List<String> told = new ArrayList<String>();
    board.registerSolidListener(recorder("solid", told));
    board.register(recorder("ordinary", told));
    board.incrementMyScore(20);
    board.incrementMyScore(15);
    assertEquals(20, board.mMyOldScore);
    assertEquals(35, board.mMyScore);
    board.incrementHisScore(7);
    assertEquals(7, board.mHisScore);
    assertEquals("[ordinary 9001 20, solid 9001 20, ordinary 9001 15, solid 9001 15, "
        + "ordinary 9002 7, solid 9002 7]", told.toString());

    told.clear();
    board.resetListeners();
    board.reset();
    assertEquals(0, board.mMyScore);
    board.incrementHisScore(3);
    assertEquals("[solid 9002 3]", told.toString());
  }

  static ScoreBoardEventListener recorder(final String name, final List<String> told) {
    return new ScoreBoardEventListener() {
      @Override
      public void onScoreBoardUpdated(EventObject event, int player, int increment) {
        told.add(name + " " + player + " " + increment);
      }
    };
  }
}
