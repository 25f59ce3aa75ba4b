/*
 * Per-room fields for the real-time game: room id, participants, own participant id, a pending
 * invitation's id and text, and a waiting-room flag.
 */
package com.lanremex.kondi.gin;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * Holds the state of the current real-time room.
 */
public class GinActivity extends GameActivity {
  String mRoomId = null;
  ArrayList<Participant> mParticipants = null;
  String mMyId = null;
  String mIncomingInvitationId = null;
  String mIncomingInvitationText = null;
  boolean mWaitRoomDismissedFromCode = false;
}
