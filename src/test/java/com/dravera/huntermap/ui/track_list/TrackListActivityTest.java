/*
 * Drives the app through Robolectric from the launcher into the tracks and markers screens,
 * covering listing, search, folders, rename, delete, export and GPX/KML import. Each test first
 * calls user() to set up the preferences, optionally signing up, and seeds data through
 * TrackListModel or MarkerListModel. Screens are then reached with open(), which clicks
 * main-screen views, stops the main screen and follows the activity it started; backTo() hands the
 * next started intent back to the main screen. The helpers shown(), stored() and serverTracks()
 * turn the screen, the local store and the server into sorted, comma-joined names, so one string
 * comparison checks a whole list. pick() and viewAtSplash() feed files in as a chooser result or a
 * view intent and wait for the toast that reports the outcome.
 */
package com.dravera.huntermap.ui.track_list;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.TrackAndLinesFromServer;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.scripts.SynchronizeLinesScript;
import com.dravera.huntermap.api.entities.scripts.SynchronizeTracksScript;
import com.dravera.huntermap.api.script_entities.LineScriptEntity;
import com.dravera.huntermap.api.script_entities.TrackScripEntity;
import com.dravera.huntermap.model.MarkerListModel;
import com.dravera.huntermap.model.TrackListModel;
import com.dravera.huntermap.track_export.GPXExport;
import com.dravera.huntermap.track_export.KMLExport;
import com.dravera.huntermap.track_import.GPXImport;
import com.dravera.huntermap.track_import.KMLImport;
import com.dravera.huntermap.ui.loading.SplashScreenActivity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.realm.RealmList;

import javax.xml.parsers.DocumentBuilderFactory;

