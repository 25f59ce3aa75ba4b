package com.lanremex.kondi.gin;

import static org.junit.Assert.assertArrayEquals;

import android.view.ViewGroup;

import com.lanremex.kondi.gin.layouts.KnockLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Round points of the knock screen: lay-offs, difference, undercut, gin and big gin, added once
 * to the ScoreBoard when the screen is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class KnockScreenTest {
  /** Three runs, deadwood 4 once the king is discarded. */
  static final byte[] KNOCKER = {0, 1, 2, 18, 19, 20, 35, 36, 37, 42, 51};
  /** Deadwood 33; the 4 and the 9 of the first two suits lay off onto the knocker's runs. */
  static final byte[] DEFENDER = {3, 21, 9, 24, 26, 27, 28, 45, 46, 47};
  /** Deadwood 1 only. */
  static final byte[] STRONG_DEFENDER = {26, 27, 28, 45, 46, 47, 13, 14, 15, 39};
  static final byte[] GIN = {0, 1, 2, 18, 19, 20, 35, 36, 37, 38, 51};
  static final byte[] BIG_GIN = {0, 1, 2, 18, 19, 20, 34, 35, 36, 37, 38};
  /** Ten cards, as after a knock on an empty deck. */
  static final byte[] TEN_MELDED = {0, 1, 2, 18, 19, 20, 35, 36, 37, 38};

  int[] points(byte[] mine, byte[] his, int knocker) {
    ScoreBoard.getInstance().reset();
    MultiplayerGinActivity activity = Robolectric.buildActivity(MultiplayerGinActivity.class)
        .setup().get();
    KnockLayout knock = new KnockLayout(activity, activity, mine.clone(), his.clone(), knocker);
    activity.setContentView(knock);
    // attached again: the points are not added twice
    ViewGroup parent = (ViewGroup) knock.getParent();
    parent.removeView(knock);
    parent.addView(knock);
    return new int[] {ScoreBoard.getInstance().mMyScore, ScoreBoard.getInstance().mHisScore};
  }

  @Test
  public void roundPoints() {
    // difference after lay-offs: 20 - 4
    assertArrayEquals(new int[] {16, 0}, points(KNOCKER, DEFENDER, GameActivity.ME));
    assertArrayEquals(new int[] {0, 16}, points(DEFENDER, KNOCKER, GameActivity.HIM));
    // undercut: the defender gets the difference and 25
    assertArrayEquals(new int[] {0, 28}, points(KNOCKER, STRONG_DEFENDER, GameActivity.ME));
    // gin 25 and big gin 31, each with the defender's 20
    assertArrayEquals(new int[] {45, 0}, points(GIN, DEFENDER, GameActivity.ME));
    assertArrayEquals(new int[] {51, 0}, points(BIG_GIN, DEFENDER, GameActivity.ME));
    // ten cards all melded are gin, not big gin
    assertArrayEquals(new int[] {0, 45}, points(DEFENDER, TEN_MELDED, GameActivity.HIM));
  }
}
