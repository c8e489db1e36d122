package com.dravera.huntermap;

import android.app.Activity;
import android.content.Intent;

import com.dravera.huntermap.ui.loading.SplashScreenActivity;
import com.dravera.huntermap.ui.start_screen.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the backend stand-in, then the app from its launcher, and
 * prints each screen it goes to (on a first launch the introduction slides, skipped to the main
 * screen); where native graphics load it writes target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() {
        AppDriver.startServer();
        new File("target/screens").mkdirs();
        Activity activity = AppDriver.launch(SplashScreenActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        for (int step = 1; activity != null; step++) {
            System.out.println("SCREEN " + AppDriver.screen(activity));
            AppDriver.writePng(activity, "target/screens/" + step + "-" + activity.getClass().getSimpleName() + ".png");
            if (activity instanceof StartActivity) {
                AppDriver.skipIntroduction((StartActivity) activity);
            }
            activity = AppDriver.follow();
        }
    }
}
