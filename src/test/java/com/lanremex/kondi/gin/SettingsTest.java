/*
 * Opens the preference fragment through the first options menu item and changes preferences from
 * code. Right after each change it checks that the change has reached the activity: its
 * background, AI delay, hand sorting and sound pool.
 */
package com.lanremex.kondi.gin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The options menu's settings in the sliding menu, each applied as it changes, and the sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  @Test
  public void theSettingsItemTogglesTheMenuAndEachChangeApplies() {
    MultiplayerGinActivity activity = Robolectric.buildActivity(MultiplayerGinActivity.class)
        .setup().get();
    assertFalse(activity.findViewById(R.id.settings_fragment).isShown());
    // Menu item 0 toggles the settings fragment: the first click shows it and the click near the
    // end hides it again.
    shadowOf(activity).clickMenuItem(0);
    assertTrue(activity.findViewById(R.id.settings_fragment).isShown());

    PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager()
        .findFragmentById(R.id.settings_fragment);
    ((ListPreference) settings.findPreference("background")).setValue("0");
    // No step runs between setting the value and this check, so the background must change as soon
    // as the value is stored.
    assertEquals(R.drawable.background_1,
        shadowOf(activity.mCurrentView.getBackground()).getCreatedFromResId());
    ((ListPreference) settings.findPreference("speed")).setValue("fast");
    assertEquals(1000, activity.mAICardDrawDelay);

    // A game has to be running before the sorting option is changed, because the check reads the
    // game layout's hand.
    activity.findViewById(R.id.single_player).performClick();
    ((CheckBoxPreference) settings.findPreference("auto_disable_sorting")).setChecked(true);
    assertTrue(activity.mGinLayout.mHand.mMajorSwitch);

    shadowOf(activity).clickMenuItem(0);
    assertFalse(activity.findViewById(R.id.settings_fragment).isShown());
  }

  @Test
  public void soundsPlayUntilTheSoundSettingIsOff() {
    MultiplayerGinActivity activity = Robolectric.buildActivity(MultiplayerGinActivity.class)
        .setup().get();
    ShadowSoundPool sounds = shadowOf(activity.mSoundPool);
    activity.findViewById(R.id.help).performClick();
    assertTrue(sounds.wasResourcePlayed(R.raw.button_click_2));

    // Clearing the record means the checks below see only sounds played after the sound setting
    // goes off.
    sounds.clearPlayed();
    PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager()
        .findFragmentById(R.id.settings_fragment);
    ((CheckBoxPreference) settings.findPreference("sound")).setChecked(false);
    // Back returns to the menu, and the new game that follows must play neither the click nor the
    // dealing sound.
    activity.onBackPressed();
    activity.findViewById(R.id.single_player).performClick();
    assertFalse(sounds.wasResourcePlayed(R.raw.button_click_2));
    assertFalse(sounds.wasResourcePlayed(R.raw.dealing_cards));
  }
}
