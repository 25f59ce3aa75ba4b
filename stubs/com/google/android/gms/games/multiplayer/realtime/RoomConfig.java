/*
 * Configs here are plain holders read back through getters, and build hands out the builder's one
 * config, so building twice gives the same object.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the Google Play games room configuration and its builder.
 */
public class RoomConfig {
  private static final String MIN = "min_automatch_players";
  private static final String MAX = "max_automatch_players";
  private RoomUpdateListener mRoomUpdateListener;
  private RealTimeMessageReceivedListener mMessageReceivedListener;
  private RoomStatusUpdateListener mRoomStatusUpdateListener;
  private String mInvitationId;
  private final ArrayList<String> mInvitedPlayerIds = new ArrayList<String>();
  private Bundle mAutoMatchCriteria;

  public static Builder builder(RoomUpdateListener listener) {
    return new Builder(listener);
  }

  /**
   * The exclusive bit mask is ignored here, while the library also puts it in the criteria bundle.
   */
  public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers,
      long exclusiveBitMask) {
    Bundle criteria = new Bundle();
    criteria.putInt(MIN, minAutoMatchPlayers);
    criteria.putInt(MAX, maxAutoMatchPlayers);
    return criteria;
  }

  public RoomUpdateListener getRoomUpdateListener() {
    return mRoomUpdateListener;
  }

  public RealTimeMessageReceivedListener getMessageReceivedListener() {
    return mMessageReceivedListener;
  }

  public RoomStatusUpdateListener getRoomStatusUpdateListener() {
    return mRoomStatusUpdateListener;
  }

  public String getInvitationId() {
    return mInvitationId;
  }

  public ArrayList<String> getInvitedPlayerIds() {
    return mInvitedPlayerIds;
  }

  public Bundle getAutoMatchCriteria() {
    return mAutoMatchCriteria;
  }

  public static class Builder {
    private final RoomConfig mConfig = new RoomConfig();

    Builder(RoomUpdateListener listener) {
      mConfig.mRoomUpdateListener = listener;
    }

    public Builder setInvitationIdToAccept(String invitationId) {
      mConfig.mInvitationId = invitationId;
      return this;
    }

    public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
      mConfig.mMessageReceivedListener = listener;
      return this;
    }

    public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
      mConfig.mRoomStatusUpdateListener = listener;
      return this;
    }

    public Builder addPlayersToInvite(ArrayList<String> playerIds) {
      mConfig.mInvitedPlayerIds.addAll(playerIds);
      return this;
    }

    public Builder setAutoMatchCriteria(Bundle criteria) {
      mConfig.mAutoMatchCriteria = criteria;
      return this;
    }

    public RoomConfig build() {
      return mConfig;
    }
  }
}
