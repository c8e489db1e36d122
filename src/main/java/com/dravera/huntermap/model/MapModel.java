/*
 * Serves the map screen by combining three inherited helpers: a Realm-backed store
 * (databaseProvider), a script-based remote API (requestExecutor) and a preference store
 * (sharedPref). User markers and tracks are created, soft-deleted, read back for display and
 * pushed to the server. Map layers are downloaded as GeoJSON files, split into one stored row per
 * feature (loadFile), and later rebuilt into FeatureCollections attached to MapLayer objects
 * (requestMapFile). Region layer loading is gated on checkRegionSubscription, and a download that
 * follows earlier stored layouts raises an update notification. Most queries are keyed on the
 * selected region id and the user id kept in sharedPref, so these should be set before calling.
 */
package com.dravera.huntermap.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonPoint;
import com.google.maps.android.data.geojson.GeoJsonPointStyle;
import com.dravera.android.androidframework.api.query.RequestQuery;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.apifactory.ApplicationData;
import com.dravera.apifactory.api.scripts.UploadImageResponseEntity;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.domain.MapLayer;
import com.dravera.huntermap.api.entities.FeatureEntity;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.LayoutsEntity;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.api.entities.SearchLayerEntity;
import com.dravera.huntermap.api.entities.SelectTrackEntity;
import com.dravera.huntermap.api.entities.SelectWetlandsEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.scripts.GetMarksScript;
import com.dravera.huntermap.api.entities.scripts.SynchronizeLinesResponse;
import com.dravera.huntermap.api.entities.scripts.SynchronizeMarksResponse;
import com.dravera.huntermap.api.entities.scripts.SynchronizeTracksResponce;
import com.dravera.huntermap.api.entities.scripts.SynchronizeTracksScript;
import com.dravera.huntermap.api.entities.scripts.UploadImageScript;
import com.dravera.huntermap.api.entities.scripts.purchase.CheckPurchaseRegionScript;
import com.dravera.huntermap.api.script_entities.GetGlobalLayoutsScript;
import com.dravera.huntermap.api.script_entities.GetLayoutsByRegionScript;
import com.dravera.huntermap.api.script_entities.MarkScriptEntity;
import com.dravera.huntermap.api.script_entities.SynchronizeMarksResponseEntity;
import com.dravera.huntermap.utils.DistanceUtils;
import com.dravera.huntermap.utils.ListUtils;
import com.dravera.huntermap.utils.NotificationUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless apart from the inherited helpers; each public method builds a fresh query or Flowable,
 * and the Flowables do no work until subscribed.
 */
public class MapModel extends BaseModel {


    /**
     * In checkRegionSubscription, this status code means the region is not subscribed. It clears
     * the selected region and reports false, instead of falling back to a locally stored purchase.
     */
    private static  final int NOT_SUBSCRIBED_HTTP_CODE = 404;

