package com.google.android.gms.maps.model;

// Stand-in for Google Maps' BitmapDescriptor (play-services-maps needs Google Play services, not available here).
// Keeps what the icon was made from: a drawable resource id or a bitmap.

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource the icon was made from, 0 if it was made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap the icon was made from, null if it was made from a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
