/*
 * Keeps one shared GameHelper, created on the first request; every call rebinds it to the activity
 * passed in.
 */
package com.lanremex.kondi.gin;

import android.app.Activity;

public class GameHelperFactory {

  private static GameHelper mInstance;
  
  public static synchronized GameHelper getInstance(Activity activity){
    if (mInstance == null){
      mInstance = new GameHelper(activity);
    }
    mInstance.setActivity(activity);
    return mInstance;
  }

}
