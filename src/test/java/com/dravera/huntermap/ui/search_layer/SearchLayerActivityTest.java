/*
 * Tests the layer search screen opened from the main screen. A query matches feature names
 * regardless of case within the region's loaded layers. Picking a result sends an intent back to
 * the main screen, which moves the camera to that feature. A layer type switched off drops its
 * features from the results. Without layers the screen closes through a dialog, and a name with no
 * match shows the empty notice. The tests that search first wait until SearchLayerEntity rows are
 * stored.
 */
package com.dravera.huntermap.ui.search_layer;

import android.app.Activity;
import android.view.View;
import android.widget.SearchView;

import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.SearchLayerEntity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.dravera.huntermap.AppDriver.clickAndSettle;
import static com.dravera.huntermap.AppDriver.mainScreenController;
import static com.dravera.huntermap.AppDriver.mainWithRegion;
import static com.dravera.huntermap.AppDriver.open;
import static com.dravera.huntermap.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchLayerActivityTest {

    @Test
    public void aFeatureFoundByNameInTheLoadedLayersMovesTheMapToIt() {
        ActivityController<MainScreenActivity> main = mainWithRegion("search-layer@example.com");
        // The search is opened only after the region's searchable features are in the database.
        AppDriver.waitFor(() -> !new DatabaseProvider().getItemList(SearchLayerEntity.class).isEmpty());
        Activity search = open(main, R.id.search_layer);

        ((SearchView) search.findViewById(R.id.search_region_view)).setQuery("ТВЕРЦА", false);
        AppDriver.settle();
        String shown = AppDriver.screen(search);
        // The upper-case query ТВЕРЦА finds both features named «Тверца», whatever their case, but
        // not «Волжское».
        assertTrue(shown.contains("Егерский домик «Тверца»") && shown.contains("Угодье «Тверца»"));
        assertFalse(shown.contains("Угодье «Волжское»"));

        clickAndSettle(row(search, R.id.search_layer_recycler_view, "Угодье «Тверца»"));
        // Picking a row starts an activity instead of moving the map; that intent is fed back to
        // the running main screen, and the restart and resume let it act on the new intent.
        main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        main.restart().resume();
        AppDriver.settle();
        CameraPosition camera = AppDriver.map(main.get()).getCameraPosition();
        // The camera must land exactly on the feature's point 56.86, 35.80 at zoom 11, with no
        // float tolerance.
        assertEquals(new LatLng(56.86, 35.80), camera.target);
        assertEquals(11f, camera.zoom, 0f);
    }

    @Test
    public void aLayerTypeSwitchedOffTakesItsPointsOutOfTheSearch() {
        ActivityController<MainScreenActivity> main = mainWithRegion("search-layer-off@example.com");
        GoogleMap map = AppDriver.map(main.get());
        // The marker at 56.88, 35.82 is waited for first, so its later absence shows the switch
        // took effect rather than the marker never loading.
        AppDriver.waitFor(() -> AppDriver.markerAt(map, new LatLng(56.88, 35.82)) != null);
        Activity wetlands = open(main, R.id.layers_button);
        View huts = row(wetlands, R.id.select_wetlands_recycler_view, "Егерские пункты и вышки");
        assertTrue(huts.isEnabled());
        AppDriver.tap(huts);
        AppDriver.tap(wetlands.findViewById(R.id.toolbar_back));
        // The restart makes the main screen apply the changed layer choice, after which the hut
        // marker disappears.
        main.restart().resume();
        AppDriver.waitFor(() -> AppDriver.markerAt(map, new LatLng(56.88, 35.82)) == null);

        Activity search = open(main, R.id.search_layer);
        ((SearchView) search.findViewById(R.id.search_region_view)).setQuery("ТВЕРЦА", false);
        AppDriver.settle();
        String shown = AppDriver.screen(search);
        assertTrue(shown.contains("Угодье «Тверца»"));
        // With the huts type off, «Егерский домик «Тверца»» leaves the results while the grounds
        // feature with the same name stays.
        assertFalse(shown.contains("Егерский домик «Тверца»"));
    }

    @Test
    public void withoutLayersTheScreenClosesAndANameNotFoundShowsTheEmptyNotice() {
        Activity none = open(mainScreenController("search-layer-none@example.com"), R.id.search_layer);
        // This account has no region and so no layers, so search shows a dialog; its positive
        // button, android.R.id.button1, finishes the screen.
        clickAndSettle(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        assertTrue(none.isFinishing());

        ActivityController<MainScreenActivity> main = mainWithRegion("search-layer-empty@example.com");
        AppDriver.waitFor(() -> !new DatabaseProvider().getItemList(SearchLayerEntity.class).isEmpty());
        Activity search = open(main, R.id.search_layer);
        ((SearchView) search.findViewById(R.id.search_region_view)).setQuery("Ладожское", false);
        AppDriver.settle();
        // Ладожское matches no loaded feature, so the empty view turns visible.
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty).getVisibility());
    }
}
