package com.google.android.gms.maps;

// Stand-in for Google Maps' CameraUpdateFactory (play-services-maps needs Google Play services, not available here).

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * The real factory fails until Maps is initialized (a map is ready or MapsInitializer has run);
 * this stub makes updates at any time.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition camera) {
        return new CameraUpdate((c, w, h) -> camera);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    /** Centres the bounds and takes the largest zoom that fits them inside the view less padding, north up. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h) -> {
            if (w == 0 || h == 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0."
                        + " Most likely, layout has not yet occured for the map view.");
            }
            double east = bounds.northeast.longitude;
            if (east < bounds.southwest.longitude) {
                east += 360;
            }
            double left = Projection.x(bounds.southwest.longitude), right = Projection.x(east);
            double top = Projection.y(bounds.northeast.latitude), bottom = Projection.y(bounds.southwest.latitude);
            double zoom = Math.min(log2(Math.max(1, w - 2 * padding) / (Projection.TILE * (right - left))),
                    log2(Math.max(1, h - 2 * padding) / (Projection.TILE * (bottom - top))));
            LatLng center = new LatLng(Projection.latitude((top + bottom) / 2), Projection.longitude((left + right) / 2));
            return new CameraPosition(center, (float) zoom, 0, 0);
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
