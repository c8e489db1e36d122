package com.dravera.huntermap.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.Point;

/**
 * Reads a layer feature's title and district under the property names the layer files use.
 */
public class FeatureUtil {

    private static final String[] NAME_KEYS = {"name", "hunting gr", "hunting_gr"};
    private static final String[] DISTRICT_KEYS = {"district", "district c"};

    /**
     * The first of "name", "hunting gr" and "hunting_gr" present, or "" when there is none.
     */
    public static String getName(Feature feature) {
        return getFirstProperty(feature, NAME_KEYS);
    }

    /**
     * "district", else "district c", or "" when there is none.
     */
    public static String getDistrict(Feature feature) {
        return getFirstProperty(feature, DISTRICT_KEYS);
    }

    /**
     * The position of a point feature, or null for any other geometry.
     */
    public static LatLng getCoordinatesForPoint(Feature feature) {
        if (feature.getGeometry() instanceof Point) {
            return ((Point) feature.getGeometry()).getGeometryObject();
        }
        return null;
    }

    private static String getFirstProperty(Feature feature, String[] keys) {
        for (String key : keys) {
            if (feature.hasProperty(key)) {
                return feature.getProperty(key);
            }
        }
        return "";
    }
}
