/*
 * Keeps rooms, invitations, message routes and leaderboard scores in static maps shared by every
 * client in the process, where the Play games client reaches Google's servers. Rooms connect as
 * soon as two players have joined.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Play games client. Each client is one player; rooms, invitations,
 * messages and leaderboards are held in this process, and every callback is posted to the main
 * thread. The service's own screens are plain Intents whose results the caller delivers.
 */
public class GamesClient {
  public static final int STATUS_OK = 0;
  public static final String ACTION_WAITING_ROOM = "com.google.android.gms.games.SHOW_WAITING_ROOM";
  public static final String ACTION_SELECT_PLAYERS = "com.google.android.gms.games.SHOW_SELECT_PLAYERS";
  public static final String ACTION_INVITATIONS = "com.google.android.gms.games.SHOW_INVITATIONS";
  public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
  public static final String ACTION_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";

  private static final Map<String, GamesClient> PLAYERS = new HashMap<String, GamesClient>();
  private static final Map<String, Room> ROOMS = new LinkedHashMap<String, Room>();
  private static final Map<String, RoomConfig> CONFIGS = new HashMap<String, RoomConfig>();
  private static final Map<String, Map<String, Long>> SCORES = new HashMap<String, Map<String, Long>>();
  private static int sCount;

  private final Handler mHandler = new Handler(Looper.getMainLooper());
  private final Player mPlayer;
  private final List<Invitation> mInvitations = new ArrayList<Invitation>();
  private OnInvitationReceivedListener mInvitationListener;
  private boolean mConnected;
  private int mToken;

  /**
   * The context is ignored; each new client is a new player, named from a counter that also
   * numbers room, participant and invitation ids.
   */
  public GamesClient(Context context) {
    sCount++;
    mPlayer = new Player("player" + sCount, "Player " + sCount);
    PLAYERS.put(mPlayer.getPlayerId(), this);
  }

  /**
   * Connecting sets the flag at once, with no sign-in and no connection callback, unlike the
   * library, whose connect is asynchronous.
   */
  public void connect() {
    mConnected = true;
  }

  public void signOut() {
    mConnected = false;
  }

  public boolean isConnected() {
    return mConnected;
  }

  public Player getCurrentPlayer() {
    return mConnected ? mPlayer : null;
  }

  public String getCurrentPlayerId() {
    return mConnected ? mPlayer.getPlayerId() : null;
  }

  public void registerInvitationListener(OnInvitationReceivedListener listener) {
    mInvitationListener = listener;
  }

