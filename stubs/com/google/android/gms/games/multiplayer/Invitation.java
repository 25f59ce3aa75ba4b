/*
 * Parcels here carry only the invitation id and are read back from this process's static map, so
 * an unknown id gives null, while the library's invitation parcels carry all their data.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Google Play games invitation to a room. Invitations live in this process, so a
 * parcel carries only the id.
 */
public class Invitation implements Parcelable {
  private static final Map<String, Invitation> INVITATIONS = new HashMap<String, Invitation>();
  private final String mInvitationId;
  private final String mRoomId;
  private final Participant mInviter;

  public Invitation(String invitationId, String roomId, Participant inviter) {
    mInvitationId = invitationId;
    mRoomId = roomId;
    mInviter = inviter;
    INVITATIONS.put(invitationId, this);
  }

  public static Invitation get(String invitationId) {
    return INVITATIONS.get(invitationId);
  }

  public String getInvitationId() {
    return mInvitationId;
  }

  public String getRoomId() {
    return mRoomId;
  }

  public Participant getInviter() {
    return mInviter;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mInvitationId);
  }

  public static final Parcelable.Creator<Invitation> CREATOR = new Parcelable.Creator<Invitation>() {
    @Override
    public Invitation createFromParcel(Parcel source) {
      return INVITATIONS.get(source.readString());
    }

    @Override
    public Invitation[] newArray(int size) {
      return new Invitation[size];
    }
  };
}
