/*
 * Works with locally stored tracks for the track list and their selection rows.
 * createExistedTracksEntity builds and saves a new track on the io scheduler and emits it. It
 * copies the folder flag, parent id and item id from an existing track. The sync methods call the
 * server and deliver their replies on the main thread. Only the tracks reply is post-processed,
 * and only when it holds exactly one track. Every save stamps the current user id from shared
 * preferences.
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
import com.dravera.huntermap.api.entities.scripts.SynchronizeTracksResponce;
import com.dravera.huntermap.api.entities.scripts.SynchronizeTracksScript;
import com.dravera.huntermap.api.script_entities.MarkScriptEntity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class TracksListModel extends BaseModel
        implements LCEModel<List<TrackEntity>> {

    @Override
    public Flowable<List<TrackEntity>> getData() {
        return getItemFromDataBase(TrackEntity.class);
    }

    public boolean saveTrack(TrackEntity trackEntity) {
        trackEntity.setUserId(sharedPref.getUserId());
        return  databaseProvider.saveItem(trackEntity);
    }

    public void deleteTrack(TrackEntity trackEntity) {
        databaseProvider.deleteItem(trackEntity);
    }

    /**
     * The work is wrapped in fromCallable, so nothing is built or saved until subscription, and
     * then it runs on the io scheduler. The new track gets a fresh random id, its user id and the
     * current time as its date. Name, color and record time come from the arguments, and the track
     * is saved before it is emitted.
     */
    public Flowable<TrackEntity> createExistedTracksEntity(
            TrackEntity trackEntity,
            String trackEntityName,
            int trackEntityColor,
            int differenceBetweenStartAndFinishTime,
            List<PointEntity> listPointEntity,
            double distance) {
        return Flowable.fromCallable(
                () -> {
                    List <PointEntity> listPoints = new ArrayList<>();
                    List <PointEntity> listMarkers = new ArrayList<>();
                    PointEntity pointEntity;
                    // Makes two points, at latitude 0 and longitudes 0 and 1, each with its own
                    // random id and item id. The same point objects go into both the points list
                    // and the markers list.
                    for (int i=0; i<2; i++){
                        pointEntity = new PointEntity(new LatLng(0, i));
                        pointEntity.setId(UUID.randomUUID().toString());
                        pointEntity.setDate(String.valueOf(System.currentTimeMillis()));
                        pointEntity.setItemId(UUID.randomUUID().toString());
                        listPoints.add(pointEntity);
                        listMarkers.add(pointEntity);
                    }
                    TrackEntity newTrackEntity = new TrackEntity();
                    newTrackEntity.setId(UUID.randomUUID().toString());
                    newTrackEntity.setUserId(sharedPref.getUserId());
                    newTrackEntity.setName(trackEntityName);
                    newTrackEntity.setColor(trackEntityColor);
                    newTrackEntity.setPoints(new RealmList<>(listPoints.toArray(new PointEntity[listPoints.size()])));
                    newTrackEntity.setMarkers(new RealmList<>(listMarkers.toArray(new PointEntity[listMarkers.size()])));
                    newTrackEntity.setDate(String.valueOf(System.currentTimeMillis()));
                    newTrackEntity.setRecordTime(differenceBetweenStartAndFinishTime);
                    // The description is the distance of the two points just generated, turned
                    // into a string; it is not computed from the listPointEntity argument.
                    newTrackEntity.setDescription(String.valueOf(newTrackEntity.distance()));
                    newTrackEntity.setLine(false);
                    newTrackEntity.setSpeed(distance);
                    // Only the folder flag, parent id and item id come from the given track, which
                    // places the new track in the same spot in the folder tree.
                    newTrackEntity.setFolder(trackEntity.isFolder());
                    newTrackEntity.setParentId(trackEntity.getParentId());
                    newTrackEntity.setItemId(trackEntity.getItemId());
                    databaseProvider.saveItem(newTrackEntity);
                    return newTrackEntity;
                }
        ).subscribeOn(Schedulers.io());
    }

    public void setTrackEntityToSelected(TrackEntity trackEntity) {
        databaseProvider.saveItem(new SelectTrackEntity(trackEntity));
    }

    public void removeTrackEntityFromSelected(TrackEntity trackEntity){
        databaseProvider.deleteItem(new SelectTrackEntity(trackEntity));
    }

    public Flowable<SynchronizeTracksResponce> syncTracks(SynchronizeTracksScript tracksScriptEntity) {
        return requestExecutor.requestAndGetResponse(SynchronizeTracksResponce.class, tracksScriptEntity)
                .map((SynchronizeTracksResponce responce) -> {
                    // Marks are defaulted and sorted only when the reply holds exactly one track.
                    // A null data list, or one of any other size, is passed through unchanged.
                    if (responce.getData() != null && responce.getData().size() == 1) {
                        if (responce.getData().get(0).getMarks() == null)
                            responce.getData().get(0).setMarks(new RealmList<MarkScriptEntity>());

                        // Sorts marks by ascending creation date, calling compareTo on each date.
                        sortMarkersScript(responce.getData().get(0).getMarks());
                    }
                    return responce;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * sort markers according to date
     */
    private void sortMarkersScript(List<MarkScriptEntity> lsMarkers) {
        //sort markers according to date
        Collections.sort(lsMarkers, (mark1, mark2) ->
                mark1.getCreateDate().compareTo(mark2.getCreateDate()));
    }

    /**
     * Unlike syncTracks, the lines reply is not post-processed.
     */
    public Flowable<SynchronizeLinesResponse> syncLines(ScriptEntity linesScriptEntity) {
        return requestExecutor.requestAndGetResponse(SynchronizeLinesResponse.class, linesScriptEntity)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void saveTrackEntity(TrackEntity trackEntity) {
        trackEntity.setUserId(sharedPref.getUserId());
        databaseProvider.saveItem(trackEntity);
    }

    public void deleteTrackEntity(TrackEntity trackEntity) {
        databaseProvider.deleteItem(trackEntity);
    }

    public String getRegionId() {
        return sharedPref.getSelectedRegion();
    }

    public String getUserId() {
        return sharedPref.getUserId();
    }
}
