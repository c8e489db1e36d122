/*
 * When a camera animation finishes or is cancelled, sets MapFragment's
 * animateCameraToPosInProgress flag back to false, so either outcome leaves the flag cleared.
 */
package com.dravera.huntermap.ui.map;

import com.google.android.gms.maps.GoogleMap;

class BearingAnimationCallback implements GoogleMap.CancelableCallback {
    final MapFragment fragment;

    BearingAnimationCallback(MapFragment fragment) {

        this.fragment = fragment;
    }

    public void onFinish() {
        fragment.animateCameraToPosInProgress = false;
    }

    public void onCancel() {
        fragment.animateCameraToPosInProgress = false;
    }
}
