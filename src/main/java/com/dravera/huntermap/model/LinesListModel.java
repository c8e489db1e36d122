/*
 * Stores and syncs the user's map tracks and lines. Tracks are read from and written to the local
 * database, and most writes are first stamped with the current user id from preferences. syncLines
 * sends a script and delivers the response on the main thread. Selection is kept as separate
 * SelectTrackEntity records.
 */
package com.dravera.huntermap.model;

import com.google.android.gms.maps.model.LatLng;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.SelectTrackEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.scripts.SynchronizeLinesResponse;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LinesListModel extends BaseModel implements LCEModel<List<TrackEntity>> {

    @Override
    public Flowable<List<TrackEntity>> getData() {
        return getItemFromDataBase(TrackEntity.class);
    }

    /**
     * Overwrites the track's user id with the one in preferences before saving, then returns the
     * database's save result.
     */
    public boolean saveTrack(TrackEntity track) {
        track.setUserId(sharedPref.getUserId());
        return databaseProvider.saveItem(track);
    }

    public void deleteTrack(TrackEntity track) {
        databaseProvider.deleteItem(track);
    }

    /**
     * The callable runs on the io scheduler once per subscription, so each subscription saves a
     * new track with a fresh random id. The line starts with two points and two markers at (0,0)
     * and (0,1), since i takes 0 and 1 as longitude. Folder, parent and item ids are copied from
     * entity.
     */
    public Flowable<TrackEntity> createNewLineEntity(TrackEntity entity, String name, RealmList<PointEntity> points) {
        return Flowable.fromCallable(() -> {
            List<PointEntity> mapPoints = new ArrayList<>();
            List<PointEntity> markers = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                mapPoints.add(new PointEntity(new LatLng(0, i)));
                markers.add(new PointEntity(new LatLng(0, i)));
            }

            TrackEntity track = new TrackEntity();
            track.setId(UUID.randomUUID().toString());
            track.setUserId(sharedPref.getUserId());
            track.setName(name);
            // The creation time is kept as epoch milliseconds in text form.
            track.setDate(String.valueOf(System.currentTimeMillis()));
            track.setPoints(new RealmList<>(mapPoints.toArray(new PointEntity[mapPoints.size()])));
            track.setMarkers(new RealmList<>(markers.toArray(new PointEntity[markers.size()])));
            track.setSelected(true);
            track.setLine(true);
            track.setFolder(entity.isFolder());
            track.setParentId(entity.getParentId());
            track.setItemId(entity.getItemId());
            databaseProvider.saveItem(track);

            return track;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Acts on a SelectTrackEntity built from the track rather than on the track itself;
     * setTrackEntityToSelected is its counterpart.
     */
    public void removeTrackEntityFromSelected(TrackEntity trackEntity) {
        databaseProvider.deleteItem(new SelectTrackEntity(trackEntity));
    }

    public void setTrackEntityToSelected(TrackEntity trackEntity) {
        databaseProvider.saveItem(new SelectTrackEntity(trackEntity));
    }
    public void saveTrackEntity(TrackEntity trackEntity) {
        trackEntity.setUserId(sharedPref.getUserId());
        databaseProvider.saveItem(trackEntity);
    }

    /**
     * Moves delivery to the Android main thread so subscribers can touch views; the thread the
     * request itself runs on is left to the executor.
     */
    public Flowable<SynchronizeLinesResponse> syncLines(ScriptEntity entity) {
        return requestExecutor.requestAndGetResponse(
                SynchronizeLinesResponse.class,
                entity)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void deleteTrackEntity(TrackEntity trackEntity) {
        databaseProvider.deleteItem(trackEntity);
    }

    public String getRegionId() {
        return sharedPref.getSelectedRegion();
    }

    public String getUserId(){
        return sharedPref.getUserId();
    }
}