import static com.dravera.huntermap.AppDriver.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tracks and lines lists, export of tracks, lines and markers, import of GPX and KML files,
 * each from the launcher against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackListActivityTest {

    /**
     * Recycler ids of the tracks tab and the lines tab; shown(), row() and menu() take one of them
     * to pick which list they read.
     */
    private static final int TRACKS = R.id.tracks_list_recycler_view;
    private static final int LINES = R.id.lines_list_recycler_view;
    /**
     * One track of three points named Oak walk; tests reuse it with String.replace to rename it or
     * to put a waypoint before the <trk> element.
     */
    private static final String GPX = "<gpx><trk><name>Oak walk</name><trkseg><trkpt lat=\"55.1\" lon=\"37.1\"/>"
            + "<trkpt lat=\"55.2\" lon=\"37.2\"/><trkpt lat=\"55.3\" lon=\"37.3\"/></trkseg></trk></gpx>";
    /**
     * A single point placemark; KML writes longitude first, so 37.6,55.6 is latitude 55.6,
     * longitude 37.6.
     */
    private static final String KML = "<kml><Document><Placemark><name>Blind</name>"
            + "<Point><coordinates>37.6,55.6,0</coordinates></Point></Placemark></Document></kml>";

    @Test
    public void serverAndDeviceTracksAreListedSearchedFiledRenamedDeletedAndShownOnTheMap() {
        AppDriver.startServer();
        user("tracks11@example.com", true);
        // Read after user(), since the server queries below are keyed by this user id.
        String userId = new SharedPref(RuntimeEnvironment.getApplication()).getUserId();
        // another device of this user saved a track and a line on the server; this one has a track
        TrackListModel model = new TrackListModel();
        // Pushes one track and, below, one line to the server as if from another device. Each
        // script carries its new items and an empty remove list.
        SynchronizeTracksScript tracks = new SynchronizeTracksScript();
        tracks.setTracksNew(new RealmList<>(TrackScripEntity.createTrackScriptEntity(track("Oak walk", false, 55.1, 37.1), userId)));
        tracks.setTracksRemove(new RealmList<>());
        SynchronizeLinesScript lines = new SynchronizeLinesScript();
        lines.setLinesNew(new RealmList<>(LineScriptEntity.createLineScriptEntity(track("Fence", true, 55.2, 37.2), userId)));
        lines.setLinesRemove(new RealmList<>());
        // Each sync answer is collected here, and waitFor blocks until both calls have answered,
        // so the server holds them before the screen opens.
        List<Object> sent = new ArrayList<>();
        model.syncTracks(tracks).subscribe(sent::add);
        model.syncLines(lines).subscribe(sent::add);
        AppDriver.waitFor(() -> sent.size() == 2);
        // Bear Hill is saved only on the device; blockingFirst waits until the save completes.
        model.saveTrack(track("Bear Hill", false, 55.3, 37.3)).blockingFirst();

        ActivityController<MainScreenActivity> main = AppDriver.launcher();
        Activity list = open(main, R.id.tracks_button);
        // The tracks tab merges the device's Bear Hill with the server's Oak walk, and the
        // server's line lands on the lines tab.
        assertEquals("Bear Hill, Oak walk", shown(list, TRACKS));
        assertEquals("Fence", shown(list, LINES));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.sync_process).getVisibility());
        // The server did not have Bear Hill before the list opened, so opening the list has
        // uploaded the device-only track.
        assertEquals("Bear Hill, Oak walk", serverTracks(userId));

        shadowOf(list).clickMenuItem(R.id.search_but);
        ((EditText) list.findViewById(R.id.et_search)).setText("bear");
        // Searching "bear" finds "Bear Hill", so matching ignores case.
        assertEquals("Bear Hill", shown(list, TRACKS));
        list.findViewById(R.id.iv_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Both tracks are stamped with the current time, so filtering by January 1, 2020 (month 0
        // is January) leaves the list empty.
        date.updateDate(2020, 0, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("", shown(list, TRACKS));
        list.findViewById(R.id.iv_close).performClick();
        // Close is tapped twice before the unfiltered list is expected back.
        list.findViewById(R.id.iv_close).performClick();
        assertEquals("Bear Hill, Oak walk", shown(list, TRACKS));

        // The Save button acts as Move: a row tap selects the track, Save opens the folder dialog,
        // and the folder's row in that dialog is the target.
        addFolder(list, "Autumn");
        row(list, TRACKS, "Bear Hill").performClick();
        list.findViewById(R.id.save).performClick();
        AppDriver.settle();
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rv_folders_list, "Autumn").performClick();
        AppDriver.settle();
        // At the root, Bear Hill is replaced by the folder that now holds it.
        assertEquals("Autumn, Oak walk", shown(list, TRACKS));
        menu(list, TRACKS, "Autumn");
        assertEquals("Bear Hill", shown(list, TRACKS));
        // Back leaves the opened folder and returns to the root list.
        list.onBackPressed();

        menu(list, TRACKS, "Oak walk");
        list.findViewById(R.id.ic_edit_name).performClick();
        ((TextView) list.findViewById(R.id.track_name_tx)).setText("Oak ridge");
        // The stop icon commits the new name typed into the sheet's name field.
        list.findViewById(R.id.ic_stop_edit_name).performClick();
        AppDriver.settle();
        assertEquals("Autumn, Oak ridge", shown(list, TRACKS));

        // The sheet that menu() opened is collapsed before the row is tapped to select it for
        // deletion.
        BottomSheetBehavior.from(list.findViewById(R.id.bottom_sheet_container)).setState(BottomSheetBehavior.STATE_COLLAPSED);
        row(list, TRACKS, "Oak ridge").performClick();
        list.findViewById(R.id.delete).performClick();
        AppDriver.settle();
        // Deletion takes effect only after the confirmation dialog's yes button.
        ShadowDialog.getLatestDialog().findViewById(R.id.fab_yes).performClick();
        AppDriver.settle();
        assertEquals("Autumn", shown(list, TRACKS));
        // Folders are stored on the server as track records, so the server lists the Autumn folder
        // and Bear Hill, and the deleted Oak ridge is gone.
        assertEquals("Autumn, Bear Hill", serverTracks(userId));

        ((TabLayout) list.findViewById(R.id.tab_layout)).getTabAt(1).select();
        menu(list, LINES, "Fence");
        list.findViewById(R.id.show_on_map_layout).performClick();
        AppDriver.settle();
        backTo(main);
        // The camera centres on the line's first point, which track() puts at the given latitude
        // and longitude with offset 0.
        assertEquals(new LatLng(55.2, 37.2), AppDriver.map(main.get()).getCameraPosition().target);
        assertEquals(1, AppDriver.map(main.get()).getPolylines().size());
    }

    @Test
    public void aTrackMovedIntoAFolderIsThereOnceOnTheDeviceAndTheServer() throws Exception {
        AppDriver.startServer();
        user("move11@example.com", true);
        ActivityController<MainScreenActivity> main = AppDriver.launcher();
        Activity list = open(main, R.id.tracks_button);
        addFolder(list, "Stands 2024");
        pick(list, R.id.add_but, file("ridge.gpx", GPX.replace("Oak walk", "Ridge walk")), "Track imported");
        moveTo(list, "Ridge walk", "Stands 2024");
        assertEquals("Stands 2024", shown(list, TRACKS));
        // A duplicate left by the move would appear as a second "Ridge walk", so this checks the
        // track exists once locally and once on the server.
        assertEquals("Ridge walk, Stands 2024", stored(TrackEntity.class));
        assertEquals("Ridge walk, Stands 2024", serverTracks(new SharedPref(RuntimeEnvironment.getApplication()).getUserId()));
    }

    @Test
    public void aFolderMadeAndMovedOrDeletedInOneVisitIsThereOnceAndStaysAFolder() {
        AppDriver.startServer();
        user("movefolder11@example.com", true);
        ActivityController<MainScreenActivity> main = AppDriver.launcher();
        Activity list = open(main, R.id.tracks_button);
        addFolder(list, "Stands 2023");
        addFolder(list, "Stands 2024");
        addFolder(list, "Spare");
        // A folder can itself be moved into another folder.
        moveTo(list, "Stands 2023", "Stands 2024");
        assertEquals("Spare, Stands 2024", shown(list, TRACKS));
        // Tapping the folder's name selects the folder row, whereas menu() would open it.
        AppDriver.tap(row(list, TRACKS, "Spare").findViewById(R.id.folder_name));
        AppDriver.tap(list.findViewById(R.id.delete));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.fab_yes));
        assertEquals("Stands 2024", shown(list, TRACKS));
        // Spare is marked for deletion and filtered out, while the moved folder keeps a single
        // record.
        assertEquals("Stands 2023, Stands 2024", stored(TrackEntity.class));
        assertEquals("Stands 2023, Stands 2024", serverTracks(new SharedPref(RuntimeEnvironment.getApplication()).getUserId()));
        menu(list, TRACKS, "Stands 2024");
        assertEquals("Stands 2023", shown(list, TRACKS));
        // Inside Stands 2024 the moved item is still drawn with the folder layout, so it stayed a
        // folder.
        assertNotNull(row(list, TRACKS, "Stands 2023").findViewById(R.id.folder_name));
    }

    @Test
    public void aDeleteConfirmedAfterTheScreenTurnsIsCarriedOut() {
        AppDriver.startServer();
        user("turn11@example.com", false);
        new TrackListModel().saveTrack(track("Oak walk", false, 55.1, 37.1)).blockingFirst();
        new TrackListModel().saveTrack(track("Bear Hill", false, 55.3, 37.3)).blockingFirst();
        ActivityController<MainScreenActivity> main = AppDriver.launcher();
        main.get().findViewById(R.id.tracks_button).performClick();
        // The list activity is built by hand from the intent the main screen started, so the test
        // holds its controller and can recreate it.
        main.pause().stop();
        ActivityController<TrackListActivity> list = Robolectric.buildActivity(TrackListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppDriver.settle();
        AppDriver.tap(row(list.get(), TRACKS, "Oak walk").findViewById(R.id.track_name));
        AppDriver.tap(list.get().findViewById(R.id.delete));
        // The screen is recreated between the delete tap and the confirmation, and the dialog
        // shown afterwards must still carry out the delete.
        list.recreate();
        AppDriver.settle();
        View yes = ShadowDialog.getLatestDialog().findViewById(R.id.fab_yes);
        assertTrue(yes.isEnabled());
        AppDriver.tap(yes);
        assertEquals("Bear Hill", stored(TrackEntity.class));
        assertEquals("Bear Hill", shown(list.get(), TRACKS));
    }

    @Test
    public void foldersNestTwoLevelsDeepAndBackClimbsToTheRootThenTheMap() {
        AppDriver.startServer();
        user(null, true);
        ActivityController<MainScreenActivity> main = AppDriver.launcher();
        Activity list = open(main, R.id.tracks_button);
        addFolder(list, "Season");
        menu(list, TRACKS, "Season");
        addFolder(list, "Week");
        assertEquals("Week", shown(list, TRACKS));
        menu(list, TRACKS, "Week");
        // Clearing the dialog record lets the null check below show that adding a folder at the
        // second nesting level opens no dialog.
        ShadowDialog.reset();
        list.findViewById(R.id.add_folder).performClick();
        AppDriver.settle();
        assertNull(ShadowDialog.getLatestDialog());

        list.onBackPressed();
        assertEquals("Week", shown(list, TRACKS));
        // Each back press climbs one folder level, and the back press at the root starts the main
        // screen.
        list.onBackPressed();
        assertEquals("Season", shown(list, TRACKS));
        list.onBackPressed();
        AppDriver.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void trackLineAndMarkersAreSharedAsFilesFromTheListsAndTheMainScreen() throws Exception {
        AppDriver.startServer();
        user("export11@example.com", false);
        Application app = RuntimeEnvironment.getApplication();
        TrackEntity walk = track("Bear Hill", false, 55.3, 37.3);
        walk.getMarkers().add(marker("Stand", 55.305, 37.305));
        new TrackListModel().saveTrack(walk).blockingFirst();
        new TrackListModel().saveTrack(track("Ridge", true, 55.4, 37.4)).blockingFirst();
        new MarkerListModel().saveMarker(new MarkerEntity(marker("Feeder", 55.5, 37.5)));
        File cache = app.getExternalCacheDir();
        // Exported .gpx and .kml files in the external cache are removed when the app launches,
        // while other files such as notes.txt are kept.
        for (String leftover : new String[]{"old.gpx", "old.kml", "notes.txt"}) {
            new File(cache, leftover).createNewFile();
        }

        ActivityController<MainScreenActivity> main = AppDriver.launcher();
        assertEquals("[notes.txt]", Arrays.toString(cache.list()));
        Activity list = open(main, R.id.tracks_button);
        menu(list, TRACKS, "Bear Hill");
        list.findViewById(R.id.rl_share).performClick();
        choose("GPX");
        // The GPX share from the list is started for a result, and a RESULT_OK answer produces the
        // "Track exported" toast.
        Intent chooser = shadowOf(list).getNextStartedActivityForResult().intent;
        String gpx = shared(chooser, "Bear Hill.gpx");
        assertTrue(gpx, gpx.contains("<trk><name>Bear Hill</name><trkseg><trkpt lat=\"55.3\" lon=\"37.3\" />"));
        // A track's marker is exported as a waypoint carrying its photo as base64 image_data.
        assertTrue(gpx, gpx.contains("<wpt lat=\"55.305\" lon=\"37.305\"><name>Stand</name><image_data>"));
        assertJpeg(gpx);
        shadowOf(list).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("Track exported", ShadowToast.getTextOfLatestToast());

        menu(list, LINES, "Ridge");
        list.findViewById(R.id.rl_share).performClick();
        choose("KML");
        String kml = shared(shadowOf(app).getNextStartedActivity(), "Ridge.kml");
        // A line exports as a tessellated LineString with longitude,latitude,altitude triples.
        assertTrue(kml, kml.contains("<LineString><tessellate>1</tessellate><coordinates>37.4,55.4,0"));

        menu(list, TRACKS, "Bear Hill");
        list.findViewById(R.id.show_on_map_layout).performClick();
        AppDriver.settle();
        backTo(main);
        GoogleMap map = AppDriver.map(main.get());
        // Clicking the shown polyline opens the track's sheet on the main screen, and that sheet
        // has its own share button.
        map.performPolylineClick(map.getPolylines().get(0));
        AppDriver.settle();
        main.get().findViewById(R.id.rl_share).performClick();
        choose("KML");
        kml = shared(shadowOf(app).getNextStartedActivity(), "Bear Hill.kml");
        // A track, unlike a line, exports as gx:Track with space-separated coordinates.
        assertTrue(kml, kml.contains("<gx:Track><gx:coord>37.3 55.3 0</gx:coord>"));
        DocumentBuilderFactory namespaces = DocumentBuilderFactory.newInstance();
        namespaces.setNamespaceAware(true);
        // A namespace-aware parse throws if the gx prefix is used without being declared, so
        // parsing checks that the file declares it.
        namespaces.newDocumentBuilder().parse(new ByteArrayInputStream(kml.getBytes(StandardCharsets.UTF_8)));
        assertTrue(kml, kml.contains("<Placemark><name>Stand</name><image_data>"));

        // Back closes the track's sheet before the Feeder marker is found by its title and
        // clicked.
        main.get().onBackPressed();
        AppDriver.settle();
        for (Marker marker : map.getMarkers()) {
            if ("Feeder".equals(marker.getTitle())) {
                map.performMarkerClick(marker);
            }
        }
        AppDriver.settle();
        main.get().findViewById(R.id.rl_share).performClick();
        choose("GPX");
        // Only the extension is checked here, as the rest of the exported file name is not
        // asserted.
        gpx = shared(shadowOf(app).getNextStartedActivity(), ".gpx");
        assertTrue(gpx, gpx.contains("<wpt lat=\"55.5\" lon=\"37.5\"><name>Feeder</name><image_data>"));
        assertJpeg(gpx);

        main.get().onBackPressed();
        Activity markers = open(main, R.id.markers_button, R.id.markers_list);
        shadowOf(markers).clickMenuItem(R.id.export_but);
        choose("KML");
        kml = shared(shadowOf(app).getNextStartedActivity(), ".kml");
        assertTrue(kml, kml.contains("<Placemark><name>Feeder</name><image_data>"));
        // Marker KML writes the point as longitude,latitude with no altitude.
        assertTrue(kml, kml.contains("<coordinates>37.5,55.5</coordinates>"));

        AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // Launching from the splash screen clears the files exported during the test, leaving
        // notes.txt.
        assertEquals("[notes.txt]", Arrays.toString(cache.list()));
    }

    @Test
    public void exportedTracksAndLinesImportBackWithTheirPointsAndMarkerImages() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalCacheDir();
        // Both a track (false) and a line (true) are exported to KML and GPX and read back by each
        // importer.
        for (boolean line : new boolean[]{false, true}) {
            TrackEntity track = track("Ridge", line, 55.3, 37.3);
            track.getMarkers().add(marker("Stand", 55.305, 37.305));
            File kml = new File(dir, "ridge.kml");
            File gpx = new File(dir, "ridge.gpx");
            KMLExport.exportToKML(track, kml);
            GPXExport.exportToGPX(track, gpx);
            for (TrackEntity back : new TrackEntity[]{KMLImport.importFromKML(new FileInputStream(kml)),
                    GPXImport.importFromGPX(new FileInputStream(gpx))}) {
                assertEquals("Ridge", back.getName());
                assertEquals(line, back.isLine());
                // Index 1 is the second point, 55.31, 37.31, so the imported point positions must
                // keep the offsets track() added.
                assertEquals(track.getPoints().get(1).getPosition(), back.getPoints().get(1).getPosition());
                PointEntity stand = back.getMarkers().get(0);
                assertEquals("Stand", stand.getName());
                assertEquals(new LatLng(55.305, 37.305), stand.getPosition());
                // Importing a marker restores its photo as real files for both the shown image and
                // the upload image.
                assertTrue(new File(stand.getImage()).exists() && new File(stand.getImageForUpload()).exists());
            }
        }
    }

    @Test
    public void gpxAndKmlFilesBecomeTracksAndMarkersFromTheListsAndFromAViewIntent() throws Exception {
        AppDriver.startServer();
        user("import11@example.com", false);
        TrackEntity autumn = track("Autumn", false, 0, 0);
        autumn.setFolder(true);
        // A folder record needs an item id here so that imported tracks can be filed under it.
        autumn.setItemId(UUID.randomUUID().toString());
        new TrackListModel().saveTrack(autumn).blockingFirst();

        ActivityController<MainScreenActivity> main = AppDriver.launcher();
        Activity list = open(main, R.id.tracks_button);
        pick(list, R.id.add_but, file("walk.gpx", GPX), "Track imported");
        // A track imported from the list goes to the root, beside the existing folder.
        assertEquals("Autumn, Oak walk", shown(list, TRACKS));

        list.onBackPressed();
        AppDriver.settle();
        backTo(main);
        Activity markers = open(main, R.id.markers_button, R.id.markers_list);
        pick(markers, R.id.import_but, file("blind.kml", KML), "Markers imported");
        assertEquals("Blind", stored(MarkerEntity.class));

        Activity viewed = viewAtSplash(file("shared.gpx", GPX.replace("Oak walk", "Shared walk")
                .replace("<trk>", "<wpt lat=\"55.15\" lon=\"37.15\"><name>Stand</name></wpt><trk>")));
        // After confirming a viewed GPX file, a folder dialog asks where the track goes, and
        // Autumn is picked.
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rv_folders_list, "Autumn").performClick();
        AppDriver.settle();
        assertEquals("Track imported", ShadowToast.getTextOfLatestToast());
        assertEquals("Autumn, Oak walk, Shared walk", stored(TrackEntity.class));
        // The GPX waypoint becomes a marker of the imported track rather than a separate marker.
        assertEquals("Stand", markersOf("Shared walk"));
        viewed.findViewById(R.id.tracks_button).performClick();
        list = AppDriver.follow();
        menu(list, TRACKS, "Autumn");
        assertEquals("Shared walk", shown(list, TRACKS));

        viewAtSplash(file("shared.kml", KML.replace("Blind", "Salt lick")));
        // A viewed KML file of points asks for confirmation with a yes button and is imported as
        // markers.
        ShadowDialog.getLatestDialog().findViewById(R.id.fab_yes).performClick();
        AppDriver.settle();
        assertEquals("Markers imported", ShadowToast.getTextOfLatestToast());
        assertEquals("Blind, Salt lick", stored(MarkerEntity.class));
    }

    @Test
    public void aKmlLineGoesToTheLinesTabAndAFileThatIsNeitherIsRefused() throws Exception {
        AppDriver.startServer();
        user("refuse11@example.com", false);
        ActivityController<MainScreenActivity> main = AppDriver.launcher();
        Activity list = open(main, R.id.tracks_button);
        pick(list, R.id.add_but, file("fence.kml", "<kml><Placemark><name>Fence</name><LineString><coordinates>"
                + "37.1,55.1,0 37.2,55.2,0</coordinates></LineString></Placemark></kml>"), "Track imported");
        assertEquals("Fence", shown(list, LINES));
        assertEquals("", shown(list, TRACKS));
        pick(list, R.id.add_but, file("notes.txt", "shopping list"), "Could not import the track");

        list.onBackPressed();
        AppDriver.settle();
        backTo(main);
        Activity markers = open(main, R.id.markers_button, R.id.markers_list);
        pick(markers, R.id.import_but, file("notes.txt", "shopping list"), "Could not import markers");

        // Each entry point refuses a file that is neither format with its own toast, and the
        // stored data is left unchanged.
        viewAtSplash(file("notes.txt", "shopping list"));
        assertEquals("Could not import the file", ShadowToast.getTextOfLatestToast());
        assertEquals("Fence", stored(TrackEntity.class));
        assertEquals("", stored(MarkerEntity.class));
    }

    /**
     * After a rename the list answers the next import once, and a KML line whose coordinates are
     * indented with tabs, as many exporters write them, is imported.
     */
    @Test
    public void aRenameLeavesOneAnswerToTheNextImportOfATabIndentedKmlLine() throws Exception {
        AppDriver.startServer();
        user("rename11@example.com", false);
        ActivityController<MainScreenActivity> main = AppDriver.launcher();
        Activity list = open(main, R.id.tracks_button);
        pick(list, R.id.add_but, file("walk.gpx", GPX), "Track imported");
        menu(list, TRACKS, "Oak walk");
        list.findViewById(R.id.ic_edit_name).performClick();
        ((TextView) list.findViewById(R.id.track_name_tx)).setText("Oak ridge");
        list.findViewById(R.id.ic_stop_edit_name).performClick();
        AppDriver.settle();
        pick(list, R.id.add_but, file("hedge.kml", "<kml><Placemark><name>Hedge</name><LineString><coordinates>\n"
                + "\t\t37.1,55.1,0\n\t\t37.2,55.2,0\n\t</coordinates></LineString></Placemark></kml>"), "Track imported");
        // pick() resets the toasts first, so a count of one shows the rename left no extra answer
        // behind for the import.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Oak ridge", shown(list, TRACKS));
        assertEquals("Hedge", shown(list, LINES));
    }

    /**
     * Opens the new-folder dialog, types the name and confirms; the folder is created in the
     * folder currently shown.
     */
    private static void addFolder(Activity list, String name) {
        list.findViewById(R.id.add_folder).performClick();
        AppDriver.settle();
        AlertDialog folder = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) folder.findViewById(R.id.et_folder_name)).setText(name);
        folder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }

    /** The user ticks the row (a tap on its name), taps Move and picks the folder in the dialog. */
    private static void moveTo(Activity list, String name, String folder) {
        View row = row(list, TRACKS, name);
        // Track rows have a track_name view and folder rows a folder_name view, so whichever
        // exists is tapped to select the row.
        AppDriver.tap(row.findViewById(row.findViewById(R.id.track_name) != null ? R.id.track_name : R.id.folder_name));
        View move = list.findViewById(R.id.save);
        // Move is asserted enabled, which it must be after a row has been selected.
        assertTrue(move.isEnabled());
        AppDriver.tap(move);
        AppDriver.tap(row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rv_folders_list, folder));
    }

    /**
     * Asks the server for the user's tracks, waits for the first answer and returns the sorted
     * record names, folders included.
     */
    private static String serverTracks(String userId) {
        List<TrackAndLinesFromServer> answer = new ArrayList<>();
        new TrackListModel().requestTracks(userId).subscribe(answer::add);
        AppDriver.waitFor(() -> !answer.isEmpty());
        List<String> names = new ArrayList<>();
        for (TrackScripEntity track : answer.get(0).getTracks()) {
            names.add(track.getName());
        }
        Collections.sort(names);
        return String.join(", ", names);
    }

    /** A user past the first launch who allowed storage access, logged in if an e-mail is given. */
    private static void user(String email, boolean syncMode) {
        Application app = RuntimeEnvironment.getApplication();
        // A null e-mail skips sign-up, so the user stays logged out.
        if (email != null) {
            AppDriver.signUp(email);
        }
        new SharedPref(app).setFirstLaunch(false);
        new SharedPref(app).setGeolocInfo(false);
        new SharedPref(app).setSyncMode(syncMode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A recorded track or drawn line of three points, as the app stores it. */
    private static TrackEntity track(String name, boolean line, double lat, double lng) {
        // Points step by 0.01 in both coordinates, so 55.1, 37.1 gives 55.1/37.1, 55.11/37.11 and
        // 55.12/37.12. The date is the current time in milliseconds as text.
        TrackEntity track = new TrackEntity();
        track.setId(UUID.randomUUID().toString());
        track.setName(name);
        track.setLine(line);
        track.setDate(String.valueOf(System.currentTimeMillis()));
        track.setPoints(new RealmList<>());
        for (int i = 0; i < 3; i++) {
            track.getPoints().add(new PointEntity(new LatLng(lat + i / 100.0, lng + i / 100.0)));
        }
        track.setMarkers(new RealmList<>());
        return track;
    }

    /** The user taps these views of the main screen, and the screen they open comes on top. */
    private static Activity open(ActivityController<MainScreenActivity> main, int... views) {
        // Each view is clicked in turn on the main screen; the main screen is then paused and
        // stopped, and follow() returns the activity that was started last.
        for (int view : views) {
            main.get().findViewById(view).performClick();
        }
        main.pause().stop();
        return AppDriver.follow();
    }

    /** The main screen comes back to the front with the intent the screen on top started. */
    private static void backTo(ActivityController<MainScreenActivity> main) {
        // The next started intent is consumed here, so an activity must have started the main
        // screen just before this call.
        main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).restart().resume();
        AppDriver.settle();
    }

    /** The names a list shows, sorted and joined. */
    private static String shown(Activity activity, int listId) {
        // Settles first so pending list updates are drawn; an empty list yields "".
        AppDriver.settle();
        List<String> names = new ArrayList<>();
        for (View row : AppDriver.rowViews(activity.findViewById(listId))) {
            TextView name = row.findViewById(R.id.track_name);
            names.add(String.valueOf((name != null ? name : (TextView) row.findViewById(R.id.folder_name)).getText()));
        }
        Collections.sort(names);
        return String.join(", ", names);
    }

    /** The user taps the menu icon of the row: a folder opens, a track or line shows its sheet. */
    private static void menu(Activity activity, int listId, String name) {
        row(activity, listId, name).findViewById(R.id.menu).performClick();
    }

    /** The user picks this entry of the list dialog on screen. */
    private static void choose(String label) {
        // Scans the dialog's adapter for an item equal to the label and clicks it, using its
        // position as the id too.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        AppDriver.settle();
    }

    /** A marker with a photo the app has stored. */
    private static PointEntity marker(String name, double lat, double lng) throws Exception {
        // The marker id equals its name. A 4x4 JPEG at quality 90 in the files dir serves as both
        // the shown image and the upload image.
        PointEntity marker = new PointEntity(new LatLng(lat, lng));
        marker.setId(name);
        marker.setName(name);
        marker.setDate(String.valueOf(System.currentTimeMillis()));
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        marker.setImage(photo.getPath());
        marker.setImageForUpload(photo.getPath());
        return marker;
    }

    /** The text of the file in the external cache that the chooser's ACTION_SEND shares. */
    private static String shared(Intent chooser, String nameEnd) throws Exception {
        // The chooser must wrap an ACTION_SEND whose stream is a content URI under the app's
        // external_cache path.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is decoded before comparing, since names such as "Bear Hill.gpx" are encoded
        // with %20 for the space.
        assertTrue(file.toString(), Uri.decode(file.toString()).startsWith("content://com.dravera.huntersmap.files/external_cache/"));
        assertTrue(file.toString(), Uri.decode(file.toString()).endsWith(nameEnd));
        // The shared file is read back from the external cache by the URI's last path segment.
        File exported = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), file.getLastPathSegment());
        return new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8);
    }

    private static void assertJpeg(String file) {
        // Only the first image_data element is checked: it is base64-decoded and its first two
        // bytes are compared with the expected pair.
        Matcher image = Pattern.compile("<image_data>([^<]+)</image_data>").matcher(file);
        assertTrue(image.find());
        byte[] jpeg = Base64.decode(image.group(1), Base64.DEFAULT);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
    }

    private static Uri file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file);
    }

    /** The user picks the menu item, and the file chooser answers with the file. */
    private static void pick(Activity activity, int menuItem, Uri file, String toast) {
        // Toasts are reset so that waitFor sees only the toast this import raises.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(menuItem);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // The chooser is answered with RESULT_OK and the file's URI as data, as a picked document
        // would be.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Another app opens the file with this one, and the user confirms the import. */
    private static Activity viewAtSplash(Uri file) {
        ShadowToast.reset();
        // The file arrives as an ACTION_VIEW intent at the splash screen. The main screen it leads
        // to shows a dialog whose positive button confirms the import.
        AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_VIEW, file));
        Activity main = AppDriver.follow();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        return main;
    }

    /** The names of the markers of the stored track of this name. */
    private static String markersOf(String trackName) {
        List<TrackEntity> tracks = new ArrayList<>();
        new TrackListModel().getData().subscribe(tracks::addAll);
        AppDriver.settle();
        List<String> names = new ArrayList<>();
        for (TrackEntity track : tracks) {
            // Only the named track not marked for deletion counts; with no match the result is "".
            if (trackName.equals(track.getName()) && !track.isOnDelete()) {
                for (PointEntity marker : track.getMarkers()) {
                    names.add(marker.getName());
                }
            }
        }
        return String.join(", ", names);
    }

    /** The names of the stored items of this kind not marked for deletion, sorted and joined. */
    private static String stored(Class<?> kind) {
        List<Object> items = new ArrayList<>();
        (kind == TrackEntity.class ? new TrackListModel().getData() : new MarkerListModel().getData()).subscribe(items::addAll);
        AppDriver.settle();
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof TrackEntity ? !((TrackEntity) item).isOnDelete() : !((MarkerEntity) item).isOnDelete()) {
                names.add(item instanceof TrackEntity ? ((TrackEntity) item).getName() : ((MarkerEntity) item).getName());
            }
        }
        Collections.sort(names);
        return String.join(", ", names);
    }
}
