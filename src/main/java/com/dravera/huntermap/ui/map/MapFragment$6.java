package com.dravera.huntermap.ui.map;

import com.google.android.gms.maps.GoogleMap;

class MapFragment$6 implements GoogleMap.CancelableCallback {
    final MapFragment fragment;

    MapFragment$6(MapFragment fragment) {

        this.fragment = fragment;
    }

    public void onFinish() {
        fragment.animateCameraToPosInProgress = false;
    }

    public void onCancel() {
        fragment.animateCameraToPosInProgress = false;
    }
}
