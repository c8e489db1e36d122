package com.google.android.gms.maps;

// Stand-in for Google Maps' CameraUpdate (play-services-maps needs Google Play services, not available here).
// A camera move, worked out against the camera and view size at the time the map applies it.

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition from(CameraPosition camera, int width, int height);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
