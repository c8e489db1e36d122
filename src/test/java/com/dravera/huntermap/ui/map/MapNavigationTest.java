package com.dravera.huntermap.ui.map;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.apifactory.ApplicationData;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.model.MapModel;
import com.dravera.huntermap.model.MapsModel;
import com.dravera.huntermap.ui.loading.SplashScreenActivity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import io.reactivex.Flowable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the edge arrow and the distance to the chosen target follow my position. */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPref pref = new SharedPref(app);

    @Test
    public void navigatesToAMarkerKeptOverARestartUntilTheTargetIsRemoved() {
        AppDriver.startServer();
        MarkerEntity hut = new MarkerEntity();
        hut.setId("hut");
        hut.setName("Hut");
        hut.setLat(56.87);
        hut.setLng(35.9);
        await(new MapModel().saveMarker(hut));
        MainScreenActivity main = openAgain();
        GoogleMap map = AppDriver.map(main);
        AppDriver.locationFix(56.86, 35.9);

        map.performMarkerClick(markerAt(map, 56.87, 35.9));
        AppDriver.settle();
        click(main, R.id.directions_back_layout);
        assertArrow(main, R.id.navigation_point, R.id.distance_marker, "1.11 km");
        AppDriver.locationFix(56.85, 35.9);
        assertArrow(main, R.id.navigation_point, R.id.distance_marker, "2.22 km");

        // The target is kept (navigate_to_marker_id) and followed again after a restart.
        main = openAgain();
        AppDriver.locationFix(56.865, 35.9);
        assertArrow(main, R.id.navigation_point, R.id.distance_marker, "555 m");

        map = AppDriver.map(main);
        map.performMarkerClick(markerAt(map, 56.87, 35.9));
        AppDriver.settle();
        click(main, R.id.directions_back_layout);
        AppDriver.locationFix(56.86, 35.9);
        assertNoArrow(main, R.id.navigation_point, R.id.distance_marker);
        assertEquals("", pref.getNavigateMarkerId());
    }

    @Test
    public void navigatesToALayerPointAndToAHunterUntilEachTargetIsRemoved() {
        AppDriver.startServer();
        otherHunterAt(56.9, 35.95);
        openAgain();
        // The fix before the sign-in gives the hunters' search the position it starts from.
        AppDriver.locationFix(56.86, 35.9);
        // Signed in with online sync, the user takes the Tver region's demo and selects the region
        // (the maps screen's model calls); the maps list also gives the hunters' subscription flag.
        AppDriver.signUp("navigator@example.com");
        pref.setSyncMode(true);
        MapsModel maps = new MapsModel();
        await(maps.getDemo(11));
        List<IapRegion> regions = await(maps.synchronizeMapsAllCommon(false, null));
        await(maps.saveCurrentSelectedRegion(regions.stream().filter(r -> r.getId().equals("1")).findFirst().get()));

        MainScreenActivity main = AppDriver.launch(MainScreenActivity.class, MainScreenActivity.createStartIntent(app));
        GoogleMap map = AppDriver.map(main);
        AppDriver.waitFor(() -> hasMarkerAt(map, 56.88, 35.82) && hasMarkerAt(map, 56.9, 35.95));

        // The hut is a point of the region's layer; the hunter is the other account.
        map.performMarkerClick(markerAt(map, 56.88, 35.82));
        click(main, R.id.ll_set_direction);
        AppDriver.locationFix(56.86, 35.9);
        assertArrow(main, R.id.navigation_point, R.id.distance_marker, "5.35 km");
        AppDriver.locationFix(56.87, 35.85);
        assertArrow(main, R.id.navigation_point, R.id.distance_marker, "2.14 km");
        map.performMarkerClick(markerAt(map, 56.88, 35.82));
        assertEquals(main.getString(R.string.remove_from_orient), text(main, R.id.choose_orient));
        click(main, R.id.ll_set_direction);
        assertNoArrow(main, R.id.navigation_point, R.id.distance_marker);

        map.performMarkerClick(markerAt(map, 56.9, 35.95));
        AppDriver.settle();
        click(main, R.id.directions_back_layout);
        AppDriver.locationFix(56.86, 35.9);
        assertArrow(main, R.id.navigation_user, R.id.distance_track, "5.39 km");
        AppDriver.locationFix(56.88, 35.95);
        assertArrow(main, R.id.navigation_user, R.id.distance_track, "2.22 km");
        click(main, R.id.directions_back_layout);
        assertNoArrow(main, R.id.navigation_user, R.id.distance_track);
    }

    /** A returning user (location allowed earlier) starts the app and reaches the main screen. */
    private MainScreenActivity openAgain() {
        pref.setFirstLaunch(false);
        pref.setGeolocInfo(false);
        pref.setShowSyncInfo(false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        MainScreenActivity main = (MainScreenActivity) AppDriver.follow();
        AppDriver.map(main);
        return main;
    }

    /** Another hunter's phone signs up and reports where it is. */
    private static void otherHunterAt(double latitude, double longitude) {
        String account = "{\"username\":\"egor@example.com\",\"password\":\"secret1\",\"name\":\"Egor\",\"is_license_checked\":true}";
        post("script/reg_mobile", null, account);
        String token = JsonParser.parseString(post("script/login_mobile", null, account)).getAsJsonObject()
                .getAsJsonObject("token").get("access_token").getAsString();
        post("script/detect_hunters", token, "{\"longtitude\":" + longitude + ",\"latitude\":" + latitude + "}");
    }

    private static String post(String path, String token, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    RuntimeEnvironment.getApplication().getString(R.string.server_url) + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-Api-Factory-Application-Id", ApplicationData.getInstance().getApplicationId());
            connection.setRequestProperty("Authorization", token != null ? "Bearer " + token : "Basic "
                    + Base64.encodeToString(ApplicationData.getInstance().getAppInfo().getBytes(), Base64.NO_WRAP));
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs a model call of the app as its screens do and gives its first result. */
    private static <T> T await(Flowable<T> call) {
        Object[] result = new Object[1];
        call.subscribe(value -> result[0] = value, error -> result[0] = error);
        AppDriver.waitFor(() -> result[0] != null);
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    private static void click(MainScreenActivity main, int id) {
        main.findViewById(id).performClick();
        AppDriver.settle();
    }

    private static boolean hasMarkerAt(GoogleMap map, double latitude, double longitude) {
        return map.getMarkers().stream().anyMatch(m -> m.getPosition().equals(new LatLng(latitude, longitude)));
    }

    private static Marker markerAt(GoogleMap map, double latitude, double longitude) {
        AppDriver.waitFor(() -> hasMarkerAt(map, latitude, longitude));
        return map.getMarkers().stream().filter(m -> m.getPosition().equals(new LatLng(latitude, longitude)))
                .findFirst().get();
    }

    private static void assertArrow(MainScreenActivity main, int arrow, int distance, String text) {
        assertEquals(View.VISIBLE, main.findViewById(arrow).getVisibility());
        assertTrue(main.findViewById(distance).isShown());
        assertEquals(text, text(main, distance));
    }

    private static void assertNoArrow(MainScreenActivity main, int arrow, int distance) {
        assertEquals(View.GONE, main.findViewById(arrow).getVisibility());
        assertFalse(main.findViewById(distance).isShown());
    }

    private static String text(MainScreenActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
