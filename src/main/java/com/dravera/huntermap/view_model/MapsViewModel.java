/*
 * Publishes a user's map regions to the screen through observable Property and Action fields,
 * filled from model streams that each switch to the main thread before touching them. Three
 * loaders (requestDataForSubs, requestData and requestAllMapsIfCommonSubscription) wrap
 * isLoadingMaps around a model request. On success they split the result into one chosen
 * subscription per region (myMaps) and the remaining active regions (allMaps or allCommonRegions).
 * On failure they fall back to Realm copies or report the error. Every loader ends by setting
 * mapsLoaded to true. The shared hasSendNotification flag lets checkEndSubscription fire only
 * while it is still false, so the first loader to reach that point notifies and later ones do not.
 * Other methods read the profile's demo flag, request a demo, save the selected region and load a
 * region's map layers.
 */
package com.dravera.huntermap.view_model;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.util.Property;
import com.dravera.android.androidframework.view_model.base.AbstractViewModel;
import com.dravera.apifactory.api.utils.SimpleResponseClass;
import com.dravera.huntermap.api.domain.MapLayer;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.api.entities.topo_layers.MySubscriptionsDbClass;
import com.dravera.huntermap.model.CommonMyRegion;
import com.dravera.huntermap.model.MapsModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class MapsViewModel extends AbstractViewModel<MapsModel> {
    /**
     * Ends up holding active entries that are not subscriptions, minus any whose region already
     * has a chosen subscription. It is written by requestDataForSubs and requestData.
     */
    private Property<List<IapRegion>> allMaps = new Property<>(); // получаем все доступные регионы с активным флагом
    /**
     * Holds one chosen subscription entry per region id. It is set on success and, in
     * requestDataForSubs, from Realm when the request fails.
     */
    public Property<List<IapRegion>> myMaps = new Property<>();
    /**
     * Set to true when a map loader subscribes and to false when it terminates, whether the
     * request succeeds or fails.
     */
    private Property<Boolean> isLoadingMaps = new Property<>();

    private Action<Throwable> errorSynchronize = new Action<>();
    /**
     * regionError and regionSaved carry the two outcomes of saveSelectedRegion.
     */
    private Action<Throwable> regionError = new Action<>();
    private Action<RegionEntity> regionSaved = new Action<>();

    /**
     * Every map loader sets this to true on both success and failure, and it is never reset to
     * false in this class. It marks that at least one load has finished.
     */
    private Property<Boolean> mapsLoaded = new Property<>();
    /**
     * Goes true when the inner layer stream of requestSelectedRegionsLayouts subscribes. After
     * onNext or onError the field is replaced with a new Property, so a caller holding the old
     * instance from getLayersLoading will not see later values.
     */
    private Property<Boolean> layersLoading = new Property<>();

    private Calendar calendar = Calendar.getInstance();

    /**
     * Receives the region list of the first loader that reaches the notification step while
     * hasSendNotification is false.
     */
    public Action<List<IapRegion>> checkEndSubscription = new Action<>();
    /**
     * Set to true by getDemo on any successful response, whatever its result string says.
     */
    public Property<Boolean> checkDemo = new Property<>();
    /**
     * Mirrors the profile's getCanUseDemo value after getProfileRequest succeeds.
     */
    public Property<Boolean> propProfile = new Property<>();
    /**
     * Holds the active regions from requestAllMapsIfCommonSubscription, either from the server or
     * from the Realm fallback.
     */
    public Property<List<IapRegion>> allCommonRegions = new Property<>();


    /**
     * Shared by all three loaders: each one sets it to true after its notification step. Because
     * the field is public, a caller can reset it to let the next load notify again.
     */
    public boolean hasSendNotification = false;

    public Property<List<IapRegion>> getAllMaps() {
        return allMaps;
    }

    public Property<List<IapRegion>> getMyMaps() {
        return myMaps;
    }

    public Property<Boolean> getIsLoadingMaps() {
        return isLoadingMaps;
    }

    public Action<Throwable> getErrorSynchronize() {
        return errorSynchronize;
    }

    public Action<Throwable> getRegionError() {
        return regionError;
    }

    public Action<RegionEntity> getRegionSaved() {
        return regionSaved;
    }

    public Property<Boolean> getMapsLoaded() {
        return mapsLoaded;
    }

    public Property<Boolean> getLayersLoading() {
        return layersLoading;
    }


    /**
     * Loads the regions for the given purchases. isRegistered decides whether a chosen
     * subscription must also be a subscription, or a demo without a bank subscription, to be kept.
     * hasCommonSubs decides whether success writes a Realm snapshot, and which Realm source the
     * error path reads from.
     */
    public void requestDataForSubs(List<Purchase> purchases, boolean isRegistered, boolean hasCommonSubs) {
        getModel().synchronizeMaps(purchases).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> isLoadingMaps.setValue(true))
                .doOnTerminate(() -> isLoadingMaps.setValue(false))
                .subscribe(new Subscriber<List<IapRegion>>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        // Asks for far more items than a single list response needs, so emissions
                        // are never held back by lack of demand.
                        subscription.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<IapRegion> regions) {

                        // allRegions collects active non-subscription entries, and allSubRegions
                        // collects the one entry chosen per region. repeatingMaps groups
                        // subscription entries by the id of their nested region, not by the
                        // entry's own id, so several purchases of one region share one key.
                        List<IapRegion> allRegions = new ArrayList<>();
                        List<IapRegion> allSubRegions = new ArrayList<>();
                        Map<String, List<IapRegion>> repeatingMaps = new HashMap<>();

                        //фильтрация
                        for (IapRegion mapRegion : regions) {
                            // Subscription entries are grouped whether or not they are active.
                            // Other entries are kept only if they are active.
                            if (mapRegion.isSubscribe()) {
                                if (!repeatingMaps.containsKey(mapRegion.getRegion().getId())) {
                                    repeatingMaps.put(mapRegion.getRegion().getId(), new ArrayList<>());
                                }
                                repeatingMaps.get(mapRegion.getRegion().getId()).add(mapRegion);
                            } else {
                                if (mapRegion.isActive()) {
                                    allRegions.add(mapRegion);
                                }
                            }
                        }

                        for (Map.Entry<String, List<IapRegion>> regionsEntry : repeatingMaps.entrySet()) {

                            List<IapRegion> selectedMaps = regionsEntry.getValue();
                            if (regionsEntry.getValue().size() > 1) {

                                boolean hasActivePurchase = false;

                                //определяем есть ли в списке активные подписки
                                for (IapRegion iapRegion : selectedMaps) {
                                    if (iapRegion.isActive()) hasActivePurchase = true;
                                }

                                // When any entry in the group is active, the inactive ones are
                                // dropped, so an older active purchase beats a newer expired one.
                                // If none is active, every entry stays and the newest inactive one
                                // is chosen. For example, A(createdAt 100, active) and B(200,
                                // inactive) gives A, while A(100, inactive) and B(200, inactive)
                                // gives B.
                                if (hasActivePurchase) {
                                    //если да, удаляем все неактивне
                                    Iterator<IapRegion> iterator = selectedMaps.iterator();
                                    while (iterator.hasNext()) {
                                        if (!iterator.next().isActive()) {
                                            iterator.remove();
                                        }
                                    }
                                }

                                //выбираем последнюю доступную подписку
                                IapRegion regionToAdd = selectedMaps.get(0);
                                for (IapRegion mapToCheck : selectedMaps) {
                                    // createdAt is parsed as a long, so it must be a numeric
                                    // string or parsing throws inside onNext. Because the
                                    // comparison is strict, when two entries share a createdAt the
                                    // one earlier in the list is kept.
                                    if (Long.valueOf(mapToCheck.getCreatedAt()) > Long.valueOf(regionToAdd.getCreatedAt())) {
                                        regionToAdd = mapToCheck;
                                    }
                                }
                                // A registered user keeps the chosen entry only if it is a
                                // subscription, or a demo that is not a bank subscription. An
                                // unregistered user keeps it without any check.
                                if (isRegistered) {
                                    if (regionToAdd.isSubscribe() || (!regionToAdd.getIs_bank_subscribe() && regionToAdd.isDemo())) {
                                        allSubRegions.add(regionToAdd);
                                    }
                                } else {
                                    allSubRegions.add(regionToAdd);
                                }

                            } else {
                                // Applies the same registration rule as the multi-entry branch to
                                // a group that holds a single entry.
                                if (isRegistered) {
                                    if (regionsEntry.getValue().get(0).isSubscribe() || (!regionsEntry.getValue().get(0).getIs_bank_subscribe() && regionsEntry.getValue().get(0).isDemo()))
                                        allSubRegions.add(regionsEntry.getValue().get(0));
                                } else {
                                    allSubRegions.add(regionsEntry.getValue().get(0));
                                }
                            }

                        }


                        //из финального списка удаляем все, на чьи регионы уже есть подписка
                        Iterator<IapRegion> iterator = allRegions.iterator();
                        while (iterator.hasNext()) {
                            if (containsRegion(allSubRegions, iterator.next())) {
                                iterator.remove();
                            }
                        }

                        Set<String> idSet = new HashSet<>();
                        for (IapRegion iapRegion : allSubRegions) {
                            idSet.add(iapRegion.getId());
                        }
                        Log.d("**", "**onNext: all maps simple! subs");

                        // Without a common subscription, the chosen entries are stored as a
                        // snapshot under the current user id. The hasCommonSubs error path below
                        // reads that snapshot back by the same userId.
                        if (!hasCommonSubs) {
                            //добавляем в бд
                            Log.d("**", "**requestmapsForSubs addToDB!");
                            // The fields are copied one by one into CommonMyRegion. The same
                            // mapping appears in onError and in requestData, and its inverse
                            // appears below, so a new field must be added in every place or it is
                            // lost on the round trip.
                            MySubscriptionsDbClass mapsFromDb = new MySubscriptionsDbClass();
                            mapsFromDb.setUserId(getModel().getSharedPref().getUserId());
                            RealmList<CommonMyRegion> commonMapsFromDb = new RealmList<>();
                            for (IapRegion myRegion : allSubRegions) {
                                CommonMyRegion regionForDb = new CommonMyRegion();
                                regionForDb.setId(myRegion.getId());
                                regionForDb.setActive(myRegion.isActive());
                                regionForDb.setCreatedAt(myRegion.getCreatedAt());
                                regionForDb.setExpireDate(myRegion.getExpireDate());
                                regionForDb.setRegion(myRegion.getRegion());
                                regionForDb.setSubscribe(myRegion.isSubscribe());
                                regionForDb.setOneMonthIap(myRegion.getOneMonthIap());
                                regionForDb.setOneYearIap(myRegion.getOneYearIap());
                                regionForDb.setDemo(myRegion.isDemo());
                                commonMapsFromDb.add(regionForDb);
                            }
                            mapsFromDb.setMyRegions(commonMapsFromDb);
                            getModel().getDatabaseProvider().saveOrUpdateItemToDB(mapsFromDb);
                        }


                        // myMaps is set before the notification because checkEndSubscription is
                        // handed myMaps' current value.
                        myMaps.setValue(allSubRegions);
                        if (!hasSendNotification) {
                            //показывем уведомление
                            checkEndSubscription.accept(myMaps.getValue());
                        }
                        hasSendNotification = true;

                        // mapsLoaded is set last, so an observer reacting to it finds both lists
                        // already published.
                        allMaps.setValue(allRegions);
                        mapsLoaded.setValue(true);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Without a common subscription, the fallback reads cached IapRegion rows
                        // and applies the subscription-or-non-bank-demo rule to them. It then
                        // rewrites the user snapshot and publishes the result as myMaps. allMaps
                        // is left unchanged on this path.
                        if (!hasCommonSubs) {
                            //ошибка при запросе наших карт
                            Log.d("**", "** onError requestmapsForSubs addToDB!");

                            // The cast requires the provider to return an ArrayList, otherwise it
                            // throws ClassCastException.
                            ArrayList<IapRegion> fromDb = (ArrayList<IapRegion>) getModel().getDatabaseProvider().getItemList(IapRegion.class);

                            ArrayList<IapRegion> myregionsFromDb = new ArrayList<>();


                            // When there are no cached rows, nothing is stored or published and
                            // only mapsLoaded is set. The error paths never fire
                            // checkEndSubscription.
                            if (fromDb != null && !fromDb.isEmpty()) {

                                for (IapRegion iapRegion : fromDb) {
                                    if (iapRegion.isSubscribe() | (!iapRegion.getIs_bank_subscribe() && iapRegion.isDemo())) {
                                        myregionsFromDb.add(iapRegion);
                                    }
                                }

                                MySubscriptionsDbClass mapsFromDb = new MySubscriptionsDbClass();
                                mapsFromDb.setUserId(getModel().getSharedPref().getUserId());
                                RealmList<CommonMyRegion> commonMapsFromDb = new RealmList<>();
                                for (IapRegion myRegion : myregionsFromDb) {
                                    CommonMyRegion regionForDb = new CommonMyRegion();
                                    regionForDb.setId(myRegion.getId());
                                    regionForDb.setActive(myRegion.isActive());
                                    regionForDb.setCreatedAt(myRegion.getCreatedAt());
                                    regionForDb.setExpireDate(myRegion.getExpireDate());
                                    regionForDb.setRegion(myRegion.getRegion());
                                    regionForDb.setSubscribe(myRegion.isSubscribe());
                                    regionForDb.setOneMonthIap(myRegion.getOneMonthIap());
                                    regionForDb.setOneYearIap(myRegion.getOneYearIap());
                                    regionForDb.setDemo(myRegion.isDemo());
                                    commonMapsFromDb.add(regionForDb);
                                }
                                mapsFromDb.setMyRegions(commonMapsFromDb);
                                getModel().getDatabaseProvider().saveOrUpdateItemToDB(mapsFromDb);
                                myMaps.setValue(myregionsFromDb);
                            }

                            mapsLoaded.setValue(true);
                        } else {


                            //загружаем из бд
                            String userId = getModel().getSharedPref().getUserId();
                            // Limits the Realm query to the snapshot stored for the signed-in
                            // user, which the success path of this method or of requestData wrote.
                            QueryDecorator queryDecorator = new QueryDecorator() {
                                @Override
                                public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                                    return query.equalTo("userId", userId);
                                }
                            };

                            MySubscriptionsDbClass meSubscriptionsFromDb = getModel().getDatabaseProvider().getDeepItem(queryDecorator, MySubscriptionsDbClass.class);
                            // When no snapshot exists, myMaps keeps its previous value.
                            if (meSubscriptionsFromDb != null) {
                                Log.d("**", "**onError: meSubscriptionsFromDb size is" + meSubscriptionsFromDb.getMyRegions().size());
                                RealmList<CommonMyRegion> commonMyRegions = meSubscriptionsFromDb.getMyRegions();
                                ArrayList<IapRegion> myRegionsFromDb = new ArrayList<>();
                                for (int i = 0; i < commonMyRegions.size(); i++) {
                                    // Rebuilds IapRegion objects from the stored CommonMyRegion
                                    // rows, using the inverse of the save mapping.
                                    IapRegion iapreg = new IapRegion();
                                    iapreg.setId(commonMyRegions.get(i).getId());
                                    iapreg.setActive(commonMyRegions.get(i).isActive());
                                    iapreg.setCreatedAt(commonMyRegions.get(i).getCreatedAt());
                                    iapreg.setExpireDate(commonMyRegions.get(i).getExpireDate());
                                    iapreg.setRegion(commonMyRegions.get(i).getRegion());
                                    iapreg.setSubscribe(commonMyRegions.get(i).isSubscribe());
                                    iapreg.setOneMonthIap(commonMyRegions.get(i).getOneMonthIap());
                                    iapreg.setOneYearIap(commonMyRegions.get(i).getOneYearIap());
                                    iapreg.setDemo(commonMyRegions.get(i).isDemo());
                                    myRegionsFromDb.add(iapreg);
                                }
                                myMaps.setValue(myRegionsFromDb);
                            }
                            mapsLoaded.setValue(true);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Uses the same grouping and newest-purchase selection as requestDataForSubs, but keeps every
     * chosen entry without a registration check. It also stores the chosen entry ids through the
     * model. On failure it only reports the error and reads nothing from Realm.
     */
    public void requestData(List<Purchase> purchases, boolean hasSubs) {
        getModel().synchronizeMaps(purchases).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> isLoadingMaps.setValue(true))
                .doOnTerminate(() -> isLoadingMaps.setValue(false))
                .subscribe(new Subscriber<List<IapRegion>>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<IapRegion> regions) {

                        List<IapRegion> allRegions = new ArrayList<>();
                        List<IapRegion> allSubRegions = new ArrayList<>();
                        Map<String, List<IapRegion>> repeatingMaps = new HashMap<>();

                        //фильтрация
                        for (IapRegion mapRegion : regions) {
                            if (mapRegion.isSubscribe()) {
                                if (!repeatingMaps.containsKey(mapRegion.getRegion().getId())) {
                                    repeatingMaps.put(mapRegion.getRegion().getId(), new ArrayList<>());
                                }
                                repeatingMaps.get(mapRegion.getRegion().getId()).add(mapRegion);
                            } else {
                                if (mapRegion.isActive()) {
                                    allRegions.add(mapRegion);
                                }
                            }
                        }

                        // Each region id key yields exactly one entry in allSubRegions: the only
                        // entry, or the newest one picked by the rules below.
                        for (Map.Entry<String, List<IapRegion>> regionsEntry : repeatingMaps.entrySet()) {

                            List<IapRegion> selectedMaps = regionsEntry.getValue();
                            if (regionsEntry.getValue().size() > 1) {

                                boolean hasActivePurchase = false;

                                //определяем есть ли в списке активные подписки
                                for (IapRegion iapRegion : selectedMaps) {
                                    if (iapRegion.isActive()) hasActivePurchase = true;
                                }

                                if (hasActivePurchase) {
                                    //если да, удаляем все неактивне
                                    Iterator<IapRegion> iterator = selectedMaps.iterator();
                                    while (iterator.hasNext()) {
                                        if (!iterator.next().isActive()) {
                                            iterator.remove();
                                        }
                                    }
                                }

                                //выбираем последнюю доступную подписку
                                IapRegion regionToAdd = selectedMaps.get(0);
                                for (IapRegion mapToCheck : selectedMaps) {
                                    if (Long.valueOf(mapToCheck.getCreatedAt()) > Long.valueOf(regionToAdd.getCreatedAt())) {
                                        regionToAdd = mapToCheck;
                                    }
                                }
                                allSubRegions.add(regionToAdd);

                            } else {
                                allSubRegions.add(regionsEntry.getValue().get(0));
                            }

                        }


                        //из финального списка удаляем все, на чьи регионы уже есть подписка
                        Iterator<IapRegion> iterator = allRegions.iterator();
                        while (iterator.hasNext()) {
                            if (containsRegion(allSubRegions, iterator.next())) {
                                iterator.remove();
                            }
                        }

                        // The saved ids are the entries' own ids, not the nested region ids used
                        // for grouping.
                        Set<String> idSet = new HashSet<>();
                        for (IapRegion iapRegion : allSubRegions) {
                            idSet.add(iapRegion.getId());
                        }
                        Log.d("**", "**onNext: all maps simple!");
                        getModel().saveMyRegionsIds(idSet);


                        // hasSubs plays the role hasCommonSubs plays above: the snapshot is
                        // written only when it is false.
                        if (!hasSubs) {
                            //добавляем в бд
                            Log.d("**", "**requestmaps addToDB!");
                            MySubscriptionsDbClass mapsFromDb = new MySubscriptionsDbClass();
                            mapsFromDb.setUserId(getModel().getSharedPref().getUserId());
                            RealmList<CommonMyRegion> commonMapsFromDb = new RealmList<>();
                            for (IapRegion myRegion : allSubRegions) {
                                CommonMyRegion regionForDb = new CommonMyRegion();
                                regionForDb.setId(myRegion.getId());
                                regionForDb.setActive(myRegion.isActive());
                                regionForDb.setCreatedAt(myRegion.getCreatedAt());
                                regionForDb.setExpireDate(myRegion.getExpireDate());
                                regionForDb.setRegion(myRegion.getRegion());
                                regionForDb.setSubscribe(myRegion.isSubscribe());
                                regionForDb.setOneMonthIap(myRegion.getOneMonthIap());
                                regionForDb.setOneYearIap(myRegion.getOneYearIap());
                                regionForDb.setDemo(myRegion.isDemo());
                                commonMapsFromDb.add(regionForDb);
                            }
                            mapsFromDb.setMyRegions(commonMapsFromDb);
                            getModel().getDatabaseProvider().saveOrUpdateItemToDB(mapsFromDb);
                        }


                        // Here both lists and mapsLoaded are published before the notification,
                        // which gets allSubRegions directly.
                        myMaps.setValue(allSubRegions);
                        allMaps.setValue(allRegions);
                        mapsLoaded.setValue(true);


                        if (!hasSendNotification) {
                            //показывем уведомление
                            checkEndSubscription.accept(allSubRegions);
                        }
                        hasSendNotification = true;

                    }

                    @Override
                    public void onError(Throwable t) {
                        // mapsLoaded is still set so a screen waiting on it stops waiting. The
                        // failure goes to the inherited errorAction.
                        mapsLoaded.setValue(true);
                        errorAction.accept(t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Loads every region for a common subscription and publishes the active ones as
     * allCommonRegions, not as myMaps or allMaps. On success and on failure alike, it refreshes
     * the saved id set from the model's current list of own maps.
     */
    public void requestAllMapsIfCommonSubscription(boolean hasDemo, String deviceToken) {
        getModel().synchronizeMapsAllCommon(hasDemo, deviceToken)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> isLoadingMaps.setValue(true))
                .doOnTerminate(() -> isLoadingMaps.setValue(false))
                .subscribe(new Subscriber<List<IapRegion>>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<IapRegion> regions) {

                        List<IapRegion> allRegions = new ArrayList<>();

                        //фильтрация
                        for (IapRegion mapRegion : regions) {
                            if (mapRegion.isActive()) {
                                allRegions.add(mapRegion);
                            }
                        }


                        //тут запрашиваем актуальный список наших подписок
                        ArrayList<IapRegion> meSubs = getModel().getMyMaps();
                        // A null list from the model skips saving the ids. An empty list saves an
                        // empty set.
                        if (meSubs != null) {
                            Set<String> ids = new HashSet<>();
                            for (IapRegion iapRegion : meSubs) {
                                ids.add(iapRegion.getId());
                            }
                            getModel().saveMyRegionsIds(ids);

                        }

                        allCommonRegions.setValue(allRegions);

                        mapsLoaded.setValue(true);

                        // Unlike the other loaders, the notification here receives all active
                        // common regions rather than only the user's own subscriptions.
                        if (!hasSendNotification) {
                            //показывем уведомление
                            checkEndSubscription.accept(allCommonRegions.getValue());
                        }
                        hasSendNotification = true;

                        Log.d("**", "**onNext: requestData allRegions.toString();" + allRegions.toString());


                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.d("**", "**onError: **sync maps all common");

                        //загружаем из бд
                        ArrayList<IapRegion> allMapsFromDb = (ArrayList<IapRegion>) getModel().getDatabaseProvider().getItemList(IapRegion.class);
                        List<IapRegion> allRegions = new ArrayList<>();


                        for (IapRegion mapRegion : allMapsFromDb) {
                            if (mapRegion.isActive()) {
                                allRegions.add(mapRegion);
                            }
                        }

                        //тут запрашиваем актуальный список наших подписок
                        ArrayList<IapRegion> meSubs = getModel().getMyMaps();
                        if (meSubs != null) {
                            Set<String> ids = new HashSet<>();
                            for (IapRegion iapRegion : meSubs) {
                                ids.add(iapRegion.getId());
                            }
                            getModel().saveMyRegionsIds(ids);

                        }

                        allCommonRegions.setValue(allRegions);
                        if (!hasSendNotification) {
                            //показывем уведомление
                            checkEndSubscription.accept(allCommonRegions.getValue());
                        }
                        hasSendNotification = true;

                        Log.d("**", "**onNext: requestData allRegions.toString();" + allRegions.toString());

                        // On this path mapsLoaded is set after the notification, whereas onNext
                        // sets it before.
                        mapsLoaded.setValue(true);

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Passes the region to the model to record it as one of the user's maps.
     */
    public void requestAddToDB(IapRegion region) {
        getModel().addMyMap(region);
    }

    /**
     * Returns the model's list as it is. The loaders above treat a null result as having no ids to
     * save.
     */
    public ArrayList<IapRegion> requestMyMaps() {
        return getModel().getMyMaps();
    }

    /**
     * Performs a linear scan comparing nested region ids. TextUtils.equals treats two null ids as
     * equal, so entries with missing ids match each other.
     */
    private boolean containsRegion(List<IapRegion> list, IapRegion map) {
        for (IapRegion iapRegion : list) {
            if (TextUtils.equals(map.getRegion().getId(), iapRegion.getRegion().getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has no observeOn, so propProfile is set on whatever thread the model emits on. A failure is
     * only logged and leaves propProfile unchanged.
     */
    public void getProfileRequest() {

        getModel().reloadProfile().subscribe(new Subscriber<ProfileEntity>() {
            @Override
            public void onSubscribe(Subscription subscription) {
                subscription.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(ProfileEntity profileEntity) {
                Log.d("**", "**onNext: profileEntity" + profileEntity.toString());
                if (profileEntity.getCanUseDemo()) {
                    propProfile.setValue(true);
                } else propProfile.setValue(false);

            }

            @Override
            public void onError(Throwable t) {
                Log.d("**", "**onError: loadprof" + t.toString());

            }

            @Override
            public void onComplete() {


            }
        });

    }

    /**
     * The id is parsed with Integer.valueOf before anything subscribes, so a non-numeric id throws
     * at the call site.
     */
    public void getDemo(String id) {
        getModel().getDemo(Integer.valueOf(id)).subscribe(new Subscriber<SimpleResponseClass>() {
            @Override
            public void onSubscribe(Subscription subscription) {
                subscription.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(SimpleResponseClass simpleResponseClass) {

                String flaged = simpleResponseClass.result;
                Log.d("**", "**onNext: demo bought !" + flaged);

                checkDemo.setValue(true);

            }

            @Override
            public void onError(Throwable t) {
                Log.d("**", "**onError: " + t.getMessage() + t.toString());
                errorAction.accept(t);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Forwards the saved RegionEntity to regionSaved and any failure to regionError, with no
     * thread switch.
     */
    public void saveSelectedRegion(IapRegion region) {
        getModel().saveCurrentSelectedRegion(region).subscribe(new Subscriber<RegionEntity>() {
            @Override
            public void onSubscribe(Subscription subscription) {
                subscription.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(RegionEntity regionEntity) {
                regionSaved.accept(regionEntity);
                Log.d("**", "**onNext: saveSelectedRegion" + regionEntity.getName());
            }

            @Override
            public void onError(Throwable t) {
                regionError.accept(t);
            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * First fetches the regions for the given region string, then flatMaps them into a layer
     * download. layersLoading goes true only when that inner download subscribes.
     */
    public void requestSelectedRegionsLayouts(String region) {
        Log.d("**", "**requestSelectedRegionsLayouts called");

        // A null or empty region only prints a message, and no Property changes, so observers get
        // no loading events.
        if (region != null && !region.isEmpty()) {
            getModel().requestSelectedRegionsLayouts(region)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(regions -> getModel().loadLayoutsForRegions(regions, region)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(subscription -> layersLoading.setValue(true))).subscribe(new Subscriber<List<MapLayer>>() {
                @Override
                public void onSubscribe(Subscription subscription) {
                    subscription.request(Integer.MAX_VALUE);
                    Log.d("**", "**onSubscribe: requestSelectedRegionsLayouts");
                }

                @Override
                public void onNext(List<MapLayer> mapLayers) {
                    Log.d("**", "**onNext: requestSelectedRegionsLayouts");
                    // Each onNext sets the current instance to false and swaps in a fresh
                    // Property. A later onComplete then sets false on that fresh instance, not on
                    // the one the screen observed.
                    layersLoading.setValue(false);
                    layersLoading.unSubscribeProperty();
                    layersLoading = new Property<>();

                }

                @Override
                public void onError(Throwable t) {
                    Log.e("info", "**load for offline Complete with error " + region);
                    // Ends the loading as onNext does, so the screen's progress dialog closes.
                    layersLoading.setValue(false);
                    layersLoading.unSubscribeProperty();
                    layersLoading = new Property<>();

                }

                @Override
                public void onComplete() {
                    Log.e("info", "**Complete load for offline " + region);
                    layersLoading.setValue(false);
                }
            });
        } else {
            System.out.println("**empty or null id!");
        }
    }
}
