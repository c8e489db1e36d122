/*
 * Drives the main screen under Robolectric to check that choosing a navigation target shows an
 * arrow and a distance that follow location fixes, and that removing the target hides them again.
 * Each test starts the test server through AppDriver, opens the screen, feeds fixes with
 * locationFix, and reads the arrow and distance views through the shared assertArrow and
 * assertNoArrow helpers. Marker lookups go through markerAt, which first waits for the marker to
 * be drawn, so clicks do not race the map. The kept target id in SharedPref is what carries
 * navigation over a reopening of the screen.
 */
package com.dravera.huntermap.ui.map;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.model.MapModel;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The edge arrow and the distance to the chosen target follow my position. */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPref pref = new SharedPref(app);

    /** Location access was allowed on an earlier run. */
    @Before
    public void allowLocation() {
        // Both location permissions are granted before every test, so the screen can take fixes
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void navigatesToAMarkerKeptOverARestartUntilTheTargetIsRemoved() {
        AppDriver.startServer();
        MarkerEntity hut = new MarkerEntity();
        hut.setId("hut");
        hut.setName("Hut");
        hut.setLat(56.87);
        hut.setLng(35.9);
        // The marker is saved through the model and awaited before the screen reopens, so the
        // reopened screen finds it among its markers.
        AppDriver.await(new MapModel().saveMarker(hut));
        MainScreenActivity main = AppDriver.openAgain();
        GoogleMap map = AppDriver.map(main);
        // This fix is 0.01° of latitude south of the hut, about 1.11 km, which is the distance
        // asserted once navigation starts.
        AppDriver.locationFix(56.86, 35.9);

        map.performMarkerClick(markerAt(map, 56.87, 35.9));
        AppDriver.settle();
        // The directions back layout toggles navigation to the clicked marker. Here it starts
        // navigation, and the same click after the restart stops it.
        click(main, R.id.directions_back_layout);
        assertArrow(main, R.id.navigation_point, R.id.distance_marker, "1.11 km");
        // Moving 0.01° further south doubles the gap to 0.02°, about 2.22 km.
        AppDriver.locationFix(56.85, 35.9);
        assertArrow(main, R.id.navigation_point, R.id.distance_marker, "2.22 km");

        // The target is kept (navigate_to_marker_id) and followed again after a restart.
        main = AppDriver.openAgain();
        // Half of 0.01° of latitude is about 555 m, and the distance is then shown in metres.
        AppDriver.locationFix(56.865, 35.9);
        assertArrow(main, R.id.navigation_point, R.id.distance_marker, "555 m");

        // The map is taken from the reopened screen, not from the earlier one.
        map = AppDriver.map(main);
        map.performMarkerClick(markerAt(map, 56.87, 35.9));
        AppDriver.settle();
        click(main, R.id.directions_back_layout);
        AppDriver.locationFix(56.86, 35.9);
        // After the toggle the arrow must stay gone even when a fresh fix arrives.
        assertNoArrow(main, R.id.navigation_point, R.id.distance_marker);
        assertEquals("", pref.getNavigateMarkerId());
    }

    @Test
    public void navigatesToALayerPointAndToAHunterUntilEachTargetIsRemoved() {
        AppDriver.startServer();
        // The other account's position is on the server before the app opens, so the hunters'
        // search can return it.
        otherHunterAt(56.9, 35.95);
        AppDriver.openAgain();
        // The fix before the sign-in gives the hunters' search the position it starts from.
        AppDriver.locationFix(56.86, 35.9);
        // Signed in with online sync, the user takes the Tver region's demo and selects the region
        // (the maps screen's model calls); the maps list also gives the hunters' subscription flag.
        pref.setSyncMode(true);
        AppDriver.chooseRegion("navigator@example.com", true);

        MainScreenActivity main = AppDriver.launch(MainScreenActivity.class, MainScreenActivity.createStartIntent(app));
        GoogleMap map = AppDriver.map(main);
        // Both the layer point and the other hunter must be drawn before either can be clicked.
        AppDriver.waitFor(() -> hasMarkerAt(map, 56.88, 35.82) && hasMarkerAt(map, 56.9, 35.95));

        // The hut is a point of the region's layer; the hunter is the other account.
        map.performMarkerClick(markerAt(map, 56.88, 35.82));
        // Layer points use the sheet's set-direction row instead of the back layout used for
        // markers and hunters.
        click(main, R.id.ll_set_direction);
        AppDriver.locationFix(56.86, 35.9);
        // From 56.86, 35.9 the point lies 0.02° north (about 2.22 km) and 0.08° west (about 4.86
        // km at this latitude), about 5.35 km in all.
        assertArrow(main, R.id.navigation_point, R.id.distance_marker, "5.35 km");
        AppDriver.locationFix(56.87, 35.85);
        assertArrow(main, R.id.navigation_point, R.id.distance_marker, "2.14 km");
        map.performMarkerClick(markerAt(map, 56.88, 35.82));
        // Once the point is the target, the same row offers its removal, and clicking it again
        // removes the arrow.
        assertEquals(main.getString(R.string.remove_from_orient), text(main, R.id.choose_orient));
        click(main, R.id.ll_set_direction);
        assertNoArrow(main, R.id.navigation_point, R.id.distance_marker);

        map.performMarkerClick(markerAt(map, 56.9, 35.95));
        AppDriver.settle();
        click(main, R.id.directions_back_layout);
        AppDriver.locationFix(56.86, 35.9);
        // A hunter has its own arrow and distance views. Here 0.04° north and 0.05° east give
        // about 4.45 km and 3.04 km, about 5.39 km in all.
        assertArrow(main, R.id.navigation_user, R.id.distance_track, "5.39 km");
        AppDriver.locationFix(56.88, 35.95);
        assertArrow(main, R.id.navigation_user, R.id.distance_track, "2.22 km");
        // Clicking the back layout a second time ends navigation to the hunter.
        click(main, R.id.directions_back_layout);
        assertNoArrow(main, R.id.navigation_user, R.id.distance_track);
    }

    /** Another hunter's phone signs up and reports where it is. */
    private static void otherHunterAt(double latitude, double longitude) {
        // Registers and logs in a second account, then reports its position using the access token
        // taken from the login response's token object.
        String account = "{\"username\":\"egor@example.com\",\"password\":\"secret1\",\"name\":\"Egor\",\"is_license_checked\":true}";
        AppDriver.post("script/reg_mobile", null, account);
        String token = JsonParser.parseString(AppDriver.post("script/login_mobile", null, account)).getAsJsonObject()
                .getAsJsonObject("token").get("access_token").getAsString();
        AppDriver.post("script/detect_hunters", token, "{\"longtitude\":" + longitude + ",\"latitude\":" + latitude + "}");
    }

    /**
     * Settles after every click, so the next assertion sees the result.
     */
    private static void click(MainScreenActivity main, int id) {
        main.findViewById(id).performClick();
        AppDriver.settle();
    }

    private static boolean hasMarkerAt(GoogleMap map, double latitude, double longitude) {
        return AppDriver.markerAt(map, new LatLng(latitude, longitude)) != null;
    }

    /**
     * Waits until a marker at that exact position is drawn, then returns it.
     */
    private static Marker markerAt(GoogleMap map, double latitude, double longitude) {
        AppDriver.waitFor(() -> hasMarkerAt(map, latitude, longitude));
        return AppDriver.markerAt(map, new LatLng(latitude, longitude));
    }

    /**
     * Checks the arrow's own visibility, and checks isShown on the distance view, which requires
     * the view and all its ancestors to be visible.
     */
    private static void assertArrow(MainScreenActivity main, int arrow, int distance, String text) {
        assertEquals(View.VISIBLE, main.findViewById(arrow).getVisibility());
        assertTrue(main.findViewById(distance).isShown());
        assertEquals(text, text(main, distance));
    }

    /**
     * Requires GONE rather than INVISIBLE for the arrow.
     */
    private static void assertNoArrow(MainScreenActivity main, int arrow, int distance) {
        assertEquals(View.GONE, main.findViewById(arrow).getVisibility());
        assertFalse(main.findViewById(distance).isShown());
    }

    private static String text(MainScreenActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
