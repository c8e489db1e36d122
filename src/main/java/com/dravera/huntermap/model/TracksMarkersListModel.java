/*
 * Reads stored markers for a list and saves tracks with the current user id. It also adds a track
 * to, or removes it from, the SelectTrackEntity selection table, returning the database provider's
 * boolean result for each change.
 */
package com.dravera.huntermap.model;

import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.SelectTrackEntity;
import com.dravera.huntermap.api.entities.TrackEntity;

import io.reactivex.Flowable;

import java.util.List;

public class TracksMarkersListModel extends BaseModel
        implements LCEModel<List<MarkerEntity>> {

    @Override
    public Flowable<List<MarkerEntity>> getData() {
        return getItemFromDataBase(MarkerEntity.class);
    }

    public boolean saveTrack(TrackEntity trackEntity) {
        trackEntity.setUserId(sharedPref.getUserId());
        return  databaseProvider.saveItem(trackEntity);
    }

    /**
     * Selection is stored as a separate SelectTrackEntity row built from the track, so the track
     * row itself is left unchanged.
     */
    public boolean setTrackToSelected(TrackEntity trackEntity) {
        return databaseProvider.saveItem(new SelectTrackEntity(trackEntity));
    }
    public boolean unsetTrackToSelected(TrackEntity trackEntity) {
        return databaseProvider.deleteItem(new SelectTrackEntity(trackEntity));
    }
}
