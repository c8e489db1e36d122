/*
 * Supplies the synchronization screens with data from a Realm-backed databaseProvider and with
 * server scripts run through requestExecutor; sharedPref supplies the user, region and
 * navigate-marker ids. These three fields are inherited from BaseModel. Local reads filter by the
 * current user's id, mark the navigated marker or the selected tracks, and sort by date. Server
 * responses are sorted by creation date, and track responses are pruned so each track keeps only
 * its own marks. Saves stamp the current user id first, and deletes work either by entity or by an
 * id query with no user filter.
 */
package com.dravera.huntermap.ui.synchronize_data;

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
import io.reactivex.functions.Function;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SynchronizeDataModel extends BaseModel {
    /**
     * Emits the current user's markers, flags the one whose id matches the stored navigate-marker
     * id, sorts them oldest first and delivers on the main thread. The navigate id is reread for
     * each emitted list, so a later setNavigateMarkerId takes effect on the next emission.
     * Entities are changed in place.
     */
    public Flowable<List<MarkerEntity>> getData() {

        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> realmQuery) {
                // The user id is read each time the query is decorated, not when this decorator
                // object is created.
                return realmQuery.equalTo("userId", sharedPref.getUserId());
            }
        };
        return databaseProvider.getItems(queryDecorator, MarkerEntity.class)
                .map(data -> {
                    String navigateMarkerId = getNavigateMarkerId();
                    for (MarkerEntity markerEntity : data) {
                        if (markerEntity.getId().equals(navigateMarkerId)) {
                            markerEntity.setNavigated(true);
                        }
                    }
                    return data;
                })
                .doOnNext(data -> this.sort(data))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns the current user's tracks into markers. First it flags tracks listed in
     * SelectTrackEntity. Next it skips onDelete tracks and points, and wraps each remaining point
     * in a MarkerEntity that carries its track and that track's synchronized state. Last it flags
     * the navigated marker and sorts by date. Example: two tracks, one marked onDelete and the
     * other holding three points of which one is onDelete, give two markers.
     */
    public Flowable<List<MarkerEntity>> getTrackMarkers() {
        return databaseProvider.getItems(new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> realmQuery) {
                return realmQuery.equalTo("userId", sharedPref.getUserId());
            }
        }, TrackEntity.class).map(new Function<List<TrackEntity>, List<TrackEntity>>() {
            @Override
            public List<TrackEntity> apply(List<TrackEntity> data) throws Exception {
                // The selected list is loaded once per emission; containsId then scans it for each
                // track, so one pass costs tracks times selections comparisons.
                List<SelectTrackEntity> selectTrackEntityList = databaseProvider.getItemList(SelectTrackEntity.class);
                for (TrackEntity trackEntity : data) {
                    if (containsId(trackEntity.getId(), selectTrackEntityList)) {
                        trackEntity.setSelected(true);
                    }
                }
                return data;
            }
        }).map(new Function<List<TrackEntity>, List<MarkerEntity>>() {
            @Override
            public List<MarkerEntity> apply(List<TrackEntity> trackEntityList) throws Exception {
                List<MarkerEntity> markerEntityList = new ArrayList<>();
                for (TrackEntity trackEntity : trackEntityList) {
                    if (trackEntity.isOnDelete()) {
                        continue;
                    }
                    for (PointEntity pointEntity : trackEntity.getMarkers()) {
                        if (pointEntity.isOnDelete()) {
                            continue;
                        }
                        MarkerEntity markerEntity = new MarkerEntity(pointEntity);
                        // The synchronized state comes from the track, not from the point.
                        markerEntity.setSynchronized(trackEntity.isSynchronized());
                        markerEntity.setTrack(trackEntity);
                        markerEntityList.add(markerEntity);
                    }
                }
                return markerEntityList;
            }
        }).map(data -> {
            String navigateMarkerId = getNavigateMarkerId();
            for (MarkerEntity markerEntity : data) {
                if (markerEntity.getId().equals(navigateMarkerId)) {
                    markerEntity.setNavigated(true);
                }
            }
            return data;
        })
                .doOnNext(data -> this.sort(data))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Linear search by id; returns false for an empty list.
     */
    private boolean containsId(String id, List<SelectTrackEntity> selectTrackEntityList) {
        for (SelectTrackEntity selectTrackEntity : selectTrackEntityList) {
            if (selectTrackEntity.getId().equals(id)) return true;
        }
        return false;
    }


    /**
     * The id is stored in sharedPref, where getData and getTrackMarkers read it on their next
     * emission.
     */
    public void setNavigateMarkerId(String navigateMarkerId) {
        sharedPref.saveNavigateMarkerId(navigateMarkerId);
    }

    public String getNavigateMarkerId() {
        return sharedPref.getNavigateMarkerId();
    }

    /**
     * Oldest first by getDate, sorted in place; every entity needs a non-null date for compareTo.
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
     * Oldest first by createDate; sync applies it in doOnNext, which reorders the response's own
     * list.
     */
    private void sortServer(List<SynchronizeMarksResponseEntity> data) {
        Collections.sort(data, new Comparator<SynchronizeMarksResponseEntity>() {
            @Override
            public int compare(SynchronizeMarksResponseEntity synchronizeMarksResponseEntity, SynchronizeMarksResponseEntity t1) {
                return synchronizeMarksResponseEntity.getCreateDate().compareTo(t1.getCreateDate());
            }
        });
    }

    /**
     * The script carries the given id plus the region selected in sharedPref. There is no
     * observeOn, so results arrive on whatever thread requestExecutor emits on.
     */
    public Flowable<List<MarkScriptEntity>> requestMarks(String id) {
        GetMarksScript markersScript = new GetMarksScript(id, getRegionId());
        return requestExecutor.requestScriptWithResponse(markersScript, MarkScriptEntity.class);
    }

    /**
     * Sends the script and sorts the returned marks oldest first before moving to the main thread;
     * syncMarks gives the same ordering through map.
     */
    public Flowable<SynchronizeMarksResponse> sync(ScriptEntity scriptEntity) {
        return requestExecutor.requestAndGetResponse(SynchronizeMarksResponse.class, scriptEntity).doOnNext(synchronizeMarksResponse -> sortServer(synchronizeMarksResponse.getData())).observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<List<UploadImageResponseEntity>> uploadPhoto(List<Uri> filePhofiles) {
        UploadImageScript uploadImageScript = new UploadImageScript();
        // Uploads the files with one UploadImageScript and returns the executor's responses
        // without switching threads.
        return requestExecutor.uploadFileAsync(uploadImageScript, filePhofiles);
    }

    public Flowable<ProfileEntity> getProfile() {
        // An empty query, so the profile request carries no filters.
        RequestQuery requestQuery = RequestQuery.builder().build();
        return requestExecutor.getItemScript(ProfileEntity.class, requestQuery).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stamping the current user id makes the marker visible to getData's userId filter; the result
     * is databaseProvider's save outcome.
     */
    public boolean saveMarker(MarkerEntity markerEntity) {
        markerEntity.setUserId(sharedPref.getUserId());
        return databaseProvider.saveItem(markerEntity);

    }

    public void deleteMarker(MarkerEntity markerEntity) {
        databaseProvider.deleteItem(markerEntity);
    }

    /**
     * Deletes every MarkerEntity whose id matches, whatever its userId.
     */
    public void deleteMarker(String id) {
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> realmQuery) {
                return realmQuery.equalTo("id", id);
            }
        };
        databaseProvider.deleteItems(queryDecorator, MarkerEntity.class);
    }

    /**
     * Generic id check over any TableEntity list; false for an empty list.
     */
    public <T extends TableEntity> boolean hasId(List<T> data, String id) {
        for (T entity : data) {
            if (entity.getId().equals(id))
                return true;
        }
        return false;
    }

    /**
     * Read from sharedPref on every call; requestMarks puts it into its script.
     */
    public String getRegionId() {
        return sharedPref.getSelectedRegion();
    }

    /**
     * Sorts the user's tracks oldest first, then flags the selected ones. Unlike getData it has no
     * observeOn, so items arrive on the thread getItems emits on.
     */
    public Flowable<List<TrackEntity>> getDataTracks() {
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> realmQuery) {
                return realmQuery.equalTo("userId", sharedPref.getUserId());
            }
        };
        return databaseProvider.getItems(queryDecorator, TrackEntity.class)
                .map(trackEntityList -> {
                    sortTracksData(trackEntityList);
                    return trackEntityList;
                })
                .map(trackEntityList -> {
                    List<SelectTrackEntity> selectTrackEntityList = databaseProvider.getItemList(SelectTrackEntity.class);
                    for (TrackEntity trackEntity : trackEntityList) {
                        if (containsId(trackEntity.getId(), selectTrackEntityList)) {
                            trackEntity.setSelected(true);
                        }
                    }
                    return trackEntityList;
                });
    }

    private void sortTracksData(List<TrackEntity> trackEntityList) {
        Collections.sort(trackEntityList, new Comparator<TrackEntity>() {
            @Override
            public int compare(TrackEntity trackEntity, TrackEntity t1) {
                return trackEntity.getDate().compareTo(t1.getDate());
            }
        });
    }

    /**
     * Stamps the current user id so the userId filters in getDataTracks and getTrackMarkers find
     * this track.
     */
    public void saveTrackEntity(TrackEntity trackEntity) {
        trackEntity.setUserId(sharedPref.getUserId());
        databaseProvider.saveItem(trackEntity);
    }

    public void deleteTrack(TrackEntity trackEntity) {
        databaseProvider.deleteItem(trackEntity);
    }

    /**
     * Sorts the tracks by createDate, turns null mark lists into empty ones, drops marks whose
     * trackId differs from the track's id, then sorts the remaining marks. Example: track A with
     * marks for tracks A, B and A keeps the two A marks, oldest first.
     */
    public Flowable<SynchronizeTracksResponce> syncTracks(ScriptEntity scriptEntity) {
        return requestExecutor.requestAndGetResponse(SynchronizeTracksResponce.class, scriptEntity)
                .map(new Function<SynchronizeTracksResponce, SynchronizeTracksResponce>() {
                    @Override
                    public SynchronizeTracksResponce apply(SynchronizeTracksResponce responce) throws Exception {
                        sortTracks(responce.getData());
                        for (TrackScripEntity item : responce.getData()) {
                            // An empty RealmList lets the iterator and the sort below run without
                            // a null check.
                            if (item.getMarks() == null) {
                                item.setMarks(new RealmList<>());
                            }
                            // keep only the marks that belong to this track
                            Iterator<MarkScriptEntity> iterator = item.getMarks().iterator();
                            while (iterator.hasNext()) {
                                MarkScriptEntity markScriptEntity = iterator.next();
                                if (!item.getId().equals(markScriptEntity.getTrackId())) {
                                    // Removing through the iterator avoids
                                    // ConcurrentModificationException while walking the same list.
                                    iterator.remove();
                                }
                            }
                            sortMarkersScript(item.getMarks());
                        }
                        return responce;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sorts the returned lines oldest first by createDate, then delivers on the main thread.
     */
    public Flowable<SynchronizeLinesResponse> syncLines(ScriptEntity scriptEntity) {
        return requestExecutor.requestAndGetResponse(SynchronizeLinesResponse.class, scriptEntity)
                .map(synchronizeTracksResponse -> {
                    sortLines(synchronizeTracksResponse.getData());

                    return synchronizeTracksResponse;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<SynchronizeMarksResponse> syncMarks(ScriptEntity scriptEntity) {
        return requestExecutor.requestAndGetResponse(SynchronizeMarksResponse.class, scriptEntity).map(responce -> {
            sortMarkers(responce.getData());
            return responce;
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes every TrackEntity whose id matches, whatever its userId.
     */
    public void deleteTrack(String id) {
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> realmQuery) {
                return realmQuery.equalTo("id", id);
            }
        };
        databaseProvider.deleteItems(queryDecorator, TrackEntity.class);
    }

    /**
     * Deletes the SelectTrackEntity built from this track, undoing setTrackEntityToSelected so
     * containsId no longer matches it.
     */
    public void removeTrackEntityFromSelected(TrackEntity trackEntity) {
        databaseProvider.deleteItem(new SelectTrackEntity(trackEntity));
    }

    public void setTrackEntityToSelected(TrackEntity trackEntity) {
        databaseProvider.saveItem(new SelectTrackEntity(trackEntity));
    }

    /**
     * Reloads the stored track by id rather than using the passed instance, marks it synchronized
     * and saves it with the current user id. A track with this id must already be stored.
     */
    public void setTrackToSynchronized(TrackEntity trackEntity) {
        TrackEntity trackEntityLoc = this.getTrack(trackEntity.getId());
        trackEntityLoc.setSynchronized(true);
        this.saveTrackEntity(trackEntityLoc);
    }

    /**
     * Looks up a single track by id, with no userId filter.
     */
    public TrackEntity getTrack(String id) {
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> realmQuery) {
                return realmQuery.equalTo("id", id);
            }
        };
        return databaseProvider.getItem(queryDecorator, TrackEntity.class);
    }

    /**
     * Returns the tracks and lines response for the given id, without sorting or switching
     * threads.
     */
    public Flowable<TrackAndLinesFromServer> requestTracks(String id) {
        GetTracksAndLinesScript script = new GetTracksAndLinesScript(id);
        return requestExecutor.requestAndGetResponse(TrackAndLinesFromServer.class, script);
    }

    /**
     * This sort and the three below it order server lists oldest first by createDate, in place.
     */
    private void sortTracks(List<TrackScripEntity> tracks) {
        Collections.sort(tracks, (o1, o2) -> o1.getCreateDate().compareTo(o2.getCreateDate()));
    }

    private void sortLines(List<LineScriptEntity> lines) {
        Collections.sort(lines, (o1, o2) -> o1.getCreateDate().compareTo(o2.getCreateDate()));
    }

    private void sortMarkers(List<SynchronizeMarksResponseEntity> markers) {
        Collections.sort(markers, (o1, o2) -> o1.getCreateDate().compareTo(o2.getCreateDate()));
    }

    private void sortMarkersScript(List<MarkScriptEntity> marks) {
        Collections.sort(marks, (o1, o2) -> o1.getCreateDate().compareTo(o2.getCreateDate()));
    }
}
