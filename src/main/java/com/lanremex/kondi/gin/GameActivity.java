/*
 * Activity base that sets up what a Gin table shares. On creation it fills the static card image
 * table and loads each sound in SOUND_RES into a one-stream SoundPool, mapping each resource id to
 * its pool id so that playSound can be called with the raw resource id. onDestroy releases the
 * pool. The turn and chat methods do nothing here, and getCurrentDeadWood returns 0.
 */
package com.lanremex.kondi.gin;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;

import com.lanremex.kondi.gin.util.Deck;
import com.lanremex.kondi.gin.views.HandCardView;

import java.util.HashMap;

public class GameActivity extends BaseGameActivity {
  public static final int WIN = 31;
  public static final int LOSE = 32;
  public static final int DRAW = 33;
  public static final int UNDETERMINED = 34;
  /**
   * Player codes; ScoreBoard passes ME or HIM to its listeners to say whose score changed.
   */
  public static final int ME = 9001;
  public static final int HIM = 9002;
  public static final int UNKNOWN = 9003;
  public static final int WINNABLE_ON_TIME = 101;
  public static final int LOSABLE_ON_TIME = 102;
  public static final int NO_NOTIFICATION = 103;
  private static final String TAG = "GameActivity";

  public static final int[] SOUND_RES = {R.raw.dealing_cards, R.raw.you_lost,
      R.raw.you_won, R.raw.opponent_left, R.raw.button_click_1,
      R.raw.button_click_2, R.raw.throw_card, R.raw.draw_card,
      R.raw.dealing_cards_2, R.raw.you_win_on_time };
  /**
   * Static, so it is shared by every instance and refilled on each onCreate; initializeMemory
   * fills its 52 slots with drawable ids.
   */
  public static int[] cardsadr = new int[52];
  Deck mDeck;
  boolean mIsServer;

  public GameActivity() {
    super(3);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initializeMemory();
    // Only one stream may play at a time, so a new sound may stop one that is still playing;
    // loadSounds needs the pool and the map to exist first.
    mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    mSoundMap = new HashMap<Integer, Integer>();
    loadSounds();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mSoundPool.release();
  }

  SoundPool mSoundPool;
  HashMap<Integer, Integer> mSoundMap;
  boolean mPlaySound = true;

  /**
   * Keys by raw resource id, not by position, so playSound takes the same R.raw value that appears
   * in SOUND_RES.
   */
  private void loadSounds() {
    int id;
    for (int res : SOUND_RES) {
      id = mSoundPool.load(this, res, 1);
      mSoundMap.put(res, id);
    }
  }

  /**
   * Does nothing when mPlaySound is false. The res must be one of SOUND_RES: any other value gets
   * null from the map, which fails when unboxed to the sound id. The sound plays once (loop 0) at
   * normal rate.
   */
  public void playSound(int res) {
    if (mPlaySound)
      mSoundPool.play(mSoundMap.get(res), 30, 30, 1, 0, 1);
  }

  @Override
  public void onSignInFailed() {
  }

  @Override
  public void onSignInSucceeded() {
  }

  public void openChat() {

  }

  public void closeChat() {
  }

  public void sendChatMessage(String message) {
  }

  /**
   * Each block of 13 slots starts with the last drawable of its block and then holds the rest in
   * order: slot 0 holds card12, slots 1 to 12 hold card00 to card11, slot 13 holds card25, slot 14
   * holds card13, and so on up to slot 51, which holds card50.
   */
  private void initializeMemory() {
    Log.v(TAG, "initializing array of card images");
    int i = -1;
    cardsadr[++i] = R.drawable.card12;
    cardsadr[++i] = R.drawable.card00;
    cardsadr[++i] = R.drawable.card01;
    cardsadr[++i] = R.drawable.card02;
    cardsadr[++i] = R.drawable.card03;
    cardsadr[++i] = R.drawable.card04;
    cardsadr[++i] = R.drawable.card05;
    cardsadr[++i] = R.drawable.card06;
    cardsadr[++i] = R.drawable.card07;
    cardsadr[++i] = R.drawable.card08;
    cardsadr[++i] = R.drawable.card09;
    cardsadr[++i] = R.drawable.card10;
    cardsadr[++i] = R.drawable.card11;
    cardsadr[++i] = R.drawable.card25;
    cardsadr[++i] = R.drawable.card13;
    cardsadr[++i] = R.drawable.card14;
    cardsadr[++i] = R.drawable.card15;
    cardsadr[++i] = R.drawable.card16;
    cardsadr[++i] = R.drawable.card17;
    cardsadr[++i] = R.drawable.card18;
    cardsadr[++i] = R.drawable.card19;
    cardsadr[++i] = R.drawable.card20;
    cardsadr[++i] = R.drawable.card21;
    cardsadr[++i] = R.drawable.card22;
    cardsadr[++i] = R.drawable.card23;
    cardsadr[++i] = R.drawable.card24;
    cardsadr[++i] = R.drawable.card38;
    cardsadr[++i] = R.drawable.card26;
    cardsadr[++i] = R.drawable.card27;
    cardsadr[++i] = R.drawable.card28;
    cardsadr[++i] = R.drawable.card29;
    cardsadr[++i] = R.drawable.card30;
    cardsadr[++i] = R.drawable.card31;
    cardsadr[++i] = R.drawable.card32;
    cardsadr[++i] = R.drawable.card33;
    cardsadr[++i] = R.drawable.card34;
    cardsadr[++i] = R.drawable.card35;
    cardsadr[++i] = R.drawable.card36;
    cardsadr[++i] = R.drawable.card37;
    cardsadr[++i] = R.drawable.card51;
    cardsadr[++i] = R.drawable.card39;
    cardsadr[++i] = R.drawable.card40;
    cardsadr[++i] = R.drawable.card41;
    cardsadr[++i] = R.drawable.card42;
    cardsadr[++i] = R.drawable.card43;
    cardsadr[++i] = R.drawable.card44;
    cardsadr[++i] = R.drawable.card45;
    cardsadr[++i] = R.drawable.card46;
    cardsadr[++i] = R.drawable.card47;
    cardsadr[++i] = R.drawable.card48;
    cardsadr[++i] = R.drawable.card49;
    cardsadr[++i] = R.drawable.card50;
  }

  public void throwCard(HandCardView v) {
  }
  public void clearDrags() {
  }
  public void passTurn() {
  }
  public void drawFromDeck() {
  }
  public void drawFaceUp() {
  }
  public int getCurrentDeadWood() {
    return 0;
  }
  public void knockButtonClick() {
  }
  public void continueAfterKnockLayout(){
    Log.v(TAG, "continueAfterKnockLayout is started");    
  }

}
