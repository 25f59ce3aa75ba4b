/*
 * Preference screen whose entries are inflated from the preferences XML resource when the fragment
 * is created.
 */
package com.lanremex.kondi.gin.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.lanremex.kondi.gin.R;

/**
 * The preferences shown in the sliding menu.
 */
public class SettingsFragment extends PreferenceFragment {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
  }
}
