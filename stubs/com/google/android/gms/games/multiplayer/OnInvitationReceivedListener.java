package com.google.android.gms.games.multiplayer;

/** Stand-in for the Google Play games invitation listener. */
public interface OnInvitationReceivedListener {
  void onInvitationReceived(Invitation invitation);
}
