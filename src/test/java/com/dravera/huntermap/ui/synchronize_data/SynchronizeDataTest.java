/*
 * Tests the drawer's manual sync against the server AppDriver starts. Local markers and tracks,
 * built by marker, track and photo and saved through SynchronizeDataModel, are sent with their
 * photos and come back with server ids. After the local tables are wiped, the same sync fetches
 * them again, and a second sync sends only what is new. After a sync each of the user's regions
 * has its layers, and while signed out the drawer opens nothing. sync drives the whole dialog
 * sequence and asserts that the Maps screen starts on the way. signedUp prepares a fresh account
 * with sync mode off.
 */
package com.dravera.huntermap.ui.synchronize_data;

import android.content.Intent;

import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.LayoutsEntity;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.model.MarkerListModel;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.maps.MapsActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import io.realm.RealmList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SynchronizeDataTest {

    /**
     * The drawer's sync sends a local marker with its photo, a track with a photographed point and
     * a line; after a reinstall the same sync brings all three back from the server.
     */
    @Test
    public void drawerSyncSendsLocalDataAndFetchesTheServers() throws Exception {
        signedUp("sync-drawer@example.com");
        SynchronizeDataModel model = new SynchronizeDataModel();
        // Ids start with local, so a server-assigned id is recognised by the missing prefix; the
        // image and the upload path start as the same local file.
        model.saveMarker(marker("local-m1", "1700000000001", photo()));
        TrackEntity track = track("local-t1", "walk", false);
        // The walk track carries one point marker with its own photo, which has to be uploaded
        // separately from the standalone marker's.
        track.setMarkers(new RealmList<>(new PointEntity(marker("local-p1", "1700000000003", photo()))));
        model.saveTrackEntity(track);
        // The line track has no point markers; track gives it the date 1700000000004 against
        // 1700000000002 for a walk.
        model.saveTrackEntity(track("local-l1", "edge", true));

        MainScreenActivity main = AppDriver.launch(MainScreenActivity.class, new Intent());
        sync(main);
        MarkerEntity sent = only(MarkerEntity.class);
        assertTrue(sent.isSynchronized());
        assertFalse(sent.getId().startsWith("local"));
        // The uploads/ prefix shows the local file path was replaced by the server path after
        // upload.
        assertTrue(sent.getImageForUpload().startsWith("uploads/"));
        List<TrackEntity> tracks = new DatabaseProvider().getItemList(TrackEntity.class);
        assertEquals(2, tracks.size());
        for (TrackEntity t : tracks) {
            assertTrue(t.isSynchronized());
            assertFalse(t.getId().startsWith("local"));
            // Only the walk has a point marker, so the line is skipped here.
            if (!t.isLine()) {
                String pointPhoto = t.getMarkers().get(0).getImageForUpload();
                assertTrue(pointPhoto.startsWith("uploads/"));
                // Two separate uploads, so the point's server path must differ from the standalone
                // marker's.
                assertNotEquals(sent.getImageForUpload(), pointPhoto);
            }
        }

        // Wiping both tables imitates a reinstall; the second sync must restore everything from
        // the server.
        new DatabaseProvider().deleteItems(MarkerEntity.class);
        new DatabaseProvider().deleteItems(TrackEntity.class);
        sync(main);
        MarkerEntity fetched = only(MarkerEntity.class);
        assertEquals(sent.getId(), fetched.getId());
        assertEquals(sent.getImageForUpload(), fetched.getImageForUpload());
        // The fetched marker's image is a local file that exists, so the photo was downloaded, not
        // only its server path stored.
        assertTrue(new File(fetched.getImage()).exists());
        tracks = new DatabaseProvider().getItemList(TrackEntity.class);
        assertEquals(2, tracks.size());
        for (TrackEntity t : tracks) {
            assertEquals(t.isLine() ? "edge" : "walk", t.getName());
            // Each track returns with both points track gave it, and the names tell the line from
            // the walk.
            assertEquals(2, t.getPoints().size());
        }
    }

    /** A second drawer sync sends only the marker photographed since the first, once. */
    @Test
    public void aSecondSyncSendsOnlyTheNewPhotographedMarker() throws Exception {
        SharedPref pref = signedUp("sync-twice@example.com");
        SynchronizeDataModel model = new SynchronizeDataModel();
        model.saveMarker(marker("local-m1", "1700000000001", photo()));
        MainScreenActivity main = AppDriver.launch(MainScreenActivity.class, new Intent());
        sync(main);
        model.saveMarker(marker("local-m2", "1700000000002", photo()));
        // Between the two syncs only local-m2 is added, so the server count of 2 shows local-m1
        // was not sent again.
        sync(main);
        assertEquals(2, new MarkerListModel().requestMarks(pref.getUserId()).blockingFirst().size());
        // Two local rows show the fetch did not add a copy of a marker already present.
        assertEquals(2, new DatabaseProvider().getItemList(MarkerEntity.class).size());
    }

    /**
     * After a sync the layers of each of the user's regions are loaded: those of Novgorod, older
     * than the selected Tver region's, are downloaded too.
     */
    @Test
    public void afterASyncEachRegionGetsItsOwnLayers() throws Exception {
        ActivityController<MainScreenActivity> main = AppDriver.mainWithRegion("sync-regions@hunt.example");
        AppDriver.paidOnTheServer("sync-regions@hunt.example", "3");
        new SharedPref(RuntimeEnvironment.getApplication()).setShowSyncInfo(false);
        MapsActivity maps = AppDriver.launch(MapsActivity.class, MapsActivity.createAllMapsIntentMyMaps(RuntimeEnvironment.getApplication()));
        // The sync starts only once My maps lists two regions, so both are known before it runs.
        AppDriver.waitFor(() -> maps.myMapsFragment.getItems().size() == 2);
        maps.finish();
        sync(main.get());
        // Layout 301 is waited for because layers arrive after the finished dialog; 103 is then
        // expected already present.
        AppDriver.waitFor(() -> layout("301") != null);
        assertNotNull(layout("103"));
    }

    /**
     * Searches every stored layout by id; returns null when none matches or the table is empty.
     */
    private static LayoutsEntity layout(String id) {
        for (LayoutsEntity layout : new DatabaseProvider().getItemList(LayoutsEntity.class)) {
            if (layout.getId().equals(id)) {
                return layout;
            }
        }
        return null;
    }

    /** Signed out, the drawer's sync and profile items open nothing. */
    @Test
    public void drawerSyncAndProfileNeedALogin() {
        AppDriver.startServer();
        new SharedPref(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        new SharedPref(RuntimeEnvironment.getApplication()).setShowSyncInfo(false);
        MainScreenActivity main = AppDriver.launch(MainScreenActivity.class, new Intent());
        // Both drawer items are clicked while signed out, and neither a sync dialog nor a started
        // activity must follow.
        AppDriver.click(main.findViewById(R.id.item_sync));
        AppDriver.click(main.findViewById(R.id.item_profile));
        AppDriver.settle();
        assertNull(AppDriver.fragment(main, SynchronizeDataDialogFragment.class));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A new account signed in, past the introduction and the sync notice, not in sync mode. */
    private static SharedPref signedUp(String email) {
        AppDriver.startServer();
        AppDriver.signUp(email);
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        pref.setFirstLaunch(false);
        pref.setShowSyncInfo(false);
        pref.setSyncMode(false);
        return pref;
    }

    /** Taps the drawer's sync item, agrees, and closes the finished dialog once it shows. */
    static void sync(MainScreenActivity main) {
        AppDriver.click(main.findViewById(R.id.item_sync));
        AppDriver.settle();
        // Agreeing starts the sync; the finished dialog appears only when it ends, hence the wait.
        AppDriver.click(AppDriver.fragment(main, SynchronizeDataDialogFragment.class).getDialog().findViewById(R.id.fab_yes));
        AppDriver.waitFor(() -> AppDriver.fragment(main, SynchronizeDataFinishedDialogFragment.class) != null);
        AppDriver.settle();
        // getNextStartedActivity removes the Maps start from Robolectric's list, so a later sync
        // in the same test sees only its own start.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());
        assertNull(AppDriver.fragment(main, SynchronizeDataDialogFragment.class));
        // Closing the finished dialog leaves the main screen ready for another call to sync.
        AppDriver.click(AppDriver.fragment(main, SynchronizeDataFinishedDialogFragment.class).getDialog().findViewById(R.id.fab_yes));
        AppDriver.settle();
        assertNull(AppDriver.fragment(main, SynchronizeDataFinishedDialogFragment.class));
    }

    /**
     * Fails the test unless the table holds exactly one row, then returns that row.
     */
    private static <T extends TableEntity> T only(Class<T> type) {
        List<T> items = new DatabaseProvider().getItemList(type);
        assertEquals(1, items.size());
        return items.get(0);
    }

    /**
     * Every marker has the same position and a name built from its id; only the id, date and photo
     * differ. The same path goes into image and imageForUpload.
     */
    private static MarkerEntity marker(String id, String date, String photo) {
        MarkerEntity marker = new MarkerEntity();
        marker.setId(id);
        marker.setName("hide " + id);
        marker.setLat(55.7);
        marker.setLng(37.6);
        marker.setDate(date);
        marker.setImage(photo);
        marker.setImageForUpload(photo);
        return marker;
    }

    private static TrackEntity track(String id, String name, boolean line) {
        TrackEntity track = new TrackEntity();
        track.setId(id);
        track.setName(name);
        track.setDate(line ? "1700000000004" : "1700000000002");
        track.setLine(line);
        // Two points per track, matched by the count check after the fetch.
        track.setPoints(new RealmList<>(new PointEntity(new LatLng(55.7, 37.6)), new PointEntity(new LatLng(55.71, 37.61))));
        track.setMarkers(new RealmList<>());
        return track;
    }

    /** A small JPEG file, as the camera flow leaves one for upload. */
    private static String photo() throws Exception {
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        // Writes an all-black 16 by 16 RGB image as JPEG into a new temp file in the app cache dir
        // and returns its path, so each call gives a distinct file.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getPath();
    }
}
