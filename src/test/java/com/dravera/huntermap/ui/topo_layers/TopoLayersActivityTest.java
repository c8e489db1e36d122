/*
 * Checks, through Robolectric, that picking a topo layer on the drawer's layers screen puts one
 * visible tile overlay on the main map, and which tile provider serves it. Each test picks a layer
 * with choose(), which taps the layer's radio button, leaves the screen and restarts the main
 * screen so it rebuilds the overlay. It then reads the provider back with overlay(). In online
 * mode with a network the provider is a UrlTileProvider. In offline mode, or with no active
 * network, it is a CustomOfflineTileProvider that reads tiles from the layer's folder in external
 * files.
 */
package com.dravera.huntermap.ui.topo_layers;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.utils.topo_layer.CustomOfflineTileProvider;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import static com.dravera.huntermap.AppDriver.clickAndSettle;
import static com.dravera.huntermap.AppDriver.mainScreenController;
import static com.dravera.huntermap.AppDriver.open;
import static com.dravera.huntermap.AppDriver.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopoLayersActivityTest {

    /**
     * The application context that every SharedPref check in these tests reads from.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aChosenTopoLayerIsATileOverlayServedFromItsCachedTilesOffline() throws Exception {
        ActivityController<MainScreenActivity> main = mainScreenController("topo-choose@example.com");
        GoogleMap map = AppDriver.map(main.get());
        choose(main, "OpenStreetMap");
        // Choosing this layer stores layer id 3 in the preferences.
        assertEquals(3, new SharedPref(app).getSelectedTopoLayerId());
        // Online (the default mode) the tiles come from the layer's URLs, stored as they load.
        assertTrue(overlay(map) instanceof UrlTileProvider);

        // The mode is switched the way a user does it: profile, then the topo mode screen, then
        // the offline radio button. A stored false means offline.
        Activity profile = open(main, R.id.item_profile);
        clickAndSettle(profile.findViewById(R.id.bn_profile_topo_mode));
        Activity mode = AppDriver.follow();
        clickAndSettle(mode.findViewById(R.id.rb_offline));
        assertFalse(new SharedPref(app).getTopoLayersMode());
        // The main screen is restarted so it builds the overlay again under the new mode.
        main.restart().resume();
        AppDriver.settle();

        TileProvider offline = overlay(map);
        assertTrue(offline instanceof CustomOfflineTileProvider);
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        // Tiles are looked up by a file named zoom_x_y.png in the layer's folder, so getTile(2470,
        // 1280, 12) below reads "12_2470_1280.png".
        Files.write(new File(app.getExternalFilesDir("OpenStreetMap"), "12_2470_1280.png").toPath(), png);
        Tile cached = offline.getTile(2470, 1280, 12);
        assertArrayEquals(png, cached.data);
        assertEquals(256, cached.width);
        // Swapping x and y names a file that was never written, so the provider answers NO_TILE
        // instead of throwing.
        assertSame(TileProvider.NO_TILE, offline.getTile(1280, 2470, 12));
    }

    @Test
    public void withoutNetworkTheCachedTilesServeAndTheDefaultMapHidesTheOverlay() {
        ActivityController<MainScreenActivity> main = mainScreenController("topo-no-network@example.com");
        GoogleMap map = AppDriver.map(main.get());
        // With no active network the stored mode stays online (true below), yet the overlay is
        // still served by the offline provider.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        choose(main, "OpenTopoMap");
        assertTrue(new SharedPref(app).getTopoLayersMode());
        assertTrue(overlay(map) instanceof CustomOfflineTileProvider);

        choose(main, "Google Maps (по умолчанию)");
        // The default map entry stores id -1. It hides the overlay rather than removing it, since
        // the overlay at index 0 still exists.
        assertEquals(-1, new SharedPref(app).getSelectedTopoLayerId());
        assertFalse(map.getTileOverlays().get(0).isVisible());
    }

    /** The drawer's topo layers screen: the layer's name tapped, then back to the main screen. */
    private static void choose(ActivityController<MainScreenActivity> main, String layer) {
        Activity topo = open(main, R.id.item_topo_layers);
        // The row is found by the layer's shown name, and its radio button is what takes the tap.
        AppDriver.tap(row(topo, R.id.topo_layers_recycler_view, layer).findViewById(R.id.rb_topo_layer));
        clickAndSettle(topo.findViewById(R.id.toolbar_back));
        // The main screen is restarted so it reads the newly stored layer and replaces its
        // overlay.
        main.restart().resume();
        AppDriver.settle();
    }

    /** The tile provider of the map's one visible tile overlay. */
    private static TileProvider overlay(GoogleMap map) {
        assertEquals(1, map.getTileOverlays().size());
        TileOverlay overlay = map.getTileOverlays().get(0);
        assertTrue(overlay.isVisible());
        return overlay.getTileProvider();
    }
}
