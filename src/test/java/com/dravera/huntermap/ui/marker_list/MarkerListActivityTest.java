/*
 * Robolectric tests of the marker list screen, opened from the main screen's bottom sheet and
 * synced against the test backend. They cover mark and folder sync, ticking rows to move or
 * delete, search, GPX sharing, KML import, the tracks tab and offline use. Marks are seeded into
 * the local database through MarkerListModel, and the server's copy is read back through
 * requestMarks, so checks compare local() with serverMark(). openList waits for the sync spinner
 * to turn INVISIBLE before anything is asserted. The @Before/@After pair turns an uncaught
 * exception on the test thread into a test failure.
 */
package com.dravera.huntermap.ui.marker_list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.script_entities.MarkScriptEntity;
import com.dravera.huntermap.model.MarkerListModel;
import com.dravera.huntermap.model.SimpleMarkersListModel;
import com.dravera.huntermap.model.TracksMarkersListModel;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.realm.RealmList;

import static com.dravera.huntermap.AppDriver.clickAndSettle;
import static com.dravera.huntermap.AppDriver.mainScreenController;
import static com.dravera.huntermap.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarkerListActivityTest {

    /**
     * The Robolectric application, used for files, the connectivity service and SharedPref.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** An error nothing handles crashes the app on a device; here it fails the test. */
    @Before
    public void crashOnUnhandledErrors() {
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> {
            throw new AssertionError("the app crashed", error);
        });
    }

    @After
    public void restoreHandler() {
        // Setting the handler back to null after each test drops the failing handler installed
        // above.
        Thread.currentThread().setUncaughtExceptionHandler(null);
    }

    @Test
    public void openingTheListSyncsTheMarksAndASelectedMarkOpensOnTheMap() throws Exception {
        ActivityController<MainScreenActivity> main = mainScreenController("marks-sync@example.com");
        // A mark placed on another device, a local one with a photo and a folder with a mark in it.
        List<Object> sent = new ArrayList<>();
        // The remote mark goes straight to the server through syncMark with the current user id,
        // and the wait makes sure it is stored there before the list opens.
        new SimpleMarkersListModel().syncMark(MarkScriptEntity.convertFromMarker(
                marker("elsewhere", "Remote", null), new SharedPref(app).getUserId(), "")).subscribe(sent::add);
        AppDriver.waitFor(() -> !sent.isEmpty());
        MarkerEntity stand = marker("local-1", "Stand", null);
        // Stand gets both a preview image and an upload image, each a small PNG from png().
        stand.setImage(png("preview.png"));
        stand.setImageForUpload(png("photo.png"));
        MarkerEntity folder = marker("folder-1", "Blinds", null);
        folder.setFolder(true);
        // Tower is saved inside the Blinds folder, so it must stay off the top level.
        save(stand, folder, marker("local-2", "Tower", "folder-1"));

        Activity list = openList(main.get());
        // Four rows are stored locally: the three saved here plus the remote mark pulled down by
        // the sync.
        assertEquals(4, local().size());
        // The top level lists Blinds, Remote and Stand in that order, while Tower stays hidden in
        // its folder.
        assertTrue(AppDriver.screen(list).matches(".*Blinds.*Remote.*Stand.*") && !AppDriver.screen(list).contains("Tower"));
        MarkerEntity synced = find(local(), "Stand");
        // Syncing gives the local mark a new id, so it no longer matches local-1.
        assertNotEquals("local-1", synced.getId());
        assertTrue(synced.isSynchronized() && find(local(), "Remote").isSynchronized());
        MarkScriptEntity onServer = serverMark("Stand");
        assertNotNull(onServer.getImage());
        // The image the server holds for Stand becomes the local mark's upload image.
        assertEquals(onServer.getImage(), synced.getImageForUpload());

        // A folder row's menu button opens the folder, showing Tower and hiding Stand, and back
        // returns to the top level.
        clickAndSettle(row(list, R.id.rv_marker_list, "Blinds").findViewById(R.id.menu));
        assertTrue(AppDriver.screen(list).contains("Tower") && !AppDriver.screen(list).contains("Stand"));
        clickAndSettle(list.findViewById(R.id.btn_back));
        assertTrue(AppDriver.screen(list).contains("Stand"));

        // Select on Remote starts an intent that the main screen receives through newIntent. The
        // camera then centres on 55.1, 37.2, where marker() places every mark.
        clickAndSettle(row(list, R.id.rv_marker_list, "Remote").findViewById(R.id.button_select));
        main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppDriver.settle();
        assertEquals(new LatLng(55.1, 37.2), AppDriver.map(main.get()).getCameraPosition().target);
    }

    @Test
    public void aDeletedMarkGoesUpAndMenuSaveSearchAndTracksTabWork() throws Exception {
        ActivityController<MainScreenActivity> main = mainScreenController("marks-delete@example.com");
        save(marker("local-1", "Stand", null), marker("local-2", "Remote", null));
        TrackEntity track = new TrackEntity();
        track.setId("track-1");
        track.setName("Morning walk");
        track.setDate(String.valueOf(System.currentTimeMillis()));
        track.setPoints(new RealmList<>());
        // The track carries one point named Trail camera, which the tracks tab must list; its date
        // is the track's own.
        track.setMarkers(new RealmList<>(new PointEntity(new LatLng(55.2, 37.3))));
        track.getMarkers().get(0).setId("point-1");
        track.getMarkers().get(0).setName("Trail camera");
        track.getMarkers().get(0).setDate(track.getDate());
        new TracksMarkersListModel().saveTrack(track);
        Activity list = openList(main.get());

        // A row's menu button opens the bottom sheet, titled with the mark's name and offering
        // Show on map.
        clickAndSettle(row(list, R.id.rv_marker_list, "Stand").findViewById(R.id.menu));
        assertTrue(AppDriver.screen(list).contains("Show on map"));
        assertEquals("Stand", ((TextView) list.findViewById(R.id.bottom_sheet_container).findViewById(R.id.marker_name)).getText().toString());

        // Tapping the row itself ticks it so delete applies to it, and fab_yes confirms the
        // delete.
        clickAndSettle(row(list, R.id.rv_marker_list, "Stand"));
        clickAndSettle(list.findViewById(R.id.delete));
        clickAndSettle(ShadowDialog.getLatestDialog().findViewById(R.id.fab_yes));
        AppDriver.waitFor(() -> find(local(), "Stand") == null);
        // The deleted mark is gone from the server while Remote remains there.
        assertTrue(serverMark("Stand") == null && serverMark("Remote") != null);
        assertFalse(AppDriver.screen(list).contains("Stand"));

        // Save opens a choice dialog. Item 1 starts a chooser whose EXTRA_INTENT is ACTION_SEND,
        // and a .gpx file in the external cache holds the mark's name. The [0] index throws if no
        // such file was written.
        clickAndSettle(row(list, R.id.rv_marker_list, "Remote").findViewById(R.id.button_save));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File gpx = app.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".gpx"))[0];
        assertTrue(new String(Files.readAllBytes(gpx.toPath()), "UTF-8").contains("<name>Remote</name>"));

        // Search ignores case: "MOTE" finds Remote, and "stand" hides it.
        shadowOf(list).clickMenuItem(R.id.search_but);
        ((EditText) list.findViewById(R.id.et_search)).setText("MOTE");
        AppDriver.settle();
        assertTrue(AppDriver.screen(list).contains("Remote"));
        ((EditText) list.findViewById(R.id.et_search)).setText("stand");
        AppDriver.settle();
        assertFalse(AppDriver.screen(list).contains("Remote"));
        clickAndSettle(list.findViewById(R.id.iv_close));

        ((TabLayout) list.findViewById(R.id.tab_layout)).getTabAt(1).select();
        AppDriver.settle();
        assertTrue(AppDriver.screen(list).contains("Trail camera"));
    }

    @Test
    public void afterAMoveDeleteTakesOnlyTheTickedMark() {
        ActivityController<MainScreenActivity> main = mainScreenController("marks-move@example.com");
        MarkerEntity folder = marker("folder-1", "Salt licks", null);
        folder.setFolder(true);
        save(folder, marker("local-1", "Salt Lick East", null), marker("local-2", "Oak Stand", null));
        Activity list = openList(main.get());

        // Salt Lick East is moved into Salt licks first. Then Oak Stand is ticked and deleted, and
        // the check is that the earlier moved mark is not deleted with it, locally or on the
        // server.
        tick(list, "Salt Lick East");
        tapEnabled(list.findViewById(R.id.save));
        AppDriver.tap(row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rv_folders_list, "Salt licks"));
        tick(list, "Oak Stand");
        tapEnabled(list.findViewById(R.id.delete));
        tapEnabled(ShadowDialog.getLatestDialog().findViewById(R.id.fab_yes));
        AppDriver.waitFor(() -> find(local(), "Oak Stand") == null);
        assertTrue(find(local(), "Salt Lick East") != null && serverMark("Salt Lick East") != null);
    }

    @Test
    public void aMoveAndADeleteConfirmedAfterTheScreenTurnsAreCarriedOut() {
        ActivityController<MainScreenActivity> main = mainScreenController("marks-turn@example.com");
        MarkerEntity folder = marker("folder-1", "Salt licks", null);
        folder.setFolder(true);
        save(folder, marker("local-1", "Salt Lick East", null), marker("local-2", "Salt Lick West", null),
                marker("local-3", "Oak Stand", null));
        clickAndSettle(main.get().findViewById(R.id.markers_button));
        clickAndSettle(main.get().findViewById(R.id.markers_list));
        // The list is built by hand so the test holds its controller and can recreate the activity
        // while a dialog is open.
        ActivityController<MarkerListActivity> list = Robolectric.buildActivity(MarkerListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppDriver.waitFor(() -> list.get().findViewById(R.id.sync_process).getVisibility() == View.INVISIBLE);
        AppDriver.settle();

        tick(list.get(), "Salt Lick East");
        tick(list.get(), "Salt Lick West");
        tapEnabled(list.get().findViewById(R.id.save));
        // The activity is recreated between pressing save and picking the folder, and both ticked
        // marks must still move.
        list.recreate();
        AppDriver.settle();
        AppDriver.tap(row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rv_folders_list, "Salt licks"));
        // The wait is on the second mark's move, and the first mark is asserted once that move has
        // landed.
        AppDriver.waitFor(() -> "folder-1".equals(find(local(), "Salt Lick West").getParentId()));
        assertEquals("folder-1", find(local(), "Salt Lick East").getParentId());

        tick(list.get(), "Oak Stand");
        tapEnabled(list.get().findViewById(R.id.delete));
        // The delete confirmation must also survive recreation of the activity.
        list.recreate();
        AppDriver.settle();
        tapEnabled(ShadowDialog.getLatestDialog().findViewById(R.id.fab_yes));
        AppDriver.waitFor(() -> find(local(), "Oak Stand") == null);
    }

    @Test
    public void aFolderAndAnImportedMarkMovedInTheSameVisitAreThereOnceAndTheFolderStaysAFolder() throws Exception {
        ActivityController<MainScreenActivity> main = mainScreenController("marks-move-folder@example.com");
        MarkerEntity feeders = marker("folder-1", "Feeders", null);
        feeders.setFolder(true);
        MarkerEntity blinds = marker("folder-2", "Blinds", null);
        blinds.setFolder(true);
        save(feeders, blinds);
        Activity list = openList(main.get());
        // A KML file with a single placemark is written to the app's files directory and returned
        // as the result of the import picker.
        File kml = new File(app.getFilesDir(), "feeder.kml");
        Files.write(kml.toPath(), ("<kml><Document><Placemark><name>Feeder A</name>"
                + "<Point><coordinates>37.6,55.6,0</coordinates></Point></Placemark></Document></kml>").getBytes(StandardCharsets.UTF_8));
        shadowOf(list).clickMenuItem(R.id.import_but);
        // receiveResult answers the activity started by the import menu with RESULT_OK and the
        // file's URI.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(kml)));
        AppDriver.waitFor(() -> AppDriver.screen(list).contains("Feeder A"));

        // A folder and a mark can not be moved together: the mark first, then the folder.
        for (String moved : new String[]{"Feeder A", "Blinds"}) {
            // Each pass ticks one row, opens the folder dialog, and picks Feeders as the target.
            tick(list, moved);
            tapEnabled(list.findViewById(R.id.save));
            View folders = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // A folder is no target for its own move.
            assertFalse(AppDriver.rows(folders.findViewById(R.id.rv_folders_list)).toString().contains(moved));
            AppDriver.tap(row(folders, R.id.rv_folders_list, "Feeders"));
            AppDriver.settle();
        }
        AppDriver.waitFor(() -> serverMark("Feeder A") != null);
        List<String> feederA = new ArrayList<>();
        // Rows flagged for delete are skipped, so exactly one live Feeder A must remain, parented
        // to folder-1.
        for (MarkerEntity stored : local()) {
            if (stored.getName().equals("Feeder A") && !stored.isOnDelete()) {
                feederA.add(stored.getParentId());
            }
        }
        assertEquals(Collections.singletonList("folder-1"), feederA);
        // Blinds keeps its folder flag after the move.
        assertTrue(find(local(), "Blinds").isFolder());
        assertEquals("folder-1", find(local(), "Blinds").getParentId());
        int onServer = 0;
        // The server must hold Feeder A once, not once per move.
        for (MarkScriptEntity mark : new MarkerListModel().requestMarks(new SharedPref(app).getUserId()).blockingFirst()) {
            onServer += mark.getName().equals("Feeder A") ? 1 : 0;
        }
        assertEquals(1, onServer);
    }

    @Test
    public void offlineTheListShowsTheLocalMarksAndSendsNothing() throws Exception {
        ActivityController<MainScreenActivity> main = mainScreenController("marks-offline@example.com");
        save(marker("local-1", "Stand", null));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Activity list = openList(main.get());
        assertTrue(AppDriver.screen(list).contains("Stand"));
        // The unchanged id shows the mark was not synced, and the server holds no marks for this
        // user.
        assertEquals("local-1", find(local(), "Stand").getId());
        assertTrue(new MarkerListModel().requestMarks(new SharedPref(app).getUserId()).blockingFirst().isEmpty());
    }

    /** The user ticks the mark's or folder's row with a tap on its name. */
    private static void tick(Activity list, String name) {
        View row = row(list, R.id.rv_marker_list, name);
        // Mark rows have marker_name and folder rows have folder_name; whichever one the row
        // contains is tapped.
        AppDriver.tap(row.findViewById(row.findViewById(R.id.marker_name) != null ? R.id.marker_name : R.id.folder_name));
    }

    private static void tapEnabled(View view) {
        // The test fails before the tap if the button is disabled.
        assertTrue(view.isEnabled());
        AppDriver.tap(view);
    }

    /** Markers in the bottom sheet, then its markers list; returns once the list has synced. */
    private static Activity openList(MainScreenActivity main) {
        clickAndSettle(main.findViewById(R.id.markers_button));
        clickAndSettle(main.findViewById(R.id.markers_list));
        Activity list = AppDriver.follow();
        // The spinner turning INVISIBLE marks the end of the sync.
        AppDriver.waitFor(() -> list.findViewById(R.id.sync_process).getVisibility() == View.INVISIBLE);
        AppDriver.settle();
        return list;
    }

    private static MarkerEntity marker(String id, String name, String parentId) {
        // Every mark sits at 55.1, 37.2, uses its id as itemId too, and is dated now as text.
        MarkerEntity marker = new MarkerEntity(new LatLng(55.1, 37.2));
        marker.setId(id);
        marker.setItemId(id);
        marker.setName(name);
        marker.setParentId(parentId);
        marker.setDate(String.valueOf(System.currentTimeMillis()));
        return marker;
    }

    private static void save(MarkerEntity... markers) {
        for (MarkerEntity marker : markers) {
            new MarkerListModel().saveMarker(marker);
        }
    }

    private static List<MarkerEntity> local() {
        // Returns every stored MarkerEntity, including rows flagged for delete.
        return new DatabaseProvider().getItemList(MarkerEntity.class);
    }

    /**
     * Returns the first row with this name, or null; callers use null to confirm a deletion.
     */
    private static MarkerEntity find(List<MarkerEntity> markers, String name) {
        for (MarkerEntity marker : markers) {
            if (name.equals(marker.getName())) {
                return marker;
            }
        }
        return null;
    }

    private MarkScriptEntity serverMark(String name) {
        // Each call asks the server for the current user's marks and blocks on the first emission.
        for (MarkScriptEntity mark : new MarkerListModel().requestMarks(new SharedPref(app).getUserId()).blockingFirst()) {
            if (name.equals(mark.getName())) {
                return mark;
            }
        }
        return null;
    }

    private String png(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes an 8×8 PNG to the cache directory and returns its path.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
