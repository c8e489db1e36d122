package com.dravera.huntermap.ui.map.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.dravera.huntermap.utils.PermissionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the device position from Android's LocationManager, GPS and network providers together,
 * and hands every accepted fix to its listeners on the main thread. Updates run while at least one
 * listener is registered and the location permission has been granted; a listener added before
 * the grant starts them once the permission is there and another listener is added.
 */
public class LocationController {

    /**
     * Milliseconds and metres asked of each provider between two fixes.
     */
    private static final long MIN_TIME = 1000;
    private static final float MIN_DISTANCE = 0;

    /**
     * A network fix is dropped while the last GPS fix is younger than this many milliseconds and
     * more accurate, so a running GPS track does not jump to the coarser network position.
     */
    private static final long GPS_PRIORITY_TIME = 30 * 1000;

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private final List<OnLocationChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final LocationListener locationListener = this::onNewLocation;
    private Location lastLocation;
    private boolean isRequesting = false;

    public LocationController(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A listener already registered is not added twice.
     */
    public void addListener(OnLocationChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        startUpdates();
    }

    public void removeListener(OnLocationChangedListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            stopUpdates();
        }
    }

    /**
     * The last accepted fix, or before the first one the newest position the providers remember.
     * Null when neither is known or the permission is missing.
     */
    public LatLng getLastLocation() {
        Location location = lastLocation != null ? lastLocation : getLastKnownLocation();
        if (location == null) {
            return null;
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    @SuppressLint("MissingPermission")
    private void startUpdates() {
        if (isRequesting || !PermissionUtils.hasLocationPermission(context)) {
            return;
        }
        List<String> available = locationManager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (available.contains(provider)) {
                // The main looper delivers the fixes, so listeners may touch views directly.
                locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE,
                        locationListener, Looper.getMainLooper());
                isRequesting = true;
            }
        }
    }

    private void stopUpdates() {
        if (isRequesting) {
            locationManager.removeUpdates(locationListener);
            isRequesting = false;
        }
    }

    @SuppressLint("MissingPermission")
    private Location getLastKnownLocation() {
        if (!PermissionUtils.hasLocationPermission(context)) {
            return null;
        }
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private void onNewLocation(Location location) {
        if (!isBetterLocation(location)) {
            return;
        }
        lastLocation = location;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        for (OnLocationChangedListener listener : listeners) {
            listener.onLocationChanged(latLng);
        }
    }

    private boolean isBetterLocation(Location location) {
        if (lastLocation == null || LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            return true;
        }
        boolean lastIsRecentGps = LocationManager.GPS_PROVIDER.equals(lastLocation.getProvider())
                && location.getTime() - lastLocation.getTime() < GPS_PRIORITY_TIME;
        return !lastIsRecentGps || location.getAccuracy() < lastLocation.getAccuracy();
    }

    public interface OnLocationChangedListener {
        void onLocationChanged(LatLng location);
    }
}