  /**
   * Auto-match joins an open auto-match room of another player, or opens one; invited players
   * are told through their invitation listeners.
   */
  public void createRoom(RoomConfig config) {
    Room room = null;
    if (config.getAutoMatchCriteria() != null && config.getInvitedPlayerIds().isEmpty()) {
      for (Room open : ROOMS.values()) {
        if (open.isAutoMatch() && open.getJoinedCount() == 1
            && open.getParticipantOfPlayer(mPlayer.getPlayerId()) == null) {
          room = open;
        }
      }
    }
    if (room == null) {
      room = new Room("room" + (++sCount), config.getAutoMatchCriteria() != null);
      ROOMS.put(room.getRoomId(), room);
    }
    Participant me = addParticipant(room, mPlayer, Participant.STATUS_JOINED);
    CONFIGS.put(me.getParticipantId(), config);
    for (String playerId : config.getInvitedPlayerIds()) {
      final GamesClient invitee = PLAYERS.get(playerId);
      addParticipant(room, invitee.mPlayer, Participant.STATUS_INVITED);
      final Invitation invitation = new Invitation("inv" + (++sCount), room.getRoomId(), me);
      invitee.mInvitations.add(invitation);
      invitee.mHandler.post(new Runnable() {
        @Override
        public void run() {
          if (invitee.mInvitationListener != null) {
            invitee.mInvitationListener.onInvitationReceived(invitation);
          }
        }
      });
    }
    final Room created = room;
    final RoomUpdateListener listener = config.getRoomUpdateListener();
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onRoomCreated(STATUS_OK, created);
      }
    });
    connectIfFull(room, me);
  }

  /** Accepts the invitation of the config. */
  public void joinRoom(RoomConfig config) {
    Invitation invitation = Invitation.get(config.getInvitationId());
    mInvitations.remove(invitation);
    final Room room = ROOMS.get(invitation.getRoomId());
    Participant me = room.getParticipantOfPlayer(mPlayer.getPlayerId());
    me.setStatus(Participant.STATUS_JOINED);
    CONFIGS.put(me.getParticipantId(), config);
    final RoomUpdateListener listener = config.getRoomUpdateListener();
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onJoinedRoom(STATUS_OK, room);
      }
    });
    connectIfFull(room, me);
  }

  /** Leaves the room; the others are told through onPeerLeft. */
  public void leaveRoom(final RoomUpdateListener listener, final String roomId) {
    final Room room = ROOMS.get(roomId);
    final Participant me = room == null ? null : room.getParticipantOfPlayer(mPlayer.getPlayerId());
    if (me == null || me.getStatus() != Participant.STATUS_JOINED) {
      return;
    }
    me.setStatus(Participant.STATUS_LEFT);
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onLeftRoom(STATUS_OK, roomId);
      }
    });
    for (Participant p : room.getParticipants()) {
      if (p.getStatus() == Participant.STATUS_JOINED) {
        final RoomStatusUpdateListener other = CONFIGS.get(p.getParticipantId())
            .getRoomStatusUpdateListener();
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            other.onPeerLeft(room, Collections.singletonList(me.getParticipantId()));
          }
        });
      }
    }
  }

  /** Delivers the bytes to the recipient's message listener and reports the send. */
  public int sendReliableRealTimeMessage(final RealTimeReliableMessageSentListener listener,
      byte[] messageData, String roomId, final String recipientParticipantId) {
    RoomConfig recipient = CONFIGS.get(recipientParticipantId);
    if (recipient == null) {
      throw new IllegalArgumentException("unknown participant " + recipientParticipantId);
    }
    final RealTimeMessage message = new RealTimeMessage(messageData);
    final int token = ++mToken;
    final RoomConfig config = recipient;
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        config.getMessageReceivedListener().onRealTimeMessageReceived(message);
        listener.onRealTimeMessageSent(STATUS_OK, token, recipientParticipantId);
      }
    });
    return token;
  }

  /** Keeps the player's best score on the leaderboard. */
  public void submitScore(String leaderboardId, long score) {
    Map<String, Long> board = SCORES.get(leaderboardId);
    if (board == null) {
      board = new LinkedHashMap<String, Long>();
      SCORES.put(leaderboardId, board);
    }
    Long best = board.get(mPlayer.getDisplayName());
    if (best == null || best < score) {
      board.put(mPlayer.getDisplayName(), score);
    }
  }

  public Intent getRealTimeWaitingRoomIntent(Room room, int minParticipantsToStart) {
    return new Intent(ACTION_WAITING_ROOM).putExtra("room_id", room.getRoomId())
        .putExtra("min_participants", minParticipantsToStart);
  }

  public Intent getSelectPlayersIntent(int minPlayers, int maxPlayers) {
    return new Intent(ACTION_SELECT_PLAYERS).putExtra("min_players", minPlayers)
        .putExtra("max_players", maxPlayers);
  }

  /** The inbox lists this player's pending invitations. */
  public Intent getInvitationInboxIntent() {
    return new Intent(ACTION_INVITATIONS)
        .putParcelableArrayListExtra("invitations", new ArrayList<Invitation>(mInvitations));
  }

  /** The leaderboard screen shows each player's score, by name. */
  public Intent getLeaderboardIntent(String leaderboardId) {
    Bundle scores = new Bundle();
    Map<String, Long> board = SCORES.get(leaderboardId);
    if (board != null) {
      for (Map.Entry<String, Long> entry : board.entrySet()) {
        scores.putLong(entry.getKey(), entry.getValue());
      }
    }
    return new Intent(ACTION_LEADERBOARD).putExtra("leaderboard_id", leaderboardId)
        .putExtra("scores", scores);
  }

  public Intent getAllLeaderboardsIntent() {
    return new Intent(ACTION_LEADERBOARDS);
  }

  private Participant addParticipant(Room room, Player player, int status) {
    Participant participant = new Participant("p" + (++sCount), player, status);
    room.addParticipant(participant);
    return participant;
  }

  /** With two joined players, each is told of the other and that the room is connected. */
  private void connectIfFull(final Room room, final Participant joined) {
    if (room.getJoinedCount() < 2) {
      return;
    }
    for (final Participant p : room.getParticipants()) {
      if (p.getStatus() != Participant.STATUS_JOINED) {
        continue;
      }
      final RoomConfig config = CONFIGS.get(p.getParticipantId());
      final List<String> others = new ArrayList<String>();
      for (Participant o : room.getParticipants()) {
        if (o != p && o.getStatus() == Participant.STATUS_JOINED) {
          others.add(o.getParticipantId());
        }
      }
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          RoomStatusUpdateListener status = config.getRoomStatusUpdateListener();
          if (p != joined) {
            status.onPeerJoined(room, others);
          }
          status.onConnectedToRoom(room);
          status.onPeersConnected(room, others);
          config.getRoomUpdateListener().onRoomConnected(STATUS_OK, room);
        }
      });
    }
  }
}
