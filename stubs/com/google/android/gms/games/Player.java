package com.google.android.gms.games;

import android.net.Uri;

/**
 * Stand-in for the Google Play games player: an id and a name; these players have no picture.
 */
public class Player {
  private final String mPlayerId;
  private final String mDisplayName;

  public Player(String playerId, String displayName) {
    mPlayerId = playerId;
    mDisplayName = displayName;
  }

  public String getPlayerId() {
    return mPlayerId;
  }

  public String getDisplayName() {
    return mDisplayName;
  }

  public boolean hasIconImage() {
    return false;
  }

  public Uri getIconImageUri() {
    return null;
  }
}
