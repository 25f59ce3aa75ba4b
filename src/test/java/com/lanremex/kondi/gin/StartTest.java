/*
 * Starts the activity the package manager names as the launcher entry and checks the main menu's
 * sign-in and single-player buttons and its overlay. It then draws the decor view into a bitmap
 * and saves it as a PNG. NATIVE graphics mode lets the drawing produce real pixels.
 */
package com.lanremex.kondi.gin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does and writes the first screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
  @Test
  public void launcherOpensOnTheNotSignedInMainMenu() throws Exception {
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.lanremex.kondi.gin");
    // The class comes from the launch Intent, so the test follows whichever activity the manifest
    // marks for launch.
    Activity activity = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
        .setup().get();
    assertTrue(activity.findViewById(R.id.button_sign_in).isShown());
    assertTrue(activity.findViewById(R.id.single_player).isShown());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.ho_not_logged_in).getVisibility());

    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The path is relative to the working directory, and FileOutputStream throws if the target
    // folder is missing.
    try (FileOutputStream out = new FileOutputStream("target/start.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
