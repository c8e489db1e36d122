/*
 * Tracks which hunting-ground feature from the loaded GeoJSON layers contains the user's position,
 * and shows a notification on entering, leaving or switching between them. addFeatures registers
 * features keyed by the hash of their coordinate rings; locations arrive through onLocationChanged
 * and are throttled to one check per minute on the computation scheduler. Each check tests every
 * stored polygon feature against the position, keeps the one with the highest z-index and compares
 * it with the previous result to choose a notification. skipNextCheck lets a caller record the new
 * state once without notifying.
 */
package com.dravera.huntermap.ui.map.controllers;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.Geometry;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonMultiPolygon;
import com.google.maps.android.data.geojson.GeoJsonPoint;
import com.google.maps.android.data.geojson.GeoJsonPolygon;
import com.dravera.android.androidframework.util.Property;
import com.dravera.huntermap.R;
import com.dravera.huntermap.utils.FeatureUtil;
import com.dravera.huntermap.utils.NotificationUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Класс, проверяющий вхождение именно
 * в полигоны охотовладения
 */

public class PolygonController implements LocationController.OnLocationChangedListener {

    /**
     * Exit and change notifications share the first id and entry uses the second.
     */
    private static final int NOTIFICATION_OUT_HUNTING_MAP = 2048;
    private static final int NOTIFICATION_IN_HUNTING_MAP = 2049;

    /**
     * Keyed by the hashCode of a coordinate list or point, so two rings with equal coordinates
     * share one key and the feature added later wins.
     */
    private SparseArray<GeoJsonFeature> polygonsHash = new SparseArray<>();
    private Property<LatLng> location = new Property<>();
    private GeoJsonFeature currentHuntingMap = null;
    private Context context;

    public PolygonController(Context context) {
        this.context = context;
        // throttleFirst passes the first location in each one-minute window and drops the rest: a
        // value at 0:10 is checked, one at 0:50 is dropped, and the next check waits for a value
        // after 1:10.
        location
                .getObservable()
                .throttleFirst(1, TimeUnit.MINUTES)
                .observeOn(Schedulers.computation())
                .subscribe(this::checkHuntingMaps, Throwable::printStackTrace);

    }

    @Override
    public void onLocationChanged(LatLng lastLocation) {
        location.setValue(lastLocation);
    }

    /**
     * hashCode must be the same coordinate hash addFeatures used as a key; an unknown key returns
     * null.
     */
    public Feature getFeature(int hashCode) {
        return polygonsHash.get(hashCode);
    }

    public void addFeatures(GeoJsonLayer layer){
        for (GeoJsonFeature feature : layer.getFeatures()) {
            Geometry geometry = feature.getGeometry();
            if (geometry instanceof GeoJsonPolygon) {
                for (List<? extends LatLng> coordinates : ((GeoJsonPolygon) geometry).getCoordinates()) {
                    // Every ring of the polygon, outer boundary and holes alike, gets its own key
                    // pointing to the same feature.
                    polygonsHash.put(coordinates.hashCode(), feature);
                }
            } else if (geometry instanceof GeoJsonMultiPolygon) {
                for (GeoJsonPolygon polygon : ((GeoJsonMultiPolygon) geometry).getPolygons()) {
                    for (List<? extends LatLng> coordinates : polygon.getCoordinates()) {
                        polygonsHash.put(coordinates.hashCode(), feature);
                    }
                }
            } else if(geometry instanceof GeoJsonPoint){
                LatLng coordinates = ((GeoJsonPoint) geometry).getCoordinates();
                polygonsHash.put(coordinates.hashCode(), feature);
            }
        }
    }

    public void removeFeatures(GeoJsonLayer layer){
        for (GeoJsonFeature feature : layer.getFeatures()) {
            Geometry geometry = feature.getGeometry();
            if (geometry instanceof GeoJsonPolygon) {
                for (List<? extends LatLng> coordinates : ((GeoJsonPolygon) geometry).getCoordinates()) {
                    // A key is removed only while it still maps to this exact feature, so a ring
                    // since claimed by another feature keeps its entry.
                    if (polygonsHash.get(coordinates.hashCode()) == feature) polygonsHash.remove(coordinates.hashCode());
                }
            } else if (geometry instanceof GeoJsonMultiPolygon) {
                for (GeoJsonPolygon polygon : ((GeoJsonMultiPolygon) geometry).getPolygons()) {
                    for (List<? extends LatLng> coordinates : polygon.getCoordinates()) {
                        if (polygonsHash.get(coordinates.hashCode()) == feature) polygonsHash.remove(coordinates.hashCode());
                    }
                }
            } else if(geometry instanceof GeoJsonPoint){
                LatLng coordinates = ((GeoJsonPoint) geometry).getCoordinates();
                if (polygonsHash.get(coordinates.hashCode()) == feature) polygonsHash.remove(coordinates.hashCode());
            }
        }
    }

