package com.dravera.huntermap.utils;

import android.content.Context;

import com.dravera.huntermap.api.entities.PointEntity;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.List;
import java.util.Locale;

/**
 * Distances in metres and their texts: under a kilometre in metres, above it in kilometres.
 */
public class DistanceUtils {

    private static final int METERS_IN_KM = 1000;

    /**
     * Sums the great-circle distances between consecutive points, in metres, the same way as
     * TrackEntity.distance().
     */
    public static double distance(List<PointEntity> points) {
        double distance = 0;
        if (points == null) {
            return distance;
        }
        for (int i = 1; i < points.size(); i++) {
            distance += SphericalUtil.computeDistanceBetween(
                    new LatLng(points.get(i - 1).getLat(), points.get(i - 1).getLng()),
                    new LatLng(points.get(i).getLat(), points.get(i).getLng()));
        }
        return distance;
    }

    /**
     * 350.4 gives "350 m", 1234.5 gives "1.23 km".
     */
    public static String formatNumber(Context context, double meters) {
        if (meters < METERS_IN_KM) {
            return String.format(Locale.getDefault(), "%d m", Math.round(meters));
        }
        return String.format(Locale.getDefault(), "%.2f km", meters / METERS_IN_KM);
    }

    public static String formatNumber(Context context, int meters) {
        return formatNumber(context, (double) meters);
    }

    /**
     * Scale bar steps: 500 gives "500 m", 2000 gives "2 km".
     */
    public static String textDistance(Context context, int meters) {
        if (meters < METERS_IN_KM) {
            return meters + " m";
        }
        return meters / METERS_IN_KM + " km";
    }

    /**
     * The track speed is kept in km/h.
     */
    public static String getSpeed(Context context, double speed) {
        return String.format(Locale.getDefault(), "%.1f km/h", speed);
    }
}
