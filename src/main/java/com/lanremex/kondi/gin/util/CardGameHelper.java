/*
 * Scores gin rummy hands in which each card is a byte from 0 to 51, with rank value % 13 and suit
 * value / 13. groupCards, getBestDeadwood and getBestDeadwoodWithDiscard try every split of the
 * hand into run candidates and set candidates. For each split, getDeadwood gives the cost of the
 * cards left out of groups, and the cheapest split is kept. All three share the static arrays
 * dummy and ingroup, so each search allocates them first and copies them before the next call
 * overwrites them. throwCardFromAI builds on the groups from groupCards to pick the card to
 * discard.
 */
package com.lanremex.kondi.gin.util;

import android.util.Log;

import java.util.Arrays;

public class CardGameHelper {
	public static final String TAG = "CardGameHelper"; 
	public static final int GAME_GIN = 2;
	public static final int GAME_BATAK = 1;
	
	/**
	 * Scratch bit array that intToBooleanArray reuses; its contents change on every call.
	 */
	static boolean[] dummy;
	/**
	 * Per-card flags written by getDeadwood: true means the card ended in a valid group under the
	 * split last scored. Both static arrays must be sized to the hand before any scoring.
	 */
	static boolean[] ingroup;
	/**
	 * Returns a group number for each hand position. 0 means ungrouped, runs take numbers from 1
	 * upward, and then each set rank gets the next number. Games other than GAME_GIN get all
	 * zeros.
	 */
	public static int[] groupCards(int cardgame, byte[] hand) {
		int[] ret = new int[hand.length];
		if (cardgame == GAME_GIN) {
			dummy = new boolean[hand.length];
			int best = 999999;
			ingroup = new boolean[hand.length];
			boolean[] inagroup = new boolean[hand.length];
			boolean[] bestcase = new boolean[hand.length];
			// Counts down through all 2^n masks: a set bit i makes card i a run candidate, a clear
			// bit makes it a set candidate. The strict < keeps the first mask that reaches the
			// minimum, so the all-run split wins ties. The shift needs the hand to stay under 31
			// cards.
			for (int states = (1 << hand.length)-1; states > -1; states--) {
				int deadwood = getDeadwood(hand, intToBooleanArray(states, hand.length));
				if (deadwood < best) {
					best = deadwood;
					// Copied because intToBooleanArray returns the shared dummy array, which the
					// next iteration overwrites.
					bestcase = Arrays.copyOf(intToBooleanArray(states, hand.length), hand.length);
					inagroup = Arrays.copyOf(ingroup, hand.length);
					System.out.println("deadwood : " + deadwood);
					System.out.println("aaa : " + Arrays.toString(bestcase));
					System.out.println("aaa : " + Arrays.toString(inagroup));
					
				}
			}
			
			// remaining cards will be grouped;
			
			int[][] map = new int[13][4];
			int[] howmany = new int[13];
			// Maps a card value back to its position in the hand, or to -1 for a card not held.
			int[] backtrace = new int[52];
			Arrays.fill(backtrace, -1);
			for (int i = 0; i < hand.length; i++) {
				backtrace[hand[i]] = i;
				howmany[hand[i]%13] ++;
				map[hand[i]%13][hand[i]/13] ++;
			}
			int groupNumber = 0;
			boolean processing = false;
			for (int i = 0; i < 4; i++) {
				// a run never goes on into the next suit
				processing = false;
				for (int j = 0; j < 13; j++) {
					// The map test comes first, so backtrace is never indexed with -1. Each
					// unbroken stretch of grouped run cards in one suit gets one number; for
					// example, suit 0 holding 3,4,5 and 8,9,10 gives groups 1 and 2.
					if (map[j][i] > 0 && (inagroup[backtrace[i*13 + j]]) && (bestcase[backtrace[i*13 + j]] == true)) {
						if (processing) {
							ret[backtrace[i*13 + j]] = groupNumber;
						}
						else {
							groupNumber++;
							ret[backtrace[i*13 + j]] = groupNumber;
							processing = true;
						}
					}
					else {
						processing = false;
					}
				}
			}
			// Steps past the last run number so that sets begin on a fresh one.
			groupNumber ++;
			processing = false;
			for (int i = 0; i < 13; i++) {
				for (int j = 0; j < 4; j++) {
					// Grouped set-candidate cards of rank i share one number, and the counter
					// advances only if that rank had any.
					if (map[i][j] > 0 && inagroup[backtrace[j*13 + i]] && !bestcase[backtrace[j*13 + i]]) {
						System.out.println(j*13 + i );
						ret[backtrace[j*13 + i]] = groupNumber;
						processing = true;
					}
				}
				if (processing) {
					processing = false;
					groupNumber ++;
				}
			}
			
			return ret;
		}
		else {
			return ret;
		}
	}
	/**
	 * Adds up the cost of cards that cannot be grouped under the split in prefs and records each
	 * card's outcome in ingroup. ingroup must already hold at least hand.length entries.
	 */
	public static int getDeadwood(byte[] hand, boolean[] prefs) {
		int ret = 0;
		Arrays.fill(ingroup, true);
		for (int i = 0; i < hand.length; i++) {
			if (prefs[i] == false) {
				// A set candidate needs at least three set candidates of its rank, itself
				// included.
				int found = 0;
				for (int j = 0; j < hand.length; j++) {
					if (hand[i] % 13 == hand[j]%13) {
						if (prefs[j] == false) {
							found++;
						}
					}	
				}
				if (found < 3) {
					ret += getCostOfCard(hand[i]);
					
					ingroup[i] = false;
				}
			}
			else {
				// Run candidates only test neighbours inside their own suit, because value ± 1
				// past a suit's edge is the next suit's card. An ace looks upward only and a king
				// downward only. Rank 1 skips twoBelow and rank 11 skips upperTwo.
				if (hand[i]%13 == 0) {
					if (!upperTwo(hand[i], hand, prefs)) {
						ret += getCostOfCard(hand[i]);
						ingroup[i] = false;
					}
				}
				else if (hand[i]%13 == 1) {
					if (!upperTwo(hand[i], hand, prefs) && !oneBelowOneUp(hand[i],hand, prefs)) {
						ret += getCostOfCard(hand[i]);
						ingroup[i] = false;
					}
				}
				else if (hand[i]%13 == 12) {
					if (!twoBelow(hand[i], hand, prefs)) {
						ret += getCostOfCard(hand[i]);
						ingroup[i] = false;
					}
					
				}
				else if (hand[i]%13 == 11) {
					if (!twoBelow(hand[i], hand, prefs) && !oneBelowOneUp(hand[i],hand, prefs)) {
						ret += getCostOfCard(hand[i]);
						ingroup[i] = false;
					}
				}
				else {
					if (!twoBelow(hand[i], hand, prefs) && !oneBelowOneUp(hand[i],hand, prefs) && !upperTwo(hand[i],hand, prefs)) {
						ret += getCostOfCard(hand[i]);
						ingroup[i] = false;
					}
				}
			}
		}
		// The total is rebuilt from ingroup, so the result is exactly the cost of the cards
		// flagged false.
		ret = 0;
		for (int i = 0; i < hand.length; i++) {
			if (!ingroup[i]) {
				ret += getCostOfCard(hand[i]);
			}
		}
		return ret;
	}
	
