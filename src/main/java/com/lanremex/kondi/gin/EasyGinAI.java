package com.lanremex.kondi.gin;

import android.util.Log;

import com.lanremex.kondi.gin.util.CardGameHelper;

import java.util.Random;

class EasyGinAI implements GinAI {
  public static final String TAG = "EasyGinAI";
  Random r;

  EasyGinAI(){
    r = new Random();
  }

  public int throwCard(byte[] hand, int remainingcards){
    return CardGameHelper.throwCardFromAI(CardGameHelper.GAME_GIN, hand, remainingcards);
  }

  public boolean shouldKnock(byte[] hand, int remainingcards) {
    int deadwood = CardGameHelper.getBestDeadwoodWithDiscard(hand)[1];
    // Knocks only with deadwood of 10 or less, and then by chance: deadwood 7 knocks when nextInt
    // gives 8 or 9 (2 in 10), deadwood 0 knocks 9 in 10 and deadwood 10 never. A hand with no
    // unmatched card to throw always knocks.
    return MultiplayerGinActivity.DEADWOOD_LIMIT >= deadwood && (r.nextInt(10)>deadwood || throwCard(hand, remainingcards) == -1);
  }

  public int drawFrom(byte[] hand, byte topcard, int remainingcards) {
    // the easy artificial intelligence adds the card to its hand and then
    // tries to cope after recognising the plainDeadwood
    byte[] cardsadded = new byte[hand.length + 1];
    for (int i = 0; i < hand.length; i++)
      cardsadded[i] = hand[i];
    cardsadded[hand.length] = topcard;
    int plaindeadwood = CardGameHelper.getBestDeadwood(hand);
    int addeddeadwood = CardGameHelper.getBestDeadwood(cardsadded);
    int ret;
    // When both hands score the same, the face-up card is taken.
    if (plaindeadwood < addeddeadwood) {
      Log.v(TAG, "artificial intelligence is advicing picking up a card from deck");
      ret = GinAI.FROM_DECK;
    } else {
      Log.v(TAG, "artificial intelligence adviced to take the face up card");
      ret = GinAI.FROM_TOP;
    }
    return ret;
  }

}
