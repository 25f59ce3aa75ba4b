package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for the Google Play games listener told when a reliable message was sent. */
public interface RealTimeReliableMessageSentListener {
  void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
}
