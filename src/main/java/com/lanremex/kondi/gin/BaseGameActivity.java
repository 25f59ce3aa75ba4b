/*
 * Base activity that hands its lifecycle and sign-in calls to a GameHelper taken from
 * GameHelperFactory in onCreate. onStart, onStop and onActivityResult forward to it after the
 * framework call, and the protected getters and actions pass straight through, so none of them may
 * run before onCreate has set mHelper.
 */
package com.lanremex.kondi.gin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.games.GamesClient;

/**
 * Activity that signs in to the games service through the shared GameHelper.
 */
public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {
  protected GameHelper mHelper;

  protected BaseGameActivity() {
    this(1);
  }

  /**
   * The games service here has one client, whatever clients are requested.
   */
  protected BaseGameActivity(int requestedClients) {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mHelper = GameHelperFactory.getInstance(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Passing this lets GameHelper.onStart retarget its activity and connect silently when the
    // client is disconnected and the stored signed-in flag is true.
    mHelper.onStart(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    mHelper.onStop();
  }

  @Override
  protected void onActivityResult(int request, int response, Intent data) {
    super.onActivityResult(request, response, data);
    mHelper.onActivityResult(request, response, data);
  }

  protected GamesClient getGamesClient() {
    return mHelper.getGamesClient();
  }

  protected boolean isSignedIn() {
    return mHelper.isSignedIn();
  }

  protected void beginUserInitiatedSignIn() {
    mHelper.beginUserInitiatedSignIn();
  }

  protected void signOut() {
    mHelper.signOut();
  }

  protected String getInvitationId() {
    return mHelper.getInvitationId();
  }

  protected void enableDebugLog(boolean enabled, String tag) {
    mHelper.enableDebugLog(enabled, tag);
  }

  protected void showAlert(String title, String message) {
    // The OK button has a null listener, so it only dismisses the dialog.
    new AlertDialog.Builder(this).setTitle(title).setMessage(message)
        .setNeutralButton(android.R.string.ok, null).create().show();
  }
}
