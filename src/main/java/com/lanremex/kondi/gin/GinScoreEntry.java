/*
 * Plain holder pairing two player names with their points, filled by the constructor and
 * changeable through setters; nothing here checks or derives the values.
 */
package com.lanremex.kondi.gin;

public class GinScoreEntry {
  /**
   * me goes with mypoint and him goes with hispoint.
   */
  String me;
  String him;
  int mypoint;
  int hispoint;

  public GinScoreEntry(String me, String him, int mypoint, int hispoint) {
    this.me = me;
    this.him = him;
    this.mypoint = mypoint;
    this.hispoint = hispoint;
  }

  public String getMe() {
    return me;
  }

  public void setMe(String me) {
    this.me = me;
  }

  public String getHim() {
    return him;
  }

  public void setHim(String him) {
    this.him = him;
  }

  public int getMypoint() {
    return mypoint;
  }

  public void setMypoint(int mypoint) {
    this.mypoint = mypoint;
  }

  public int getHispoint() {
    return hispoint;
  }

  public void setHispoint(int hispoint) {
    this.hispoint = hispoint;
  }
}
