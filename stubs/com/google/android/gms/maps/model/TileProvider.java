package com.google.android.gms.maps.model;

// Stand-in for Google Maps' TileProvider (play-services-maps needs Google Play services, not available here).

public interface TileProvider {
    /** Returned when there is no tile at these coordinates. */
    Tile NO_TILE = new Tile(-1, -1, null);

    /** The tile at x, y (from the north-west corner) and zoom, or null if it cannot be had now. */
    Tile getTile(int x, int y, int zoom);
}
