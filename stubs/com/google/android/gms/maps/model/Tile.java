package com.google.android.gms.maps.model;

// Stand-in for Google Maps' Tile (play-services-maps needs Google Play services, not available here).

public final class Tile {
    public final int width;
    public final int height;
    /** The encoded image (PNG or JPEG). */
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
