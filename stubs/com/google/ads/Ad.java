package com.google.ads;

/** Stand-in for the AdMob ad type: an ad that can be loaded. */
public interface Ad {
}
