package com.dravera.huntermap.ui.select_wetlands;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.model.MapsModel;
import com.dravera.huntermap.ui.loading.SplashScreenActivity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectWetlandsActivityTest {

    /** Fills of the region's hunting grounds (type 1, a default layer) and protected areas (type 2). */
    private static final int GROUNDS_FILL = 0x4c3a7d44;
    private static final int PROTECTED_FILL = 0x4cc0392b;

    @Test
    public void theTypesChosenForTheRegionAreSavedOnBackAndLoadedOnTheMap() {
        ActivityController<MainScreenActivity> main = mainWithRegion("wetlands-choose@example.com");
        GoogleMap map = AppDriver.map(main.get());
        Activity wetlands = open(main, R.id.layers_button);
        // The region's types from get_layout_types, highest z-index first.
        assertEquals("SelectWetlandsActivity | Layers | Егерские пункты и вышки | Особо охраняемые территории"
                + " | Охотничьи угодья", AppDriver.screen(wetlands));
        // The region's default layers came with it.
        assertTrue(radio(wetlands, "Охотничьи угодья").isChecked() && hasFill(map, GROUNDS_FILL));
        assertFalse(radio(wetlands, "Особо охраняемые территории").isChecked() || hasFill(map, PROTECTED_FILL));
        click(row(wetlands, R.id.select_wetlands_recycler_view, "Особо охраняемые территории"));
        click(row(wetlands, R.id.select_wetlands_recycler_view, "Охотничьи угодья"));
        click(wetlands.findViewById(R.id.toolbar_back));
        assertTrue(wetlands.isFinishing());

        main.restart().start().resume();
        AppDriver.waitFor(() -> hasFill(map, PROTECTED_FILL) && !hasFill(map, GROUNDS_FILL));

        Activity again = open(main, R.id.layers_button);
        assertTrue(radio(again, "Особо охраняемые территории").isChecked());
        assertFalse(radio(again, "Охотничьи угодья").isChecked());
    }

    @Test
    public void theLayersNeedALoginAndASelectedRegion() {
        AppDriver.startServer();
        new SharedPref(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity loggedOut = AppDriver.follow();
        click(loggedOut.findViewById(R.id.layers_button));
        assertEquals("Please sign in", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Activity wetlands = open(mainScreen("wetlands-no-region@example.com"), R.id.layers_button);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Choose a region on the map first", message.getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        assertTrue(wetlands.isFinishing());
    }

    /** A signed-up user past the introduction, on the main screen started from the launcher. */
    public static ActivityController<MainScreenActivity> mainScreen(String email) {
        AppDriver.startServer();
        AppDriver.signUp(email);
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        pref.setFirstLaunch(false);
        pref.setGeolocInfo(false);
        AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class, next).setup();
        AppDriver.settle();
        return main;
    }

    /**
     * The user takes the demo of the first region and selects it (the maps screen's own model
     * calls), then comes back to the main screen, which loads the region's default layers.
     */
    public static ActivityController<MainScreenActivity> mainWithRegion(String email) {
        ActivityController<MainScreenActivity> main = mainScreen(email);
        main.pause().stop();
        List<Object> done = new CopyOnWriteArrayList<>();
        new MapsModel().getDemo(11).subscribe(done::add);
        for (IapRegion region : new DatabaseProvider().getItemList(IapRegion.class)) {
            if (region.getId().equals("1")) {
                new MapsModel().saveCurrentSelectedRegion(region).subscribe(done::add);
            }
        }
        AppDriver.waitFor(() -> done.size() == 2);
        main.restart().start().resume();
        AppDriver.settle();
        return main;
    }

    /** Taps a main screen control and follows the screen it opens, the main screen stopped. */
    public static Activity open(ActivityController<MainScreenActivity> main, int viewId) {
        click(main.get().findViewById(viewId));
        main.pause().stop();
        return AppDriver.follow();
    }

    public static void click(View view) {
        view.performClick();
        AppDriver.settle();
    }

    /** The list row that shows this text. */
    public static View row(Activity screen, int listId, String text) {
        RecyclerView list = screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static RadioButton radio(Activity wetlands, String type) {
        return row(wetlands, R.id.select_wetlands_recycler_view, type).findViewById(R.id.select_wetlands_radio);
    }

    private static boolean hasFill(GoogleMap map, int fill) {
        for (Polygon polygon : map.getPolygons()) {
            if (polygon.getFillColor() == fill) {
                return true;
            }
        }
        return false;
    }
}
