/*
 * Lazily created single Elo calculator; getNewRating maps result 1 to a score of 1, 2 to 0.5 and
 * any other value to 0.
 */
package com.lanremex.kondi.gin.util;

/**
 * Elo ratings: result 1 is a win, 2 a draw and 3 a loss.
 */
public class EloRatingSystem {
  private static final int K_FACTOR = 32;
  private static EloRatingSystem sInstance;

  public static synchronized EloRatingSystem getInstance(String tag) {
    if (sInstance == null) {
      sInstance = new EloRatingSystem();
    }
    return sInstance;
  }

  public int getNewRating(int rating, int opponentRating, int result) {
    double score = result == 1 ? 1.0 : (result == 2 ? 0.5 : 0.0);
    // Equal ratings give 1 / (1 + 10^0) = 0.5, so a win from 1200 adds 32 × 0.5 = 16, for 1216.
    double expected = 1.0 / (1.0 + Math.pow(10.0, (opponentRating - rating) / 400.0));
    return (int) Math.round(rating + K_FACTOR * (score - expected));
  }
}
