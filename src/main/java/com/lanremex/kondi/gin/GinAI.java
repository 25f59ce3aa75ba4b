/*
 * Contract for a computer Gin player: what to throw, whether to knock, and whether to draw
 * FROM_TOP or FROM_DECK.
 */
package com.lanremex.kondi.gin;

public interface GinAI {
  public static final int FROM_TOP = 1;
  public static final int FROM_DECK = 0;
  public int throwCard(byte[] hand, int remainingcards);
  public boolean shouldKnock(byte[] hand, int remainingcards);
  public int drawFrom(byte[] hand, byte topcard, int remainingcards);
}
