/*
 * Data access for the marker, track and line screens. Local reads go through databaseProvider and
 * are filtered by the current user id from sharedPref, while server calls go through
 * requestExecutor. Most streams sort their lists by date in place before passing them on, and many
 * switch delivery to the Android main thread. Track selection is stored as SelectTrackEntity rows
 * and merged into TrackEntity objects as a selected flag on each read. The id of the marker being
 * navigated to is kept in sharedPref and marked on the markers that are read.
 */
package com.dravera.huntermap.ui.select_track_folder;

import android.net.Uri;

import com.dravera.android.androidframework.api.query.RequestQuery;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.apifactory.api.scripts.UploadImageResponseEntity;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.SelectTrackEntity;
import com.dravera.huntermap.api.entities.TrackAndLinesFromServer;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.scripts.GetMarksScript;
import com.dravera.huntermap.api.entities.scripts.GetTracksAndLinesScript;
import com.dravera.huntermap.api.entities.scripts.SynchronizeLinesResponse;
import com.dravera.huntermap.api.entities.scripts.SynchronizeMarksResponse;
import com.dravera.huntermap.api.entities.scripts.SynchronizeTracksResponce;
import com.dravera.huntermap.api.entities.scripts.UploadImageScript;
import com.dravera.huntermap.api.script_entities.LineScriptEntity;
import com.dravera.huntermap.api.script_entities.MarkScriptEntity;
import com.dravera.huntermap.api.script_entities.SynchronizeMarksResponseEntity;
import com.dravera.huntermap.api.script_entities.TrackScripEntity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SelectTrackFolderModel extends BaseModel {

    /**
     * Emits the user's markers each time the query emits. The one whose id matches the stored
     * navigate id gets navigated set, and the list is sorted by ascending date before it reaches
     * subscribers on the main thread.
     */
    public Flowable<List<MarkerEntity>> getData() {
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("userId", sharedPref.getUserId());
            }
        };
        return databaseProvider.getItems(queryDecorator, MarkerEntity.class)
                .map(markerEntities -> {
                    // If no navigate id is stored and this returns null, equals(null) is false, so
                    // no marker is flagged.
                    String markerId = getNavigateMarkerId();
                    for (MarkerEntity marker : markerEntities) {
                        if (marker.getId().equals(markerId)) {
                            marker.setNavigated(true);
                        }
                    }
                    return markerEntities;
                }).doOnNext(markerEntities -> sort(markerEntities))
                .observeOn(AndroidSchedulers.mainThread());
    }




    /**
     * Builds markers from track points rather than from the marker table. Tracks of the user are
     * flagged as selected, points of non-deleted tracks are flattened, and then the navigated flag
     * is set and the list is sorted. Example: two tracks, one marked for deletion and the other
     * with three points of which one is deleted, give two markers.
     */
    public Flowable<List<MarkerEntity>> getTrackMarkers() {
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("userId", sharedPref.getUserId());
            }
        };
        return databaseProvider.getItems(queryDecorator, TrackEntity.class)
                .map(trackEntities -> {
                    // The selection table is re-read on every emission, so selection changes
                    // appear the next time the track query emits.
                    List<SelectTrackEntity> selected = databaseProvider.getItemList(SelectTrackEntity.class);
                    for(TrackEntity track : trackEntities) {
                        if(containsId(track.getId(), selected)) {
                            track.setSelected(true);
                        }
                    }
                    return trackEntities;
                })
                .map(trackEntities -> {
                    List<MarkerEntity> markers = new ArrayList<>();
                    for (TrackEntity trackEntity : trackEntities) {
                        if(trackEntity.isOnDelete()) continue;
                        for (PointEntity point : trackEntity.getMarkers()) {
                            if(point.isOnDelete()) continue;
                            // Each marker copies the track's synchronized flag and keeps a
                            // reference to its track.
                            MarkerEntity model = new MarkerEntity(point);
                            model.setSynchronized(trackEntity.isSynchronized());
                            model.setTrack(trackEntity);
                            markers.add(model);
                        }
                    }
                    return markers;
                })
                .map(markerEntities -> {
                    String markerId = getNavigateMarkerId();
                    for (MarkerEntity marker : markerEntities) {
                        if (marker.getId().equals(markerId)) {
                            marker.setNavigated(true);
                        }
                    }
                    return markerEntities;
                })
                .doOnNext(markerEntities -> sort(markerEntities))
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Linear scan per track, so flagging costs about tracks × selected comparisons.
     */
    private boolean containsId(String id, List<SelectTrackEntity> selected) {
        for(SelectTrackEntity select : selected) {
            if(select.getId().equals(id)) return true;
        }
        return false;
    }

    public void setNavigateMarkerId(String markerId) {
        sharedPref.saveNavigateMarkerId(markerId);
    }

    public String getNavigateMarkerId() {
        return sharedPref.getNavigateMarkerId();
    }

    /**
     * Sorts in place by ascending date; a null date on any marker throws NullPointerException from
     * compareTo.
     */
    private void sort(List<MarkerEntity> data) {
        Collections.sort(data, new Comparator<MarkerEntity>() {
            @Override
            public int compare(MarkerEntity markerEntity, MarkerEntity t1) {
                return markerEntity.getDate().compareTo(t1.getDate());
            }
        });
    }

    /**
     * Same ordering as sort, but by createDate, for server mark responses.
     */
    private void sortServer(List<SynchronizeMarksResponseEntity> data) {
        Collections.sort(data, new Comparator<SynchronizeMarksResponseEntity>() {
            @Override
            public int compare(SynchronizeMarksResponseEntity markerEntity, SynchronizeMarksResponseEntity t1) {
                return markerEntity.getCreateDate().compareTo(t1.getCreateDate());
            }
        });
    }

    /**
     * The region comes from the one stored in sharedPref at call time.
     */
    public Flowable<List<MarkScriptEntity>> requestMarks(String trackId) {
        GetMarksScript script = new GetMarksScript(trackId, getRegionId());
        return requestExecutor.requestScriptWithResponse(script, MarkScriptEntity.class);
    }

    /**
     * The response's mark list is reordered in place before the main-thread switch, so subscribers
     * receive it already sorted.
     */
    public Flowable<SynchronizeMarksResponse> sync(ScriptEntity script) {
        return requestExecutor.requestAndGetResponse(SynchronizeMarksResponse.class, script)
                .doOnNext(tracksResponce -> {
                    sortServer(tracksResponce.getData());

                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<List<UploadImageResponseEntity>> uploadPhoto(List<Uri> photos) {
        return requestExecutor.uploadFileAsync(new UploadImageScript(), photos);
    }

    public Flowable<ProfileEntity> getProfile() {
        RequestQuery requestQuery = RequestQuery.builder().build();
        return requestExecutor.getItemScript(ProfileEntity.class, requestQuery)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stamping the current user id is what makes the marker visible to the user-filtered queries
     * in getData.
     */
    public boolean saveMarker(MarkerEntity markerEntity) {
        markerEntity.setUserId(sharedPref.getUserId());
        return databaseProvider.saveItem(markerEntity);
    }

    public void deleteMarker(MarkerEntity markerEntity) {
        databaseProvider.deleteItem(markerEntity);
    }

    /**
     * Deletes every stored marker whose id equals markerId; nothing happens if none match.
     */
    public void deleteMarker(String markerId) {
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("id", markerId);
            }
        };
        databaseProvider.deleteItems(queryDecorator, MarkerEntity.class);
    }

    /**
     * Returns true on the first entity whose id equals markerId; an empty list gives false.
     */
    public <T extends TableEntity> boolean hasId(List<T> entities, String markerId) {
        for(TableEntity entity : entities) {
            if(entity.getId().equals(markerId)) return true;
        }
        return false;
    }

    public String getRegionId() {
        return sharedPref.getSelectedRegion();
    }

    /**
     * Tracks are sorted by date and then flagged as selected. There is no observeOn here, so
     * emissions arrive on whatever thread databaseProvider emits on.
     */
    public Flowable<List<TrackEntity>> getDataTracks() {
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("userId", sharedPref.getUserId());
            }
        };
        return databaseProvider.getItems(queryDecorator, TrackEntity.class)
                .map(trackEntities -> {
                    sortTracksData(trackEntities);
                    return trackEntities;
                })
                .map(trackEntities -> {
                    List<SelectTrackEntity> selected = databaseProvider.getItemList(SelectTrackEntity.class);
                    for(TrackEntity track : trackEntities) {
                        if(containsId(track.getId(), selected)) {
                            track.setSelected(true);
                        }
                    }
                    return trackEntities;
                });
    }



    private void sortTracksData(List<TrackEntity> data) {
        Collections.sort(data, new Comparator<TrackEntity>() {
            @Override
            public int compare(TrackEntity trackEntity, TrackEntity t1) {
                return trackEntity.getDate().compareTo(t1.getDate());
            }
        });
    }

    /**
     * Like saveMarker, the user id is set before saving so that the user-scoped track queries find
     * the row.
     */
    public void saveTrackEntity(TrackEntity trackEntity) {
        trackEntity.setUserId(sharedPref.getUserId());
        databaseProvider.saveItem(trackEntity);
    }

    public void deleteTrack(TrackEntity trackEntity) {
        databaseProvider.deleteItem(trackEntity);
    }


    /**
     * Tracks are ordered by createDate. Each track then gets a non-null mark list, marks whose
     * trackId differs from the track id are dropped, and the rest are sorted. Example: track t1
     * with marks for t1, t2 and t1 keeps two marks.
     */
    public Flowable<SynchronizeTracksResponce> syncTracks(ScriptEntity script) {
        return requestExecutor.requestAndGetResponse(SynchronizeTracksResponce.class, script)
                .map( responce -> {
                    sortTracks(responce.getData());
                    for (TrackScripEntity entity : responce.getData()) {
                        if (entity.getMarks() == null) entity.setMarks(new RealmList<MarkScriptEntity>());
                        // Removal goes through the iterator so that the list can shrink during the
                        // loop without a ConcurrentModificationException.
                        Iterator<MarkScriptEntity> iterator = entity.getMarks().iterator();
                        while (iterator.hasNext()) {
                            MarkScriptEntity mark = iterator.next();
                            if (!entity.getId().equals(mark.getTrackId())) {
                                iterator.remove();
                            }
                        }
                        sortMarkersScript(entity.getMarks());
                    }
                    return responce;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only reorders the lines by createDate; the entries themselves are not altered.
     */
    public Flowable<SynchronizeLinesResponse> syncLines(ScriptEntity script) {
        return requestExecutor.requestAndGetResponse(SynchronizeLinesResponse.class, script)
                .map(linesResponce -> {
                    sortLines(linesResponce.getData());
                    return linesResponce;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as sync but through a map step; both sort the response's mark list by createDate.
     */
    public Flowable<SynchronizeMarksResponse> syncMarks(ScriptEntity script) {
        return requestExecutor.requestAndGetResponse(SynchronizeMarksResponse.class, script)
                .map(markersResponce -> {
                    sortMarkers(markersResponce.getData());
                    return markersResponce;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Removes every stored track with this id, whichever user owns it, since the query filters on
     * id alone.
     */
    public void deleteTrack(String trackId) {
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("id", trackId);
            }
        };
        databaseProvider.deleteItems(queryDecorator, TrackEntity.class);
    }

    /**
     * Selection is a separate table, so this removes the wrapper row and leaves the track itself
     * in place.
     */
    public void removeTrackEntityFromSelected(TrackEntity trackEntity) {
        databaseProvider.deleteItem(new SelectTrackEntity(trackEntity));
    }

    public void setTrackEntityToSelected(TrackEntity entity) {
        databaseProvider.saveItem(new SelectTrackEntity(entity));
    }

    /**
     * Reloads the stored copy by id instead of using the passed object, sets synchronized, and
     * saves it through saveTrackEntity, which also stamps the user id.
     */
    public void setTrackToSynchronized(TrackEntity track) {
        TrackEntity trackEntity = getTrack(track.getId());
        trackEntity.setSynchronized(true);
        saveTrackEntity(trackEntity);
    }

    public TrackEntity getTrack(String trackId) {
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("id", trackId);
            }
        };
        return databaseProvider.getItem(queryDecorator, TrackEntity.class);
    }

    /**
     * Returns the raw server response with no sorting and no thread switch.
     */
    public Flowable<TrackAndLinesFromServer> requestTracks(String regionId) {
        GetTracksAndLinesScript script = new GetTracksAndLinesScript(regionId);
        return requestExecutor.requestAndGetResponse(TrackAndLinesFromServer.class, script);
    }

    /**
     * Ascending by createDate; sortLines, sortMarkers and sortMarkersScript below apply the same
     * rule to their own response types.
     */
    private void sortTracks(List<TrackScripEntity> data) { Collections.sort(data, (trackEntity, t1) -> trackEntity.getCreateDate().compareTo(t1.getCreateDate())); }

    private void sortLines(List<LineScriptEntity> data) {
        Collections.sort(data, (trackEntity, t1) -> trackEntity.getCreateDate().compareTo(t1.getCreateDate()));
    }

    private void sortMarkers(List<SynchronizeMarksResponseEntity> data) { Collections.sort(data, (trackEntity, t1) -> trackEntity.getCreateDate().compareTo(t1.getCreateDate())); }

    private void sortMarkersScript(List<MarkScriptEntity> data) { Collections.sort(data, (markerEntity, t1) -> markerEntity.getCreateDate().compareTo(t1.getCreateDate())); }

}
