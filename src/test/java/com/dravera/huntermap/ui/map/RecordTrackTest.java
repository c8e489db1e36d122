/*
 * Records tracks through the main screen's rec button under Robolectric, with location fixes fed
 * by AppDriver. It then checks what is saved: the points kept, the folder, the speed, the sync
 * state, and any marker placed during the recording. Robolectric starts no real service, so start
 * hands a created LocationUpdatesService to bind calls. serviceRunning sets the running-services
 * list the app sees, and callers switch it after each start or stop of recording. record and
 * stopAndName bracket a recording, and track looks the result up in the database, folders
 * included.
 */
package com.dravera.huntermap.ui.map;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.services.LocationUpdatesService;
import com.dravera.huntermap.ui.add_folder.AddFolderDialogFragment;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.select_track_folder.SelectTrackFolderDialogFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordTrackTest {

    @Test
    public void aTrackRecordedAcrossARestartIsFiledInANewFolderAndSynced() throws Exception {
        // The Autumn folder is made first, from the tracks list, so the finished track can be
        // filed in it.
        ActivityController<MainScreenActivity> first = start("rec1@example.com");
        MainScreenActivity main = first.get();
        main.findViewById(R.id.tracks_button).performClick();
        Activity list = AppDriver.follow();
        list.findViewById(R.id.add_folder).performClick();
        AppDriver.settle();
        AlertDialog folderName = (AlertDialog) AppDriver.fragment((FragmentActivity) list, AddFolderDialogFragment.class).getDialog();
        ((EditText) folderName.findViewById(R.id.et_folder_name)).setText("Autumn");
        folderName.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list.finish();

        // Three fixes at 55.000, 55.001 and 55.002 north, 37.0 east.
        record(main, 3);
        AppDriver.locationFix(55.00202, 37.0); // 2 m from the last fix: not kept
        // The auto-saved file must exist before the screen is destroyed, so there is a track to
        // resume after the relaunch.
        File autosave = new File(main.getExternalFilesDir("_auto_saved_tracks"), "auto_saved_track.kml");
        AppDriver.waitFor(autosave::exists);

        // The screen is destroyed and the service is reported stopped before the launcher opens
        // the screen again.
        first.pause().stop().destroy();
        serviceRunning(false);
        ActivityController<MainScreenActivity> second = AppDriver.launcher();
        // The relaunch shows a dialog for the auto-saved track, and its positive button resumes
        // it.
        main = second.get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        serviceRunning(true);
        // Recording goes on: the line button is off and the next tap on rec stops it.
        assertFalse(main.findViewById(R.id.line).isEnabled());
        // This fix is 111 m past 55.002, so it is kept; with the three resumed fixes the track has
        // four points.
        AppDriver.locationFix(55.003, 37.0);
        stopAndName(main, "Morning");
        // Files the track in Autumn by tapping that folder's row in the folder dialog.
        AppDriver.tap(AppDriver.row(AppDriver.fragment(main, SelectTrackFolderDialogFragment.class).getDialog().getWindow().getDecorView(),
                R.id.rv_folders_list, "Autumn").findViewById(R.id.folder_name));
        AppDriver.waitFor(() -> track("Morning") != null && track("Morning").isSynchronized());

        TrackEntity track = track("Morning");
        assertEquals(4, track.getPoints().size());
        // The parent id is the item id of the folder named Autumn, which track finds among the
        // same TrackEntity records.
        assertEquals(track("Autumn").getItemId(), track.getParentId());
        // km/h from metres and milliseconds
        assertEquals(track.distance() / track.getRecordTime() * 3600, track.getSpeed(), 1e-9);
        // Saving the resumed track removes the auto-saved file.
        assertFalse(autosave.exists());
        // A file opened from another app afterwards is an import: the user picks its folder.
        File walk = new File(main.getFilesDir(), "walk.gpx");
        Files.write(walk.toPath(), "<gpx><trk><name>Walk</name><trkseg><trkpt lat=\"55.1\" lon=\"37.1\"/><trkpt lat=\"55.2\" lon=\"37.2\"/></trkseg></trk></gpx>".getBytes(StandardCharsets.UTF_8));
        // The file arrives as an ACTION_VIEW intent on the running screen, and the dialog's
        // positive button accepts the import.
        second.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(walk)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        // The import ends in the same folder dialog that a recording uses.
        assertNotNull(AppDriver.fragment(main, SelectTrackFolderDialogFragment.class));
        // The next start draws no copy of the resumed auto-saved track (its three fixes).
        for (Polyline drawn : AppDriver.map(AppDriver.launcher().get()).getPolylines()) {
            assertNotEquals(3, drawn.getPoints().size());
        }
    }

    @Test
    public void aDeclinedAutoSavedTrackLeavesNoPointsToTheNextRecording() {
        ActivityController<MainScreenActivity> first = start("rec-declined@example.com");
        record(first.get(), 3);
        File autosave = new File(first.get().getExternalFilesDir("_auto_saved_tracks"), "auto_saved_track.kml");
        AppDriver.waitFor(autosave::exists);
        // The back press shows a dialog, and its positive button is accepted before the screen is
        // destroyed, leaving the auto-saved file in place.
        first.get().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        first.pause().stop().destroy();
        serviceRunning(false);

        // On relaunch the negative button declines the auto-saved track, which deletes its file.
        MainScreenActivity main = AppDriver.launcher().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle();
        assertFalse(autosave.exists());
        // Recording starts with no fixes, so only the three below, 56.000 to 56.002 north at 38.0
        // east, belong to it. A count of three shows that none of the declined fixes came back.
        record(main, 0);
        for (int i = 0; i < 3; i++) {
            AppDriver.locationFix(56.0 + i * 0.001, 38.0);
        }
        stopAndName(main, "Second");
        AppDriver.fragment(main, SelectTrackFolderDialogFragment.class).getDialog().findViewById(R.id.fab_yes).performClick();
        AppDriver.waitFor(() -> track("Second") != null);
        assertEquals(3, track("Second").getPoints().size());
    }

    @Test
    public void tooFewPointsSaveNothingAndWithoutAnAccountATrackStaysLocal() {
        // No e-mail is given, so no account is signed up.
        MainScreenActivity main = start(null).get();
        // Two fixes and then a stop are too few points: no name field appears and no track is
        // stored.
        record(main, 2);
        main.findViewById(R.id.rec).performClick();
        AppDriver.settle();
        serviceRunning(false);
        assertNull(main.findViewById(R.id.track_name));
        assertTrue(new DatabaseProvider().getItemList(TrackEntity.class).isEmpty());

        // A new recording with three fixes is enough to be saved.
        record(main, 3);
        stopAndName(main, "Offline");
        AppDriver.fragment(main, SelectTrackFolderDialogFragment.class).getDialog().findViewById(R.id.fab_yes).performClick();
        AppDriver.waitFor(() -> track("Offline") != null);
        AppDriver.settle();
        assertEquals(3, track("Offline").getPoints().size());
        // Without an account the saved track stays unsynchronized.
        assertFalse(track("Offline").isSynchronized());
    }

    @Test
    public void aMarkerPlacedWhileRecordingGoesUpWithTheTrackAndItsPhoto() throws Exception {
        MainScreenActivity main = start("rec2@example.com").get();
        record(main, 3);
        AppDriver.map(main).performMapLongClick(new LatLng(55.0015, 37.001));
        AppDriver.settle();
        // The photo is attached through PlaceMarkerTest's gallery helper.
        PlaceMarkerTest.galleryPhoto(main);
        ((EditText) main.findViewById(R.id.marker_name)).setText("Hide");
        // The marker is sent without the folder confirmation that nameAndFile performs, and it is
        // then expected among the track's markers.
        main.findViewById(R.id.send).performClick();
        AppDriver.settle();
        stopAndName(main, "Evening");
        AppDriver.fragment(main, SelectTrackFolderDialogFragment.class).getDialog().findViewById(R.id.fab_yes).performClick();
        AppDriver.waitFor(() -> track("Evening") != null && track("Evening").isSynchronized());

        TrackEntity track = track("Evening");
        assertEquals(3, track.getPoints().size());
        // The first marker of the track is the one placed during recording, and its image path
        // points to the upload.
        PointEntity hide = track.getMarkers().get(0);
        assertEquals("Hide", hide.getName());
        assertTrue(hide.getImageForUpload(), hide.getImageForUpload().startsWith("uploads/"));
    }

    /** The rec button, then fixes about 111 m apart going north. */
    static void record(MainScreenActivity main, int fixes) {
        // The service is reported running right after the tap, to match the started recording.
        // Fixes then go north from 55.0, 37.0 in steps of 0.001°.
        main.findViewById(R.id.rec).performClick();
        AppDriver.settle();
        serviceRunning(true);
        for (int i = 0; i < fixes; i++) {
            AppDriver.locationFix(55.0 + i * 0.001, 37.0);
        }
    }

    static void stopAndName(MainScreenActivity main, String name) {
        // The second tap on rec stops recording; the name field and send button belong to the save
        // sheet shown next.
        main.findViewById(R.id.rec).performClick();
        AppDriver.settle();
        serviceRunning(false);
        ((EditText) main.findViewById(R.id.track_name)).setText(name);
        main.findViewById(R.id.send).performClick();
        AppDriver.settle();
    }

    static TrackEntity track(String name) {
        // Returns the first record with that exact name, a track or a folder, or null when none
        // matches.
        for (TrackEntity track : new DatabaseProvider().getItemList(TrackEntity.class)) {
            if (name.equals(track.getName())) {
                return track;
            }
        }
        return null;
    }

    /**
     * The main screen as the launcher opens it for a returning user who has granted the location
     * and storage permissions; with an e-mail, signed up first.
     */
    static ActivityController<MainScreenActivity> start(String email) {
        // The test server is started before any sign-up.
        AppDriver.startServer();
        Application app = RuntimeEnvironment.getApplication();
        if (email != null) {
            AppDriver.signUp(email);
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPref pref = new SharedPref(app);
        pref.setFirstLaunch(false);
        pref.setGeolocInfo(false);
        pref.setShowSyncInfo(false);
        pref.setSyncMode(false);
        // Robolectric runs no service on a bind: the binding hands over a created one.
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationUpdatesService.class), service.onBind(null));
        // Returns the controller rather than the activity, so tests can pause, stop, destroy or
        // send new intents to it.
        return AppDriver.launcher();
    }

    /** What the system's list of running services says of the recording service. */
    static void serviceRunning(boolean running) {
        Application app = RuntimeEnvironment.getApplication();
        // A single entry for LocationUpdatesService means running, and an empty list means
        // stopped.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, LocationUpdatesService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }
}
