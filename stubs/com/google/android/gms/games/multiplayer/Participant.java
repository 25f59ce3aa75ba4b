/*
 * Name and icon come from the player stub, so the icon is always null, while the library's
 * participants can have one.
 */
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

import com.google.android.gms.games.Player;

/**
 * Stand-in for a Google Play games room participant: a player with a status in one room.
 */
public class Participant {
  public static final int STATUS_INVITED = 1;
  public static final int STATUS_JOINED = 2;
  public static final int STATUS_LEFT = 4;
  private final String mParticipantId;
  private final Player mPlayer;
  private int mStatus;

  public Participant(String participantId, Player player, int status) {
    mParticipantId = participantId;
    mPlayer = player;
    mStatus = status;
  }

  public String getParticipantId() {
    return mParticipantId;
  }

  public Player getPlayer() {
    return mPlayer;
  }

  public int getStatus() {
    return mStatus;
  }

  public void setStatus(int status) {
    mStatus = status;
  }

  public String getDisplayName() {
    return mPlayer.getDisplayName();
  }

  public Uri getIconImageUri() {
    return mPlayer.getIconImageUri();
  }
}
