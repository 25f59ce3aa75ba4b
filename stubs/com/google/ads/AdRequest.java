package com.google.ads;

/** Stand-in for an AdMob ad request. */
public class AdRequest {
  public static final String TEST_EMULATOR = "TEST_EMULATOR";

  public enum ErrorCode {
    NO_FILL
  }

  public AdRequest addTestDevice(String device) {
    return this;
  }
}
