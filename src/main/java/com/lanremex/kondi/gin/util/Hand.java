/*
 * Keeps a hand's card values in a list and removes cards by position.
 */
package com.lanremex.kondi.gin.util;

import java.util.ArrayList;

public class Hand {
	public ArrayList<Integer> cards;
	
	public Hand(int [] cs) {
		cards = new ArrayList<Integer>();
		for (int i =0; i < cs.length; i++) {
			cards.add(cs[i]);
		}
	}
	public int getCard(int N) {
		// remove(N) with an int argument removes by index, not by value.
		int ret = cards.get(N);
		cards.remove(N);
		return ret;
	}
}
