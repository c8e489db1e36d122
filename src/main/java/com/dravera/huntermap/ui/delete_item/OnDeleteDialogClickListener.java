/*
 * Callbacks that a delete dialog runs on yes. The marker dialog uses the first two and the track
 * dialog the last two, chosen by a flag.
 */
package com.dravera.huntermap.ui.delete_item;

import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.TrackEntity;

import java.util.List;

public interface OnDeleteDialogClickListener
{
    void deleteMarkers(List<MarkerEntity> markerEntities);
    void deleteMarkersTracks(List<MarkerEntity> markerEntities);
    void deleteTracks(List<TrackEntity> trackEntities);
    void deleteLines(List<TrackEntity> trackEntities);

}
