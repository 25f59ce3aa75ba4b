package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * Stand-in for the AdMob banner view: no ad service is reached, so a load reports that no ad is
 * available and the banner stays empty.
 */
public class AdView extends RelativeLayout implements Ad {
  private static final String TAG = "AdView";
  private final String mAdUnitId;

  public AdView(Activity activity, AdSize adSize, String adUnitId) {
    super(activity);
    mAdUnitId = adUnitId;
  }

  public void loadAd(AdRequest request) {
    Log.i(TAG, "no ad available for " + mAdUnitId + ": " + AdRequest.ErrorCode.NO_FILL);
  }
}
