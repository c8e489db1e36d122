package com.dravera.huntermap.ui.map;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.domain.MapLayer;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.LayoutsEntity;
import com.dravera.huntermap.model.MapModel;
import com.dravera.huntermap.model.MapsModel;
import com.dravera.huntermap.ui.loading.SplashScreenActivity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.Flowable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: the selected region's layers, gated by its purchase check, and the global layers. */
@RunWith(RobolectricTestRunner.class)
public class HuntingGroundLayersTest {

    static final String TVER_IAP_REGION = "1";

    @Test
    public void aGrantedDemoBringsTheRegionLayersOntoTheMapBesideTheGlobalOnes() {
        AppDriver.startServer();
        chooseRegion("layers@hunt.example", true);
        GoogleMap map = AppDriver.map(openMainScreen());

        // The region's default layers (grounds with a boundary line, huts) and the global closed zones.
        AppDriver.waitFor(() -> map.getPolygons().size() == 4 && map.getMarkers().size() == 2);
        Polygon tverca = polygonAt(map, new LatLng(56.80, 35.70));
        assertEquals(0x4C3A7D44, tverca.getFillColor());
        assertNotNull(polygonAt(map, new LatLng(56.80, 36.10)));
        assertNotNull(polygonAt(map, new LatLng(56.82, 35.86)));
        assertEquals(1, map.getPolylines().size());
        assertNotNull(markerAt(map, new LatLng(56.88, 35.82)));
    }

    @Test
    public void regionLayersLoadOnlyWithAccessAndALayerUpdatedOnTheServerIsNoticed() {
        AppDriver.startServer();
        chooseRegion("layers-access@hunt.example", false);
        MapModel model = new MapModel();

        // No purchase and no demo: check_purchase_region finds nothing, no layout is fetched.
        assertTrue(loadLayers(model).isEmpty());
        assertTrue(database().getItemList(LayoutsEntity.class).isEmpty());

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
        chooseRegion("layers-offline@hunt.example", true);
        // The session is gone on the server, so check_purchase_region fails.
        new BaseModel() {
            {
                tokenManager.saveToken("stale");
                tokenManager.saveRefreshToken("stale");
            }
        };
        MapModel model = new MapModel();
        assertTrue(await(model.checkRegionSubscription()));

        IapRegion cached = stored(IapRegion.class, TVER_IAP_REGION);
        cached.setExpireDate(System.currentTimeMillis() - 1000);
        database().deleteItem(cached);
        database().saveItem(cached);
        assertFalse(await(model.checkRegionSubscription()));
        assertNull(stored(IapRegion.class, TVER_IAP_REGION));
    }

    /**
     * A new account that chooses the Tver region on the maps screen, with or without its demo
     * granted first (MapsModel as the maps screen calls it).
     */
    public static void chooseRegion(String email, boolean demo) {
        AppDriver.signUp(email);
        MapsModel maps = new MapsModel();
        if (demo) {
            await(maps.getDemo(11));
        }
        for (IapRegion region : await(maps.synchronizeMapsAllCommon(false, null))) {
            if (region.getId().equals(TVER_IAP_REGION)) {
                await(maps.saveCurrentSelectedRegion(region));
            }
        }
    }

    /**
     * A returning user opens the app: the splash leads to the main screen, whose sync-mode notice
     * and location notice are answered; location access is granted.
     */
    public static MainScreenActivity openMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        new SharedPref(app).setFirstLaunch(false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        MainScreenActivity main = (MainScreenActivity) AppDriver.follow();
        dialog(main, R.id.bn_next).findViewById(R.id.bn_next).performClick();
        Dialog notice = dialog(main, R.id.agree_chb_id);
        ((CheckBox) notice.findViewById(R.id.agree_chb_id)).setChecked(true);
        notice.findViewById(R.id.bn_next_info).performClick();
        // The system's permission request: location access was granted above.
        shadowOf(app).getNextStartedActivity();
        AppDriver.settle();
        return main;
    }

    private static Dialog dialog(MainScreenActivity main, int viewId) {
        Dialog[] found = new Dialog[1];
        AppDriver.waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
                if (dialog != null && dialog.findViewById(viewId) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static Polygon polygonAt(GoogleMap map, LatLng corner) {
        for (Polygon polygon : map.getPolygons()) {
            if (polygon.getPoints().contains(corner)) {
                return polygon;
            }
        }
        return null;
    }

    public static Marker markerAt(GoogleMap map, LatLng position) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().equals(position)) {
                return marker;
            }
        }
        return null;
    }

    /** The first value of an app stream, the main looper run meanwhile. */
    public static <T> T await(Flowable<T> flowable) {
        Object[] result = new Object[1];
        flowable.subscribe(value -> {
            if (result[0] == null) {
                result[0] = value;
            }
        }, error -> result[0] = error);
        AppDriver.waitFor(() -> result[0] != null);
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    /** The selected region's layers as MapViewModel asks for them, with sync mode on. */
    private static List<MapLayer> loadLayers(MapModel model) {
        return await(model.requestSelectedLayouts().flatMap(selected -> model.requestLayouts(selected, true)));
    }

    private static DatabaseProvider database() {
        return new BaseModel().databaseProvider;
    }

    private static <T extends TableEntity> T stored(Class<T> table, String id) {
        for (T row : database().getItemList(table)) {
            if (row.getId().equals(id)) {
                return row;
            }
        }
        return null;
    }
}
