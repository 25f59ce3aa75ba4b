/*
 * Menu screen shown with the not-logged-in layout. onClick starts the user sign-in only for the
 * sign-in button, and handleClick opens MultiplayerGinActivity. The sign-in callbacks only log.
 */
package com.lanremex.kondi.gin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

public class MainMenu extends BaseGameActivity implements View.OnClickListener {

  static final String TAG = "MainMenu";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_menu_not_logged_in);
  }

  /**
   * Ignores which view was clicked: any view wired to this opens MultiplayerGinActivity.
   */
  public void handleClick(View v) {
    Intent intent = new Intent();
    intent.setClass(this, MultiplayerGinActivity.class);
    startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    Log.v(TAG, "click event happened");
    switch (v.getId()) {
    // Any other view id reaches no case and only produces the log line above.
    case R.id.button_sign_in:
      Log.v(TAG, "user requests sign in");
      beginUserInitiatedSignIn();
      break;
    }
  }

  String nam = "adsız";
  EditText name;

  @Override
  protected void onStart() {
    super.onStart();
    Log.v(TAG,"onstart is called");
  }

  @Override
  protected void onStop() {
    Log.v(TAG,"on stop method of main is called");
    super.onStop();
  }

  @Override
  public void onSignInFailed() {
    Log.v(TAG,"sign in failed");
  }

  @Override
  public void onSignInSucceeded() {
    Log.v(TAG,"sign in succeeded");
  }

}
