/*
 * Robolectric tests of hunting-ground layers against the test server. A demo or a purchase opens
 * the selected region's layers, while the global layers load beside them. Map-level tests wait for
 * counts of polygons, markers and polylines, and model-level tests call MapModel and MapsModel
 * directly, blocking on each result with await. Update notices are read from the notification
 * manager's shadow after repeated starts, and the static helpers read and rewrite local database
 * rows to simulate an older layer or an expired grant.
 */
package com.dravera.huntermap.ui.map;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.domain.MapLayer;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.LayoutsEntity;
import com.dravera.huntermap.model.MapModel;
import com.dravera.huntermap.model.MapsModel;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.dravera.huntermap.AppDriver.TVER_IAP_REGION;
import static com.dravera.huntermap.AppDriver.await;
import static com.dravera.huntermap.AppDriver.markerAt;
import static com.dravera.huntermap.AppDriver.polygonAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The selected region's layers, gated by its purchase check, and the global layers. */
@RunWith(RobolectricTestRunner.class)
public class HuntingGroundLayersTest {

    @Test
    public void aGrantedDemoBringsTheRegionLayersOntoTheMapBesideTheGlobalOnes() {
        AppDriver.startServer();
        // Passing true to chooseRegion takes the demo, so the region is granted; the access test
        // below passes false and gets no layers.
        AppDriver.chooseRegion("layers@hunt.example", true);
        GoogleMap map = AppDriver.map(AppDriver.openMainScreen());

        // The region's default layers (grounds with a boundary line, huts) and the global closed zones.
        AppDriver.waitFor(() -> map.getPolygons().size() == 4 && map.getMarkers().size() == 2);
        // Each expected layer is located by a point inside its polygon, and the region's ground is
        // also checked for its fill colour.
        Polygon tverca = polygonAt(map, new LatLng(56.80, 35.70));
        assertEquals(0x4C3A7D44, tverca.getFillColor());
        assertNotNull(polygonAt(map, new LatLng(56.80, 36.10)));
        assertNotNull(polygonAt(map, new LatLng(56.82, 35.86)));
        assertEquals(1, map.getPolylines().size());
        assertNotNull(markerAt(map, new LatLng(56.88, 35.82)));

        // The next start, with nothing changed on the server, posts no "map updated" notice.
        GoogleMap again = AppDriver.map(AppDriver.launcher().get());
        // launcher() starts a new main screen while the server's data stays unchanged.
        AppDriver.waitFor(() -> again.getPolygons().size() == 4);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void globalLayersNewerThanTheRegionsAreFetchedAgainOnlyWhenUpdatedOnTheServer() {
        AppDriver.startServer();
        AppDriver.signUp("layers-globals@hunt.example");
        MapsModel maps = new MapsModel();
        // The demo is taken and region "3" is saved as the selected one from the synchronized
        // list, without going through the region chooser.
        await(maps.getDemo(31));
        for (IapRegion region : await(maps.synchronizeMaps(new ArrayList<>()))) {
            if (region.getId().equals("3")) {
                await(maps.saveCurrentSelectedRegion(region));
            }
        }
        // Новгородская область: its newest layer is older than the global one.
        GoogleMap map = AppDriver.map(AppDriver.openMainScreen());
        // Three polygons for this region, one fewer than in the other tests.
        AppDriver.waitFor(() -> map.getPolygons().size() == 3);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // On the second of three starts, the first global layer held by the running test server
        // (read by reflection) gets the current time as updatedAt. Only that start posts a notice.
        // Notices are cancelled after each check, so the third start, with nothing newer, shows
        // none.
        for (int start = 0; start < 3; start++) {
            if (start == 1) {
                Object backend = ReflectionHelpers.getStaticField(server.BackendServer.class, "running");
                ReflectionHelpers.<List<JsonObject>>getField(backend, "globals").get(0).addProperty("updatedAt", System.currentTimeMillis());
            }
            GoogleMap again = AppDriver.map(AppDriver.launcher().get());
            AppDriver.waitFor(() -> again.getPolygons().size() == 3);
            assertEquals(start == 1 ? 1 : 0, shadowOf(notifications).getAllNotifications().size());
            notifications.cancelAll();
        }
    }

    @Test
    public void aGlobalZoneStillAnswersATapAfterTheUserComesBackFromTakingADemo() {
        // The demo is taken and the region chosen while the main screen is stopped; back on the map
        // the global zones are loaded afresh beside the region's layers.
        ActivityController<MainScreenActivity> main = AppDriver.mainWithRegion("layers-return@hunt.example");
        GoogleMap map = AppDriver.map(main.get());
        AppDriver.waitFor(() -> map.getPolygons().size() == 4 && map.getMarkers().size() == 2);

        // The point lies in a global zone; after the return, tapping it must still fill the
        // polygon name field.
        map.performPolygonClick(polygonAt(map, new LatLng(60.0, 30.8)));
        assertEquals("Запретная зона: посёлок", ((TextView) main.get().findViewById(R.id.polygon_name)).getText().toString());
    }

    @Test
    public void regionLayersLoadOnlyWithAccessAndALayerUpdatedOnTheServerIsNoticed() {
        AppDriver.startServer();
        AppDriver.chooseRegion("layers-access@hunt.example", false);
        // MapModel is used directly, with no screen open.
        MapModel model = new MapModel();

        // No purchase and no demo: check_purchase_region finds nothing, no layout is fetched.
        assertTrue(loadLayers(model).isEmpty());
        assertTrue(database().getItemList(LayoutsEntity.class).isEmpty());

        // After the demo, two layers come back while the database holds three layout rows.
        await(new MapsModel().getDemo(11));
        assertEquals(2, loadLayers(model).size());
        assertEquals(3, database().getItemList(LayoutsEntity.class).size());

        // The app's copy of the huts layer is older than the server's: the next load fetches it again.
        LayoutsEntity huts = stored(LayoutsEntity.class, "103");
        long onServer = huts.getUpdatedAt();
        huts.setUpdatedAt(onServer - 1000);
        database().deleteItem(huts);
        database().saveItem(huts);
        assertEquals(2, loadLayers(model).size());
        assertEquals(onServer, stored(LayoutsEntity.class, "103").getUpdatedAt());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Map of Тверская область has been updated",
                shadowOf(shadowOf(notifications).getNotification(0)).getContentText());
    }

