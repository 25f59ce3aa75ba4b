package com.google.ads;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for an AdMob ad request. */
public class AdRequest {
  public static final String TEST_EMULATOR = "TEST_EMULATOR";

  public enum ErrorCode {
    NO_FILL
  }

  private final Set<String> mTestDevices = new HashSet<String>();

  public AdRequest addTestDevice(String device) {
    mTestDevices.add(device);
    return this;
  }
}