    /**
     * Drops all registered features; currentHuntingMap keeps its last value until the next check
     * runs.
     */
    public void removeFeatures(){
        polygonsHash.clear();
    }

    public void skipNextCheck() {
        skipNextCheck = true;
    }

    /**
     * Consumed by the next check, which still updates currentHuntingMap but shows no notification.
     */
    private boolean skipNextCheck = false;

    private void checkHuntingMaps(LatLng location) {
        GeoJsonFeature previous = currentHuntingMap;
        GeoJsonFeature current = null;
        // A polygon with several rings is stored under several keys and tested once per key; the
        // repeats leave the result unchanged because a tie keeps the earlier best. Point features
        // match neither branch and never become current.
        for (int i = 0; i < polygonsHash.size(); i++) {
            int key = polygonsHash.keyAt(i);
            GeoJsonFeature feature = polygonsHash.get(key);
            Geometry geometry = feature.getGeometry();
            if (geometry instanceof GeoJsonPolygon) {
                current = higherFeature(current, getNewFeature(feature, location, ((GeoJsonPolygon) geometry).getCoordinates()));
            } else if (geometry instanceof GeoJsonMultiPolygon) {
                for (GeoJsonPolygon polygon : ((GeoJsonMultiPolygon) geometry).getPolygons()) {
                    current = higherFeature(current, getNewFeature(feature, location, polygon.getCoordinates()));
                }
            }
        }
        currentHuntingMap = current;


        if (skipNextCheck) {
            skipNextCheck = false;
            return;
        }
        // Features with equal names count as no change even when they are different objects.
        if (previous != null && current != null) {
            if (FeatureUtil.getName(previous).equals(FeatureUtil.getName(current))) return;
            else changePolygon(current, previous);
        } else if (previous != null) {
            exitPolygon(previous);
        } else if (current != null) {
            entryPolygon(current);
        }
    }

    private void entryPolygon(GeoJsonFeature feature) {
        String polygonName = FeatureUtil.getName(feature);
        NotificationUtils.showSimpleNotification(context,
                NOTIFICATION_IN_HUNTING_MAP,
                context.getString(R.string.out_hunting_map_title),
                context.getString(R.string.in_hunting_map_text, polygonName),
                R.drawable.ic_notification);

    }

    private void exitPolygon(GeoJsonFeature feature) {
        String polygonName = FeatureUtil.getName(feature);
        NotificationUtils.showSimpleNotification(context,
                NOTIFICATION_OUT_HUNTING_MAP,
                context.getString(R.string.out_hunting_map_title),
                context.getString(R.string.out_hunting_map_text, polygonName),
                R.drawable.ic_notification);

    }

    private void changePolygon(GeoJsonFeature current, GeoJsonFeature previous) {
        String previousPolygonName = FeatureUtil.getName(previous);
        String currentPolygonName = FeatureUtil.getName(current);
        NotificationUtils.showSimpleNotification(context,
                NOTIFICATION_OUT_HUNTING_MAP,
                context.getString(R.string.out_hunting_map_title),
                context.getString(R.string.in_out_hunting_map_text, previousPolygonName, currentPolygonName),
                R.drawable.ic_notification);

    }

    /**
     * Tests the location against each ring of one polygon, hole rings included, with geodesic
     * edges. Only this one feature is ever compared, so the z-index test just selects it on the
     * first matching ring, and the result is the feature or null.
     */
    private GeoJsonFeature getNewFeature(GeoJsonFeature feature, LatLng currentLocation, List<? extends List<LatLng>> coordinates) {
        GeoJsonFeature biggest = null;
        for (List<LatLng> coordinate : coordinates) {
            if (PolyUtil.containsLocation(currentLocation, coordinate, true)) {
                if (biggest == null || Integer.parseInt(feature.getProperty("z-index")) > Integer.parseInt(biggest.getProperty("z-index"))) {
                    biggest = feature;
                }
            }
        }
        return biggest;
    }

    /**
     * Keeps the feature with the larger integer z-index, and on a tie keeps best: best 3 with
     * candidate 3 returns best, candidate 5 replaces it. A missing or non-numeric z-index makes
     * parseInt throw NumberFormatException.
     */
    private GeoJsonFeature higherFeature(GeoJsonFeature best, GeoJsonFeature candidate) {
        if (candidate == null) return best;
        if (best == null || Integer.parseInt(candidate.getProperty("z-index")) > Integer.parseInt(best.getProperty("z-index"))) {
            return candidate;
        }
        return best;
    }
}
