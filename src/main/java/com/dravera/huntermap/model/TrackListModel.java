/*
 * Manages the current user's tracks and lines, both stored locally and synced with the server.
 * getData filters the stored tracks by user id, sorts them by date and flags the ones listed in
 * the SelectTrackEntity table. The select and deselect methods and saveSelectedTracks and
 * saveSelectedLines write to that same table. The sync methods send a script, sort the returned
 * data by creation date in a map step, then switch to the main thread. Other helpers fetch the
 * profile, tracks, marks and uploads, or edit single stored tracks and markers, stamping the user
 * id from shared preferences on save.
 */
package com.dravera.huntermap.model;

import android.net.Uri;

import com.dravera.android.androidframework.api.query.RequestQuery;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.apifactory.api.scripts.UploadImageResponseEntity;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.MarkerEntity;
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

public class TrackListModel extends BaseModel
        implements LCEModel<List<TrackEntity>> {

    @Override
    public Flowable<List<TrackEntity>> getData() {
        // The user id is read from shared preferences when the query is decorated, not when
        // getData is called.
        QueryDecorator decorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query
                        .equalTo("userId", sharedPref.getUserId());
            }
        };
        // Sorting happens before the selection flags are applied, so the flags do not change the
        // order.
        return databaseProvider.getItems(decorator, TrackEntity.class)
                .map((List<TrackEntity> list) -> {
                    sort(list);
                    return list;
                })
                .map((List<TrackEntity> list) -> {
                    // The whole selection table is loaded once and then scanned for every track,
                    // costing tracks times selections comparisons.
                    List<SelectTrackEntity> selectedTrackList = databaseProvider.getItemList(SelectTrackEntity.class);
                    for (TrackEntity item : list) {
                        if (containsId(item.getId(), selectedTrackList)) {
                            item.setSelected(true);
                        }
                    }
                    return list;
                });
    }

    public void setNavigateMarkerId(String id) {
        sharedPref.saveNavigateMarkerId(id);
    }

    public String getNavigateMarkerId() {
        return sharedPref.getNavigateMarkerId();
    }

    /**
     * sort tracks according to date
     */
    private void sort(List<TrackEntity> lsTracks) {
        //sort tracks according to date
        Collections.sort(lsTracks, new Comparator<TrackEntity>() {
            // Orders tracks by ascending date, using the compareTo of the values that getDate
            // returns.
            @Override
            public int compare(TrackEntity track1, TrackEntity track2) {
                return track1.getDate().compareTo(track2.getDate());
            }
        });
    }

    /**
     * Clears every stored selection and then saves the given tracks as the new set. The delete
     * runs at call time.
     */
    public Flowable<Boolean> saveSelectedTracks(List<TrackEntity> list) {
        List<SelectTrackEntity> selectedTrackList = new ArrayList<>();
        for (TrackEntity item : list) {
            selectedTrackList.add(new SelectTrackEntity(item));
        }
        databaseProvider.deleteItems(SelectTrackEntity.class);
        return databaseProvider.saveItemsFlowable(selectedTrackList);
    }

    /**
     * Writes the same SelectTrackEntity table as saveSelectedTracks, so each call replaces
     * whatever the other one saved.
     */
    public Flowable<Boolean> saveSelectedLines(List<TrackEntity> list) {
        List<SelectTrackEntity> selectedTrackList = new ArrayList<>();
        for (TrackEntity lineEntity : list) {
            selectedTrackList.add(new SelectTrackEntity(lineEntity));
        }
        databaseProvider.deleteItems(SelectTrackEntity.class);
        return databaseProvider.saveItemsFlowable(selectedTrackList);
    }

    private boolean containsId(String id, List<SelectTrackEntity> list) {
        for (SelectTrackEntity item : list) {
            if (item.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves synchronously after stamping the current user id; saveTrack below does the same but
     * returns a Flowable.
     */
    public void saveTrackEntity(TrackEntity trackEntity) {
        trackEntity.setUserId(sharedPref.getUserId());
        databaseProvider.saveItem(trackEntity);
    }
    public Flowable<Boolean> saveTrack(TrackEntity trackEntity) {
        trackEntity.setUserId(sharedPref.getUserId());
        return databaseProvider.saveItemFlowable(trackEntity);
    }

    /**
     * Stamps both the user id and the current epoch milliseconds as the date before saving.
     */
    public void saveDeletedTrackEntity(TrackEntity trackEntity) {
        trackEntity.setUserId(sharedPref.getUserId());
        trackEntity.setDate(String.valueOf(System.currentTimeMillis()));
        databaseProvider.saveItem(trackEntity);
    }

    public void deleteTrack(TrackEntity trackEntity) {
        databaseProvider.deleteItem(trackEntity);
    }

    /**
     * Normalizes the server reply before handing it to the UI thread, in three steps. Tracks are
     * ordered by creation date. A null mark list becomes empty. Each track keeps only the marks
     * whose trackId equals its own id. A mark with a null trackId is removed, because equals
     * returns false for null.
     */
    public Flowable<SynchronizeTracksResponce> syncTracks(ScriptEntity tracksScriptEntity) {
        return requestExecutor.requestAndGetResponse(SynchronizeTracksResponce.class, tracksScriptEntity)
                .map((SynchronizeTracksResponce responce) -> {
                    sortTracks(responce.getData());

                    for (TrackScripEntity trackScripEntity : responce.getData()) {
                        if (trackScripEntity.getMarks() == null)
                            trackScripEntity.setMarks(new RealmList<MarkScriptEntity>());

                        // The marks are removed through the Iterator, so the list can change while
                        // it is being walked.
                        Iterator<MarkScriptEntity> it = trackScripEntity.getMarks().iterator();
                        while (it.hasNext()) {
                            if (!trackScripEntity.getId().equals(it.next().getTrackId())) {
                                it.remove();
                            }
                        }

                        // Sorting after the filter means only the marks that were kept get
                        // compared.
                        sortMarkersScript(trackScripEntity.getMarks());
                    }
                    return responce;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<SynchronizeLinesResponse> syncLines(ScriptEntity linesScriptEntity) {
        return requestExecutor.requestAndGetResponse(SynchronizeLinesResponse.class, linesScriptEntity)
                .map((SynchronizeLinesResponse responce) -> {
                    sortLines(responce.getData());
                    return responce;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Marks are sorted by creation date in the map step, before the switch to the main thread.
     */
    public Flowable<SynchronizeMarksResponse> syncMarks(ScriptEntity markersScriptEntity){
        return requestExecutor.requestAndGetResponse(SynchronizeMarksResponse.class, markersScriptEntity)
                .map((SynchronizeMarksResponse response) -> {
                    sortMarkers(response.getData());
                    return response;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes every stored TrackEntity whose id field equals the given id, using a query rather
     * than a loaded entity.
     */
    public void deleteTrack(String id) {
        QueryDecorator decorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("id", id);
            }
        };
        databaseProvider.deleteItems(decorator, TrackEntity.class);
    }

    /**
     * Builds a SelectTrackEntity from the track and passes it to deleteItem, so the track does not
     * need to be loaded from the selection table first.
     */
    public void removeTrackEntityFromSelected(TrackEntity trackEntity) {
        databaseProvider.deleteItem(new SelectTrackEntity(trackEntity));
    }

    public void setTrackEntityToSelected(TrackEntity trackEntity) {
        databaseProvider.saveItem(new SelectTrackEntity(trackEntity));
    }

    /**
     * Reloads the stored copy by id and marks it synchronized, so other fields of the stored row
     * are kept. The track must already be stored, because the result of getTrack is used without a
     * null check. Saving it again through saveTrackEntity also sets its user id to the current
     * user.
     */
    public void setTrackToSynchronized(TrackEntity trackEntity) {
        TrackEntity selectedTrackEntity = getTrack(trackEntity.getId());
        selectedTrackEntity.setSynchronized(true);
        saveTrackEntity(selectedTrackEntity);
    }

    public TrackEntity getTrack(String trackId) {
        QueryDecorator decorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("id", trackId);
            }
        };
        return databaseProvider.getItem(decorator, TrackEntity.class);
    }

    public boolean saveMarker(MarkerEntity markerEntity) {
        markerEntity.setUserId(sharedPref.getUserId());
        return databaseProvider.saveItem(markerEntity);
    }

    public void deleteMarker(MarkerEntity markerEntity) {
        databaseProvider.deleteItem(markerEntity);
    }

    /**
     * Generic linear id lookup over any TableEntity list; returns false for an empty list.
     */
    public <T extends TableEntity> boolean hasId(List<T> list, String id) {
        for (T item : list) {
            if (item.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public Flowable<ProfileEntity> getProfile() {
        // Sends an empty query, so no filter parameters go with the profile request.
        RequestQuery query = RequestQuery.builder().build();
        return requestExecutor.getItemScript(ProfileEntity.class, query)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<TrackAndLinesFromServer> requestTracks(String regionId){
        GetTracksAndLinesScript getTracksAndLinesScript = new GetTracksAndLinesScript(regionId);
        return requestExecutor.requestAndGetResponse(TrackAndLinesFromServer.class, getTracksAndLinesScript);
    }

    public Flowable<List<UploadImageResponseEntity>> uploadPhoto (List <Uri> photos){
        return requestExecutor.uploadFileAsync(new UploadImageScript(), photos);
    }

    public String getRegionId() {
        return sharedPref.getSelectedRegion();
    }

    /**
     * The marks are scoped by both the given parent id and the region currently selected in shared
     * preferences.
     */
    public Flowable<List<MarkScriptEntity>> requestMarks (String parentId){
        GetMarksScript getMarksScript = new GetMarksScript(parentId, getRegionId());
        return requestExecutor.requestScriptWithResponse(getMarksScript, MarkScriptEntity.class);
    }

    /**
     * sort tracks according to date
     */
    private void sortTracks(List<TrackScripEntity> lsMarkers) {
        //sort tracks according to date
        Collections.sort(lsMarkers, (mark1, mark2) ->
                mark1.getCreateDate().compareTo(mark2.getCreateDate()));
    }

    /**
     * sort lines according to date
     */
    private void sortLines(List<LineScriptEntity> lsMarkers) {
        //sort lines according to date
        Collections.sort(lsMarkers, (mark1, mark2) ->
                mark1.getCreateDate().compareTo(mark2.getCreateDate()));
    }

    /**
     * sort markers according to date
     */
    private void sortMarkers(List<SynchronizeMarksResponseEntity> lsMarkers) {
        //sort markers according to date
        Collections.sort(lsMarkers, (mark1, mark2) ->
                mark1.getCreateDate().compareTo(mark2.getCreateDate()));
    }

    /**
     * sort markers according to date
     */
    private void sortMarkersScript(List<MarkScriptEntity> lsMarkers) {
        //sort markers according to date
        Collections.sort(lsMarkers, (mark1, mark2) -> {
            // Marks with a null creation date sort last, and two nulls count as equal. Dates null,
            // "b" and "a" end up as "a", "b", null.
            if (mark1.getCreateDate() == null)
                return mark2.getCreateDate() == null ? 0 : 1;
            else if (mark2.getCreateDate() == null)
                return -1;
            else
                return mark1.getCreateDate().compareTo(mark2.getCreateDate());
        });
    }
}
