package com.dravera.huntermap.ui.track_list;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.TrackAndLinesFromServer;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.scripts.SynchronizeLinesScript;
import com.dravera.huntermap.api.entities.scripts.SynchronizeTracksScript;
import com.dravera.huntermap.api.script_entities.LineScriptEntity;
import com.dravera.huntermap.api.script_entities.TrackScripEntity;
import com.dravera.huntermap.model.TrackListModel;
import com.dravera.huntermap.ui.loading.SplashScreenActivity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import io.realm.RealmList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackListActivityTest {

    @Test
    public void serverAndDeviceTracksAreListedSearchedFiledRenamedDeletedAndShownOnTheMap() {
        AppDriver.startServer();
        AppDriver.signUp("tracks11@example.com");
        returningUser();
        String userId = new SharedPref(RuntimeEnvironment.getApplication()).getUserId();
        // another device of this user saved a track and a line on the server; this one has a track
        TrackListModel model = new TrackListModel();
        SynchronizeTracksScript tracks = new SynchronizeTracksScript();
        tracks.setTracksNew(new RealmList<>(TrackScripEntity.createTrackScriptEntity(track("Oak walk", false, 55.1, 37.1), userId)));
        tracks.setTracksRemove(new RealmList<>());
        SynchronizeLinesScript lines = new SynchronizeLinesScript();
        lines.setLinesNew(new RealmList<>(LineScriptEntity.createLineScriptEntity(track("Fence", true, 55.2, 37.2), userId)));
        lines.setLinesRemove(new RealmList<>());
        List<Object> sent = new ArrayList<>();
        model.syncTracks(tracks).subscribe(sent::add);
        model.syncLines(lines).subscribe(sent::add);
        AppDriver.waitFor(() -> sent.size() == 2);
        model.saveTrack(track("Bear Hill", false, 55.3, 37.3)).blockingFirst();

        ActivityController<MainScreenActivity> main = launcher();
        Activity list = open(main, R.id.tracks_button);
        assertEquals("Bear Hill, Oak walk", shown(list, R.id.tracks_list_recycler_view));
        assertEquals("Fence", shown(list, R.id.lines_list_recycler_view));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.sync_process).getVisibility());
        assertEquals("Bear Hill, Oak walk", serverTracks(userId));

        shadowOf(list).clickMenuItem(R.id.search_but);
        ((EditText) list.findViewById(R.id.et_search)).setText("bear");
        assertEquals("Bear Hill", shown(list, R.id.tracks_list_recycler_view));
        list.findViewById(R.id.iv_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2020, 0, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("", shown(list, R.id.tracks_list_recycler_view));
        list.findViewById(R.id.iv_close).performClick();
        list.findViewById(R.id.iv_close).performClick();
        assertEquals("Bear Hill, Oak walk", shown(list, R.id.tracks_list_recycler_view));

        list.findViewById(R.id.add_folder).performClick();
        AppDriver.settle();
        AlertDialog folder = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) folder.findViewById(R.id.et_folder_name)).setText("Autumn");
        folder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        row(list, R.id.tracks_list_recycler_view, "Bear Hill").performClick();
        list.findViewById(R.id.save).performClick();
        AppDriver.settle();
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rv_folders_list, "Autumn").performClick();
        AppDriver.settle();
        assertEquals("Autumn, Oak walk", shown(list, R.id.tracks_list_recycler_view));
        row(list, R.id.tracks_list_recycler_view, "Autumn").findViewById(R.id.menu).performClick();
        assertEquals("Bear Hill", shown(list, R.id.tracks_list_recycler_view));
        list.onBackPressed();

        row(list, R.id.tracks_list_recycler_view, "Oak walk").findViewById(R.id.menu).performClick();
        list.findViewById(R.id.ic_edit_name).performClick();
        ((TextView) list.findViewById(R.id.track_name_tx)).setText("Oak ridge");
        list.findViewById(R.id.ic_stop_edit_name).performClick();
        AppDriver.settle();
        assertEquals("Autumn, Oak ridge", shown(list, R.id.tracks_list_recycler_view));

        BottomSheetBehavior.from(list.findViewById(R.id.bottom_sheet_container)).setState(BottomSheetBehavior.STATE_COLLAPSED);
        row(list, R.id.tracks_list_recycler_view, "Oak ridge").performClick();
        list.findViewById(R.id.delete).performClick();
        AppDriver.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.fab_yes).performClick();
        AppDriver.settle();
        assertEquals("Autumn", shown(list, R.id.tracks_list_recycler_view));
        assertEquals("Autumn, Bear Hill", serverTracks(userId));

        ((TabLayout) list.findViewById(R.id.tab_layout)).getTabAt(1).select();
        row(list, R.id.lines_list_recycler_view, "Fence").findViewById(R.id.menu).performClick();
        list.findViewById(R.id.show_on_map_layout).performClick();
        AppDriver.settle();
        backTo(main);
        assertEquals(new LatLng(55.2, 37.2), AppDriver.map(main.get()).getCameraPosition().target);
        assertEquals(1, AppDriver.map(main.get()).getPolylines().size());
    }

    @Test
    public void foldersNestTwoLevelsDeepAndBackClimbsToTheRootThenTheMap() {
        AppDriver.startServer();
        returningUser();
        ActivityController<MainScreenActivity> main = launcher();
        Activity list = open(main, R.id.tracks_button);
        addFolder(list, "Season");
        row(list, R.id.tracks_list_recycler_view, "Season").findViewById(R.id.menu).performClick();
        addFolder(list, "Week");
        assertEquals("Week", shown(list, R.id.tracks_list_recycler_view));
        row(list, R.id.tracks_list_recycler_view, "Week").findViewById(R.id.menu).performClick();
        ShadowDialog.reset();
        list.findViewById(R.id.add_folder).performClick();
        AppDriver.settle();
        assertNull(ShadowDialog.getLatestDialog());

        list.onBackPressed();
        assertEquals("Week", shown(list, R.id.tracks_list_recycler_view));
        list.onBackPressed();
        assertEquals("Season", shown(list, R.id.tracks_list_recycler_view));
        list.onBackPressed();
        AppDriver.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void addFolder(Activity list, String name) {
        list.findViewById(R.id.add_folder).performClick();
        AppDriver.settle();
        AlertDialog folder = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) folder.findViewById(R.id.et_folder_name)).setText(name);
        folder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }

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

    // ---- helpers shared by the tests of issue 11 (this package)

    /** A user past the first launch and the location notice, who allowed storage access. */
    static void returningUser() {
        Application app = RuntimeEnvironment.getApplication();
        new SharedPref(app).setFirstLaunch(false);
        new SharedPref(app).setGeolocInfo(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A recorded track or drawn line of two points, as the app stores it. */
    static TrackEntity track(String name, boolean line, double lat, double lng) {
        TrackEntity track = new TrackEntity();
        track.setId(UUID.randomUUID().toString());
        track.setName(name);
        track.setLine(line);
        track.setDate(String.valueOf(System.currentTimeMillis()));
        track.setPoints(new RealmList<>(new PointEntity(new LatLng(lat, lng)), new PointEntity(new LatLng(lat + 0.01, lng + 0.01))));
        track.setMarkers(new RealmList<>());
        return track;
    }

    /** The app from its launcher to the main screen (kept as a controller: it is singleTop). */
    static ActivityController<MainScreenActivity> launcher() {
        AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppDriver.settle();
        return main;
    }

    /** The user taps these views of the main screen, and the screen they open comes on top. */
    static Activity open(ActivityController<MainScreenActivity> main, int... views) {
        for (int view : views) {
            main.get().findViewById(view).performClick();
        }
        main.pause().stop();
        return AppDriver.follow();
    }

    /** The main screen comes back to the front with the intent the screen on top started. */
    static void backTo(ActivityController<MainScreenActivity> main) {
        main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).restart().resume();
        AppDriver.settle();
    }

    /** The names a list shows, sorted and joined. */
    static String shown(Activity activity, int listId) {
        AppDriver.settle();
        List<String> names = new ArrayList<>();
        for (View row : rows(activity.findViewById(listId))) {
            TextView name = row.findViewById(R.id.track_name);
            names.add(String.valueOf((name != null ? name : (TextView) row.findViewById(R.id.folder_name)).getText()));
        }
        Collections.sort(names);
        return String.join(", ", names);
    }

    static View row(Activity activity, int listId, String name) {
        return row(activity.getWindow().getDecorView(), listId, name);
    }

    /** The row of the list that shows this name. */
    static View row(View root, int listId, String name) {
        for (View row : rows(root.findViewById(listId))) {
            if (shows(row, name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The user picks this entry of the list dialog on screen. */
    static void choose(String label) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        AppDriver.settle();
    }
}