    /**
     * Reads every MarkerEntity of the current user and flags the one whose id equals the stored
     * navigate-marker id as navigated. It then sorts the list by date and delivers it on the
     * Android main thread.
     */
    public Flowable<List<MarkerEntity>> getLocaleMarkers() {
        QueryDecorator filterQuery = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                // The user id is read each time the query runs, not when this method is called.
                return query.equalTo("userId", sharedPref.getUserId());
            }
        };

        return databaseProvider.getItems(filterQuery, MarkerEntity.class)
                .map(markerEntities -> {
                    Log.d("**", "**getData: markerlistfromDB saze is " + markerEntities.size());
                    // Read once per emitted list, so a marker saved as navigated after this point
                    // is flagged on the next emission.
                    String navigateMarkerId = getNavigateMarkerId();
                    for (MarkerEntity markerEntity: markerEntities) {
                        if (markerEntity.getId().equals(navigateMarkerId)) {
                            markerEntity.setNavigated(true);
                        }
                        Log.d("**", "**getLocaleMarkers: name is " + markerEntity.getName());
                    }
                    return markerEntities;
                })
                .doOnNext(list -> sort(list))
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Sorts ascending by the date string. Dates are stored as String.valueOf(currentTimeMillis),
     * and String.compareTo orders them numerically only while all stamps have the same digit
     * count; for example "1699999999999" sorts before "1700000000000".
     */
    private void sort(List<MarkerEntity> list) {

        Collections.sort(list, new Comparator<MarkerEntity>() {
            public int compare(final MarkerEntity object1, final MarkerEntity object2) {
                return object1.getDate().compareTo(object2.getDate());
            }
        });

    }

    /**
     * Linear scan that stops at the first entity whose id equals the given id. An empty list gives
     * false, and each entity's id must be non-null or equals throws.
     */
    public <T extends TableEntity> boolean hasId(List<T> list, String id) {
        for (T entity: list) {
            if (entity.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public Flowable<List<MarkScriptEntity>> requestMarks(String userId) {
        // The region comes from the currently selected region in sharedPref, not from a parameter.
        GetMarksScript script = new GetMarksScript(userId, getRegionId());
        return requestExecutor.requestScriptWithResponse(script, MarkScriptEntity.class);
    }

    public Flowable<ProfileEntity> getProfile() {
        RequestQuery requestQuery = RequestQuery.builder().build();
        // The empty RequestQuery carries no filters, so the profile is whatever the script returns
        // for the current session; it is delivered on the main thread.
        return requestExecutor.getItemScript(ProfileEntity.class, requestQuery)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void deleteMarker(MarkerEntity marker) {
        databaseProvider.deleteItem(marker);
    }

    /**
     * Removes every stored MarkerEntity row whose id matches, without needing the entity object
     * itself, unlike deleteMarker.
     */
    public void deleteMarkerInSync(final String id) {
        QueryDecorator filterQuery = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("id", id);
            }
        };
        databaseProvider.deleteItems(filterQuery, MarkerEntity.class);
    }

    /**
     * Downloads global layers newer than the newest stored global layout and stores their
     * features. It returns every stored global layout as a MapLayer with no wetlands entity, each
     * carrying its rebuilt FeatureCollection. If the request, any file download or the save fails,
     * the already-stored global layouts are used instead.
     */
    public Flowable<List<MapLayer>> loadGlobalLayouts() {
        QueryDecorator filterQuery = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("global", true);
            }
        };
        List<SelectWetlandsEntity> onLoad = databaseProvider.getItemList(SelectWetlandsEntity.class);
        // Computed when the method is called, before subscription, so it reflects the store at
        // that moment. An empty store gives 0, which asks the server for everything.
        long timeStamp = getLayoutsTimeStamp(filterQuery);
        GetGlobalLayoutsScript script = new GetGlobalLayoutsScript(timeStamp);
        RequestQuery query = RequestQuery.builder().build();

        return requestExecutor.requestGetScriptWithResponse(script, LayoutsEntity.class)
                .flatMap(Flowable::fromIterable)
                .flatMap(layoutsEntity -> loadFile(layoutsEntity))
                .toList()
                .toFlowable()
                .doOnNext(layouts -> {
                    // The timestamp is the stored global layouts' newest one. On a first load
                    // nothing is stored yet, the timestamp is 0, and no update notification is
                    // shown.
                    showUpdateNotification(layouts, timeStamp);
                })
                .map(layouts -> {
                    for (LayoutsEntity layout : layouts) {
                        // The global flag must be set before saving, or the "global == true"
                        // re-read below would not return these layouts.
                        layout.setGlobal(true);
                    }
                    System.out.println("_______________ layouts " + "from to db: " + String.valueOf(layouts));
                    databaseProvider.saveItems(layouts);
                    // The result is re-read from the store rather than taken from the download, so
                    // layouts saved in earlier runs are included even when the server returned
                    // only newer ones.
                    return databaseProvider.getItemList(filterQuery, LayoutsEntity.class);
                })
                .onErrorResumeNext(throwable -> {
                    System.out.println("_______________ layouts error " + "from to db: " + throwable.getLocalizedMessage());
                    // Catches errors from every step above, including the save, and continues with
                    // whatever global layouts are stored.
                    return databaseProvider.getItemsFlowable(filterQuery, LayoutsEntity.class);
                })
                .flatMap(Flowable::fromIterable)
                .flatMap(layoutsEntity -> {
                    System.out.println("_______________ layouts " + "from server: " + String.valueOf(layoutsEntity));
                    return Flowable.just(new MapLayer(layoutsEntity, null));
                })
                .flatMap(mapLayer -> requestMapFile(mapLayer))
                .filter(layer -> !layer.isEmpty())
                .toList()
                .toFlowable();
    }

    /**
     * Resolves the wetland types for the selected region. With no region selected (null or empty),
     * it emits an empty list. Otherwise it runs SelectWetlandsModel.getData for that region and,
     * for each of its emissions, emits every stored SelectWetlandsEntity; the getData result
     * itself is discarded and the stored rows are not filtered by region.
     */
    public Flowable<List<SelectWetlandsEntity>> requestSelectedLayouts() {

        return Flowable.fromCallable(() -> sharedPref.getSelectedRegion())
                .flatMap((regionId) -> {
                    Log.d("**", "**requestSelectedLayouts: regionId is " + regionId);
                    // logout stores "", so after logout this branch always yields an empty list.
                    if (TextUtils.isEmpty(regionId)) {
                        Log.d("**", "**requestSelectedLayouts: regionId is from prefs  " + sharedPref.getSelectedIapRegion());
                        return Flowable.just(new ArrayList<SelectWetlandsEntity>());
                    } else {
                        SelectWetlandsModel model = new SelectWetlandsModel();
                        model.setRegionId(sharedPref.getSelectedRegion());
                        Log.d("**", "**requestSelectedLayouts: regionId is from prefs  " + sharedPref.getSelectedRegion());
                        return model.getData()
                                .flatMap(selectWetlandsEntities -> {
                                    return databaseProvider.getItems(SelectWetlandsEntity.class);
                                });
                    }
                });
    }

    /**
     * Loads the layers for the selected region on the computation scheduler. An empty selection
     * completes with no emission, unless the one-time default-layer flag is set. A non-subscribed
     * region yields an empty list; a subscribed one goes on to loadLayouts. The onLoad list must
     * be mutable, because loadDefaultLayouts may append to it.
     */
    public Flowable<List<MapLayer>> requestLayouts(final List<SelectWetlandsEntity> onLoad, boolean offline) {
        System.out.println("**onLoad.size()" + onLoad.size());
        return Flowable.fromCallable(() -> onLoad)
                .subscribeOn(Schedulers.computation())
                .flatMap(wetlandTypes -> {
                    if (ListUtils.isEmpty(wetlandTypes)) {
                        // Example: an empty onLoad with shouldLoadDefaultLayers() true still
                        // proceeds, and loadDefaultLayouts later fills onLoad with the default
                        // layer types.
                        if (!sharedPref.shouldLoadDefaultLayers()) {
                            return Flowable.empty();
                        }
                    }
                    return Flowable.just(wetlandTypes);
                }).flatMap(wetlandTypes -> checkRegionSubscription())
                .flatMap(isSubscribed -> {
                    if(isSubscribed) {
                        System.out.println("**onLoad.size()" + onLoad.size());
                        return loadLayouts(onLoad, offline);
                    }
                    return Flowable.just(new ArrayList<MapLayer>());
                });
    }


    /**
     * Builds MapLayers for the selected region from layouts whose layoutTypeId matches a selected
     * wetlands entity. When offline is false, only stored layouts are read. When it is true, the
     * server is first asked for layouts newer than the stored ones, their files are stored and
     * saved, and the stored set is used on any error.
     */
    private Flowable<List<MapLayer>> loadLayouts(final List<SelectWetlandsEntity> onLoad, boolean offline) {
        QueryDecorator filterQuery = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("regionId", sharedPref.getSelectedRegion());
            }
        };

        if (!offline) {
            return databaseProvider.getItems(filterQuery, LayoutsEntity.class)
                    .map(layoutsEntities -> {
                        // Must run before the matching step below, because it may append default
                        // layer types to onLoad, which that step iterates.
                        return loadDefaultLayouts(layoutsEntities, onLoad);
                    })
                    .flatMap(Flowable::fromIterable)
                    .flatMap(layoutsEntity -> {
                        // A layout is kept only if some selected wetlands entity's id equals its
                        // layoutTypeId, and the first such entity is paired with it. Example: with
                        // selections {A, B}, a layout of type B becomes MapLayer(layout, B), while
                        // one of type C is dropped.
                        for (SelectWetlandsEntity wetlandsEntity : onLoad) {
                            if (wetlandsEntity.getId().equals(layoutsEntity.getLayoutTypeId())) {
                                return Flowable.just(new MapLayer(layoutsEntity, wetlandsEntity));
                            }
                        }

                        return Flowable.empty();
                    })
                    .flatMap(mapLayer -> requestMapFile(mapLayer))
                    .filter(layer -> !layer.isEmpty())
                    .toList()
                    .toFlowable();
        } else {
            // The timestamp is the newest updatedAt among the selected region's stored layouts; 0
            // on an empty store requests every layout.
            GetLayoutsByRegionScript script = new GetLayoutsByRegionScript(sharedPref.getSelectedRegion(), getLayoutsTimeStamp());
            RequestQuery query = RequestQuery.builder().build();
            return requestExecutor.postAndGetItemsScript(LayoutsEntity.class, query, script)
                    .flatMap(Flowable::fromIterable)
                    .flatMap(layoutsEntity -> loadFile(layoutsEntity))
                    .toList()
                    .toFlowable()
                    .doOnNext(layouts -> {
                        // Runs after loadFile, which writes only feature rows, and before the save
                        // below. getLayoutsTimeStamp therefore still sees the pre-download
                        // layouts; moving it after the save would make the notification check use
                        // the new timestamp.
                        showUpdateNotification(layouts, getLayoutsTimeStamp());
                    })
                    .map(layouts -> {
                        databaseProvider.saveItems(layouts);
                        // Re-reads the whole region from the store, so older stored layouts are
                        // merged with the newly downloaded ones.
                        return databaseProvider.getItemList(filterQuery, LayoutsEntity.class);
                    })
                    .onErrorResumeNext(throwable -> {
                        return databaseProvider.getItemsFlowable(filterQuery, LayoutsEntity.class);
                    })
                    .map(layoutsEntities -> {
                        // Applied after the merge, so default flags on freshly downloaded layouts
                        // are also turned into selections.
                        return loadDefaultLayouts(layoutsEntities, onLoad);
                    })
                    .flatMap(Flowable::fromIterable)
                    .flatMap(layoutsEntity -> {
                        for (SelectWetlandsEntity wetlandsEntity : onLoad) {
                            if (wetlandsEntity.getId().equals(layoutsEntity.getLayoutTypeId())) {
                                return Flowable.just(new MapLayer(layoutsEntity, wetlandsEntity));
                            }
                        }

                        return Flowable.empty();
                    })
                    .flatMap(mapLayer -> requestMapFile(mapLayer))
                    .filter(layer -> !layer.isEmpty())
                    .toList()
                    .toFlowable();
        }


    }


    public List<String> requestSelectedRegions() {
        // Copies the stored ids into a new ArrayList, so callers can change the returned list
        // without affecting the collection sharedPref returned.
        return new ArrayList(sharedPref.getSelectedRegionsIds());
    }

    /**
     * Same as requestSelectedLayouts, but for a given region id instead of the selected one. An
     * empty or null id yields an empty list; otherwise it emits all stored SelectWetlandsEntity
     * rows after getData for that region.
     */
    public Flowable<List<SelectWetlandsEntity>> requestSelectedRegionsLayouts(final String regionId) {
        return Flowable.fromCallable(() -> {
            return regionId;
        })
                .flatMap((id) -> {
                    if (TextUtils.isEmpty(id)) {
                        return Flowable.just(new ArrayList<SelectWetlandsEntity>());
                    } else {
                        SelectWetlandsModel model = new SelectWetlandsModel();
                        model.setRegionId(regionId);
                        return model.getData()
                                .flatMap(selectWetlandsEntities -> {
                                    return databaseProvider.getItems(SelectWetlandsEntity.class);
                                });
                    }
                });
    }

    /**
     * Same flow as the server branch of loadLayouts, but for an explicit regionId and without
     * default-layer handling. The request timestamp and the update notice come from the given
     * region's stored layouts.
     */
    public Flowable<List<MapLayer>> loadLayoutsForRegions(final List<SelectWetlandsEntity> onLoad, final String regionId) {
        QueryDecorator filterQuery = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("regionId", regionId);
            }
        };

        // Read at call time, before the request is sent, and reused in the notification step
        // below.
        long timeStamp = getLayoutsTimeStamp(filterQuery);
        GetLayoutsByRegionScript script = new GetLayoutsByRegionScript(regionId, timeStamp);
        RequestQuery query = RequestQuery.builder().build();
        return requestExecutor.postAndGetItemsScript(LayoutsEntity.class, query, script)
                .flatMap(Flowable::fromIterable)
                .flatMap(layoutsEntity -> loadFile(layoutsEntity))
                .toList()
                .toFlowable()
                .doOnNext(layouts -> {
                    showUpdateNotification(layouts, timeStamp);
                })
                .map(layouts -> {
                    databaseProvider.saveItems(layouts);
                    return databaseProvider.getItemList(filterQuery, LayoutsEntity.class);
                })
                .onErrorResumeNext(throwable -> {
                    // Any error, including a failed file download or save, falls back to the
                    // region's stored layouts.
                    return databaseProvider.getItemsFlowable(filterQuery, LayoutsEntity.class);
                })
                .flatMap(Flowable::fromIterable)
                .flatMap(layoutsEntity -> {
                    System.out.println("================ layouts " + "layer value: " + String.valueOf(layoutsEntity));
                    // Same pairing rule as in loadLayouts: the first selection whose id equals the
                    // layoutTypeId wins, and unmatched layouts are dropped.
                    for (SelectWetlandsEntity wetlandsEntity : onLoad) {
                        if (wetlandsEntity.getId().equals(layoutsEntity.getLayoutTypeId())) {
                            return Flowable.just(new MapLayer(layoutsEntity, wetlandsEntity));
                        }
                    }

                    return Flowable.empty();
                })
                .flatMap(mapLayer -> requestMapFile(mapLayer))
                .filter(layer -> !layer.isEmpty())
                .toList()
                .toFlowable();
    }

    /**
     * One-time default-layer setup. While the sharedPref flag is set, each layout marked default
     * becomes a SelectWetlandsEntity whose id is the layout's layoutTypeId, with the layout's
     * region and the selected IAP region. These entities are saved, appended to the caller's list
     * and the flag is cleared. The flag is cleared even when no layout is default, and the layouts
     * list is returned unchanged.
     */
    private List<LayoutsEntity> loadDefaultLayouts(List<LayoutsEntity> layoutsEntities,
                                                   List<SelectWetlandsEntity> wetlandsEntities) {
        if (sharedPref.shouldLoadDefaultLayers()) {
            List<SelectWetlandsEntity> onLoadDefault = new ArrayList<>();
            for (LayoutsEntity layoutsEntity : layoutsEntities) {
                if (layoutsEntity.isDefault()) {
                    SelectWetlandsEntity entity = new SelectWetlandsEntity(layoutsEntity.getLayoutTypeId(),
                            layoutsEntity.getRegionId(), sharedPref.getSelectedIapRegion());
                    onLoadDefault.add(entity);
                }
            }
            databaseProvider.saveItems(onLoadDefault);
            // Mutates the caller's onLoad list in place, which is how the later matching step in
            // loadLayouts sees the defaults.
            wetlandsEntities.addAll(onLoadDefault);
            // Cleared only after saving, so later loads read the defaults back from the store as
            // ordinary selections.
            sharedPref.setShouldLoadDefaultLayers(false);
        }
        return layoutsEntities;

    }

    /**
     * Downloads the layout's GeoJSON file and replaces its stored features with one FeatureEntity
     * per element of the "features" array, keyed by the layout id. The layout entity itself is
     * passed through unchanged. A missing "features" key or a non-object element throws inside
     * map, which surfaces as an error to the caller's fallback.
     */
    private Flowable<LayoutsEntity> loadFile(final LayoutsEntity entity) {
        return requestExecutor.loadFile(entity.getFilePath())
                .map(json -> {
                    JSONArray features = json.getJSONArray("features");
                    int size = features.length();
                    List<FeatureEntity> featureEntities = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        JSONObject object = (JSONObject) features.get(i);
                        FeatureEntity item = new FeatureEntity(entity.getId(), object.toString());
                        featureEntities.add(item);
                    }
                    QueryDecorator filterQuery = new QueryDecorator() {
                        @Override
                        public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                            return query.equalTo("layerId", entity.getId());
                        }
                    };
                    // The old rows for this layer are deleted first, so a repeated download
                    // replaces the layer's features instead of duplicating them.
                    databaseProvider.deleteItems(filterQuery,FeatureEntity.class);
                    databaseProvider.saveItems(featureEntities);
                    return entity;
                });
    }

    /**
     * Inverse of loadFile. It reads the stored feature rows of the layer's layout id, parses each
     * back into JSON and wraps them as {"type":"FeatureCollection","features":[...]} on the layer.
     * With no stored rows, the features array is empty. The work is deferred by fromCallable and
     * runs on whatever scheduler the subscription uses.
     */
    private Flowable<MapLayer> requestMapFile(final MapLayer layer) {
        return Flowable.fromCallable(() -> {
            QueryDecorator filterQuery = new QueryDecorator() {
                @Override
                public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                    return query.equalTo("layerId", layer.getLayoutsEntity().getId());
                }
            };
            List<FeatureEntity> features = databaseProvider.getItemList(filterQuery, FeatureEntity.class);
            List<JSONObject> listObjects = new ArrayList<>(features.size());
            for (FeatureEntity feature : features) {
                // Each row holds one feature's JSON text as written by loadFile; malformed text
                // throws a JSONException, which errors the stream.
                listObjects.add(new JSONObject(feature.getJsonFeature().getVal()));
            }

            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray(listObjects);

            json.put("type", "FeatureCollection");
            json.put("features", array);

            layer.setJsonObject(json);
            return layer;
        });
    }

    public Flowable<RegionEntity> getSelectedRegion() {
        QueryDecorator filterQuery = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                // Looks up the region whose id is the selected region id; sharedPref is read when
                // the query runs.
                return query.equalTo("id", sharedPref.getSelectedRegion());
            }
        };
        return databaseProvider.getItemFlowable(filterQuery, RegionEntity.class);
    }

    /**
     * Creates and saves a new line track: it gets a random UUID, the current user, the current
     * time in milliseconds as a string, the given points, no markers, and is marked as selected.
     * The save happens on the io scheduler before the entity is emitted.
     */
    public Flowable<TrackEntity> createNewLineEntity(final String name, final RealmList<PointEntity> points,
                                                     final boolean isFolder, final String parentId) {

        return Flowable.fromCallable(() -> {
            TrackEntity trackEntity = new TrackEntity();
            trackEntity.setId(UUID.randomUUID().toString());
            trackEntity.setUserId(sharedPref.getUserId());
            trackEntity.setName(name);
            trackEntity.setDate(String.valueOf(System.currentTimeMillis()));
            trackEntity.setPoints(points);
            trackEntity.setMarkers(new RealmList<PointEntity>());
            trackEntity.setSelected(true);
            trackEntity.setLine(true);
            // Stored as a non-folder regardless of the arguments passed.
            trackEntity.setFolder(false);
            trackEntity.setParentId(parentId);

            databaseProvider.saveItem(trackEntity);
            return trackEntity;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Creates and saves a recorded track on the io scheduler. Each entry without a name becomes a
     * track point, and each named entry becomes a marker, keeping input order. Description holds
     * the computed distance as a string, and speed comes from getTrackSpeed when there are at
     * least two points.
     */
    public Flowable<TrackEntity> createNewTracksEntity(final String name, final int color,
                                                       final int recordTime, final List<PointEntity> listToSave,
                                                       final String parentId) {

        return Flowable.fromCallable(() -> {

            List<PointEntity> points = new ArrayList<>();
            List<PointEntity> markers = new ArrayList<>();

            for (int i = 0; i < listToSave.size(); i++) {
                if (TextUtils.isEmpty(listToSave.get(i).getName())) {
                    points.add(listToSave.get(i));
                } else {
                    markers.add(listToSave.get(i));
                }
            }

            TrackEntity trackEntity = new TrackEntity();
            trackEntity.setId(UUID.randomUUID().toString());
            trackEntity.setUserId(sharedPref.getUserId());
            trackEntity.setName(name);
            trackEntity.setColor(color);
            trackEntity.setDate(String.valueOf(System.currentTimeMillis()));
            trackEntity.setRecordTime(recordTime);
            trackEntity.setPoints(new RealmList<PointEntity>(points.toArray(new PointEntity[points.size()])));
            trackEntity.setMarkers(new RealmList<PointEntity>(markers.toArray(new PointEntity[markers.size()])));
            // distance() is called only after setPoints, so it is computed from the unnamed points
            // just assigned.
            trackEntity.setDescription(String.valueOf(trackEntity.distance()));
            trackEntity.setLine(false);
            trackEntity.setFolder(false);
            trackEntity.setParentId(parentId);

            // With zero or one point there is no distance to divide, so speed is set to 0 instead
            // of calling getTrackSpeed.
            if (points.size() > 1) {
                trackEntity.setSpeed(getTrackSpeed(points, recordTime));
            } else {
                trackEntity.setSpeed(0);
            }
            databaseProvider.saveItem(trackEntity);
            return trackEntity;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Rebuilds a track from existing data using the same named/unnamed split as
     * createNewTracksEntity. Speed and folder state are taken from the caller rather than
     * computed. It still gets a new random id and the current time as its date.
     */
    public Flowable<TrackEntity> createExistedTracksEntity(final String name, final int color,
                                                           final int recordTime, final List<PointEntity> listToSave, final double speed,
                                                           final boolean isFolder, final String parentId) {

        return Flowable.fromCallable(() -> {

            List<PointEntity> points = new ArrayList<PointEntity>();
            List<PointEntity> markers = new ArrayList<PointEntity>();

            for (int i = 0; i < listToSave.size(); i++) {
                if (TextUtils.isEmpty(listToSave.get(i).getName())) {
                    points.add(listToSave.get(i));
                } else {
                    markers.add(listToSave.get(i));
                }
            }

            TrackEntity trackEntity = new TrackEntity();
            trackEntity.setId(UUID.randomUUID().toString());
            trackEntity.setUserId(sharedPref.getUserId());
            trackEntity.setName(name);
            trackEntity.setColor(color);
            trackEntity.setDate(String.valueOf(System.currentTimeMillis()));
            trackEntity.setRecordTime(recordTime);
            trackEntity.setPoints(new RealmList<PointEntity>(points.toArray(new PointEntity[points.size()])));
            trackEntity.setMarkers(new RealmList<PointEntity>(markers.toArray(new PointEntity[markers.size()])));
            trackEntity.setDescription(String.valueOf(trackEntity.distance()));
            trackEntity.setLine(false);
            trackEntity.setSpeed(speed);
            trackEntity.setFolder(isFolder);
            trackEntity.setParentId(parentId);

            databaseProvider.saveItem(trackEntity);
            return trackEntity;
        }).subscribeOn(Schedulers.io());
    }

    public void setTrackEntityToSelected(TrackEntity entity) {
        // Stores a SelectTrackEntity built from the track; requestTracks reads these rows back as
        // the selected tracks.
        databaseProvider.saveItem(new SelectTrackEntity(entity));
    }

    public void removeTrackEntityFromSelected(TrackEntity entity) {
        databaseProvider.deleteItem(new SelectTrackEntity(entity));
    }

    /**
     * Divides the distance by the record time in hours. Example: 1500 over 1800 s gives 1500 / 0.5
     * = 3000. A recordTime of 0 yields Infinity, or NaN when the distance is also 0, since this is
     * floating-point division.
     */
    private double getTrackSpeed(List<PointEntity> points, int recordTime) {
        double distanceMeters = DistanceUtils.distance(points);
        double averageHour = recordTime / 3600.0;
        return distanceMeters / averageHour;
    }

    /**
     * Turns every stored SelectTrackEntity back into a TrackEntity marked as selected, with
     * markers flagged for deletion left out. Only the fields copied here are set; for example,
     * userId, folder and parentId are not.
     */
    public Flowable<List<TrackEntity>> requestTracks() {
        return databaseProvider.getItems(SelectTrackEntity.class)
                .flatMap(Flowable::fromIterable)
                .map(selectTrackEntity -> {
                    TrackEntity trackEntity = new TrackEntity();
                    trackEntity.setId(selectTrackEntity.getId());
                    trackEntity.setName(selectTrackEntity.getName());
                    trackEntity.setDescription(selectTrackEntity.getDescription());
                    trackEntity.setDate(selectTrackEntity.getDate());
                    trackEntity.setRecordTime(selectTrackEntity.getRecordTime());
                    trackEntity.setPoints(selectTrackEntity.getPoints());
                    trackEntity.setMarkers(getMrkersWithoutDeleted(selectTrackEntity.getMarkers()));
                    trackEntity.setSelected(true);
                    trackEntity.setColor(selectTrackEntity.getColor());
                    trackEntity.setLine(selectTrackEntity.isLine());
                    trackEntity.setSpeed(selectTrackEntity.getSpeed());
                    return trackEntity;
                })
                .toList()
                .toFlowable();
    }

    /**
     * Returns a new list holding the markers whose onDelete flag is false, in their original
     * order; the input list is not changed.
     */
    private RealmList<PointEntity> getMrkersWithoutDeleted(RealmList<PointEntity> markers) {
        RealmList<PointEntity> markersWithoutDeleted = new RealmList<>();

        for (PointEntity entity: markers) {
            if (!entity.isOnDelete()) {
                markersWithoutDeleted.add(entity);
            }
        }
        return markersWithoutDeleted;
    }

    /**
     * Emits the current user's markers that are not flagged for deletion, each converted to a
     * selected PointEntity that keeps the marker's id, position, text, images, folder and parent
     * data.
     */
    public Flowable<List<PointEntity>> requestMarkers() {
        QueryDecorator filterQuery = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("userId", sharedPref.getUserId());
            }
        };

        return databaseProvider.getItems(filterQuery, MarkerEntity.class)
                .flatMap(Flowable::fromIterable)
                .filter(markerEntity -> { return !markerEntity.isOnDelete(); })
                .map(markerEntity -> {
                    PointEntity pointEntity = new PointEntity();

                    pointEntity.setId(markerEntity.getId());
                    pointEntity.setLat(markerEntity.getLat());
                    pointEntity.setLng(markerEntity.getLng());
                    pointEntity.setName(markerEntity.getName());
                    pointEntity.setDescription(markerEntity.getDescription());
                    pointEntity.setDate(markerEntity.getDate());
                    pointEntity.setImage(markerEntity.getImage());
                    pointEntity.setImageForUpload(markerEntity.getImageForUpload());
                    pointEntity.setSelected(true);
                    pointEntity.setFolder(markerEntity.isFolder());
                    pointEntity.setParentId(markerEntity.getParentId());
                    pointEntity.setItemId(markerEntity.getItemId());

                    return pointEntity;
                })
                .toList()
                .toFlowable();
    }

    public Flowable<Boolean> saveMarker(MarkerEntity entity) {
        // Both the user id and the date are overwritten here, so any date already on the entity is
        // replaced by the current time in milliseconds.
        entity.setUserId(sharedPref.getUserId());
        entity.setDate(String.valueOf(System.currentTimeMillis()));
        return databaseProvider.saveItemFlowable(entity);
    }

    public void saveMarkerEntity(MarkerEntity entity) {
        databaseProvider.saveItem(entity);
    }

    /**
     * Soft delete: the row is kept but flagged onDelete, with a fresh date. requestMarkers and
     * getMrkersWithoutDeleted skip such rows, whereas deleteMarkerEntity removes the row outright.
     */
    public void saveDeletedMarker(MarkerEntity entity) {
        entity.setUserId(sharedPref.getUserId());
        entity.setDate(String.valueOf(System.currentTimeMillis()));
        entity.setOnDelete(true);
        databaseProvider.saveItem(entity);
    }

    public Flowable<SynchronizeMarksResponse> sync(ScriptEntity markers) {
        // Sends the given script and delivers the parsed response on the main thread.
        return requestExecutor.requestAndGetResponse(SynchronizeMarksResponse.class, markers)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void deleteMarkerEntity(MarkerEntity entity) {
        databaseProvider.deleteItem(entity);
    }

    public void saveTrackEntity(TrackEntity entity) {
        entity.setUserId(sharedPref.getUserId());
        databaseProvider.saveItem(entity);
    }

    /**
     * Soft delete for tracks, following the same pattern as saveDeletedMarker: the row stays with
     * onDelete set and the current time as date.
     */
    public void saveDeletedTrack(TrackEntity entity) {
        entity.setUserId(sharedPref.getUserId());
        entity.setDate(String.valueOf(System.currentTimeMillis()));
        entity.setOnDelete(true);
        databaseProvider.saveItem(entity);
    }

    public void deleteTrackEntity(TrackEntity entity) {
        databaseProvider.deleteItem(entity);
    }

    public Flowable<SynchronizeMarksResponseEntity> syncMark(MarkScriptEntity entity) {
        // Calls the remote script named "create_mark" with the mark, and delivers the response on
        // the main thread.
        return requestExecutor.requestAndGetResponse("create_mark",
                SynchronizeMarksResponseEntity.class, entity)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the track sync script. When the response holds exactly one track, that track's marks
     * list is replaced by an empty list if null, then sorted by create date. Responses with no
     * data or several tracks pass through unchanged.
     */
    public Flowable<SynchronizeTracksResponce> syncTracks(SynchronizeTracksScript script) {
        return requestExecutor.requestAndGetResponse(SynchronizeTracksResponce.class, script)
                .map(synchronizeTracksResponce -> {
                    if (synchronizeTracksResponce.getData() != null && synchronizeTracksResponce.getData().size() == 1) {
                        if (synchronizeTracksResponce.getData().get(0).getMarks() == null) {
                            synchronizeTracksResponce.getData().get(0).setMarks(new RealmList<MarkScriptEntity>());
                        }

                        sortMarkersScript(synchronizeTracksResponce.getData().get(0).getMarks());
                    }

                    return synchronizeTracksResponce;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<SynchronizeLinesResponse> syncLines(ScriptEntity script) {
        return requestExecutor.requestAndGetResponse(SynchronizeLinesResponse.class, script)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<Boolean> saveSelectedLayers(List<SearchLayerEntity> layers) {
        // Saves on the io scheduler and emits the provider's Boolean result.
        return databaseProvider.saveItemsFlowable(layers).subscribeOn(Schedulers.io());
    }

    /**
     * Builds SearchLayerEntity ids from the "center" coordinates (element 0 and element 1) of each
     * feature that has that property, and from the geometry of a point feature without it, as
     * createSelectLayer does.
     */
    public Flowable<Boolean> removeSelectedLayers(final List<GeoJsonLayer> layers) {
        return Flowable.fromCallable(() -> {
            List<String> ids = new ArrayList<>();
            for (GeoJsonLayer layer : layers) {
                for (GeoJsonFeature feature : layer.getFeatures()) {
                    if (feature.hasProperty("center")) {
                        // The "center" property holds JSON text whose "coordinates" array is read
                        // as element 0 then element 1. In GeoJSON order that is longitude then
                        // latitude, which matches the point branch below.
                        JSONArray coordinates = new JSONObject(feature.getProperty("center")).getJSONArray("coordinates");
                        ids.add(SearchLayerEntity.createId(coordinates.get(0).toString(), coordinates.get(1).toString()));
                    } else if (feature.getGeometry() instanceof GeoJsonPoint) {
                        LatLng point = ((GeoJsonPoint) feature.getGeometry()).getCoordinates();
                        ids.add(SearchLayerEntity.createId(String.valueOf(point.longitude), String.valueOf(point.latitude)));
                    }

                }
            }
            return ids;
        })
                .flatMap(s -> {
                    // With no ids collected, the stream completes without emitting, so no delete
                    // runs with an empty id array.
                    if (s.isEmpty()) {
                        return Flowable.empty();
                    }
                    return Flowable.just(s);
                }).map(ids -> {
                    // Copied into an array because the Realm "in" query takes the values as an
                    // array.
                    final String[] idsArray = new String[ids.size()];
                    for (int i = 0; i < ids.size(); i++) {
                        idsArray[i] = ids.get(i);
                    }
                    QueryDecorator filterQuery = new QueryDecorator() {
                        @Override
                        public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                            return query.in("id", idsArray);
                        }
                    };
                    return databaseProvider.deleteItems(filterQuery, SearchLayerEntity.class);
                })
                .subscribeOn(Schedulers.computation());
    }

    // Latest update time among the locally stored layouts of the selected region, 0 if none
    private long getLayoutsTimeStamp() {

        QueryDecorator query = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("regionId", sharedPref.getSelectedRegion());
            }
        };
        return getLayoutsTimeStamp(query);
    }

    // Latest update time among the locally stored layouts that the query selects, 0 if none
    private long getLayoutsTimeStamp(QueryDecorator query) {
        List<LayoutsEntity> localLayouts = databaseProvider.getItemList(query, LayoutsEntity.class);
        // Example: stored updatedAt values 100, 250 and 180 give 250; an empty result keeps 0.
        long timeStamp = 0;
        for (LayoutsEntity entity : localLayouts) {
            if (entity.getUpdatedAt() > timeStamp) {
                timeStamp = entity.getUpdatedAt();
            }
        }
        return timeStamp;
    }

    /**
     * Only the selected region is cleared; the user id and other stored values stay. Region-keyed
     * queries then match "" and requestSelectedLayouts returns an empty list.
     */
    public void logout() {
        sharedPref.saveSelectedRegion("");
    }

    /**
     * Asks the server for the user's purchased regions and emits true if any region's id equals
     * the selected region. On a 404 error, it clears the selected region and emits false. On any
     * other error, it falls back to the stored IapRegion for the selected IAP region: true only if
     * that record exists and has not expired, and an expired record is deleted. The stream never
     * ends in an error.
     */
    public Flowable<Boolean> checkRegionSubscription() {
        CheckPurchaseRegionScript checkRegionSubscriptionScript = new CheckPurchaseRegionScript(sharedPref.getSelectedRegion());
        return requestExecutor.requestScriptWithResponse(
                checkRegionSubscriptionScript,
                IapRegion.class
        )
                .flatMap(iapRegions -> {
                    Log.d("**", "**checkRegionSubscription: ");
                    for (IapRegion region: iapRegions) {
                        // TextUtils.equals tolerates null ids; each IapRegion must still have a
                        // non-null getRegion().
                        if (TextUtils.equals(region.getRegion().getId(),
                                sharedPref.getSelectedRegion())) {
                            Log.d("**", "**checkRegionSubscription: true");
                            return Flowable.just(true);
                        }
                    }
                    return Flowable.just(false);

                })
                .onErrorResumeNext(throwable -> {
                    Log.d("**", "**checkRegionSubscription: onError");
                    if (throwable instanceof HttpException) {
                        if (((HttpException)throwable).getStatusCode() == NOT_SUBSCRIBED_HTTP_CODE) {
                            logout();
                            Log.d("**", "**checkRegionSubscription: onError false");
                            return Flowable.just(false);
                        }
                    }
                    IapRegion region = getIapRegionById(sharedPref.getSelectedIapRegion());
                    // Starts as true, so a missing stored purchase counts as expired and the
                    // result is false.
                    boolean isExpired = true;
                    if (region != null) {
                        isExpired = isExpired(region);
                        if (isExpired) {
                            databaseProvider.deleteItem(region);
                        }
                    }
                    Log.d("**", "**checkRegionSubscription: error return " + !isExpired);
                    return Flowable.just(!isExpired);
                });
    }

    /**
     * True only when now is strictly after the stored expire time in milliseconds. Example: with
     * expireDate equal to the current instant it is not yet expired; one millisecond later it is.
     */
    private boolean isExpired(IapRegion region) {
        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeInMillis(region.getExpireDate());

        return calendarNow.after(calendarEnd);
    }

    public Flowable<Boolean> checkSubscriptions() {
        // Wraps the stored flag so it is read at subscription time rather than at call time.
        return Flowable.fromCallable(() -> sharedPref.hasSubscription());
    }

    public Flowable<String> getUserToken() {
        return Flowable.fromCallable(() -> tokenManager.getToken());
    }

    public String getNavigateMarkerId() {
        return sharedPref.getNavigateMarkerId();
    }

    public String getNavigateUserId() {
        return sharedPref.getNavigateUserId();
    }

    public boolean getMarkersVisibility() {
        return  sharedPref.getMarkersVisible();
    }

    public void saveNavigateMarkerId(String markerId) {
        sharedPref.saveNavigateMarkerId(markerId);
    }

    public void saveNavigateLayerMarkerLocation(LatLng position) {
        // A null position is stored as 0, 0, since sharedPref takes two plain coordinates.
        if (position != null) {
            sharedPref.saveNavigateLayerMarkerLocation(position.latitude, position.longitude);
        } else {
            sharedPref.saveNavigateLayerMarkerLocation(0, 0);
        }
    }
    public void saveNavigateUserId(String userId) {
        sharedPref.saveNavigateUserId(userId);
    }

    /**
     * Shows the update notification only when the layouts were already stored (timestamp not 0),
     * the server returned at least one layout and the selected region is stored: its name is read.
     */
    private void showUpdateNotification(List<LayoutsEntity> layouts, long timeStamp) {
        if (timeStamp != 0 && !ListUtils.isEmpty(layouts)) {
            QueryDecorator filterQuery = new QueryDecorator() {
                @Override
                public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                    return query.equalTo("id", sharedPref.getSelectedRegion());
                }
            };

            // The notification's context comes from the application singleton, and the title and
            // text are resource strings with the region's name inserted.
            Context context = ApplicationData.getInstance().getAppContext();

            RegionEntity region = databaseProvider.getItem(filterQuery, RegionEntity.class);
            // No notification is shown when the selected region has no stored RegionEntity,
            // because its name is needed for the text.
            if (region != null) NotificationUtils.showSimpleNotification(context, 0,
                    context.getString(R.string.update_title),
                    context.getString(R.string.update_text, region.getName()),
                    R.drawable.ic_notification);
        }

    }

    /**
     * Sorts the marks in place, ascending by create date; a null create date would make compareTo
     * throw.
     */
    private void sortMarkersScript(List<MarkScriptEntity> marks) {
        Collections.sort(marks, (o1, o2) -> {
            return o1.getCreateDate().compareTo(o2.getCreateDate());
        });
    }

    public Flowable<List<UploadImageResponseEntity>> uploadPhoto(List<Uri> uriList) {
        // Uploads each Uri through UploadImageScript and emits the server responses as a list.
        return requestExecutor.uploadFileAsync(new UploadImageScript(), uriList);
    }

    /**
     * Returns the stored IapRegion with this id; the caller treats null as having no stored
     * purchase.
     */
    private IapRegion getIapRegionById(final String id) {
        QueryDecorator query = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("id", id);
            }
        };

        return databaseProvider.getItem(query, IapRegion.class);
    }

    public void setNavigateMarkerId(String markerId) {
        sharedPref.saveNavigateMarkerId(markerId);
    }

    /**
     * Same value that queries keyed on "regionId" and the subscription check use.
     */
    public String getRegionId() {
        return sharedPref.getSelectedRegion();
    }

    public String getUserId() {
        return sharedPref.getUserId();
    }

    /**
     * Starts an asynchronous Glide bitmap load of the icon URL and returns at once. On success,
     * the point style's icon is replaced with the downloaded bitmap; on failure, it is set back to
     * the icon it had when this method was called. DiskCacheStrategy.ALL keeps both the source and
     * the decoded image on disk for later loads.
     */
    public void loadPointStyleBitmap(String iconUrl, GeoJsonPointStyle pointStyle) {
        // Captured before the load starts, so the failure callback can restore it even though the
        // style object is shared.
        BitmapDescriptor defaultMarker = pointStyle.getIcon();
        Glide
                .with(context)
                .asBitmap()
                .load(iconUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        pointStyle.setIcon(BitmapDescriptorFactory.fromBitmap(resource));
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        pointStyle.setIcon(defaultMarker);
                    }
                });
    }
}
