/*
 * Holds a 52-card deck of byte values, shuffled on creation, and deals cards from the front by
 * advancing index.
 */
package com.lanremex.kondi.gin.util;

import java.util.Arrays;
import java.util.Random;

public class Deck {
	private byte[] cards;
	int index;

	public Deck() {
		cards = new byte[52];
		index = 0;
		for (byte i = 0; i < 52; i++) {
			cards[i] = i;
		}
		shuffle();
	}
	
	/**
	 * Uses the given array as is, unshuffled, with index starting at 0.
	 */
	public Deck(byte[] deck) {
		cards = deck;
	}

	public void shuffle() {
		Random r = new Random();
		// Each position swaps with itself or an earlier one, so every order is equally likely.
		for (int i = 0; i < 52; i++) {
			int x = r.nextInt(i + 1);
			byte dummy = cards[i];
			cards[i] = cards[x];
			cards[x] = dummy;
		}
	}

	public byte[] getDeck() {
		return cards;
	}
	
	public byte[] giveCards(int N) {
		// Returns null once fewer than N cards remain. Dealt cards come back highest first, so 3,
		// 40, 17 becomes 40, 17, 3.
		if (index + N < 53) {
			byte[] ret = new byte[N];
			for (int i = 0; i < N; i++) {
				ret[i] = cards[index];
				index++;
			}
			Arrays.sort(ret);
			for (int i = 0; i < N/2; i++) {
				byte dum = ret[i];
				ret[i] = ret[N-i-1];
				ret[N-i-1] = dum; 
			}
			return ret;
		}
		else
			return null;
	}
}
