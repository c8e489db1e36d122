/*
 * Tests the layer-type picker opened from the main screen's layers button. It lists the chosen
 * region's types, starts with the region's default layers checked, and on back saves the new
 * choice, which the main map then draws. The map is checked by polygon fill colour through
 * hasFill, with one constant per type, and radio reads the radio button of a named row. The second
 * test shows the picker needs both a signed-in user and a selected region.
 */
package com.dravera.huntermap.ui.select_wetlands;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.loading.SplashScreenActivity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dravera.huntermap.AppDriver.clickAndSettle;
import static com.dravera.huntermap.AppDriver.mainScreenController;
import static com.dravera.huntermap.AppDriver.mainWithRegion;
import static com.dravera.huntermap.AppDriver.open;
import static com.dravera.huntermap.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectWetlandsActivityTest {

    /** Fills of the region's hunting grounds (type 1, a default layer) and protected areas (type 2). */
    private static final int GROUNDS_FILL = 0x4c3a7d44;
    /**
     * hasFill compares with ==, so both constants must equal the drawn ARGB fill exactly, alpha
     * included.
     */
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
        // Protected areas start unchecked and undrawn; the two clicks below swap the choice,
        // turning protected areas on and grounds off.
        assertFalse(radio(wetlands, "Особо охраняемые территории").isChecked() || hasFill(map, PROTECTED_FILL));
        clickAndSettle(row(wetlands, R.id.select_wetlands_recycler_view, "Особо охраняемые территории"));
        clickAndSettle(row(wetlands, R.id.select_wetlands_recycler_view, "Охотничьи угодья"));
        // Back is what saves the choice and finishes the picker.
        clickAndSettle(wetlands.findViewById(R.id.toolbar_back));
        assertTrue(wetlands.isFinishing());

        // The restart makes the main screen reload the saved choice; the polygons change
        // afterwards, hence the wait rather than a direct check.
        main.restart().resume();
        AppDriver.waitFor(() -> hasFill(map, PROTECTED_FILL) && !hasFill(map, GROUNDS_FILL));

        // Reopening the picker shows the choice was stored, not only drawn.
        Activity again = open(main, R.id.layers_button);
        assertTrue(radio(again, "Особо охраняемые территории").isChecked());
        assertFalse(radio(again, "Охотничьи угодья").isChecked());
    }

    @Test
    public void theLayersNeedALoginAndASelectedRegion() {
        AppDriver.startServer();
        // With the first launch marked as done, the splash screen is followed straight to the
        // signed-out main screen.
        new SharedPref(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity loggedOut = AppDriver.follow();
        clickAndSettle(loggedOut.findViewById(R.id.layers_button));
        assertEquals("Please sign in", ShadowToast.getTextOfLatestToast());
        // The toast replaces the picker: no activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A signed-in account without a region does get the picker opened, which then shows the
        // dialog and finishes on its positive button.
        Activity wetlands = open(mainScreenController("wetlands-no-region@example.com"), R.id.layers_button);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Choose a region on the map first", message.getText().toString());
        clickAndSettle(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        assertTrue(wetlands.isFinishing());
    }

    private static RadioButton radio(Activity wetlands, String type) {
        return row(wetlands, R.id.select_wetlands_recycler_view, type).findViewById(R.id.select_wetlands_radio);
    }

    /**
     * Scans every polygon on the map and returns true at the first with exactly this fill; an
     * empty map gives false.
     */
    private static boolean hasFill(GoogleMap map, int fill) {
        for (Polygon polygon : map.getPolygons()) {
            if (polygon.getFillColor() == fill) {
                return true;
            }
        }
        return false;
    }
}
