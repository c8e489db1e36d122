/*
 * Checks the launch screen's routing in two cases. A first launch goes to the introduction and,
 * once that is skipped, to the main screen with its map. A launch to view a GPX file goes straight
 * to the main screen carrying the file.
 */
package com.dravera.huntermap.ui.loading;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.start_screen.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void firstLaunchShowsTheSlidesAndSkipOpensTheMainScreenWithItsMap() {
        AppDriver.startServer();
        AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity start = AppDriver.follow();
        assertTrue(start instanceof StartActivity);

        AppDriver.skipIntroduction((StartActivity) start);
        Activity main = AppDriver.follow();
        assertTrue(main instanceof MainScreenActivity);
        // The main map must start at zoom 15 exactly; the zero delta allows no difference.
        assertEquals(15f, AppDriver.map((MainScreenActivity) main).getCameraPosition().zoom, 0f);
        // Skipping the introduction clears the first-launch flag, so later launches bypass the
        // slides.
        assertFalse(new SharedPref(main).isFirstLaunch());
    }

    @Test
    public void aViewIntentOfAGpxFileIsPassedOnWithItsData() {
        // With the first-launch flag off, the splash forwards directly to the main screen, and the
        // intent check below depends on that.
        new SharedPref(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        Uri gpx = Uri.parse("file:///sdcard/Download/walk.gpx");
        AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_VIEW, gpx));

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(gpx, next.getData());
        // CLEAR_TOP is tested by masking, since other flags may be set on the same intent.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
