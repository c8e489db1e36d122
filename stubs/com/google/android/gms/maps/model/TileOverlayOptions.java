package com.google.android.gms.maps.model;

// Stand-in for Google Maps' TileOverlayOptions (play-services-maps needs Google Play services, not available here).

public final class TileOverlayOptions {
    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
