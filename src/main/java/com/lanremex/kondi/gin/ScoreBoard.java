/*
 * Process-wide singleton holding both players' running scores. Each increment saves the previous
 * score, adds the increment, then notifies listeners. There are two lists: mListeners is dropped
 * by resetListeners, while mSolidListeners persists. reset zeroes the scores but keeps every
 * listener and fires no event.
 */
package com.lanremex.kondi.gin;

import com.lanremex.kondi.gin.event.ScoreBoardEventListener;
import com.lanremex.kondi.gin.event.ScoreBoardUpdatedEvent;

import java.util.ArrayList;

public class ScoreBoard {
  public int mMyScore;
  /**
   * Score before the last increment; for example, 20 plus 15 leaves old at 20 and mMyScore at 35.
   */
  public int mMyOldScore;
  public int mHisScore;
  public int mHisOldScore;
  public int mHands;
  public int mMyGrandScore;
  ArrayList<ScoreBoardEventListener> mListeners;
  ArrayList<ScoreBoardEventListener> mSolidListeners;
  private static ScoreBoard mInstance;

  private ScoreBoard() {
    mListeners = new ArrayList<ScoreBoardEventListener>();
    mSolidListeners = new ArrayList<ScoreBoardEventListener>();
  }
  
  public static synchronized ScoreBoard getInstance(){
    if(mInstance == null)
      mInstance = new ScoreBoard();
    return mInstance;
  }
  
  public void incrementMyScore(int inc) {
    mMyOldScore = mMyScore;
    mMyScore += inc;
    fireScoreUpdateEvent(GameActivity.ME, inc);
  }

  public void incrementHisScore(int inc) {
    mHisOldScore = mHisScore;
    mHisScore += inc;
    fireScoreUpdateEvent(GameActivity.HIM, inc);
  }

  
  public void register(ScoreBoardEventListener listener) {
    mListeners.add(listener);
  }

  public void registerSolidListener(ScoreBoardEventListener listener) {
    mSolidListeners.add(listener);
  }

  /**
   * Replaces only the ordinary list; solid listeners stay registered.
   */
  public void resetListeners() {
    mListeners = new ArrayList<ScoreBoardEventListener>();
  }
  
  /**
   * Calls listeners in registration order, the ordinary list first and the solid list second; the
   * event carries this board so that listeners can read the new totals.
   */
  private synchronized void fireScoreUpdateEvent(int player, int increment) {
    ScoreBoardUpdatedEvent event = new ScoreBoardUpdatedEvent(this);
    for (ScoreBoardEventListener l : mListeners) {
      l.onScoreBoardUpdated(event, player, increment);
    }
    for (ScoreBoardEventListener l : mSolidListeners) {
      l.onScoreBoardUpdated(event, player, increment);
    }
  }

  public void reset() {
    mMyGrandScore = 0;
    mMyScore = 0;
    mHisScore = 0;
    mHands = 0;
    mHisOldScore = 0;
    mMyOldScore = 0;
  }
}
