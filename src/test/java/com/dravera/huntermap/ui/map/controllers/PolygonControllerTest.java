/*
 * Checks the enter and leave alerts for the hunting-ground polygons drawn on the map. A
 * TestScheduler replaces RxJava's computation scheduler, so the one-minute spacing of checks is
 * driven by the test. Each step feeds a fix, runs pending actions and reads the posted
 * notification by id. Advancing the clock by a minute is what lets the next fix be checked. The
 * second test leaves for the maps screen and comes back, to show that a global zone is still
 * checked.
 */
package com.dravera.huntermap.ui.map.controllers;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.maps.MapsActivity;
import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alerts on entering and leaving a hunting ground, at most one check a minute. */
@RunWith(RobolectricTestRunner.class)
public class PolygonControllerTest {

    /**
     * Notification ids that the enter and leave alerts are read back by.
     */
    private static final int ENTERED = 2049;
    private static final int LEFT = 2048;

    @After
    public void resetClock() {
        // Restores RxJava's default schedulers, so the test clock does not carry over into later
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void enteringAndLeavingAGroundPostTheAlertsAtMostOnceAMinute() {
        TestScheduler clock = new TestScheduler();
        // Installed before the screen starts, so the code under test picks up the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        AppDriver.startServer();
        AppDriver.chooseRegion("alerts@hunt.example", true);
        GoogleMap map = AppDriver.map(AppDriver.openMainScreen());
        // Pending actions run on each poll, because the wait only ends once the layers' four
        // polygons are on the map.
        AppDriver.waitFor(() -> {
            clock.triggerActions();
            return map.getPolygons().size() == 4;
        });

        // The first fix after the layers were drawn only notes where the user is.
        AppDriver.locationFix(56.70, 35.50);
        clock.triggerActions();
        // Within that minute a step into the ground goes unchecked.
        AppDriver.locationFix(56.90, 35.75);
        clock.triggerActions();
        // No alert, because the step came within the same minute as the first fix.
        assertNull(alert(ENTERED));

        // A minute later the next fix, just inside the ground, is checked and posts the entry
        // alert.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        AppDriver.locationFix(56.901, 35.751);
        clock.triggerActions();
        assertEquals("You entered hunting ground Угодье «Тверца»", text(alert(ENTERED)));
        AppDriver.locationFix(56.70, 35.50);
        clock.triggerActions();
        // Leaving right after that check falls within the same minute, so no leave alert is posted
        // yet.
        assertNull(alert(LEFT));

        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        AppDriver.locationFix(56.701, 35.501);
        clock.triggerActions();
        assertEquals("You left hunting ground Угодье «Тверца»", text(alert(LEFT)));

        // Inside the ground the airfield zone lies above it (the higher z-index): it is the one named.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        AppDriver.locationFix(56.83, 35.87);
        clock.triggerActions();
        assertEquals("You entered hunting ground Запретная зона: аэродром", text(alert(ENTERED)));
    }

    @Test
    public void aGlobalZoneStillAlertsAfterAReturnToTheMap() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainScreenActivity> main = AppDriver.mainWithRegion("alerts-return@hunt.example");
        GoogleMap map = AppDriver.map(main.get());
        AppDriver.waitFor(() -> {
            clock.triggerActions();
            return map.getPolygons().size() == 4;
        });
        // The user opens Maps and comes back: the global zones are loaded afresh and drawn before
        // the region's layers are checked again.
        View maps = main.get().findViewById(R.id.maps);
        assertTrue(maps.isEnabled());
        AppDriver.tap(maps);
        main.pause().stop();
        assertTrue(AppDriver.follow() instanceof MapsActivity);
        main.restart().resume();
        AppDriver.waitFor(() -> map.getPolygons().size() == 6);
        AppDriver.waitFor(() -> {
            clock.triggerActions();
            return map.getPolygons().size() == 4;
        });

        // The first fix is outside the zone, and the minute passes before the fix inside it is
        // checked.
        AppDriver.locationFix(60.05, 30.90);
        clock.triggerActions();
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        AppDriver.locationFix(60.01, 30.815);
        clock.triggerActions();
        assertEquals("You entered hunting ground Запретная зона: посёлок", text(alert(ENTERED)));
    }

    /**
     * Returns null when no notification with that id has been posted.
     */
    private static Notification alert(int id) {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(notifications).getNotification(id);
    }

    private static String text(Notification notification) {
        return shadowOf(notification).getContentText().toString();
    }
}
