package com.google.android.gms.maps;

// Stand-in for Google Maps' Projection (play-services-maps needs Google Play services, not available here).
// Web Mercator over the map view: the world is 256 px wide at zoom 0 and doubles with each zoom level,
// the camera target sits in the view's centre and the bearing turns the view (tilt is not drawn).

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final double TILE = 256;

    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** World x in [0, 1) for a longitude (values past 180 go past 1). */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** World y in [0, 1] for a latitude, 0 at the north edge of the map. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        y = Math.max(0, Math.min(1, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private double scale() {
        return TILE * Math.pow(2, camera.zoom);
    }

    /** World position (in [0, 1] units, x not wrapped) of a view pixel. */
    private double[] world(double px, double py) {
        double dx = (px - width / 2.0) / scale(), dy = (py - height / 2.0) / scale();
        double b = Math.toRadians(camera.bearing), cos = Math.cos(b), sin = Math.sin(b);
        return new double[]{x(camera.target.longitude) + dx * cos - dy * sin, y(camera.target.latitude) + dx * sin + dy * cos};
    }

    public LatLng fromScreenLocation(Point point) {
        double[] w = world(point.x, point.y);
        return new LatLng(latitude(w[1]), longitude(w[0]));
    }

    public VisibleRegion getVisibleRegion() {
        double[][] corners = {world(0, height), world(width, height), world(0, 0), world(width, 0)};
        double left = Double.MAX_VALUE, right = -Double.MAX_VALUE, top = Double.MAX_VALUE, bottom = -Double.MAX_VALUE;
        LatLng[] latLngs = new LatLng[4];
        for (int i = 0; i < 4; i++) {
            double[] c = corners[i];
            left = Math.min(left, c[0]);
            right = Math.max(right, c[0]);
            top = Math.min(top, c[1]);
            bottom = Math.max(bottom, c[1]);
            latLngs[i] = new LatLng(latitude(c[1]), longitude(c[0]));
        }
        boolean wholeWorld = right - left >= 1;
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(latitude(bottom), wholeWorld ? -180 : longitude(left)),
                new LatLng(latitude(top), wholeWorld ? 179.999999 : longitude(right)));
        return new VisibleRegion(latLngs[0], latLngs[1], latLngs[2], latLngs[3], bounds);
    }
}
