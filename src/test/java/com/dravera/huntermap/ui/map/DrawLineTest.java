/*
 * Robolectric tests of line drawing on the main screen, where the line button turns map taps into
 * draggable vertex markers and the distance field follows the path. The first test names three
 * vertices, files them into a folder and waits until the stored track is synchronized. It then
 * checks that the line is drawn as a polyline and that line mode has ended. The second test checks
 * that closing the form, or pressing the line button again, drops the vertices and stores nothing.
 */
package com.dravera.huntermap.ui.map;

import android.widget.EditText;
import android.widget.TextView;

import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.select_track_folder.SelectTrackFolderDialogFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawLineTest {

    @Test
    public void tappedVerticesNamedAndFiledGiveASyncedLine() {
        MainScreenActivity main = RecordTrackTest.start("line1@example.com").get();
        GoogleMap map = AppDriver.map(main);
        lineButton(main);
        map.performMapClick(new LatLng(55.0, 37.0));
        map.performMapClick(new LatLng(55.01, 37.0));
        map.performMapClick(new LatLng(55.01, 37.01));
        // Three taps make two legs of 0.01°, one along a meridian (about 1.11 km) and one along
        // the parallel at 55.01° (about 0.64 km); together they show as 1.75 km.
        assertEquals("1.75 km", ((TextView) main.findViewById(R.id.distance_tx)).getText().toString());
        ((EditText) main.findViewById(R.id.track_name)).setText("Edge");
        // Send opens the folder dialog and its yes button saves. waitFor then polls until a track
        // named Edge exists and is synchronized.
        main.findViewById(R.id.send).performClick();
        AppDriver.settle();
        AppDriver.fragment(main, SelectTrackFolderDialogFragment.class).getDialog().findViewById(R.id.fab_yes).performClick();
        AppDriver.waitFor(() -> RecordTrackTest.track("Edge") != null && RecordTrackTest.track("Edge").isSynchronized());

        TrackEntity line = RecordTrackTest.track("Edge");
        // It is stored as a line, with all three vertices in tap order; the third point's latitude
        // is 55.01.
        assertTrue(line.isLine());
        assertEquals(3, line.getPoints().size());
        assertEquals(55.01, line.getPoints().get(2).getLat(), 0);
        // No draggable vertex marker is left after saving.
        assertTrue(vertices(map).isEmpty());
        // The saved line is drawn, and line mode has ended: a tap on the map adds no vertex.
        assertEquals(Arrays.asList(new LatLng(55.0, 37.0), new LatLng(55.01, 37.0), new LatLng(55.01, 37.01)),
                map.getPolylines().get(0).getPoints());
        map.performMapClick(new LatLng(55.02, 37.0));
        assertTrue(vertices(map).isEmpty());
    }

    @Test
    public void closingTheFormOrTheLineButtonDropsTheVertices() {
        MainScreenActivity main = RecordTrackTest.start(null).get();
        GoogleMap map = AppDriver.map(main);
        lineButton(main);
        map.performMapClick(new LatLng(55.0, 37.0));
        map.performMapClick(new LatLng(55.01, 37.0));
        assertEquals(2, vertices(map).size());
        // The form's close button is the one inside the bottom sheet container.
        main.findViewById(R.id.bottom_sheet_container).findViewById(R.id.close_button).performClick();
        AppDriver.settle();
        assertTrue(vertices(map).isEmpty());

        lineButton(main);
        map.performMapClick(new LatLng(55.0, 37.0));
        // A second press of the line button with one vertex placed clears that vertex and leaves
        // line mode, so the next tap adds nothing.
        lineButton(main);
        assertTrue(vertices(map).isEmpty());
        map.performMapClick(new LatLng(55.01, 37.0));
        assertTrue(vertices(map).isEmpty());
        // Neither way of leaving saves a track.
        assertTrue(new DatabaseProvider().getItemList(TrackEntity.class).isEmpty());
    }

    /** The line button (its click binding belongs to the main screen's buttons). */
    private static void lineButton(MainScreenActivity main) {
        // The activity's click handler is called with the line view instead of calling
        // performClick on the view.
        main.onViewClicked(main.findViewById(R.id.line));
        AppDriver.settle();
    }

    /** The line's vertices: the only draggable markers. */
    private static List<Marker> vertices(GoogleMap map) {
        List<Marker> vertices = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.isDraggable()) {
                vertices.add(marker);
            }
        }
        return vertices;
    }
}
