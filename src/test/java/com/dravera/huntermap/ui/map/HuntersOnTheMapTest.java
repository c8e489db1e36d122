package com.dravera.huntermap.ui.map;

import android.app.Activity;
import android.widget.TextView;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.UserProfileEntity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.profile.UserProfileActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Other hunters on the map, asked for every minute while the socket is connected. */
@RunWith(RobolectricTestRunner.class)
public class HuntersOnTheMapTest {

    /** The app's minute-long waits (detect_hunters, the ground alerts) run on this clock. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void useTestClock() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void resetClock() {
        RxJavaPlugins.reset();
    }

    @Test
    public void withTheSubscriptionFlagVisibleHuntersShowEveryMinuteAndOpenTheirProfile() {
        AppDriver.startServer();
        String other = hunter("hunter-olga@hunt.example", 56.85, 35.80);
        AppDriver.chooseRegion("hunter-ivan@hunt.example", true);
        MainScreenActivity main = AppDriver.openMainScreen();
        GoogleMap map = AppDriver.map(main);
        AppDriver.locationFix(56.86, 35.81);
        waitOnClock(() -> AppDriver.markerAt(map, new LatLng(56.85, 35.80)) != null);

        // The other hunter walks on; the next minute's request shows where.
        report(other, 56.87, 35.78);
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        waitOnClock(() -> AppDriver.markerAt(map, new LatLng(56.87, 35.78)) != null);

        map.performMarkerClick(AppDriver.markerAt(map, new LatLng(56.87, 35.78)));
        AppDriver.settle();
        assertEquals("Hunter", ((TextView) main.findViewById(R.id.marker_name)).getText().toString());
        main.findViewById(R.id.marker_name).performClick();
        Activity profile = AppDriver.follow();
        assertTrue(profile instanceof UserProfileActivity);
        assertTrue(AppDriver.screen(profile).contains("hunter-olga@hunt.example"));
    }

    @Test
    public void withoutTheFlagNoHunterShowsAndAnInvisibleUserIsDroppedByTheServer() {
        AppDriver.startServer();
        String other = hunter("hunter-petr@hunt.example", 56.84, 35.76);
        AppDriver.signUp("hunter-anna@hunt.example");
        MainScreenActivity main = AppDriver.openMainScreen();
        MapFragment fragment = (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppDriver.locationFix(56.86, 35.81);
        waitOnClock(() -> fragment.usersLocationController.getUsers() != null);

        // The server lists the other hunter, but without has_subscription the map gets none.
        assertTrue(fragment.usersLocationController.getUsers().isEmpty());
        assertTrue(report(other, 56.84, 35.76).contains("hunter-anna@hunt.example"));

        // Hidden from others, the user sends the empty script, and the server forgets the position.
        new SharedPref(RuntimeEnvironment.getApplication()).setUserVisibility(false);
        List<UserProfileEntity> before = fragment.usersLocationController.getUsers();
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        waitOnClock(() -> fragment.usersLocationController.getUsers() != before);
        assertFalse(report(other, 56.84, 35.76).contains("hunter-anna@hunt.example"));
    }

    /** Another hunter's phone: signed up, logged in, and out in the field at that position. */
    private static String hunter(String email, double latitude, double longitude) {
        AppDriver.signUp(email);
        String[] token = new String[1];
        new BaseModel() {
            {
                token[0] = tokenManager.getToken();
            }
        };
        report(token[0], latitude, longitude);
        return token[0];
    }

    /** detect_hunters from the other hunter's phone at that position; the hunters it lists. */
    private static String report(String token, double latitude, double longitude) {
        return AppDriver.post("script/detect_hunters", token,
                "{\"platform\":\"android\",\"longtitude\":" + longitude + ",\"latitude\":" + latitude + "}");
    }

    private void waitOnClock(java.util.function.BooleanSupplier condition) {
        AppDriver.waitFor(() -> {
            clock.triggerActions();
            return condition.getAsBoolean();
        });
    }
}
