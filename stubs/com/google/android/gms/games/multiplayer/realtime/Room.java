/*
 * Rooms here are plain in-process lists of participants, filled only by addParticipant, not rooms
 * sent by the games service.
 */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * Stand-in for a Google Play games real-time room held in this process.
 */
public class Room {
  private final String mRoomId;
  private final ArrayList<Participant> mParticipants = new ArrayList<Participant>();
  private final boolean mAutoMatch;

  public Room(String roomId, boolean autoMatch) {
    mRoomId = roomId;
    mAutoMatch = autoMatch;
  }

  public String getRoomId() {
    return mRoomId;
  }

  public boolean isAutoMatch() {
    return mAutoMatch;
  }

  public ArrayList<Participant> getParticipants() {
    return new ArrayList<Participant>(mParticipants);
  }

  public void addParticipant(Participant participant) {
    mParticipants.add(participant);
  }

  /** The participant id of the given player in this room, or null. */
  public String getParticipantId(String playerId) {
    Participant p = getParticipantOfPlayer(playerId);
    return p == null ? null : p.getParticipantId();
  }

  public Participant getParticipantOfPlayer(String playerId) {
    for (Participant p : mParticipants) {
      if (p.getPlayer().getPlayerId().equals(playerId)) {
        return p;
      }
    }
    return null;
  }

  public int getJoinedCount() {
    int joined = 0;
    for (Participant p : mParticipants) {
      if (p.getStatus() == Participant.STATUS_JOINED) {
        joined++;
      }
    }
    return joined;
  }
}
