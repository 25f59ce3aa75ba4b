package com.google.ads;

/** Stand-in for the AdMob ad sizes. */
public class AdSize {
  public static final AdSize BANNER = new AdSize();
}
