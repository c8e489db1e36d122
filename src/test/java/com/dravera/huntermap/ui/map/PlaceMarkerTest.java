/*
 * Places markers from the main screen, either by a long press on the map or from the markers sheet
 * at the current position. Each marker gets a gallery or camera photo, a name and a folder, and
 * the test then checks that the stored record is synchronized with an uploaded image path. The
 * first test goes on to open the marker again, view its photo, rename it and share it as a KML
 * file. Stored markers are read straight from the database through live and marker, which skip
 * records marked for deletion. galleryPhoto and marker are package-visible and are used by
 * RecordTrackTest too.
 */
package com.dravera.huntermap.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.select_marker_folder.SelectMarkerFolderDialogFragment;
import com.dravera.huntermap.view_model.MapViewModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceMarkerTest {

    /**
     * 55.5125° is 55° 30.75', that is 55°30'45", and 37.5° is 37°30'00"; the marker sheet must
     * show these two values.
     */
    private static final LatLng STAND = new LatLng(55.5125, 37.5);

    @Test
    public void aLongPressedMarkerWithAPhotoIsFiledSyncedShownRenamedAndShared() throws Exception {
        // Signs up through RecordTrackTest.start, so the marker has an account to sync to.
        MainScreenActivity main = RecordTrackTest.start("mark1@example.com").get();
        GoogleMap map = AppDriver.map(main);
        map.performMapLongClick(STAND);
        AppDriver.settle();
        galleryPhoto(main);
        nameAndFile(main, "Stand");
        // Waits for the server sync, after which the image path is expected to start with
        // uploads/.
        AppDriver.waitFor(() -> marker("Stand") != null && marker("Stand").isSynchronized());
        assertTrue(marker("Stand").getImageForUpload().startsWith("uploads/"));

        MapViewModel mapModel = ((MapFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getViewModel();
        // The pin can only be clicked once the map's view model has loaded the marker under its
        // id.
        AppDriver.waitFor(() -> mapModel.getLoadedMarkers().getValue().containsKey(marker("Stand").getId()));
        AppDriver.settle();
        // pin matches both the position and the title, so another marker at the same spot is not
        // picked.
        map.performMarkerClick(pin(map));
        AppDriver.settle();
        assertEquals("55°30'45\"N, 37°30'00\"E,", ((TextView) main.findViewById(R.id.marker_coordinates)).getText().toString());
        main.findViewById(R.id.marker_photo).performClick();
        // Clicking the photo opens another activity, which is followed here; its image loads
        // asynchronously, hence the wait.
        ImageView photo = AppDriver.follow().findViewById(R.id.photo_view);
        AppDriver.waitFor(() -> photo.getDrawable() != null);

        main.findViewById(R.id.ic_edit_name).performClick();
        ((EditText) main.findViewById(R.id.marker_name)).setText("Blind");
        main.findViewById(R.id.ic_stop_edit_name).performClick();
        AppDriver.waitFor(() -> marker("Blind") != null && marker("Blind").isSynchronized());
        AppDriver.settle();
        // Exactly one live marker is left after the rename, so the rename did not leave a second
        // record.
        assertEquals(1, live().size());

        main.findViewById(R.id.rl_share).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent send = shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(file.toString(), file.toString().endsWith(".kml"));
    }

    @Test
    public void theSheetItemPlacesAMarkerAtMyPositionWithACameraPhoto() throws Exception {
        MainScreenActivity main = RecordTrackTest.start("mark2@example.com").get();
        // The fix comes before the sheet opens, so the new marker takes 55.7, 37.6 as its
        // position.
        AppDriver.locationFix(55.7, 37.6);
        main.findViewById(R.id.markers_button).performClick();
        main.findViewById(R.id.create).performClick();
        AppDriver.settle();
        main.findViewById(R.id.photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        // The camera app writes the photo through the app's FileProvider.
        try (OutputStream out = main.getContentResolver().openOutputStream(
                (Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no data, because the photo is already written at the output
        // Uri above.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        nameAndFile(main, "Salt lick");
        AppDriver.waitFor(() -> marker("Salt lick") != null && marker("Salt lick").isSynchronized());

        MarkerEntity saltLick = marker("Salt lick");
        assertEquals(55.7, saltLick.getLat(), 0);
        assertTrue(saltLick.getImageForUpload().startsWith("uploads/"));
    }

    /** The photo button, the gallery, and a picture picked there. */
    static void galleryPhoto(MainScreenActivity main) throws Exception {
        // Item 1 of the photo dialog is the gallery. The picked file is a 640 by 480 JPEG in the
        // cache dir, handed back as the result's data Uri.
        main.findViewById(R.id.photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "deer.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static void nameAndFile(MainScreenActivity main, String name) {
        ((EditText) main.findViewById(R.id.marker_name)).setText(name);
        main.findViewById(R.id.send).performClick();
        AppDriver.settle();
        // The folder dialog is confirmed with its yes button without choosing another folder.
        AppDriver.fragment(main, SelectMarkerFolderDialogFragment.class).getDialog().findViewById(R.id.fab_yes).performClick();
    }

    private static Marker pin(GoogleMap map) {
        for (Marker m : map.getMarkers()) {
            if (m.getPosition().equals(STAND) && "Stand".equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }

    private static List<MarkerEntity> live() {
        List<MarkerEntity> live = new DatabaseProvider().getItemList(MarkerEntity.class);
        // Records marked for deletion are dropped, so markers awaiting deletion are neither
        // counted nor found.
        live.removeIf(MarkerEntity::isOnDelete);
        return live;
    }

    /**
     * Returns the first live marker whose name matches exactly, or null while none exists; the
     * waitFor conditions poll on that null.
     */
    static MarkerEntity marker(String name) {
        for (MarkerEntity marker : live()) {
            if (name.equals(marker.getName())) {
                return marker;
            }
        }
        return null;
    }
}
