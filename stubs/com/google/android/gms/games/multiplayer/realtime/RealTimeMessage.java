package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for a Google Play games real-time message: the bytes sent. */
public class RealTimeMessage {
  private final byte[] mMessageData;

  public RealTimeMessage(byte[] messageData) {
    mMessageData = messageData;
  }

  public byte[] getMessageData() {
    return mMessageData;
  }
}