	/**
	 * An ace costs 1, number cards cost their face value, and ranks 9 to 12 cost 10; for example,
	 * value 25 has rank 12, giving min(13, 10) = 10.
	 */
	public static int getCostOfCard (byte b) {
		return Math.min(b%13 + 1, 10);
	}
	public static int getCostOfCard (int b) {
		return Math.min(b%13 + 1, 10);
	}
	
	/**
	 * True only when the values card + 1 and card + 2 are both held as run candidates.
	 */
	public static boolean upperTwo(byte card, byte[] hand, boolean[] prefs) {
		boolean found = false;
		for (int j = 0; j < hand.length; j++) {
			if (hand[j] == card + 1) {
				if (prefs[j] == true) {
					found = true;
					break;
				}
			}
		}
		if (found) {
			found = false;
			for (int j = 0; j < hand.length; j++) {
				if (hand[j] == card + 2) {
					if (prefs[j] == true) {
						found = true;
						return found;
					}
				}
			}
			return found;
		}
		else {
			return found;
		}
	}
	
	/**
	 * True only when card + 1 and card - 1 are both held as run candidates.
	 */
	private static boolean oneBelowOneUp(byte card, byte[] hand, boolean[] prefs) {
		boolean found = false;
		for (int j = 0; j < hand.length; j++) {
			if (hand[j] == card + 1) {
				if (prefs[j] == true) {
					found = true;
					break;
				}
			}
		}
		if (found) {
			found = false;
			for (int j = 0; j < hand.length; j++) {
				if (hand[j] == card - 1) {
					if (prefs[j] == true) {
						found = true;
						return found;
					}
				}
			}
			return found;
		}
		else {
			return found;
		}
	}
	
