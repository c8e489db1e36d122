/*
 * Reads regions, the profile and tracks from the local database, and saves tracks and markers
 * stamped with the current user's id from shared preferences. Track and marker saves come in a
 * plain form and a for-delete form, and the for-delete form also sets the onDelete flag.
 * saveTrackFile sends an imported track down one of two paths, depending on whether it carries a
 * marker list or a point path. Region purchase data is fetched from the server, replaces the
 * previous local copy and is returned sorted by region name. synchronizeMaps runs that work on the
 * io scheduler.
 */
package com.dravera.huntermap.model;

import com.dravera.android.androidframework.api.query.RequestQuery;
import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.api.entities.SearchLayerEntity;
import com.dravera.huntermap.api.entities.SelectTrackEntity;
import com.dravera.huntermap.api.entities.SelectWetlandsEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.scripts.GetRegionsScript;
import com.dravera.huntermap.utils.ListUtils;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import java.util.List;
import java.util.UUID;

public class MainScreenModel extends BaseModel{

    /**
     * Looks up the region with the given id and emits the first match. If nothing matches, get(0)
     * throws inside fromCallable and the stream ends with an error instead of an item.
     */
    public Flowable<RegionEntity> getRegion(final String id) {
        return getItemFromDataBase(new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                query.equalTo("id", id);
                return query;
            }
        }, RegionEntity.class).flatMap(t -> Flowable.fromCallable(() ->t.get(0)));
    }

    /**
     * Emits the first stored profile. An empty table makes get(0) throw, and the map operator
     * turns that into an error signal.
     */
    public Flowable<ProfileEntity> getProfile(){
        return databaseProvider.getItems(ProfileEntity.class).map(t -> t.get(0));
    }

    /**
     * The region id is read from shared preferences, so this follows whatever was saved there
     * last.
     */
    public Flowable<RegionEntity> getSelectedRegion(){
        return getRegion(sharedPref.getSelectedRegion());
    }

    public Flowable<List<TrackEntity>> requestTracksOfProfile(String profileId) {
        return databaseProvider.getItems(TrackEntity.class)
                .flatMap(Flowable::fromIterable)
                .map(t -> {
                    new TrackEntity();
                    t.setId(t.getId());
                    t.setName(t.getName());
                    t.setDescription(t.getDescription());
                    t.setDate(t.getDate());
                    t.setRecordTime(t.getRecordTime());
                    t.setPoints(t.getPoints());
                    t.setMarkers(t.getMarkers());
                    // Every track read from the database comes out with its selected flag forced
                    // on, and all of them are collected into one list.
                    t.setSelected(true);
                    return t;
                }).toList().toFlowable();
    }

    public Flowable<Boolean> saveTrackFile(TrackEntity trackEntity){
        // Marker-list imports are saved point by point. When ListUtils reports the markers empty,
        // the result is false and nothing is saved.
        if (trackEntity.isMarkerList()){
            return ListUtils.isEmpty(trackEntity.getMarkers()) ? Flowable.just(false) : saveMarkerList(trackEntity);
        }
        // A path needs at least two points: one point returns false, while two or more go on to be
        // stored.
        if (trackEntity.getPoints().size() < 2) {
            return Flowable.just(false);
        } else {
            // The selection record is written here at call time, whatever the outcome of the save
            // Flowable returned below.
            setTrackEntityToSelected(trackEntity);
            return saveTrackForDelete(trackEntity);
        }
    }

    /**
     * Turns each point into a MarkerEntity and saves it through saveMarkerForDelete, then combines
     * the results. The answer is true only if every save reported true, so one false among three
     * markers gives false.
     */
    private Flowable<Boolean> saveMarkerList(TrackEntity trackEntity){
        return Flowable.fromCallable(trackEntity::getMarkers)
                .flatMap(pointEntities -> Flowable.fromIterable(pointEntities))
                .flatMap(pointEntity -> saveMarkerForDelete(new MarkerEntity(pointEntity)))
                .toList()
                .map(booleans -> {
                    for (Boolean saved : booleans){
                        if (!saved){
                            return false;
                        }
                    }
                    return true;
                }).toFlowable();

    }

    public Flowable<Boolean> saveTrack(TrackEntity trackEntity){
        trackEntity.setUserId(sharedPref.getUserId());
        return databaseProvider.saveItemFlowable(trackEntity);
    }

    public Flowable<Boolean> saveMarker(MarkerEntity markerEntity){
        // A fresh random UUID replaces any id the marker already had, so each call assigns a new
        // id.
        markerEntity.setId(UUID.randomUUID().toString());
        markerEntity.setUserId(sharedPref.getUserId());
        return databaseProvider.saveItemFlowable(markerEntity);
    }

    public void setTrackEntityToSelected(TrackEntity trackEntity){
        SelectTrackEntity selectTrackEntity = new SelectTrackEntity(trackEntity);
        databaseProvider.saveItem(selectTrackEntity);
    }

    public void saveDeletedTrackEntity(TrackEntity deetedTack){
        deetedTack.setUserId(sharedPref.getUserId());
        // The date is stamped as the current epoch milliseconds in string form.
        deetedTack.setDate(String.valueOf(System.currentTimeMillis()));
        databaseProvider.saveItem(deetedTack);
    }

    public Flowable<Boolean> saveMarkerForDelete(MarkerEntity markerEntity){
        markerEntity.setId(UUID.randomUUID().toString());
        markerEntity.setUserId(sharedPref.getUserId());
        // This differs from saveMarker only by setting onDelete, and it is the form saveMarkerList
        // uses for imported points.
        markerEntity.setOnDelete(true);
        return databaseProvider.saveItemFlowable(markerEntity);
    }

    public Flowable<Boolean> saveTrackForDelete(TrackEntity trackEntity){
        trackEntity.setUserId(sharedPref.getUserId());
        // This differs from saveTrack only by setting onDelete before the save.
        trackEntity.setOnDelete(true);
        return databaseProvider.saveItemFlowable(trackEntity);
    }

    private Flowable<List<IapRegion>> requestMaps() {
        RequestQuery query = RequestQuery.builder().build();
        // Deletes the whole local IapRegion table and saves the server response in its place, then
        // re-emits the items as one list sorted by region name. String compareTo is
        // case-sensitive, so "Zeta" sorts before "alpha".
        return requestExecutor.postAndGetItemsScript(IapRegion.class, query, new GetRegionsScript()).map(items -> {
            databaseProvider.deleteItems(IapRegion.class);
            databaseProvider.saveItems(items);
            return items;
        }).flatMap(Flowable::fromIterable)
                .toSortedList((regionEntity, regionEntity2) -> regionEntity.getRegion().getName().compareTo(regionEntity2.getRegion().getName())).toFlowable();
    }

    public Flowable<List<IapRegion>> synchronizeMaps() {
        // subscribeOn runs the network call and the table replacement on the io scheduler.
        return requestMaps().subscribeOn(Schedulers.io());
    }
    /**
     * Clears the stored wetland selections and search layers.
     */
    public void resetState(){
        databaseProvider.deleteItems(SelectWetlandsEntity.class);
        databaseProvider.deleteItems(SearchLayerEntity.class);
    }
}
