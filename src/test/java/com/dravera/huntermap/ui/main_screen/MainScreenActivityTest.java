/*
 * Robolectric tests of the main screen driven through AppDriver. They cover the first-run hint
 * tour and location permission flow, the camera following location fixes, and the bottom sheet
 * stepping back through its states. They also cover map style persistence, drawer items gated on
 * login, low-battery auto-saving and compass-mode heading. The private helpers follow each click
 * or back press with one second of main-looper time, so animations and posted work finish before
 * assertions read state.
 */
package com.dravera.huntermap.ui.main_screen;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.PreRequestLocationPermissions.PermissionLocationInfoDialog;
import com.dravera.huntermap.ui.info.InfoActivity;
import com.dravera.huntermap.ui.loading.SplashScreenActivity;
import com.dravera.huntermap.ui.login.LoginActivity;
import com.dravera.huntermap.ui.map.MapFragment;
import com.dravera.huntermap.ui.maps.MapsActivity;
import com.dravera.huntermap.ui.my_subscriptions.MySubscriptionsActivity;
import com.dravera.huntermap.ui.profile.ProfileActivity;
import com.dravera.huntermap.ui.start_screen.StartActivity;
import com.dravera.huntermap.ui.sync_mode_info.SyncModeInfoDialogFragment;
import com.dravera.huntermap.ui.views.BottomSheetContainer;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

    /**
     * The application's shadow is used both to grant permissions and to read which activity was
     * started next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The first open shows the hint tour and the location dialog, then the map follows me. */
    @Test
    public void firstOpenShowsTheTourAndTheLocationDialogThenTheMapFollowsMyPosition() {
        // With no saved preferences the splash screen goes to the introduction first, and skipping
        // it is what leads to the main screen.
        AppDriver.startServer();
        AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.skipIntroduction((StartActivity) AppDriver.follow());
        MainScreenActivity main = (MainScreenActivity) AppDriver.follow();
        GoogleMap map = AppDriver.map(main);
        // No magnetometer is registered in this test, so opening the screen toasts that the
        // compass is unavailable.
        assertEquals(main.getString(R.string.message_no_magnetometr), ShadowToast.getTextOfLatestToast());

        // The tour has three hints. Each pass finds the visible ShowcaseView anywhere under the
        // decor view, presses every Button inside it, and settles so the next hint can appear.
        for (int shown = 0; shown < 3; shown++) {
            ShowcaseView hint = shownHint(main.getWindow().getDecorView());
            for (int i = 0; i < hint.getChildCount(); i++) {
                if (hint.getChildAt(i) instanceof Button) {
                    hint.getChildAt(i).performClick();
                }
            }
            AppDriver.settle();
        }
        assertNull(shownHint(main.getWindow().getDecorView()));
        // Finishing the tour leaves the sync mode info dialog added.
        assertTrue(AppDriver.fragment(main, SyncModeInfoDialogFragment.class).isAdded());

        // The agreement checkbox is ticked before next is pressed, and next then asks for fine and
        // coarse location.
        PermissionLocationInfoDialog info = AppDriver.fragment(main, PermissionLocationInfoDialog.class);
        info.getDialog().findViewById(R.id.agree_chb_id).performClick();
        info.getDialog().findViewById(R.id.bn_next_info).performClick();
        AppDriver.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        // Robolectric does not answer the request by itself, so the test grants the permissions
        // and calls onRequestPermissionsResult with two codes of 0, which is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});

        // The first fix centres the camera on it at zoom 15 and places a marker there; the scale
        // bar then reads 200 m.
        AppDriver.locationFix(56.86, 35.9);
        assertCamera(map, 56.86, 35.9, 15);
        assertTrue(map.getMarkers().stream().anyMatch(m -> m.getPosition().equals(new LatLng(56.86, 35.9))));
        assertEquals("200 m", text(main, R.id.scalebar_text));

        // Zooming out once gives zoom 14. The next fix recentres the camera but keeps the user's
        // zoom, and the scale bar grows to 500 m.
        click(main, R.id.minus);
        AppDriver.locationFix(56.87, 35.91);
        assertCamera(map, 56.87, 35.91, 14);
        assertEquals("500 m", text(main, R.id.scalebar_text));

        // Once the user moves the map, fixes leave the camera alone until the location button.
        map.performCameraGesture(CameraUpdateFactory.newLatLng(new LatLng(57, 36)));
        AppDriver.locationFix(56.88, 35.92);
        assertCamera(map, 57, 36, 14);
        // The location button resumes following and moves the camera to the latest fix, 56.88,
        // 35.92; plus then takes the zoom back to 15.
        click(main, R.id.location);
        click(main, R.id.plus);
        assertCamera(map, 56.88, 35.92, 15);

        // Without a magnetometer, the compass button shows exactly one more toast, with the same
        // text.
        int toasts = ShadowToast.shownToastCount();
        click(main, R.id.compass);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.message_no_magnetometr), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSheetStepsBackThroughItsStatesAndTheChosenMapStyleIsAppliedOnTheNextStart() {
        // openAgain gives the main screen of a returning user, and its map starts in the normal
        // style.
        MainScreenActivity main = AppDriver.openAgain();
        GoogleMap map = AppDriver.map(main);
        BottomSheetContainer sheet = main.findViewById(R.id.bottom_sheet_container);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        // The map icon expands the sheet. The markers and layers panels are states of
        // BottomSheetContainer itself, separate from the BottomSheetBehavior state.
        click(main, R.id.ic_map);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        click(main, R.id.markers_button);
        assertEquals(BottomSheetContainer.BottomSheetState.MARKERS, sheet.getState());
        // Back from the markers panel returns to the main panel, from which the mode button opens
        // the layers panel.
        back(main);
        click(main, R.id.mode_button);
        assertEquals(BottomSheetContainer.BottomSheetState.LAYERS, sheet.getState());
        click(main, R.id.satellite);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // Back then steps one level at a time: layers to the main panel (still expanded), expanded
        // to collapsed, and collapsed to the close-app dialog.
        back(main);
        assertEquals(BottomSheetContainer.BottomSheetState.MAIN, sheet.getState());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        back(main);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(sheet).getState());
        back(main);
        assertEquals(main.getString(R.string.close_app_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // A freshly opened main screen starts in satellite style, which shows the choice made in
        // the layers panel was saved.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, AppDriver.map(AppDriver.openAgain()).getMapType());
    }

    @Test
    public void accountItemsAskForALoginUntilTheUserHasOne() {
        // Without an account, shop, sync, profile and the avatar toast need_auth_for_access, while
        // maps, layer search and layers toast need_auth; none of them starts an activity.
        MainScreenActivity main = AppDriver.openAgain();
        for (int item : new int[]{R.id.item_shop, R.id.item_sync, R.id.item_profile, R.id.avatar}) {
            click(main, item);
            assertEquals(main.getString(R.string.need_auth_for_access), ShadowToast.getTextOfLatestToast());
        }
        for (int item : new int[]{R.id.item_maps, R.id.search_layer, R.id.layers_button}) {
            click(main, item);
            assertEquals(main.getString(R.string.need_auth), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        // Info and quit still open their screens, and with no one signed in quit goes straight to
        // login.
        assertStarts(main, R.id.item_info, InfoActivity.class);
        assertStarts(main, R.id.item_quit, LoginActivity.class);

        // After a sign-up, a reopened screen shows the build label and lets shop, profile and maps
        // through. Quit then asks for confirmation, and once confirmed its label becomes the
        // login/register text.
        AppDriver.signUp("drawer@example.com");
        main = AppDriver.openAgain();
        assertEquals("Build: 1.0", text(main, R.id.tv_build_version));
        assertStarts(main, R.id.item_shop, MySubscriptionsActivity.class);
        assertStarts(main, R.id.item_profile, ProfileActivity.class);
        assertStarts(main, R.id.item_maps, MapsActivity.class);
        click(main, R.id.item_quit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals(main.getString(R.string.login_register), text(main, R.id.quit));
    }

    @Test
    public void aLowBatteryWarnsAndTurnsOnTrackAutoSavingUntilItIsOkayAgain() {
        MainScreenActivity main = AppDriver.openAgain();
        // The map fragment is found by its class-name tag so the test can read its
        // autoSaveTrackEnable field directly.
        MapFragment map = (MapFragment) main.getSupportFragmentManager().findFragmentByTag(MapFragment.class.getName());

        // Battery broadcasts are sent through the application, and settle lets the receiver run
        // before the warning toast and the flag are checked.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        AppDriver.settle();
        assertEquals("Внимание, низкий заряд аккумулятора!", ShadowToast.getTextOfLatestToast());
        assertTrue(map.autoSaveTrackEnable);

        // BATTERY_OKAY turns the track auto-saving off again.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        AppDriver.settle();
        assertFalse(map.autoSaveTrackEnable);
    }

    @Test
    public void inCompassModeTheMapTurnsWithTheHeadingOtherwiseOnlyMyMarkerTurns() {
        // Unlike the first test, both accelerometer and magnetic field sensors are registered
        // here, so the compass works. Fine location is granted up front, so the fix adds a marker
        // at once.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainScreenActivity main = AppDriver.openAgain();
        GoogleMap map = AppDriver.map(main);
        AppDriver.locationFix(56.86, 35.9);
        Marker me = map.getMarkers().get(0);

        // Outside compass mode, a heading turns only that marker (to 45°, within 2°) while the
        // camera bearing stays at 0.
        heading(sensors, -20);
        assertEquals(45, me.getRotation(), 2f);
        assertEquals(0, map.getCameraPosition().bearing, 0f);

        // In compass mode the camera bearing follows the heading exactly: 315° for x = 20.
        click(main, R.id.compass);
        heading(sensors, 20);
        assertEquals(315, map.getCameraPosition().bearing, 0f);

        // Leaving compass mode and pressing location puts the bearing back to 0.
        click(main, R.id.compass);
        click(main, R.id.location);
        assertEquals(0, map.getCameraPosition().bearing, 0f);
    }

    /** A flat phone whose magnetic field reading turns with x: -20 gives 45°, 20 gives 315°. */
    private static void heading(SensorManager sensors, float x) {
        // Each call sends one accelerometer event, with gravity along z only, and one magnetic
        // event. It then idles a second so the screen's rotation handling runs.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            float[] values = type == Sensor.TYPE_ACCELEROMETER ? new float[]{0, 0, 9.8f} : new float[]{x, 20, -40};
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(type)).setValues(values).setTimestamp(1).build());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.settle();
    }

    /**
     * Used for every tap in this class, so posted work and animation frames are finished before
     * the next assertion.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The sheet settles frame by frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.settle();
    }

    /**
     * Unlike click, it idles the looper but does not call AppDriver.settle.
     */
    private static void back(Activity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * getNextStartedActivity takes the intent off the recorded list, so each call sees the
     * activity that its own click started.
     */
    private void assertStarts(Activity activity, int id, Class<? extends Activity> screen) {
        click(activity, id);
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * An exact match: the target is compared with LatLng.equals and the zoom with zero tolerance.
     */
    private static void assertCamera(GoogleMap map, double latitude, double longitude, float zoom) {
        assertEquals(new LatLng(latitude, longitude), map.getCameraPosition().target);
        assertEquals(zoom, map.getCameraPosition().zoom, 0f);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first shown ShowcaseView under the given view; it returns null
     * once the tour has ended.
     */
    private static ShowcaseView shownHint(View view) {
        if (view instanceof ShowcaseView && view.isShown()) {
            return (ShowcaseView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ShowcaseView hint = shownHint(((ViewGroup) view).getChildAt(i));
                if (hint != null) {
                    return hint;
                }
            }
        }
        return null;
    }
}
