/*
 * Drives MultiplayerGinActivity and the app's other activities under Robolectric, clicking views
 * and checking the current view, the Intents started, the log and the replies of a view server.
 * Each test builds its own activity, mostly through start(). The share and ad tests depend on the
 * main looper being idled or on a result being delivered by hand. The view-server test depends on
 * a server answering on local port 4939 while an activity is alive.
 */
package com.lanremex.kondi.gin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.lanremex.kondi.gin.layouts.HelpLayout;
import com.lanremex.kondi.gin.layouts.KnockLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Help, the first-time overlay, the facebook page, sharing the knock screen, ads, the debug view
 * server and the other activities.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  /**
   * setup() takes the activity through create, start and resume, so its views are attached and can
   * be clicked at once.
   */
  MultiplayerGinActivity start() {
    return Robolectric.buildActivity(MultiplayerGinActivity.class).setup().get();
  }

  @Test
  public void helpOpensFromTheMenuAndBackReturns() {
    MultiplayerGinActivity activity = start();
    activity.findViewById(R.id.help).performClick();
    assertTrue(activity.mCurrentView instanceof HelpLayout);
    // Back from help must return to the main menu instead of finishing the activity, which the
    // isFinishing check confirms.
    activity.onBackPressed();
    assertSame(activity.mMainMenu, activity.mCurrentView);
    assertFalse(activity.isFinishing());
  }

  @Test
  public void gotItHidesTheOverlayForGood() {
    MultiplayerGinActivity activity = start();
    View overlay = activity.findViewById(R.id.ho_not_logged_in);
    ((android.view.ViewGroup) overlay).getChildAt(0).performClick();
    assertFalse(overlay.isShown());
    // A second, newly built activity must also keep the overlay hidden, so the choice has to
    // outlive the first activity.
    assertFalse(start().findViewById(R.id.ho_not_logged_in).isShown());
  }

  @Test
  public void facebookOpensThePage() {
    MultiplayerGinActivity activity = start();
    activity.findViewById(R.id.facebook).performClick();
    Intent page = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, page.getAction());
    assertEquals(Uri.parse(activity.getString(R.string.facebook_page)), page.getData());
  }

  @Test
  public void shareSavesTheKnockScreenAndOpensAChooser() {
    MultiplayerGinActivity activity = start();
    activity.findViewById(R.id.single_player).performClick();
    // The clones keep KnockScreenTest's shared hands apart from whatever the layout does with its
    // arrays.
    KnockLayout knock = new KnockLayout(activity, activity, KnockScreenTest.KNOCKER.clone(),
        KnockScreenTest.DEFENDER.clone(), GameActivity.ME);
    activity.setContentView(knock);
    // Idling runs the tasks posted to the main looper, such as layout, before the banner's place
    // among the children is checked.
    shadowOf(Looper.getMainLooper()).idle();
    // the banner sits on the knock screen
    assertTrue(knock.indexOfChild(knock.findViewById(32)) > 0);

    knock.findViewById(36).performClick();
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
    // The stream Uri lying under the external images Uri shows that the screen was stored through
    // MediaStore.
    assertTrue(image.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    // the screen keeps its size and shares again
    assertTrue(knock.getWidth() > 0);
    // A second share after the first capture must not throw; nothing more is asserted.
    knock.findViewById(36).performClick();
  }

  @Test
  public void anInterstitialIsAskedForAfterLeavingARoom() {
    MultiplayerGinActivity activity = start();
    activity.onLeftRoom(0, "room");
    // Clearing the log leaves only the lines written while the result below is handled.
    ShadowLog.clear();
    // With the InterstitialAd stub every load reports NO_FILL, so the failure line in the log
    // shows that an ad was asked for once the result arrived.
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
        android.app.Activity.RESULT_OK, null);
    assertTrue(ShadowLog.getLogsForTag("MultiplayerGinActivity").stream()
        .anyMatch(log -> log.msg.startsWith("loading advertisement failed")));
  }

  /**
   * Sends one command line and reads the reply until the server closes the connection; a server
   * that keeps the connection open would block this call.
   */
  static String ask(String command) throws Exception {
    try (Socket socket = new Socket("127.0.0.1", 4939)) {
      PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
      out.println(command);
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      StringBuilder answer = new StringBuilder();
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        answer.append(line).append('\n');
      }
      return answer.toString();
    }
  }

  @Test
  public void theViewServerListsTheRegisteredWindows() throws Exception {
    ActivityController<MultiplayerGinActivity> controller =
        Robolectric.buildActivity(MultiplayerGinActivity.class).setup();
    // The test expects each window to be listed by the identity hash of its decor view in hex,
    // followed by a space.
    String window = Integer.toHexString(System.identityHashCode(
        controller.get().getWindow().getDecorView()));
    assertTrue(ask("LIST").contains(window + " "));
    assertTrue(ask("LIST").endsWith("DONE.\n"));
    assertTrue(ask("GET_FOCUS").startsWith(window + " "));
    // After destroy the window must be gone from the list, so tearing the activity down has to
    // unregister it.
    controller.pause().stop().destroy();
    assertFalse(ask("LIST").contains(window + " "));
  }

  @Test
  public void theOtherActivitiesStart() {
    MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
    menu.findViewById(R.id.button_sign_in).performClick();
    assertTrue(menu.isSignedIn());
    menu.signOut();
    // handleClick is called directly with the single-player view after signing out, and it must
    // start MultiplayerGinActivity.
    menu.handleClick(menu.findViewById(R.id.single_player));
    assertEquals(MultiplayerGinActivity.class.getName(),
        shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

    assertTrue(Robolectric.buildActivity(SinglePlayerGinActivity.class).setup().get()
        .mSoundMap.containsKey(R.raw.throw_card));
    Robolectric.buildActivity(ViewTrialActivity.class).setup();
    assertEquals(R.drawable.card51, ViewTrialActivity.cardsadr[51]);
  }
}
