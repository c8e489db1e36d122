package com.google.android.gms.maps.model;

// Stand-in for Google Maps' TileOverlay (play-services-maps needs Google Play services, not available here).
// The stand-in map draws nothing, so it asks the provider for no tiles and caches none.

import java.util.Collection;

public final class TileOverlay {
    private final Collection<TileOverlay> map;
    private final TileProvider tileProvider;
    private float zIndex;
    private boolean visible = true;

    /** Made by GoogleMap.addTileOverlay; the overlay stays in the map's collection until remove(). */
    public TileOverlay(TileOverlayOptions options, Collection<TileOverlay> map) {
        this.map = map;
        tileProvider = options.getTileProvider();
        map.add(this);
    }

    public void remove() {
        map.remove(this);
    }

    /** No tile is cached here, so there is nothing to drop. */
    public void clearTileCache() {
    }

    /** Stand-in only: the provider the map would ask for tiles. */
    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
