package com.google.ads;

import android.app.Activity;

/**
 * Stand-in for the AdMob full-screen ad: no ad service is reached, so a load reports that no ad
 * is available and nothing is ever ready to show.
 */
public class InterstitialAd implements Ad {
  private AdListener mAdListener;

  public InterstitialAd(Activity activity, String adUnitId) {
  }

  public void setAdListener(AdListener listener) {
    mAdListener = listener;
  }

  public void loadAd(AdRequest request) {
    if (mAdListener != null) {
      mAdListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
    }
  }

  public boolean isReady() {
    return false;
  }

  public void show() {
  }
}
