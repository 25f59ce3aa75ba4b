package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for the Google Play games listener of real-time messages. */
public interface RealTimeMessageReceivedListener {
  void onRealTimeMessageReceived(RealTimeMessage message);
}
