/*
 * Keeps the app's map catalogue, the user's own maps and the layers of the selected region in step
 * between the server and the local Realm cache, using the inherited requestExecutor,
 * databaseProvider and sharedPref. Region lists and layouts are fetched, saved to the database and
 * then returned sorted or re-read from it. When a request fails, or sync mode is off, cached rows
 * are returned instead and the offline flags are raised. removeExpired reads the offline flag, so
 * each fallback path must set it before that step runs. The user's own maps live in one TestRealm
 * record per user id, which getMyMaps reads and removeMyMap and addMyMap rewrite.
 */
package com.dravera.huntermap.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.dravera.android.androidframework.api.json.GsonBuilder;
import com.dravera.android.androidframework.api.query.RequestQuery;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.android.androidframework.util.Property;
import com.dravera.apifactory.ApplicationData;
import com.dravera.apifactory.api.CommonSubscriptionResponse;
import com.dravera.apifactory.api.CommonSubscriptionsResponseClass;
import com.dravera.apifactory.api.utils.SimpleResponseClass;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.domain.MapLayer;
import com.dravera.huntermap.api.entities.FeatureEntity;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.LayoutsEntity;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.api.entities.SearchLayerEntity;
import com.dravera.huntermap.api.entities.SelectWetlandsEntity;
import com.dravera.huntermap.api.entities.WetlandsEntity;
import com.dravera.huntermap.api.entities.scripts.GetRegionsScript;
import com.dravera.huntermap.api.entities.scripts.RequestLayersListScript;
import com.dravera.huntermap.api.entities.scripts.SynchronizeMaps;
import com.dravera.huntermap.api.entities.scripts.purchase.PurchaseEntity;
import com.dravera.huntermap.api.entities.scripts.purchase.ReceiptDataEntity;
import com.dravera.huntermap.api.entities.scripts.purchase.ReceiptEntity;
import com.dravera.huntermap.api.entities.topo_layers.TestRealm;
import com.dravera.huntermap.api.script_entities.GetLayoutsByRegionScript;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapsModel extends BaseModel {

    /**
     * Public key strings for other classes; nothing in this class reads them.
     */
    public static final String MONTH_LINK_COMMON = "monthlinkcommon";
    public static final String YEAR_LINK_COMMON = "yearlinkcommon";

    /**
     * Set to true by every fallback path and never set back to false here; removeExpired reads it
     * to choose between expiry-based and subscription-based cleanup.
     */
    private Property<Boolean> offline;
    /**
     * Public twin of offline, written at the same points so callers can observe that cached data
     * is being shown; this class never reads it.
     */
    public Property<Boolean> offlineMode;

    /**
     * Held only through its getter and setter; no other method here reads it, and the same is true
     * of commonYearSubscription.
     */
    private String commonMonthSubscription;

    private String commonYearSubscription;

    /**
     * Both flags start false, so the model counts as online until some fallback path raises them.
     */
    public MapsModel() {
        super();
        offline = new Property<>(false);
        offlineMode = new Property<>(false);
    }

    public String getCommonMonthSubscription() {
        return commonMonthSubscription;
    }

    public void setCommonMonthSubscription(String commonMonthSubscription) {
        this.commonMonthSubscription = commonMonthSubscription;
    }

    public String getCommonYearSubscription() {
        return commonYearSubscription;
    }

    public void setCommonYearSubscription(String commonYearSubscription) {
        this.commonYearSubscription = commonYearSubscription;
    }

    /**
     * Requested on the IO scheduler and delivered on the main thread, where the caller shows its
     * result or error dialog.
     */
    public Flowable<SimpleResponseClass> denySub(Integer payId) {
        return requestExecutor.cancel_purchase(payId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * fromCallable defers the check until subscription. TextUtils.isEmpty treats null and ""
     * alike, and either one yields an empty list. Otherwise SelectWetlandsModel loads data for the
     * region, its emitted value is discarded, and each emission is replaced by a read of every
     * SelectWetlandsEntity row, with no filter by region.
     */
    public Flowable<List<SelectWetlandsEntity>> requestSelectedRegionsLayouts(String regionId) {
        return Flowable.fromCallable(() -> regionId)
                .flatMap((s) -> {
                    if (TextUtils.isEmpty(regionId)) {
                        Log.d("**", "**requestSelectedRegionsLayouts empty id!");
                        return Flowable.just(new ArrayList<>());
                    } else {
                        SelectWetlandsModel selectModel = new SelectWetlandsModel();
                        selectModel.setRegionId(regionId);
                        Log.d("**", "**requestSelectedRegionsLayouts NOT empty id!");
                        return selectModel.getData()
                                .flatMap((selectWetlandsEntities) -> {
                                    return databaseProvider.getItems(SelectWetlandsEntity.class);
                                });
                    }


                });
    }

    /**
     * Returns the newest updatedAt among cached layouts of the given region, or 0 when none are
     * cached. Example: cached values 100, 250 and 180 give 250.
     */
    private long getLayoutsTimeStamp(String regionId) {

        // Limits the layout query to rows of the requested region, so layouts cached for other
        // regions do not raise the timestamp.
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("regionId", regionId);
            }

        };


        long result = 0;

        List<LayoutsEntity> oldLayoutsEntityList = databaseProvider.getItemList(queryDecorator, LayoutsEntity.class);
        for (LayoutsEntity oldLayoutsEntity : oldLayoutsEntityList) {
            if (oldLayoutsEntity.getUpdatedAt() > result) {
                result = oldLayoutsEntity.getUpdatedAt();
            }
        }
        return result;
    }

    /**
     * Downloads the layout's file and expects a JSON object with a "features" array. A missing key
     * makes getJSONArray throw, which fails the Flowable. Each feature is stored as its own
     * FeatureEntity, keyed by the layout id and holding the feature's JSON text, and the same
     * layoutsEntity is emitted so the caller can save it.
     */
    private Flowable<LayoutsEntity> loadFile(LayoutsEntity layoutsEntity) {
        return requestExecutor.loadFile(layoutsEntity.getFilePath())
                .map((jsonObject -> {

                    JSONArray jsonArray = jsonObject.getJSONArray("features");

                    int length = jsonArray.length();
                    List<FeatureEntity> result = new ArrayList<>(length);

                    for (int i = 0; i < length; i++) {
                        // The cast requires every array element to be a JSON object.
                        JSONObject feature = (JSONObject) jsonArray.get(i);
                        result.add(new FeatureEntity(layoutsEntity.getId(), feature.toString()));
                    }

                    QueryDecorator queryDecorator = new QueryDecorator() {
                        @Override
                        public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                            return query.equalTo("layerId", layoutsEntity.getId());
                        }

                    };
                    // Old features of this layer are deleted before the new ones are saved. A
                    // repeated download therefore replaces the layer's features instead of adding
                    // duplicates.
                    databaseProvider.deleteItems(queryDecorator, FeatureEntity.class);
                    databaseProvider.saveItems(result);

                    return layoutsEntity;
                }));
    }

    /**
     * Asks the server for the region's layouts newer than the cache, downloads every file, saves
     * the layouts, then reads back all cached layouts of the region. Each layout is paired with
     * the selected wetland whose id equals its layoutTypeId, and unmatched layouts are dropped.
     * Each pair gets a GeoJSON built from its stored features, and empty layers are filtered out.
     * Example: selected wetlands A and B with cached layouts of types A and C give one MapLayer,
     * for A.
     */
    public Flowable<List<MapLayer>> loadLayoutsForRegions(List<SelectWetlandsEntity> selectWetlands, String selectedRegionId) {

        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("regionId", selectedRegionId);
            }

        };

        // Passes the newest cached updatedAt of the region to the script, or 0 when nothing is
        // cached yet.
        GetLayoutsByRegionScript script = new GetLayoutsByRegionScript(selectedRegionId, getLayoutsTimeStamp(selectedRegionId));

        // flatMap runs the file downloads concurrently, and toList waits until all of them finish
        // before anything is saved.
        return requestExecutor.postAndGetItemsScript(LayoutsEntity.class, RequestQuery.builder().build(), script)
                .flatMap(Flowable::fromIterable)
                .flatMap((layoutsEntity) -> {
                    return loadFile(layoutsEntity);
                })
                .toList()
                .toFlowable()
                .map((list) -> {

                    // Re-reading the region after saving makes the result include older cached
                    // layouts that the server did not send again this time.
                    databaseProvider.saveItems(list);
                    return databaseProvider.getItemList(queryDecorator, LayoutsEntity.class);

                })
                .onErrorResumeNext((throwable) -> {
                    // Catches a failure in any earlier step, including a file download or its JSON
                    // parsing, and continues with the region's cached layouts.
                    return databaseProvider.getItemsFlowable(queryDecorator, LayoutsEntity.class);

                })
                .flatMap(Flowable::fromIterable)
                .flatMap((layoutsEntity) -> {

                    System.out.println("***layouts layer value: " + layoutsEntity);
                    // Linear scan; the first selected wetland with a matching id wins.
                    for (SelectWetlandsEntity wetlandsEntity : selectWetlands) {
                        if (wetlandsEntity.getId().equals(layoutsEntity.getLayoutTypeId())) {
                            Log.d("**", "**requestSelectedRegionsLayouts loadLayoutsForRegions !");
                            return Flowable.just(new MapLayer(layoutsEntity, wetlandsEntity));
                        }
                    }
                    // A layout whose type is not selected emits nothing and so never becomes a
                    // layer.
                    return Flowable.empty();
                })
                .flatMap((MapLayer mapLayer) -> {
                    return requestMapFile(mapLayer);
                })
                .filter(layer -> !layer.isEmpty())
                .toList()
                .toFlowable();
    }


    /**
     * Runs lazily on subscription and rebuilds the layer's GeoJSON from the features that loadFile
     * stored for its layout id. Each stored string is parsed again, so a malformed one throws a
     * JSONException and fails the stream. A layer with no stored features gets a FeatureCollection
     * with an empty array. The passed MapLayer is changed in place and then emitted.
     */
    private Flowable<MapLayer> requestMapFile(MapLayer mapLayer) {
        return Flowable.fromCallable(() -> {

            QueryDecorator queryDecorator = new QueryDecorator() {
                @Override
                public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                    return query.equalTo("layerId", mapLayer.getLayoutsEntity().getId());
                }

            };

            List<FeatureEntity> entities = databaseProvider.getItemList(queryDecorator, FeatureEntity.class);

            List<JSONObject> features = new ArrayList<>(entities.size());

            for (FeatureEntity entity : entities) {
                JSONObject featureObject = new JSONObject(entity.getJsonFeature().getVal());
                features.add(featureObject);
            }

            JSONObject geoJsonObject = new JSONObject();
            JSONArray geoJsonArray = new JSONArray(features);
            geoJsonObject.put("type", "FeatureCollection");
            geoJsonObject.put("features", geoJsonArray);

            mapLayer.setJsonObject(geoJsonObject);

            return mapLayer;
        });

    }

    /**
     * Returns early when nothing is cached for the selected region (timestamp 0) or the given list
     * is empty. Otherwise it shows a notification, with id 0, naming the selected region loaded
     * from the database.
     */
    private void showUpdateNotification(List<LayoutsEntity> oldList) {

        if (getLayoutsTimeStamp(sharedPref.getSelectedRegion()) == 0 || ListUtils.isEmpty(oldList)) return;
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("id", sharedPref.getSelectedRegion());
            }

        };

        Context context = ApplicationData.getInstance().getAppContext();

        RegionEntity regionEntity = databaseProvider.getItem(queryDecorator, RegionEntity.class);

        NotificationUtils.showSimpleNotification(context, 0,
                context.getString(R.string.update_title),
                context.getString(R.string.update_text, regionEntity.getName()),
                R.drawable.ic_notification);
        return;

    }

    /**
     * Fetches all purchasable regions, replaces the whole cached IapRegion table with them, then
     * emits them sorted by region name. The sort runs after the save, so it does not affect the
     * stored order. String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
     */
    private Flowable<List<IapRegion>> requestMaps() {
        return requestExecutor.postAndGetItemsScript(IapRegion.class, RequestQuery.builder().build(), new GetRegionsScript())
                .map((iapRegions) -> {
                    Log.d("TAG", "**requestMaps: no error");
                    // Deleting before saving removes regions that the server no longer returns.
                    databaseProvider.deleteItems(IapRegion.class);
                    databaseProvider.saveItems(iapRegions);
                    return iapRegions;

                })
                .flatMap(Flowable::fromIterable)
                .toSortedList((regionEntity1, regionEntity2) -> {
                    return regionEntity1.getRegion().getName()
                            .compareTo(regionEntity2.getRegion().getName());
                })
                .toFlowable();


    }

    /**
     * Same fetch, cache replacement and case-sensitive name sort as requestMaps, without the log
     * line.
     */
    private Flowable<List<IapRegion>> requestMapsCommon() {
        return requestExecutor.postAndGetItemsScript(IapRegion.class, RequestQuery.builder().build(), new GetRegionsScript())
                .map((iapRegions) -> {
                    databaseProvider.deleteItems(IapRegion.class);
                    databaseProvider.saveItems(iapRegions);
                    return iapRegions;

                })
                .flatMap(Flowable::fromIterable)
                .toSortedList((regionEntity1, regionEntity2) -> {
                    return regionEntity1.getRegion().getName()
                            .compareTo(regionEntity2.getRegion().getName());
                })
                .toFlowable();

    }

    /**
     * Passes the server's subscription list through unchanged, with no caching.
     */
    public Flowable<List<CommonSubscriptionResponse>> getSubscriptionsList() {
        return requestExecutor.getCommonSubscription();
    }

    /**
     * Logs the response together with the requested iap id and passes it on unchanged.
     */
    public Flowable<CommonSubscriptionsResponseClass> getLink(Integer iapId) {
        return requestExecutor.getPurchase(iapId)
                .map(commonSubscriptionsResponseClass -> {
                    System.out.println("**link is " + commonSubscriptionsResponseClass + " iap_id is " + iapId);
                    return commonSubscriptionsResponseClass;
                });
    }

    /**
     * Online, it returns the full region list minus the user's own maps that the server marks
     * subscribed, and strips unsubscribed ones from the stored own-maps record. Example: server
     * regions 1 (subscribed), 2 (not) and 3 (subscribed) with own maps 1 and 2. Map 2 is removed
     * from the stored record, and the result is regions 2 and 3. Ids are compared as integers, so
     * a non-numeric id throws inside map and sends the call to the cached fallback.
     */
    public Flowable<List<IapRegion>> synchronizeMapsAllCommon(boolean removeMapFromList, String removedMapId) {
        if (sharedPref.getSyncMode()) {
            return requestMaps()
                    .map((regionList) -> {
                        // Set to true on any successful fetch, whatever the regions contain.
                        sharedPref.setHasSubscription(true);

                        // The removal runs before getMyMaps so that the reconciliation below sees
                        // the updated record.
                        if (removeMapFromList && removedMapId != null) {
                            removeMyMap(removedMapId);
                        }

                        // Works on a copy, so the removals below do not alter regionList itself.
                        List<IapRegion> allMapsList = new ArrayList<>();
                        allMapsList.addAll(regionList);
                        ArrayList<String> mapsIdsToRemove = new ArrayList<>();
                        ArrayList<String> allMapIds = new ArrayList<>();

                        ArrayList<IapRegion> myMaps = getMyMaps();
                        if (myMaps == null || myMaps.isEmpty()) {
                            Log.d("**", "**synchronizeMapsAllCommon: my maps is empty!");
                        } else {

                            Log.d("**", "**synchronizeMapsAllCommon: my maps not empty!");

                            for (int i = 0; i < myMaps.size(); i++) {

                                for (int j = 0; j < allMapsList.size(); j++) {
                                    // Nested scan over own maps and server regions. An own map the
                                    // server no longer lists is neither removed nor kept out of
                                    // the result.
                                    if (Integer.parseInt(allMapsList.get(j).getId()) == Integer.parseInt(myMaps.get(i).getId())) {

                                        if (!allMapsList.get(j).isSubscribe()) {
                                            mapsIdsToRemove.add(myMaps.get(i).getId());
                                        } else {
                                            allMapIds.add(allMapsList.get(j).getId());
                                        }
                                    }
                                }
                            }

                            // Collects the positions in myMaps of the ids queued for removal.
                            ArrayList<Integer> indexesToRemoveFromMyMaps = new ArrayList<>();


                            if (!mapsIdsToRemove.isEmpty()) {
                                for (int i = 0; i < mapsIdsToRemove.size(); i++) {
                                    String idToRem = mapsIdsToRemove.get(i);
                                    for (int j = 0; j < myMaps.size(); j++) {
                                        if (Integer.parseInt(myMaps.get(j).getId()) == Integer.parseInt(idToRem)) {
                                            indexesToRemoveFromMyMaps.add(j);
                                        }
                                    }
                                }

                                // The record is rebuilt from scratch for the current user from the
                                // remaining maps, and saveOrUpdateItemToDB writes it back. This
                                // happens only when at least one map was queued for removal.
                                TestRealm testToSave = new TestRealm();
                                testToSave.setUserId(sharedPref.getUserId());
                                testToSave.setRegionIds(new RealmList<>());

                                // remove from the highest index down so earlier removals don't shift later ones
                                Collections.sort(indexesToRemoveFromMyMaps, Collections.reverseOrder());
                                for (int i = 0; i < indexesToRemoveFromMyMaps.size(); i++) {
                                    myMaps.remove(indexesToRemoveFromMyMaps.get(i).intValue());
                                }

                                for (int i = 0; i < myMaps.size(); i++) {
                                    // All stored fields are copied, including demo, bank-subscribe
                                    // and purchase method, so getMyMaps can restore them later.
                                    CommonMyRegion myRegion = new CommonMyRegion();
                                    myRegion.setId(myMaps.get(i).getId());
                                    myRegion.setActive(myMaps.get(i).isActive());
                                    myRegion.setCreatedAt(myMaps.get(i).getCreatedAt());
                                    myRegion.setExpireDate(myMaps.get(i).getExpireDate());
                                    myRegion.setRegion(myMaps.get(i).getRegion());
                                    myRegion.setSubscribe(myMaps.get(i).isSubscribe());
                                    myRegion.setOneMonthIap(myMaps.get(i).getOneMonthIap());
                                    myRegion.setOneYearIap(myMaps.get(i).getOneYearIap());
                                    myRegion.setDemo(myMaps.get(i).isDemo());
                                    myRegion.setBankSubscribe(myMaps.get(i).getIs_bank_subscribe());
                                    myRegion.setPurchaseMethod(myMaps.get(i).getPurchaseMethod());
                                    testToSave.getRegionIds().add(myRegion);
                                }

                                databaseProvider.saveOrUpdateItemToDB(testToSave);

                            }

                            ArrayList<Integer> indexesFromAllMapRegister = new ArrayList<>();

                            // Takes the user's still-subscribed maps out of the returned list, so
                            // the caller sees only regions not already owned.
                            if (!allMapIds.isEmpty()) {
                                for (int i = 0; i < allMapIds.size(); i++) {
                                    String idToRem = allMapIds.get(i);
                                    Log.d("**", "**synchronizeMapsAllCommon: id to rem is" + idToRem + "\n");
                                    for (int j = 0; j < allMapsList.size(); j++) {
                                        if (Integer.parseInt(allMapsList.get(j).getId()) == Integer.parseInt(idToRem)) {
                                            allMapsList.remove(j);
                                        }
                                    }
                                }
                            }
                        }

                        for (int i = 0; i < allMapsList.size(); i++) {
                        }
                        return allMapsList;
                    }).onErrorResumeNext((throwable) -> {
                        Log.d("**", "**synchronizeMapsAllCommon:onError Resume next");
                        offline.setValue(true);
                        offlineMode.setValue(true);

                        List<IapRegion> mapsList = (ArrayList<IapRegion>) databaseProvider.getItemList(IapRegion.class);

                        ArrayList<IapRegion> myMapsOfline = getMyMaps();
                        if (myMapsOfline == null || myMapsOfline.isEmpty()) {
                            return Flowable.fromCallable(() -> mapsList);
                        } else {
                            // For each own map, at most one cached region with the same id is
                            // removed. The break right after remove ends the for-each loop before
                            // it can advance over the changed list.
                            for (IapRegion myReg : myMapsOfline) {
                                for (IapRegion iapRegion : mapsList) {
                                    if (myReg.getId().equals(iapRegion.getId())) {
                                        mapsList.remove(iapRegion);
                                        break;
                                    }
                                }
                            }
                            return Flowable.fromCallable(() -> mapsList);
                        }
                    });
        } else {
            // With sync mode off, no request is made and the same cached-minus-own-maps list is
            // returned at once.
            Log.d("**", "**synchronizeMapsAllCommon: offline");
            offline.setValue(true);
            offlineMode.setValue(true);

            List<IapRegion> mapsList = (ArrayList<IapRegion>) databaseProvider.getItemList(IapRegion.class);

            ArrayList<IapRegion> myMapsOfline = getMyMaps();
            if (myMapsOfline == null || myMapsOfline.isEmpty()) {
                return Flowable.fromCallable(() -> mapsList);
            } else {
                for (IapRegion myReg : myMapsOfline) {
                    for (IapRegion iapRegion : mapsList) {
                        if (myReg.getId().equals(iapRegion.getId())) {
                            mapsList.remove(iapRegion);
                            break;
                        }
                    }
                }
                return Flowable.fromCallable(() -> mapsList);
            }
        }
    }

    /**
     * Removes the first own map whose numeric id equals idToRem, then rewrites the user's record
     * from the remaining entries. When the id is not present, the record is still rewritten. An
     * empty or missing record leaves the database untouched. Both ids must parse as integers.
     */
    public void removeMyMap(String idToRem) {
        String userIdStr = sharedPref.getUserId();
        ArrayList<IapRegion> myMaps = getMyMaps();
        if (myMaps == null || myMaps.isEmpty()) {
        } else {
            for (int i = 0; i < myMaps.size(); i++) {
                if (Integer.parseInt(idToRem) == Integer.parseInt(myMaps.get(i).getId())) {
                    myMaps.remove(i);
                    break;
                }
            }


            TestRealm testToSave = new TestRealm();
            testToSave.setUserId(userIdStr);
            testToSave.setRegionIds(new RealmList<>());

            for (int i = 0; i < myMaps.size(); i++) {
                CommonMyRegion myRegion = new CommonMyRegion();
                myRegion.setId(myMaps.get(i).getId());
                myRegion.setActive(myMaps.get(i).isActive());
                myRegion.setCreatedAt(myMaps.get(i).getCreatedAt());
                myRegion.setExpireDate(myMaps.get(i).getExpireDate());
                myRegion.setRegion(myMaps.get(i).getRegion());
                myRegion.setSubscribe(myMaps.get(i).isSubscribe());
                myRegion.setOneMonthIap(myMaps.get(i).getOneMonthIap());
                myRegion.setOneYearIap(myMaps.get(i).getOneYearIap());
                testToSave.getRegionIds().add(myRegion);
            }

            databaseProvider.saveOrUpdateItemToDB(testToSave);
        }


    }

    /**
     * Adds a region to the current user's own maps, creating the record or list if needed, and
     * ends each path with saveOrUpdateItemToDB. When the list already holds an entry with the same
     * id (string equality), nothing is added, so a repeated call does not create duplicates.
     */
    public void addMyMap(IapRegion newRegion) {
        String userIdStr = sharedPref.getUserId();

        QueryDecorator userQueryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("userId", userIdStr);
            }
        };

        // getDeepItem loads the user's record with its nested region list, which is edited below
        // and then saved back.
        TestRealm oldTestAdapter = databaseProvider.getDeepItem(userQueryDecorator, TestRealm.class);

        if (oldTestAdapter != null) {
            RealmList<CommonMyRegion> oldMaps = oldTestAdapter.getRegionIds();

            if (oldMaps != null && !oldMaps.isEmpty()) {

                boolean mapIsNotInList = true;
                for (int i = 0; i < oldMaps.size(); i++) {
                    if (newRegion.getId().equals(oldMaps.get(i).getId())) {
                        mapIsNotInList = false;
                        break;
                    }
                }
                if (mapIsNotInList) {
                    CommonMyRegion myRegion = new CommonMyRegion();
                    myRegion.setId(newRegion.getId());
                    myRegion.setActive(newRegion.isActive());
                    myRegion.setCreatedAt(newRegion.getCreatedAt());
                    myRegion.setExpireDate(newRegion.getExpireDate());
                    myRegion.setRegion(newRegion.getRegion());
                    myRegion.setSubscribe(newRegion.isSubscribe());
                    myRegion.setOneMonthIap(newRegion.getOneMonthIap());
                    myRegion.setOneYearIap(newRegion.getOneYearIap());
                    oldTestAdapter.getRegionIds().add(myRegion);
                    Log.d("**", "**addMyMap: added to my map!" + myRegion.getId());
                }
            } else {
                CommonMyRegion myRegion = new CommonMyRegion();
                myRegion.setId(newRegion.getId());
                myRegion.setActive(newRegion.isActive());
                myRegion.setCreatedAt(newRegion.getCreatedAt());
                myRegion.setExpireDate(newRegion.getExpireDate());
                myRegion.setRegion(newRegion.getRegion());
                myRegion.setSubscribe(newRegion.isSubscribe());
                myRegion.setOneMonthIap(newRegion.getOneMonthIap());
                myRegion.setOneYearIap(newRegion.getOneYearIap());
                oldTestAdapter.getRegionIds().add(myRegion);
                // Starts a fresh list that holds only the new region.
                oldTestAdapter.setRegionIds(new RealmList<>());
                oldTestAdapter.getRegionIds().add(myRegion);
                Log.d("**", "**addMyMap: added first map to my map!" + myRegion.getId());

            }
            databaseProvider.saveOrUpdateItemToDB(oldTestAdapter);

        } else {
            CommonMyRegion myRegion = new CommonMyRegion();
            myRegion.setId(newRegion.getId());
            myRegion.setActive(newRegion.isActive());
            myRegion.setCreatedAt(newRegion.getCreatedAt());
            myRegion.setExpireDate(newRegion.getExpireDate());
            myRegion.setRegion(newRegion.getRegion());
            myRegion.setSubscribe(newRegion.isSubscribe());
            myRegion.setOneMonthIap(newRegion.getOneMonthIap());
            myRegion.setOneYearIap(newRegion.getOneYearIap());
            oldTestAdapter = new TestRealm();
            oldTestAdapter.setUserId(userIdStr);
            oldTestAdapter.setRegionIds(new RealmList<>());
            oldTestAdapter.getRegionIds().add(myRegion);
            Log.d("**", "**addMyMap: added first map to my map when no my  userid instance!!" + myRegion.getId());
            databaseProvider.saveOrUpdateItemToDB(oldTestAdapter);
        }
    }

    /**
     * Converts the current user's stored CommonMyRegion entries into new IapRegion objects, one
     * for each entry. A missing record or an empty list gives an empty list, never null. Each call
     * returns a fresh ArrayList, so removeMyMap and synchronizeMapsAllCommon can remove items from
     * it before writing the record back.
     */
    public ArrayList<IapRegion> getMyMaps() {
        String userIdStr = sharedPref.getUserId();
        QueryDecorator userQueryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("userId", userIdStr);
            }
        };

        TestRealm oldTestAdapter = databaseProvider.getDeepItem(userQueryDecorator, TestRealm.class);

        if (oldTestAdapter != null) {
            RealmList<CommonMyRegion> iapRegions = oldTestAdapter.getRegionIds();

            if (iapRegions != null && !iapRegions.isEmpty()) {
                ArrayList<IapRegion> listToReturn = new ArrayList<>();
                Log.d("**", "**getMyMaps:my regs not null! " + iapRegions.toString());
                for (int i = 0; i < iapRegions.size(); i++) {
                    IapRegion toAddRegion = new IapRegion();
                    toAddRegion.setId(iapRegions.get(i).getId());
                    toAddRegion.setActive(iapRegions.get(i).isActive());
                    toAddRegion.setCreatedAt(iapRegions.get(i).getCreatedAt());
                    toAddRegion.setExpireDate(iapRegions.get(i).getExpireDate());
                    toAddRegion.setRegion(iapRegions.get(i).getRegion());
                    toAddRegion.setSubscribe(iapRegions.get(i).isSubscribe());
                    toAddRegion.setOneMonthIap(iapRegions.get(i).getOneMonthIap());
                    toAddRegion.setOneYearIap(iapRegions.get(i).getOneYearIap());
                    toAddRegion.setDemo(iapRegions.get(i).isDemo());
                    toAddRegion.setIs_bank_subscribe(iapRegions.get(i).isBankSubscribe());
                    toAddRegion.setPurchaseMethod(iapRegions.get(i).getPurchaseMethod());

                    listToReturn.add(toAddRegion);
                }
                Log.d("**","getMyMaps: "+listToReturn.toString());
                return listToReturn;

            } else {
                Log.d("**", "**getMyMaps: to mymapfragment no saved maps");
                return new ArrayList<>();
            }
        } else {
            Log.d("**", "**getMyMaps: default");
            return new ArrayList<>();
        }
    }

    /**
     * Online, it fetches regions and matches each billing purchase's SKU to the month or year IAP
     * id of every non-demo region. It sends a PurchaseEntity for each match, with the purchase's
     * original JSON and signature as the receipt, and then fetches the regions again. Example: a
     * purchase with SKU m1 and region 5 whose month IAP id is m1 give one PurchaseEntity for user
     * and region 5. Online and fallback results both pass through removeExpired and
     * checkHasSubscriptions.
     */
    public Flowable<List<IapRegion>> synchronizeMaps(final List<Purchase> purchases) {

        if (sharedPref.getSyncMode()) {
            Log.d("TAG", "**synchronizeMaps: OnLine mode");
            return requestMaps()
                    .map((iapRegions) -> {
                        Log.d("TAG", "**synchronizeMaps: no error");
                        final List<PurchaseEntity> purchasesForSync = new ArrayList<>(purchases.size());

                        final Gson gson = new GsonBuilder().buildGson();
                        final String userId = sharedPref.getUserId();

                        for (Purchase purchase : purchases) {
                            final String skuId = purchase.getSku();

                            for (IapRegion iapRegion : iapRegions) {
                                // Demo regions never take part in receipt matching.
                                if (!iapRegion.isDemo()) {
                                    if (skuId.equals(iapRegion.getOneMonthIap().getIapId()) || skuId.equals(iapRegion.getOneYearIap().getIapId())) {


                                        // The receipt data is parsed from the purchase's original
                                        // JSON with the framework's configured Gson.
                                        ReceiptDataEntity dataEntity = gson.fromJson(purchase.getOriginalJson(), ReceiptDataEntity.class);
                                        ReceiptEntity receiptEntity = new ReceiptEntity(dataEntity, purchase.getSignature());

                                        PurchaseEntity purchaseEntity = new PurchaseEntity(userId, iapRegion.getId(), receiptEntity);

                                        purchasesForSync.add(purchaseEntity);
                                    }
                                }
                            }
                        }
                        return purchasesForSync;
                    })
                    .subscribeOn(Schedulers.io())
                    .map((purchaseEntities) -> {
                        // The subscribeOn just above moves the whole upstream chain onto the IO
                        // scheduler, including requestMaps' network call, because subscribeOn
                        // applies upstream wherever it is placed.
                        return new SynchronizeMaps(purchaseEntities);
                    })
                    .flatMap((synchronizeMaps) -> {
                        // With no matched purchases, the regions are just fetched again. Otherwise
                        // the sync script's reply is discarded and a fresh fetch follows, so the
                        // result reflects the server after the sync.
                        if (ListUtils.isEmpty(synchronizeMaps.getPurchases())) {
                            return requestMaps();
                        } else {
                            return requestExecutor.postAndGetItemsScript(IapRegion.class, synchronizeMaps)
                                    .flatMap((updatedMaps) -> {
                                        return requestMaps();
                                    });
                        }
                    })
                    .onErrorResumeNext((throwable) -> {
                        System.out.println("** on Error! synchronize maps + " + throwable.getMessage());
                        offline.setValue(true);
                        offlineMode.setValue(true);
                        // The flag is set here, before removeExpired runs further down, so cached
                        // regions get the expiry-based cleanup.
                        return databaseProvider.getItemsFlowable(IapRegion.class);

                    })
                    .map((iapRegions) -> {

                        iapRegions = removeExpired(iapRegions);

                        return iapRegions;
                    })
                    .map((iapRegions) -> {
                        iapRegions = checkHasSubscriptions(iapRegions);

                        return iapRegions;
                    });
        } else {
            // With sync mode off, the cache is returned as is, without the expiry cleanup or the
            // subscription check.
            Log.d("TAG", "**synchronizeMaps: offLine mode");
            offline.setValue(true);
            offlineMode.setValue(true);
            return databaseProvider.getItemsFlowable(IapRegion.class);
        }
    }

    /**
     * Changes the passed list in place through its iterator, which allows removal during
     * iteration. Offline, an expired region loses its selected wetlands, and a subscribed one is
     * also dropped from the list and deleted from the cache; an expired unsubscribed region stays
     * listed. Online, every unsubscribed region loses its selected wetlands. In both cases, a hit
     * on the current region clears the selection via removeUserData with empty ids.
     */
    private List<IapRegion> removeExpired(List<IapRegion> iapRegions) {
        final String currentRegionId = sharedPref.getSelectedIapRegion();

        for (Iterator<IapRegion> iterator = iapRegions.iterator(); iterator.hasNext(); ) {

            final IapRegion iapRegion = iterator.next();
            if (offline.getValue()) {
                if (isExpired(iapRegion)) {
                    removeRegion(iapRegion);

                    if (iapRegion.getId().equals(currentRegionId)) {
                        removeUserData("", "");
                    }

                    if (iapRegion.isSubscribe()) {
                        iterator.remove();
                        databaseProvider.deleteItem(iapRegion);
                    }
                }
            } else {
                if (!iapRegion.isSubscribe()) {
                    removeRegion(iapRegion);

                    if (iapRegion.getId().equals(currentRegionId)) {
                        removeUserData("", "");
                    }
                }
            }
        }

        return iapRegions;
    }

    /**
     * Deletes the selected wetlands whose regionIapId equals this region's id; other regions'
     * selections stay.
     */
    private void removeRegion(IapRegion region) {
        QueryDecorator regionDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("regionIapId", region.getId());
            }
        };
        databaseProvider.deleteItems(regionDecorator, SelectWetlandsEntity.class);
    }

    /**
     * The expire date is read as epoch milliseconds and counts as expired only when now is
     * strictly after it. Example: a date of 0 (1970) is always expired, and a date equal to now is
     * not.
     */
    private boolean isExpired(IapRegion iapRegion) {
        final Calendar now = Calendar.getInstance();
        final Calendar expire = Calendar.getInstance();
        expire.setTimeInMillis(iapRegion.getExpireDate());
        return now.after(expire);
    }

    /**
     * Sets hasSubscription to true when any region is subscribed and to false otherwise, including
     * for an empty list. This overwrites any earlier value, and the list is returned unchanged.
     */
    private List<IapRegion> checkHasSubscriptions(List<IapRegion> iapRegions) {
        boolean result = false;
        for (IapRegion iapRegion : iapRegions) {
            if (iapRegion.isSubscribe()) {
                result = true;
            }
        }
        sharedPref.setHasSubscription(result);
        return iapRegions;
    }

    /**
     * On the IO scheduler, it clears the previous selections, stores the new region and iap region
     * ids, and asks for default layers to be loaded again. It then emits the region's
     * RegionEntity.
     */
    public Flowable<RegionEntity> saveCurrentSelectedRegion(IapRegion iapRegion) {
        return Flowable.fromCallable(() -> {
            removeUserData(iapRegion.getRegion().getId(), iapRegion.getId());
            sharedPref.setShouldLoadDefaultLayers(true);
            return iapRegion.getRegion();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same threading as denySub: requested on IO and delivered on the main thread.
     */
    public Flowable<SimpleResponseClass> getDemo(Integer demoId) {
        return requestExecutor.startDemo(demoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes every selected wetland and search layer, whatever their region, then stores both
     * ids. Passing empty strings therefore leaves no region selected.
     */
    public void removeUserData(String selectedRegion, String currentRegionId) {
        databaseProvider.deleteItems(SelectWetlandsEntity.class);
        databaseProvider.deleteItems(SearchLayerEntity.class);
        sharedPref.saveSelectedRegion(selectedRegion);
        sharedPref.saveSelectedIapRegion(currentRegionId);
    }

    /**
     * Reads only the cached profile whose id equals the current user id; no request is made.
     */
    public Flowable<ProfileEntity> requestProfile() {
        String userIdStr = sharedPref.getUserId();
        QueryDecorator userQueryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("id", userIdStr);
            }
        };

        return databaseProvider.getItemFlowable(userQueryDecorator, ProfileEntity.class);
    }

    /**
     * Moves getProfile's network call onto IO, while its observeOn still delivers results on the
     * main thread.
     */
    public Flowable<ProfileEntity> reloadProfile() {
        return getProfile()
                .subscribeOn(Schedulers.io());
    }

    public void deleteProfile(ProfileEntity profile) {
        databaseProvider.deleteItem(profile);
    }

    /**
     * Fetches the profile with an empty query; this method does not cache the result.
     */
    public Flowable<ProfileEntity> getProfile() {
        final RequestQuery requestQuery = RequestQuery.builder().build();
        return requestExecutor.getItemScript(ProfileEntity.class, requestQuery)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void saveProfile(ProfileEntity profile) {
        databaseProvider.saveItemFlowable(profile);
    }

    public void saveMyRegionsIds(Set<String> regionsIds) {
        sharedPref.saveSelectedRegionsIds(regionsIds);
    }

    /**
     * Fetches the region's layer list, giving each layer pk = id + regionId (id "7" in region "12"
     * gives "712"). It replaces the region's cached layers and drops selected wetlands the server
     * no longer lists. A failure falls back to the cached layers, which are then marked selected
     * and sorted.
     */
    public Flowable<List<WetlandsEntity>> saveWetlands(final String regionId) {

        RequestQuery requestQuery = RequestQuery.builder().with("layout_type_id", regionId).build();
        final QueryDecorator decorator = new QueryDecorator() {
            @Override
            public <R extends RealmModel> RealmQuery<R> decorateQuery(RealmQuery<R> query) {
                query.equalTo("regionId", regionId);
                return query;
            }
        };

        RequestLayersListScript script = new RequestLayersListScript(regionId);

        return requestExecutor.postAndGetItemsScript(WetlandsEntity.class, requestQuery, script)
                .map(wetlandsEntities -> {
                    for (WetlandsEntity entity : wetlandsEntities) {
                        entity.setPk(entity.getId() + regionId);
                        entity.setRegionId(regionId);
                    }
                    // Delete then save, so layers removed on the server vanish from this region's
                    // cache.
                    databaseProvider.deleteItems(decorator, WetlandsEntity.class);
                    databaseProvider.saveItems(wetlandsEntities);
                    Log.d("**", "**getData: saveWetlandsEntities" + wetlandsEntities.size());
                    return wetlandsEntities;
                })
                .map(wetlandsEntities -> {
                    List<SelectWetlandsEntity> entities = databaseProvider.getItemList(SelectWetlandsEntity.class);
                    List<String> regionIdToDelete = new ArrayList<>();

                    Log.d("**", "**saveWetlands: wetlands size" + entities.size());

                    for (SelectWetlandsEntity selectedEntity : entities) {
                        // A selected wetland is kept only while its id still appears in the fresh
                        // list; the check is linear over that list.
                        if (!containsId(selectedEntity.getId(), wetlandsEntities)) {
                            regionIdToDelete.add(selectedEntity.getId());
                        }
                    }
                    databaseProvider.deleteItems(SelectWetlandsEntity.class, regionIdToDelete.toArray(new String[regionIdToDelete.size()]));
                    Log.d("**", "**saveWetlands: finally wetl" +
                            "ands size " + wetlandsEntities.size());
                    List<SelectWetlandsEntity> toSave = new ArrayList<>();
                    saveWetlands(wetlandsEntities);
                    return wetlandsEntities;
                })

                .onErrorResumeNext(databaseProvider.getItems(decorator, WetlandsEntity.class))

                .map(wetlandsEntities -> {
                    // Fresh and cached lists both reach this step, because the error fallback
                    // joins just above. A layer counts as selected when any stored
                    // SelectWetlandsEntity, from any region, has the same id.
                    Log.d("**", "**getData: saveWetlandsEntities error" + wetlandsEntities.size());
                    List<SelectWetlandsEntity> entities = databaseProvider.getItemList(SelectWetlandsEntity.class);
                    for (WetlandsEntity entity : wetlandsEntities) {
                        if (containsId(entity.getId(), entities)) {
                            entity.setSelected(true);
                        }
                    }
                    Log.d("**", "**saveWetlands: finally wetlands size error " + wetlandsEntities.size());

                    // The toSortedList below compares the second argument to the first, which puts
                    // the highest zIndex first: 1, 5, 3 become 5, 3, 1.
                    return wetlandsEntities;
                })
                .flatMap(Flowable::fromIterable)
                .toSortedList((wetlandsEntity, t1) -> Integer.compare(t1.getZIndex(), wetlandsEntity.getZIndex()))
                .toFlowable();
    }

    /**
     * Wraps each layer in a SelectWetlandsEntity tagged with the currently selected iap region id
     * and returns the Flowable from saveItemsFlowable.
     */
    public Flowable<Boolean> saveWetlands(List<WetlandsEntity> wetlandsEntities) {
        List<SelectWetlandsEntity> list = new ArrayList<>();
        for (WetlandsEntity entity : wetlandsEntities) {
            SelectWetlandsEntity element = new SelectWetlandsEntity(entity, sharedPref.getSelectedIapRegion());
            list.add(element);
        }
        Log.d("**", "saveSelectedWetlands:size  " + list.size());
        return databaseProvider.saveItemsFlowable(list);
    }

    /**
     * Linear search by string equality; an empty list gives false.
     */
    private boolean containsId(String actualId, List<? extends TableEntity> entities) {
        for (TableEntity idElement : entities) {
            if (idElement.getId().equals(actualId)) {
                return true;
            }
        }
        return false;
    }
}
