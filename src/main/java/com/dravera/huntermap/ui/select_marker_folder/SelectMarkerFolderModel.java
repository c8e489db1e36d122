/*
 * Reads, orders and stores the current user's markers, and calls the server for marker sync, photo
 * uploads and the profile. Local data comes from two database streams: getData for stand-alone
 * markers and getTrackMarkers for track points turned into MarkerEntity objects. Both streams
 * limit the query to the stored user id, flag the marker whose id matches the stored navigate id,
 * sort by date and deliver on the Android main thread. Writes go through saveMarker, which stamps
 * the user id so later reads find the item, and through the two delete methods.
 */
package com.dravera.huntermap.ui.select_marker_folder;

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

public class SelectMarkerFolderModel extends BaseModel {

    public Flowable<List<MarkerEntity>> getData(){

        // Keeps only rows whose userId equals the id in shared preferences, so markers of other
        // accounts on the device stay out.
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("userId", sharedPref.getUserId());
            }
        };
        Flowable<List<MarkerEntity>> markers = databaseProvider.getItems(queryDecorator, MarkerEntity.class)
                .map(items -> {
                    // The id is read again on each emission, so a change made through
                    // setNavigateMarkerId shows on the next database update.
                    String navigatedId = getNavigateMarkerId();
                    for (MarkerEntity m : items)
                        if (m.getId().equals(navigatedId))
                            m.setNavigated(true);

                    return items;
                })
                .doOnNext(this::sort)
                .observeOn(AndroidSchedulers.mainThread());


          return markers;

    }

    public Flowable<List<MarkerEntity>> getTrackMarkers() {
        // Маршруты пользователя
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("userId", sharedPref.getUserId());
            }
        };
        Flowable<List<TrackEntity>> tracks = databaseProvider.getItems(queryDecorator, TrackEntity.class);

        Flowable<List<MarkerEntity>> markers =
                tracks.map(items -> {
                    // Selected tracks are looked up again on each emission; a track counts as
                    // selected when containsId finds its id in that list.
                    List<SelectTrackEntity> selectedTracks1 = databaseProvider.getItemList(SelectTrackEntity.class);

                    for (TrackEntity t : items) {
                        if (containsId(t.getId(), selectedTracks1)) {
                            t.setSelected(true);
                        }
                    }
                    return items;
                }).map(items -> {
                    List<MarkerEntity> markerEntities = new ArrayList<>();

                    for (TrackEntity track : items) {
                        // A deleted track is skipped with all its points, and deleted points in
                        // kept tracks are skipped one by one; for example, a kept track with three
                        // points, one of them deleted, adds two markers.
                        if(track.isOnDelete())
                            continue;
                        for (PointEntity marker : track.getMarkers()) {
                            if(marker.isOnDelete())
                                continue;
                            MarkerEntity markerEntity = new MarkerEntity(marker);
                            // Each derived marker takes the track's synchronized state and a link
                            // to the track, which by this step already carries its selected flag.
                            markerEntity.setSynchronized(track.isSynchronized());
                            markerEntity.setTrack(track);
                            markerEntities.add(markerEntity);
                        }
                    }

                    return markerEntities;
                }).map(markers1 -> {
                    // Same navigate-id check as in getData, applied to the markers built from
                    // track points.
                    String navigatedId = getNavigateMarkerId();
                    for (MarkerEntity m : markers1)
                        if (m.getId().equals(navigatedId))
                            m.setNavigated(true);

                    return markers1;
                })
                        .doOnNext(this::sort)
                        .observeOn(AndroidSchedulers.mainThread());

        return markers;
    }

    /**
     * Linear scan over the selection list; an empty list gives false.
     */
    private boolean containsId(String trackId, List<SelectTrackEntity> selectedTracks) {
        for (SelectTrackEntity t : selectedTracks) {
            if (t.getId().equals(trackId)) {
                return true;
            }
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
     * Ascending order of getDate as its compareTo defines it; markers with equal dates keep their
     * order because Collections.sort is stable.
     */
    private void sort(List<MarkerEntity> markerEntities) {
        Collections.sort(markerEntities, new Comparator<MarkerEntity>() {
            @Override
            public int compare(final MarkerEntity object1, final MarkerEntity object2) {
                return object1.getDate().compareTo(object2.getDate());
            }
        });
    }

    /**
     * Same ascending order, applied to the server entities by creation date.
     */
    private void sortServer(List<SynchronizeMarksResponseEntity> data) {
            Collections.sort(data, new Comparator<SynchronizeMarksResponseEntity>() {
            @Override
            public int compare(final SynchronizeMarksResponseEntity object1, final SynchronizeMarksResponseEntity object2) {
                return object1.getCreateDate().compareTo(object2.getCreateDate());
            }
        });
    }

    public Flowable<List<MarkScriptEntity>> requestMarks(String timestamp) {
        // The request pairs the given timestamp with the region id chosen in preferences.
        GetMarksScript scriptEntity = new GetMarksScript(timestamp, getRegionId());
        return requestExecutor.requestScriptWithResponse(scriptEntity, MarkScriptEntity.class);
    }

    public Flowable<SynchronizeMarksResponse> sync(ScriptEntity script) {
        return requestExecutor.requestAndGetResponse(SynchronizeMarksResponse.class, script)
                .doOnNext(data -> {
                    sortServer(data.getData());
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<List<UploadImageResponseEntity>> uploadPhoto(List<Uri> paths) {
        // The paths are passed on as given, and upload results arrive as one list.
        return requestExecutor.uploadFileAsync(new UploadImageScript(), paths);
    }

    public Flowable<ProfileEntity> getProfile() {
        // An empty query asks for the profile with no extra conditions.
        RequestQuery query = RequestQuery.builder()
                .build();
        return requestExecutor
                .getItemScript(ProfileEntity.class, query)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public boolean saveMarker(MarkerEntity item) {
        // Stamping the current user id keeps the saved marker visible to the userId filter of
        // getData.
        item.setUserId(sharedPref.getUserId());
        return databaseProvider.saveItem(item);
    }

    public void deleteMarker(MarkerEntity item) {
        databaseProvider.deleteItem(item);
    }

    public void deleteMarker(String id) {
        QueryDecorator decorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                // Every MarkerEntity whose id equals the given one is deleted, so duplicates under
                // one id go together.
                return query.equalTo("id", id);
            }
        };
        databaseProvider.deleteItems(decorator, MarkerEntity.class);
    }

    /**
     * Stops at the first match; an empty list returns false.
     */
    public <T extends TableEntity> boolean hasId(List<T> data,String id){
        for (T t : data)
            if (t.getId().equals(id)) {
                return true;
            }

        return false;
    }

    public String getRegionId() {
        return sharedPref.getSelectedRegion();
    }

}
