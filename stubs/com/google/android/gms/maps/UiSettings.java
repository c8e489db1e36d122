package com.google.android.gms.maps;

// Stand-in for Google Maps' UiSettings (play-services-maps needs Google Play services, not available here).
// The stand-in map shows no controls; it keeps which ones are enabled.

public final class UiSettings {
    private boolean compass = true, mapToolbar = true, myLocationButton = true, rotateGestures = true;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbar;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButton;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGestures;
    }
}
