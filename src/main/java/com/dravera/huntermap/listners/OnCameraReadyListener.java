/*
 * Callback for code that must wait until a camera is ready.
 */
package com.dravera.huntermap.listners;

public interface OnCameraReadyListener {
    void onCameraReady();
}
