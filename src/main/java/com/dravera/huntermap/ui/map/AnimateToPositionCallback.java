/*
 * When a camera animation to a position ends, whether it finishes or is cancelled, clears
 * MapFragment's isFirstStart and animateToPositionInProgress flags, so both outcomes leave the
 * same state.
 */
package com.dravera.huntermap.ui.map;

import com.google.android.gms.maps.GoogleMap;

class AnimateToPositionCallback implements GoogleMap.CancelableCallback {


    final MapFragment fragment;

    AnimateToPositionCallback(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        // Testing isFirstStart first only skips a redundant write; the end result is the same as
        // assigning false.
        if (fragment.isFirstStart) {
            fragment.isFirstStart = false;
        }
        fragment.animateToPositionInProgress = false;
    }

    @Override
    public void onCancel() {
        if (fragment.isFirstStart) {
            fragment.isFirstStart = false;
        }
        fragment.animateToPositionInProgress = false;
    }
}