	/**
	 * True only when card - 1 and card - 2 are both held as run candidates.
	 */
	private static boolean twoBelow(byte card, byte[] hand, boolean[] prefs) {
		boolean found = false;
		for (int j = 0; j < hand.length; j++) {
			if (hand[j] == card - 1) {
				if (prefs[j] == true) {
					found = true;
					break;
				}
			}
		}
		if (found) {
			found = false;
			for (int j = 0; j < hand.length; j++) {
				if (hand[j] == card - 2) {
					if (prefs[j] == true) {
						found = true;
						return found;
					}
				}
			}
			return found;
		}
		else {
			return found;
		}
	}
	/**
	 * Within one suit, returns true when max - min + 1 equals the count, so 4,5,6 passes. With
	 * mixed suits, returns true only if every rank matches. No minimum size is enforced, and an
	 * empty array gives false because -1 - 55 + 1 is not 0.
	 */
	public static boolean isGrouped(byte[] cards) {
		boolean ret = false;
		boolean samecolor = true;
		int max = -1;
		int min = 55;
		for (int i = 0; i < cards.length; i++) {
			max = Math.max(max, cards[i]);
			min = Math.min(min, cards[i]);
			if (cards[0]/13 != cards[i]/13) {
				samecolor = false;
			}
		}
		if (samecolor) {
			if (max - min + 1 == cards.length) {
				ret = true;
			}
		}
		else {
			ret = true;
			for (int i = 0; i < cards.length; i ++) {
				if (cards[i]%13 != cards[0]%13) {
					ret = false;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Writes bit i of state into dummy[i] and returns dummy itself, so the result holds only until
	 * the next call.
	 */
	private static boolean[] intToBooleanArray(int state, int size){
		for (int i = size-1; i > -1; i--) {
			dummy[i] = (((state >>> i) & 1) != 0);
		}
		return dummy;
	}
	/**
	 * Runs the same exhaustive search as groupCards and returns only the lowest deadwood.
	 */
	public static int getBestDeadwood(byte[] hand) {
		int best = 999999;
		dummy = new boolean[hand.length];
		ingroup = new boolean[hand.length];
		boolean[] inagroup = new boolean[hand.length];
		boolean[] bestcase = new boolean[hand.length];
		for (int states = (1 << hand.length)-1; states > -1; states--) {
			int deadwood = getDeadwood(hand, intToBooleanArray(states, hand.length));
			if (deadwood < best) {
				best = deadwood;
				bestcase = Arrays.copyOf(intToBooleanArray(states, hand.length), hand.length);
				inagroup = Arrays.copyOf(ingroup, hand.length);
				System.out.println("deadwood : " + deadwood);
				System.out.println("aaa : " + Arrays.toString(bestcase));
				System.out.println("aaa : " + Arrays.toString(inagroup));
				
			}
		}
		return best;
	}
	
	/**
	 * Returns {lowest deadwood, lowest deadwood after a discard}.
	 */
	public static int[] getBestDeadwoodWithDiscard(byte[] hand) {
		int[] ret = new int[2];
		int best = 999999;
		dummy = new boolean[hand.length];
		ingroup = new boolean[hand.length];
		boolean[] inagroup = new boolean[hand.length];
		boolean[] bestcase = new boolean[hand.length];
		for (int states = (1 << hand.length)-1; states > -1; states--) {
			int deadwood = getDeadwood(hand, intToBooleanArray(states, hand.length));
			if (deadwood < best) {
				best = deadwood;
				bestcase = Arrays.copyOf(intToBooleanArray(states, hand.length), hand.length);
				inagroup = Arrays.copyOf(ingroup, hand.length);
				System.out.println("deadwood : " + deadwood);
				System.out.println("aaa : " + Arrays.toString(bestcase));
				System.out.println("aaa : " + Arrays.toString(inagroup));
				
			}
		}
		ret[0] = best;
		// With more than ten cards, the costliest ungrouped card is taken off. For example,
		// deadwood 15 from an ungrouped king and a 5 gives 15 - 10 = 5.
		if (hand.length > 10) {
			int max = 0;
			for (int i = 0; i < hand.length; i++) {
				if (!inagroup[i]) {
					max = Math.max(max,getCostOfCard(hand[i]));
				}
			}
			best -= max;
		}
		ret[1] = best;
		return ret;
	}
	
	
	/**
	 * Returns the hand position to discard, or -1 when every card is grouped or the game is not
	 * gin.
	 */
	public static int throwCardFromAI(int game, byte[] hand, int remainingcards) {
		Log.v(TAG,"AI is throwing card. Calculation began");
		Log.v(TAG,"the hand is :" + Arrays.toString(hand));
		Log.v(TAG,"remaining card count is :" + remainingcards);
		Log.v(TAG,"cardgame is : " + game);
		if (game == GAME_GIN) {
			int[] points = new int[hand.length];
			int[] groups = groupCards(GAME_GIN, hand);
			// Counts the cards under each group number; index 0 holds the ungrouped cards.
			int[] members = new int[5];
			for (int i = 0; i < hand.length; i++) {
				if (groups[i] != 0) {
					// Grouped cards lose 10000, so any ungrouped card outscores them.
					points[i] -= 10000;
				}
				members[groups[i]] ++;
			}
			Log.v(TAG, "after grouping artificial intelligence encountered groups of" + Arrays.toString(members));
			for (int i = 0; i < hand.length; i++) {
				boolean hasneighbour = false;
				boolean hasungroupedneighbour = false;
				boolean hashorizontalneighbour = false;
				boolean hasverticalneighbour = false;
				for (int j = 0; j < hand.length; j++) {
					// The break stops at position i, so only cards earlier in the hand count as
					// neighbours.
					if (i == j) {
						break;
					}
					else {
						if (hand[i] % 13 == hand[j] % 13) {
							hasneighbour = true;
							hasverticalneighbour = true;
							if (groups[j] == 0)
								hasungroupedneighbour = true;
								
						}
						if ((hand[i] / 13 == hand[j] / 13) && Math.abs(hand[i] - hand[j]) == 1) {
							hasneighbour = true;
							hashorizontalneighbour = true;
							if (groups[j] == 0)
								hasungroupedneighbour = true;
						}
					}
				}// for each
				if (hasneighbour)
					points[i] -= 1000;
				if (hasverticalneighbour)
					points[i] -= 100;
				if (hashorizontalneighbour)
					points[i] -= 90;
				if (hasungroupedneighbour) {
					points[i] -= 150;
				}
				// Higher ranks lose more, so an isolated ungrouped ace scores 0 while an isolated
				// rank 9 scores -135. The ace is chosen.
				points[i] -= (hand[i] % 13) * 15; 
				
				

			}// per card
			Log.v(TAG, "points calculated for the cars : " + Arrays.toString(points));
			int max = -9999999;
			int maxid = 0;
			// The strict < picks the first card with the highest score.
			for (int i = 0; i < hand.length; i++) {
				if (max < points[i]) {
					max = points[i];
					maxid = i;
				}
			}
			if (members[0] == 0) {
				maxid = -1;
			}
			return maxid;
		}
		return -1;
	}
	
}
