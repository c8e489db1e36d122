package com.dravera.huntermap.ui.main_screen;

import com.google.android.gms.maps.model.LatLng;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.UserProfileEntity;

/**
 * Events MapFragment passes to its host activity, and the bottom-sheet state it reads back from
 * it.
 */
public interface OnMapInteractionListener {

    void onMapReady();

    void onLocationChanged(LatLng location);

    void onSetPointLocation(LatLng latLng);

    /**
     * Returns true when the host took the tap for placing a new marker.
     */
    boolean onShowCreatePointDialog(LatLng latLng);

    void onMarkerTap(PointEntity entity);

    void onTrackTap(TrackEntity entity);

    void onShowHunterPoint(UserProfileEntity user, PointEntity pointEntity);

    void onShowLineDialog();

    void onShowTrackDialog(String distance);

    void onCancelLine();

    void onNewLinePointAdded(String distance);

    void onSetKeepScreenOn(boolean keepScreenOn);

    void updateCurrentRegion();

    boolean isBottomMenuOpen();

    /**
     * Height in pixels of the bottom sheet, which covers the lower part of the map.
     */
    int getBottomHeight();
}
