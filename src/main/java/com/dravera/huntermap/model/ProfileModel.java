/*
 * Supplies the profile screen with the current user's profile and the list of purchasable regions,
 * and chooses online or offline behaviour from the sync mode flag in shared preferences. In sync
 * mode the profile comes from the database first and then from the server. Region sync matches
 * billing purchases to regions, posts their receipts and then reloads the region list, and any
 * failure falls back to the cached regions. offlineProfile records which of these paths produced
 * the regions, so observers can tell cached data from fresh data.
 */
package com.dravera.huntermap.model;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.dravera.android.androidframework.api.json.GsonBuilder;
import com.dravera.android.androidframework.api.query.RequestQuery;
import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.android.androidframework.util.Property;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.scripts.GetRegionsScript;
import com.dravera.huntermap.api.entities.scripts.SynchronizeMaps;
import com.dravera.huntermap.api.entities.scripts.UpdateProfileScript;
import com.dravera.huntermap.api.entities.scripts.purchase.PurchaseEntity;
import com.dravera.huntermap.api.entities.scripts.purchase.ReceiptDataEntity;
import com.dravera.huntermap.api.entities.scripts.purchase.ReceiptEntity;
import com.dravera.huntermap.utils.ListUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

public class ProfileModel extends BaseModel implements LCEModel<ProfileEntity> {

    /**
     * False after the online region request succeeds. True in offline mode or after any sync
     * error.
     */
    public Property<Boolean> offlineProfile = new Property<>(false);

    @Override
    public Flowable<ProfileEntity> getData() {
        RequestQuery requestQuery = RequestQuery.builder().build();
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                // Limits the query to the profile of the user id stored in shared preferences.
                return query.equalTo("userId", sharedPref.getUserId());
            }
        };

        // concat subscribes to the server source only after the database source completes, so the
        // stored profile comes first and the server result follows. observeOn with delayError true
        // lets items already queued reach the main thread before an error does.
        if (sharedPref.getSyncMode()) {
            return Flowable
                    .concat(
                            databaseProvider.getItemFlowable(queryDecorator, ProfileEntity.class).subscribeOn(Schedulers.io()),
                            cacheItemForScript(ProfileEntity.class, requestQuery)
                    )
                    .observeOn(AndroidSchedulers.mainThread(), true);
        } else {
            // Offline mode reads the stored profile only.
            return databaseProvider.getItemFlowable(queryDecorator, ProfileEntity.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true);

        }
    }

    public Flowable<List<ProfileEntity>> getProfileFromDataBase() {
        return getItemFromDataBase(ProfileEntity.class);
    }

    public Flowable<Boolean> setVisible(Boolean visible) {
        UpdateProfileScript updateProfileScript = new UpdateProfileScript();
        // Sends an UpdateProfileScript with only the visibility field set.
        updateProfileScript.setIsVisible(visible);
        return executeScript(updateProfileScript);
    }

    public Flowable<Boolean> setHiddenContacts(Boolean hidden) {
        UpdateProfileScript updateProfileScript = new UpdateProfileScript();
        // Sends an UpdateProfileScript with only the hide-contact-data field set.
        updateProfileScript.setIsHideContactData(hidden);
        return executeScript(updateProfileScript);
    }

    public void updateProfile(ProfileEntity profile) {
        // Deleting every stored profile first leaves only the given one in the table.
        databaseProvider.deleteItems(ProfileEntity.class);
        databaseProvider.saveItem(profile);
    }

    private Flowable<List<IapRegion>> requestMaps() {
        RequestQuery query = RequestQuery.builder().build();
        // Replaces the cached IapRegion table with the server response, then emits the regions as
        // one list sorted by region name, with the sort case-sensitive.
        return requestExecutor.postAndGetItemsScript(IapRegion.class, query, new GetRegionsScript()).map(items -> {
            Log.d("TAG", "**requestMaps: no error");
            databaseProvider.deleteItems(IapRegion.class);
            databaseProvider.saveItems(items);
            return items;
        }).flatMap(Flowable::fromIterable).toSortedList((regionEntity, regionEntity2) -> regionEntity.getRegion().getName().compareTo(regionEntity2.getRegion().getName())).toFlowable();
    }

    public Flowable<List<IapRegion>> synchronizeMaps(List<Purchase> purchases) {

        if (sharedPref.getSyncMode()) {
            Log.d("TAG", "**synchronizeMaps: OnLine mode");
            return requestMaps()
                    .map(request -> {
                        Log.d("TAG", "**synchronizeMaps: no error");
                        // Sized to the number of purchases, though one purchase can match more
                        // than one region.
                        List<PurchaseEntity> purchaseEntities = new ArrayList<>(purchases.size());

                        Gson gson = new GsonBuilder().buildGson();
                        String userId = sharedPref.getUserId();
                        for (Purchase purchase : purchases) {
                            String sku = purchase.getSku();
                            for (IapRegion apiRegion : request) {
                                // A purchase matches a non-demo region when its SKU equals that
                                // region's one-month or one-year IAP id. Each match adds one
                                // PurchaseEntity, so a SKU shared by two regions yields two
                                // entries.
                                if (!apiRegion.isDemo() && (sku.equals(apiRegion.getOneMonthIap().getIapId()) || sku.equals(apiRegion.getOneYearIap().getIapId()))) {
                                    // The receipt is rebuilt from the purchase's original JSON
                                    // plus its signature.
                                    ReceiptDataEntity receiptDataEntity = gson.fromJson(purchase.getOriginalJson(), ReceiptDataEntity.class);
                                    ReceiptEntity receiptEntity = new ReceiptEntity(receiptDataEntity, purchase.getSignature());
                                    purchaseEntities.add(new PurchaseEntity(userId, apiRegion.getId(), receiptEntity));
                                }
                            }
                        }
                        // Reaching this point means the region request succeeded, so the profile
                        // is marked as online.
                        offlineProfile.setValue(false);
                        // The list is wrapped in SynchronizeMaps next. With no purchases the
                        // regions are simply fetched again. Otherwise the receipts are posted
                        // first and the region list is reloaded afterwards.
                        return purchaseEntities;
                    }).subscribeOn(Schedulers.io())
                    .map(SynchronizeMaps::new)
                    .flatMap(mapData -> ListUtils.isEmpty(mapData.getPurchases()) ? requestMaps() : requestExecutor.postAndGetItemsScript(IapRegion.class, mapData)
                            .flatMap(result -> requestMaps()))
                    .onErrorResumeNext(throwable -> {
                        System.out.println("** on Error! synchronize maps + " + throwable.getMessage());
                        // Any error in the chain ends here: the first region fetch, the receipt
                        // post or the reload. The profile is then flagged offline and the cached
                        // regions are returned.
                        offlineProfile.setValue(true);
                        return databaseProvider.getItemsFlowable(IapRegion.class);
                    });
        } else {
            Log.d("TAG", "**synchronizeMaps: offLine mode");
            // Offline mode skips the server and returns the cached regions, flagged as offline.
            offlineProfile.setValue(true);
            return databaseProvider.getItemsFlowable(IapRegion.class);
        }
    }
}
