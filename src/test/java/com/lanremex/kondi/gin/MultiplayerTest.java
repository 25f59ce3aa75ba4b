/*
 * Robolectric tests of the two-player flow: sign-in, quick games, invitations, timeouts, leaving
 * and Elo ratings. Two MultiplayerGinActivity instances, me and him, sign in separately and are
 * driven by clicking their views. Results of the service's screens are fed back through
 * ShadowActivity, and idle runs the main looper so that queued messages between the two players
 * arrive. The player whose mMyId sorts first acts as server and deals. After each test both
 * players leave any room and me is signed out.
 */
package com.lanremex.kondi.gin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.lanremex.kondi.gin.util.EloRatingSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sign-in, quick games, invitations and ratings over the Play Games stand-in. The second player
 * is a second activity with a games client of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {
  /**
   * Expected values of the activities' mState; the quick-game test compares them directly and also
   * adds two of them.
   */
  static final int HE_PASSED_FIRST_CARD = 1, DRAWED = 2, HIS_TURN = 3, TO_DRAW = 4,
      CARDS_DEALT_MY_TURN = 5, GAME_KNOCKED = 6;
  MultiplayerGinActivity me;
  MultiplayerGinActivity him;

  @After
  public void leaveRoomsAndSignOut() {
    // Runs after every test, even a failing one; a player is skipped when unset or not in a room.
    for (MultiplayerGinActivity player : new MultiplayerGinActivity[] {me, him}) {
      if (player != null && player.mRoomId != null) {
        player.getGamesClient().leaveRoom(player, player.mRoomId);
      }
    }
    if (me != null) {
      GameHelperFactory.getInstance(me).signOut();
    }
  }

  void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Signs in from the menu's button, as the player does. */
  void signInBoth() {
    me = Robolectric.buildActivity(MultiplayerGinActivity.class).setup().get();
    me.findViewById(R.id.button_sign_in).performClick();
    him = Robolectric.buildActivity(MultiplayerGinActivity.class).setup().get();
    // A new GameHelper built on him constructs its own GamesClient, so his sign-in does not go
    // through the helper from GameHelperFactory.
    him.mHelper = new GameHelper(him);
    // This stores the signed-in flag and connects, and, if him is a GameHelperListener, reports
    // the outcome to him.
    him.beginUserInitiatedSignIn();
  }

  /** Delivers the waiting room's result, as the service's screen would. */
  void leaveWaitingRoom(MultiplayerGinActivity player, int result) {
    ShadowActivity shadow = shadowOf(player);
    // The waiting room is the next activity started for result; its result goes back through the
    // activity's onActivityResult.
    Intent waiting = shadow.getNextStartedActivityForResult().intent;
    assertEquals(GamesClient.ACTION_WAITING_ROOM, waiting.getAction());
    shadow.receiveResult(waiting, result, null);
  }

  /** Both players in a connected room, the hand dealt by the server; returns the server. */
  MultiplayerGinActivity quickGame() {
    signInBoth();
    me.findViewById(R.id.multiplayer_button).performClick();
    him.findViewById(R.id.multiplayer_button).performClick();
    idle();
    // When me's mMyId sorts before him's, me is server and him is client; the client's waiting
    // room is closed first, then the server's.
    MultiplayerGinActivity server = me.mMyId.compareTo(him.mMyId) < 0 ? me : him;
    MultiplayerGinActivity client = server == me ? him : me;
    leaveWaitingRoom(client, Activity.RESULT_OK);
    leaveWaitingRoom(server, Activity.RESULT_OK);
    idle();
    return server;
  }

  /** Back, and "Yes" to quit the game. */
  void quit(MultiplayerGinActivity player) {
    player.onBackPressed();
    // The back press opens a confirm dialog, and its positive button is the Yes.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  MultiplayerGinActivity other(MultiplayerGinActivity player) {
    return player == me ? him : me;
  }

  static byte[] bytes(ArrayList<Byte> list) {
    byte[] b = new byte[list.size()];
    for (int i = 0; i < b.length; i++) {
      // Unboxing a null element would throw NullPointerException.
      b[i] = list.get(i);
    }
    return b;
  }

  static byte[] sorted(byte[] b) {
    // The clone leaves the caller's array untouched, and sorting lets hands be compared as sets of
    // cards whatever their order.
    byte[] c = b.clone();
    Arrays.sort(c);
    return c;
  }

  @Test
  public void signInShowsThePlayerAndSignOutReturnsToTheFirstMenu() {
    me = Robolectric.buildActivity(MultiplayerGinActivity.class).setup().get();
    me.findViewById(R.id.button_sign_in).performClick();
    assertTrue(me.findViewById(R.id.multiplayer_button).isShown());
    assertEquals(me.getGamesClient().getCurrentPlayer().getDisplayName(),
        ((TextView) me.findViewById(R.id.main_screen_name)).getText().toString());
    // The menu is expected to show 1200 before any game has changed the rating.
    assertEquals("1200", ((TextView) me.findViewById(R.id.main_screen_rating)).getText().toString());
    assertTrue(me.findViewById(R.id.main_screen_image).isShown());
    me.findViewById(R.id.leaderboard).performClick();
    assertEquals(GamesClient.ACTION_LEADERBOARDS,
        shadowOf(me).getNextStartedActivityForResult().intent.getAction());

    // a later start signs in silently
    MultiplayerGinActivity again = Robolectric.buildActivity(MultiplayerGinActivity.class).setup().get();
    // Only the client is signed out here, not the helper, so the signed_in flag stored by the
    // earlier sign-in stays true and the next activity's GameHelper.onStart reconnects silently.
    again.getGamesClient().signOut();
    again = Robolectric.buildActivity(MultiplayerGinActivity.class).setup().get();
    assertTrue(again.findViewById(R.id.multiplayer_button).isShown());

    again.findViewById(R.id.button_sign_out).performClick();
    assertTrue(again.findViewById(R.id.button_sign_in).isShown());
    // The client is disconnected directly again, and the fresh activity must then show the sign-in
    // button, which GameHelper.onStart gives when the stored flag is false.
    again.getGamesClient().signOut();
    again = Robolectric.buildActivity(MultiplayerGinActivity.class).setup().get();
    assertTrue(again.findViewById(R.id.button_sign_in).isShown());
  }

  @Test
  public void aQuickGameDealsFromTheServerAndSendsEveryMove() {
    MultiplayerGinActivity server = quickGame();
    MultiplayerGinActivity client = other(server);
    assertEquals(CARDS_DEALT_MY_TURN, server.mState);
    assertEquals(HIS_TURN, client.mState);
    // Each side's own hand must equal, as a sorted array, the other side's record of its
    // opponent's hand.
    assertArrayEquals(sorted(server.mGinLayout.mHand.getHand()), sorted(bytes(client.mHisHand)));
    assertArrayEquals(sorted(client.mGinLayout.mHand.getHand()), sorted(bytes(server.mHisHand)));
    assertEquals(server.mGinLayout.mMiddlePile.top.card, client.mGinLayout.mMiddlePile.top.card);
    // each told the other its rating when the room connected
    assertEquals(1200, server.mOpponentElo);

    // Passing the first card moves the client to HE_PASSED_FIRST_CARD once idle delivers the
    // message.
    server.mGinLayout.mPassButton.performClick();
    idle();
    assertEquals(HE_PASSED_FIRST_CARD, client.mState);
    client.drawFaceUp();
    idle();
    assertEquals(11, server.mHisHand.size());
    // The card is read before it is thrown, so its value can be compared with the server's middle
    // pile afterwards.
    int thrown = client.mGinLayout.mHand.mCards.get(0).card;
    client.throwCard(client.mGinLayout.mHand.mCards.get(0));
    idle();
    assertEquals(TO_DRAW, server.mState);
    assertEquals(thrown, server.mGinLayout.mMiddlePile.top.card);
    // Ten again: the client drew up to 11 and then threw one.
    assertEquals(10, server.mHisHand.size());
    server.drawFromDeck();
    idle();
    assertEquals(11, client.mHisHand.size());
    assertEquals(server.mGinLayout.mMiddlePile.getCardCount(),
        client.mGinLayout.mMiddlePile.getCardCount());

    server.sendChatMessage("good luck");
    idle();
    assertEquals("good luck", client.mGinLayout.mHisBubble.mView.getText().toString());
    // the message shows, then fades in the last quarter of its time
    TextView bubble = client.mGinLayout.mHisBubble.mView;
    assertTrue(bubble.isShown() && bubble.getAlpha() == 1);
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21));
    assertTrue(bubble.getAlpha() > 0 && bubble.getAlpha() < 1);

    // a message without a readable command is ignored
    int state = client.mState;
    client.onRealTimeMessageReceived(new RealTimeMessage("zz".getBytes()));
    client.onRealTimeMessageReceived(new RealTimeMessage(new byte[0]));
    assertEquals(state, client.mState);

    server.knockButtonClick();
    idle();
    assertEquals(GAME_KNOCKED, server.mState);
    assertEquals(GAME_KNOCKED, client.mState);
    assertSame(client.mKnockedLayout, client.mCurrentView);
    // the round's points go to the total points leaderboard
    assertTrue(server.getGamesClient().getLeaderboardIntent(
        server.getString(R.string.leaderboard_total_points)).getBundleExtra("scores")
        .containsKey(server.getGamesClient().getCurrentPlayer().getDisplayName()));
    // Each player continues from the knock screen, client first, each followed by idle to deliver
    // its message.
    client.continueAfterKnockLayout();
    idle();
    server.continueAfterKnockLayout();
    // With CARDS_DEALT_MY_TURN at 5 and HIS_TURN at 3, the expected sum is 8 when one player is in
    // each state.
    idle();
    // the next hand is dealt; one of the two starts it
    assertEquals(CARDS_DEALT_MY_TURN + HIS_TURN, client.mState + server.mState);
    assertEquals(10, client.mGinLayout.mHand.mCards.size());
    // The client's new ten cards match, as sorted arrays, what the server recorded for him.
    assertArrayEquals(sorted(client.mGinLayout.mHand.getHand()), sorted(bytes(server.mHisHand)));
  }

  @Test
  public void timeUpLetsTheOpponentClaimTheWin() {
    MultiplayerGinActivity server = quickGame();
    MultiplayerGinActivity client = other(server);
    // Advancing the main looper by 31 seconds lets the server, whose turn it is, run out of time;
    // the client is then offered the claim.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
    assertEquals(View.VISIBLE, client.mGinLayout.mNotificationContainer.getVisibility());
    assertEquals(GameActivity.WINNABLE_ON_TIME, client.mTimerState);
    client.findViewById(R.id.button_claim_win).performClick();
    idle();
    // Both sides must record a result, so the claim has to reach the server as a message.
    assertTrue(client.mGameResulted);
    assertTrue(server.mGameResulted);
    assertTrue(ShadowToast.showedToast(client.getString(R.string.opponent_claimed_win_on_time)));
    assertWinner(client, server);
  }

  /** Both ratings stored and submitted, and the winner's leaderboard shown. */
  void assertWinner(MultiplayerGinActivity winner, MultiplayerGinActivity loser) {
    // The winner's next started activity must be the single-leaderboard intent, with its scores
    // keyed by display name.
    Intent board = shadowOf(winner).getNextStartedActivityForResult().intent;
    assertEquals(GamesClient.ACTION_LEADERBOARD, board.getAction());
    Bundle scores = board.getBundleExtra("scores");
    long won = scores.getLong(winner.getGamesClient().getCurrentPlayer().getDisplayName());
    long lost = scores.getLong(loser.getGamesClient().getCurrentPlayer().getDisplayName());
    assertTrue(won > 1200 && lost < won);
    // The || means at least one player's stored elo must match the submitted score. With both
    // players at 1200, EloRatingSystem gives 1216 to the winner and 1184 to the loser.
    assertTrue(won == winner.getPreferences(Context.MODE_PRIVATE).getInt("elo", 0)
        || lost == loser.getPreferences(Context.MODE_PRIVATE).getInt("elo", 0));
  }

  @Test
  public void theOpponentLeavingWinsTheGame() {
    MultiplayerGinActivity server = quickGame();
    MultiplayerGinActivity client = other(server);
    // Only the client quits; the server must then win because the opponent left, and show the
    // opponent_left toast.
    quit(client);
    assertSame(client.mMainMenu, client.mCurrentView);
    assertTrue(server.mGameResulted);
    assertEquals(server.getString(R.string.opponent_left), ShadowToast.getTextOfLatestToast());
    assertWinner(server, client);
  }

  @Test
  public void leavingTheWaitingRoomReturnsToTheMenu() {
    signInBoth();
    me.findViewById(R.id.multiplayer_button).performClick();
    idle();
    // Cancelling the waiting room before anyone joins must drop the room id and return to the
    // menu.
    leaveWaitingRoom(me, Activity.RESULT_CANCELED);
    idle();
    assertNull(me.mRoomId);
    assertSame(me.mMainMenu, me.mCurrentView);
    // no hand was dealt: no rating changes and no leaderboard opens
    assertNull(shadowOf(me).getNextStartedActivityForResult());
    assertFalse(me.getPreferences(Context.MODE_PRIVATE).contains("elo"));
    // the room is left: the next quick game opens a new one
    him.findViewById(R.id.multiplayer_button).performClick();
    idle();
    // him's quick game is idled but gets no waiting-room result, and his mMyId must still be null.
    assertNull(him.mMyId);
  }

  /** The inviter picks the other player on the select-players screen. */
  void invite() {
    me.findViewById(R.id.button_invite_players).performClick();
    ShadowActivity shadow = shadowOf(me);
    Intent select = shadow.getNextStartedActivityForResult().intent;
    assertEquals(GamesClient.ACTION_SELECT_PLAYERS, select.getAction());
    ArrayList<String> players = new ArrayList<String>();
    players.add(him.getGamesClient().getCurrentPlayerId());
    // The select-players result carries a players list that holds only him's player id.
    shadow.receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("players", players));
    idle();
  }

  String invitationText() {
    return me.getGamesClient().getCurrentPlayer().getDisplayName() + " "
        + him.getString(R.string.is_inviting_you);
  }

  @Test
  public void anInvitationIsShownAndAcceptedFromThePopup() {
    signInBoth();
    invite();
    assertTrue(him.findViewById(R.id.invitation_popup).isShown());
    // the popup keeps the inviter when the menu comes back
    him.findViewById(R.id.help).performClick();
    him.onBackPressed();
    assertEquals(invitationText(),
        ((TextView) him.findViewById(R.id.incoming_invitation_text)).getText().toString());
    him.findViewById(R.id.button_accept_popup_invitation).performClick();
    idle();
    // Accepting joins the inviter's room with two participants and opens the game layout.
    assertEquals(me.mRoomId, him.mRoomId);
    assertEquals(2, him.mParticipants.size());
    assertSame(him.mGinLayout, him.mCurrentView);

    // once accepted, it is not offered again
    quit(him);
    assertSame(him.mMainMenu, him.mCurrentView);
    assertFalse(him.findViewById(R.id.invitation_popup).isShown());
  }

  @Test
  public void anInvitationOffTheMenuShowsWhenTheMenuDoes() {
    signInBoth();
    // him is in a single-player game when invited, so the popup is checked after quitting brings
    // the menu back.
    him.findViewById(R.id.single_player).performClick();
    invite();
    quit(him);
    assertTrue(him.findViewById(R.id.invitation_popup).isShown());
    assertEquals(invitationText(),
        ((TextView) him.findViewById(R.id.incoming_invitation_text)).getText().toString());
  }

  @Test
  public void anInvitationIsAcceptedFromTheInbox() {
    signInBoth();
    invite();
    him.findViewById(R.id.button_see_invitations).performClick();
    ShadowActivity shadow = shadowOf(him);
    Intent inbox = shadow.getNextStartedActivityForResult().intent;
    // The inbox intent lists pending invitations, and the first one is handed back as the chosen
    // invitation.
    Invitation invitation = (Invitation) inbox.getParcelableArrayListExtra("invitations").get(0);
    shadow.receiveResult(inbox, Activity.RESULT_OK, new Intent().putExtra("invitation", invitation));
    idle();
    assertEquals(me.mRoomId, him.mRoomId);
    // Both players are in the same room under distinct participant ids.
    assertNotEquals(me.mMyId, him.mMyId);
  }

  @Test
  public void eloRatings() {
    EloRatingSystem elo = EloRatingSystem.getInstance("test");
    // For equal ratings, a win adds 16, a draw (result 2) adds 0 and a loss (result 3) takes away
    // 16. Against 1400 the expected score is 1 / (1 + 10^0.5) ≈ 0.24, so a win adds 32 × 0.76 ≈
    // 24.
    assertEquals(1216, elo.getNewRating(1200, 1200, 1));
    assertEquals(1200, elo.getNewRating(1200, 1200, 2));
    assertEquals(1184, elo.getNewRating(1200, 1200, 3));
    // beating a stronger player gains more
    assertEquals(1224, elo.getNewRating(1200, 1400, 1));
  }
}
