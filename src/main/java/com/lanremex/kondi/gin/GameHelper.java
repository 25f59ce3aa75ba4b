package com.lanremex.kondi.gin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.games.GamesClient;

/**
 * Keeps the games client and the sign-in state. A start signs in silently only after an earlier
 * sign-in that was not signed out; the flag is kept across restarts.
 */
public class GameHelper {
  public interface GameHelperListener {
    void onSignInFailed();

    void onSignInSucceeded();
  }

  private static final String PREFS = "GameHelper";
  private static final String KEY_SIGNED_IN = "signed_in";
  Activity mActivity;
  GamesClient mGamesClient;
  boolean mDebugLog = false;
  String mDebugTag = "GameHelper";

  public GameHelper(Activity activity) {
    mActivity = activity;
    mGamesClient = new GamesClient(activity.getApplicationContext());
  }

  public void setActivity(Activity activity) {
    mActivity = activity;
  }

  public void enableDebugLog(boolean enabled, String tag) {
    mDebugLog = enabled;
    mDebugTag = tag;
  }

  public GamesClient getGamesClient() {
    return mGamesClient;
  }

  public boolean isSignedIn() {
    return mGamesClient.isConnected();
  }

  /**
   * The id of an invitation the app was started from; the games service here starts the app from
   * no notification.
   */
  public String getInvitationId() {
    return null;
  }

  public void onStart(Activity activity) {
    mActivity = activity;
    if (!mGamesClient.isConnected() && prefs().getBoolean(KEY_SIGNED_IN, false)) {
      debugLog("signing in silently");
      connect();
    }
  }

  public void onStop() {
  }

  public void onActivityResult(int request, int response, Intent data) {
  }

  public void beginUserInitiatedSignIn() {
    debugLog("user initiated sign in");
    prefs().edit().putBoolean(KEY_SIGNED_IN, true).commit();
    connect();
  }

  public void signOut() {
    debugLog("signing out");
    prefs().edit().putBoolean(KEY_SIGNED_IN, false).commit();
    mGamesClient.signOut();
  }

  private void connect() {
    mGamesClient.connect();
    if (mActivity instanceof GameHelperListener) {
      if (mGamesClient.isConnected()) {
        ((GameHelperListener) mActivity).onSignInSucceeded();
      } else {
        ((GameHelperListener) mActivity).onSignInFailed();
      }
    }
  }

  private SharedPreferences prefs() {
    return mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  void debugLog(String message) {
    if (mDebugLog) {
      Log.d(mDebugTag, message);
    }
  }
}
