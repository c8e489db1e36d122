/*
 * Supplies the marker list screen with data and results arrive on the Android main thread. It
 * reads the current user's markers and the markers embedded in their tracks from the local
 * database, flags the marker whose id is saved as the navigation target and sorts the list by
 * date. Server calls fetch marks for the selected region, sync them, create a single mark and
 * upload photos. The other methods stamp markers with the user id, and often the current time,
 * before saving, flag them for deletion, or remove them by entity or by id. The navigate-marker id
 * and the region id live in shared preferences.
 */
package com.dravera.huntermap.model;

import android.net.Uri;
import android.util.Log;

import com.dravera.android.androidframework.api.query.RequestQuery;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.apifactory.api.scripts.UploadImageResponseEntity;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.SelectTrackEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.scripts.GetMarksScript;
import com.dravera.huntermap.api.entities.scripts.SynchronizeMarksResponse;
import com.dravera.huntermap.api.entities.scripts.UploadImageScript;
import com.dravera.huntermap.api.script_entities.MarkScriptEntity;
import com.dravera.huntermap.api.script_entities.SynchronizeMarksResponseEntity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MarkerListModel extends BaseModel implements LCEModel<List<MarkerEntity>> {
    @Override
    public Flowable<List<MarkerEntity>> getData() {
        // Limits the query to markers owned by the user id stored in shared preferences.
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("userId", sharedPref.getUserId());
            }
        };
        return databaseProvider.getItems(queryDecorator, MarkerEntity.class)
                .map(markers -> {
                    Log.d("**", "**getData: markerlistfromDB saze is " + markers.size());
                    // Read inside map, so each emission uses the id stored at that moment.
                    String markerIdForNavigate = getNavigateMarkerId();
                    for (MarkerEntity markerEntity : markers) {
                        // Only the matching marker gets its flag set. No other marker's flag is
                        // cleared here.
                        if (markerEntity.getId().equals(markerIdForNavigate)) {
                            markerEntity.setNavigated(true);
                        }
                    }
                    return markers;
                })
                .doOnNext(this::sort)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a marker list from the user's tracks in three map steps: flag the selected tracks,
     * flatten their points into markers, then flag the navigation target.
     */
    public Flowable<List<MarkerEntity>> getTrackMarkers() {
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("userId", sharedPref.getUserId());
            }
        };
        return databaseProvider.getItems(queryDecorator, TrackEntity.class)
                .map(trackList -> {
                    // Selected track ids are reloaded on each emission, so the flags reflect the
                    // selection at that time.
                    List<SelectTrackEntity> selectTracks = databaseProvider.getItemList(SelectTrackEntity.class);


                    for (TrackEntity trackEntity : trackList) {
                        if (containsId(trackEntity.getId(), selectTracks)) {
                            trackEntity.setSelected(true);
                        }
                    }

                    return trackList;
                })
                .map(trackList -> {
                    List<MarkerEntity> markerEntities = new ArrayList<>();
                    for (TrackEntity track : trackList) {
                        // Tracks flagged for deletion contribute no markers.
                        if (track.isOnDelete()) {
                            continue;
                        }

                        for (PointEntity pointEntity : track.getMarkers()) {
                            // A point becomes a marker only if it is not flagged for deletion and
                            // has both an id and a name.
                            if (!pointEntity.isOnDelete() && (pointEntity.getId() != null) && (pointEntity.getName() != null)) {
                                MarkerEntity marker = new MarkerEntity(pointEntity);
                                // The marker takes the track's sync state and keeps a reference to
                                // the track, which also carries the selected flag set in the
                                // previous step.
                                marker.setSynchronized(track.isSynchronized());
                                marker.setTrack(track);
                                markerEntities.add(marker);
                            }
                        }
                    }

                    return markerEntities;
                })
                .map(markerEntities -> {
                    String markerIdForNavigate = getNavigateMarkerId();
                    for (MarkerEntity trackMarker : markerEntities) {
                        if (trackMarker.getId().equals(markerIdForNavigate)) {
                            trackMarker.setNavigated(true);
                        }
                    }
                    return markerEntities;
                })
                .doOnNext(this::sort)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Scans the list by id. An empty selection list gives false.
     */
    private boolean containsId(String id, List<SelectTrackEntity> selectTrackEntities) {
        for (SelectTrackEntity selectTrackEntity : selectTrackEntities) {
            if (selectTrackEntity.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public void setNavigateMarkerId(String id) {
        sharedPref.saveNavigateMarkerId(id);
    }

    public String getNavigateMarkerId() {
        return sharedPref.getNavigateMarkerId();
    }


    /**
     * Sorts in place by the date string. String comparison goes character by character, so "9"
     * comes after "10". The millisecond timestamps written in this file sort in time order as long
     * as they have the same number of digits.
     */
    private void sort(List<MarkerEntity> markerEntities) {
        Collections.sort(markerEntities, new Comparator<MarkerEntity>() {
            @Override
            public int compare(MarkerEntity o1, MarkerEntity o2) {
                return o1.getDate().compareTo(o2.getDate());
            }
        });
    }

    /**
     * Sorts the server response list in place, ascending by createDate using its compareTo.
     */
    private void sortServer(List<SynchronizeMarksResponseEntity> markerEntities) {
        Collections.sort(markerEntities, new Comparator<SynchronizeMarksResponseEntity>() {
            @Override
            public int compare(SynchronizeMarksResponseEntity o1, SynchronizeMarksResponseEntity o2) {
                return o1.getCreateDate().compareTo(o2.getCreateDate());
            }
        });
    }

    /**
     * lastUpdate is passed through unchanged, and the region is the one selected in shared
     * preferences.
     */
    public Flowable<List<MarkScriptEntity>> requestMarks(String lastUpdate) {
        String regionId = getRegionId();
        GetMarksScript getMarksScript = new GetMarksScript(lastUpdate, regionId);
        return requestExecutor.requestScriptWithResponse(getMarksScript, MarkScriptEntity.class);
    }

    public Flowable<SynchronizeMarksResponse> sync(ScriptEntity script) {
        // The response data is sorted before observers receive it on the main thread.
        return requestExecutor.requestAndGetResponse(SynchronizeMarksResponse.class, script)
                .doOnNext(t -> {
                    sortServer(t.getData());
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uploads the given image URIs with UploadImageScript and emits the upload responses.
     */
    public Flowable<List<UploadImageResponseEntity>> uploadPhoto(List<Uri> imagesPath) {
        return requestExecutor.uploadFileAsync(new UploadImageScript(), imagesPath);
    }

    public Flowable<ProfileEntity> getProfile() {
        RequestQuery requestQuery = RequestQuery.builder().build();
        // Fetches the profile from the server without writing it to the database.
        return requestExecutor.getItemScript(ProfileEntity.class, requestQuery).observeOn(AndroidSchedulers.mainThread());
    }


    public boolean saveMarker(MarkerEntity markerEntity) {
        markerEntity.setUserId(sharedPref.getUserId());

        // Returns the database provider's save result after stamping the owner.
        return databaseProvider.saveItem(markerEntity);
    }

    public void deleteMarker(MarkerEntity markerEntity) {
        databaseProvider.deleteItem(markerEntity);
    }

    public void saveDeletedMarker(MarkerEntity markerEntity) {
        // The deletion time is stamped in epoch milliseconds, and onDelete is set while the record
        // stays in the database.
        Log.d("**", "**saveDeletedMarker: ! parent id is " + markerEntity.getParentId());
        markerEntity.setUserId(sharedPref.getUserId());
        markerEntity.setDate(String.valueOf(System.currentTimeMillis()));
        markerEntity.setOnDelete(true);

        databaseProvider.saveItem(markerEntity);
    }

    /**
     * Applies the same owner and time stamping as saveDeletedMarker, but leaves onDelete as the
     * marker already has it.
     */
    public void saveDeletedMarkerWithoutDelete(MarkerEntity markerEntity) {
        markerEntity.setUserId(sharedPref.getUserId());
        markerEntity.setDate(String.valueOf(System.currentTimeMillis()));
        databaseProvider.saveItem(markerEntity);
    }

    /**
     * Deletes every stored MarkerEntity whose id equals markerId, so records that share an id are
     * all removed.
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
     * Searches any list of table entities by id, one item at a time. An empty list gives false.
     */
    public <T extends TableEntity> boolean hasId(List<T> list, String id) {
        for (T value : list) {
            if (value.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public String getRegionId() {
        return sharedPref.getSelectedRegion();
    }

    public String getUserId() {
        return sharedPref.getUserId();
    }

    public Flowable<SynchronizeMarksResponseEntity> syncMark(MarkScriptEntity markScriptEntity) {
        // Sends the mark under the create_mark name and emits the server's response on the main
        // thread.
        return requestExecutor.requestAndGetResponse("create_mark", SynchronizeMarksResponseEntity.class, markScriptEntity)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The Flowable counterpart of saveMarker, which also stamps the current time as the date.
     */
    public Flowable<Boolean> saveMarkerEntity(MarkerEntity markerEntity) {
        markerEntity.setUserId(sharedPref.getUserId());
        markerEntity.setDate(String.valueOf(System.currentTimeMillis()));
        return databaseProvider.saveItemFlowable(markerEntity);
    }

    public void deleteMarkerEntity(MarkerEntity markerEntity) {
        databaseProvider.deleteItem(markerEntity);
    }
}