    @Test
    public void withoutAnAnswerTheCachedRegionGrantsTheLayersUntilItExpires() {
        AppDriver.startServer();
        AppDriver.chooseRegion("layers-offline@hunt.example", true);
        // The session is gone on the server, so check_purchase_region fails.
        new BaseModel() {
            {
                // An anonymous BaseModel reaches its tokenManager field from an instance
                // initializer to overwrite both tokens.
                tokenManager.saveToken("stale");
                tokenManager.saveRefreshToken("stale");
            }
        };
        MapModel model = new MapModel();
        // Even with the check failing, the cached IapRegion row, which has not expired yet, grants
        // the region.
        assertTrue(await(model.checkRegionSubscription()));

        // Moving its expiry one second into the past makes the next check refuse access and remove
        // the cached row.
        IapRegion cached = stored(IapRegion.class, TVER_IAP_REGION);
        cached.setExpireDate(System.currentTimeMillis() - 1000);
        database().deleteItem(cached);
        database().saveItem(cached);
        assertFalse(await(model.checkRegionSubscription()));
        assertNull(stored(IapRegion.class, TVER_IAP_REGION));
    }

    /** The selected region's layers as MapViewModel asks for them, with sync mode on. */
    private static List<MapLayer> loadLayers(MapModel model) {
        // await blocks until the chained calls yield the list of layers.
        return await(model.requestSelectedLayouts().flatMap(selected -> model.requestLayouts(selected, true)));
    }

    private static DatabaseProvider database() {
        // A new BaseModel's databaseProvider reads the same local tables that the app writes.
        return new BaseModel().databaseProvider;
    }

    /**
     * Linear scan by id that returns null when no row matches, which the expiry test relies on.
     */
    private static <T extends TableEntity> T stored(Class<T> table, String id) {
        for (T row : database().getItemList(table)) {
            if (row.getId().equals(id)) {
                return row;
            }
        }
        return null;
    }
}
