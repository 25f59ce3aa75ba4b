package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for a Google Play games real-time message: the sender and the bytes. */
public class RealTimeMessage {
  private final String mSenderParticipantId;
  private final byte[] mMessageData;

  public RealTimeMessage(String senderParticipantId, byte[] messageData) {
    mSenderParticipantId = senderParticipantId;
    mMessageData = messageData;
  }

  public String getSenderParticipantId() {
    return mSenderParticipantId;
  }

  public byte[] getMessageData() {
    return mMessageData;
  }
}
