/*
 * Drives the profile screen. It loads the profile entity, exposes its visibility and
 * hidden-contacts flags as properties, and toggles those flags through the model. The inherited
 * data property holds the cached profile, and both toggles do nothing until it has one. On success
 * they change it and send it back through updateProfile. Visibility is also copied into shared
 * preferences, and that copy is the fallback when a load or toggle fails. requestMapsForGoogle
 * reduces the synced purchase list to one subscription per region, can store it for the current
 * user, and publishes it in myMaps.
 */
package com.dravera.huntermap.view_model;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.util.Property;
import com.dravera.android.androidframework.util.VoidAction;
import com.dravera.android.androidframework.view_model.base.LCEViewModel;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.topo_layers.MySubscriptionsDbClass;
import com.dravera.huntermap.model.CommonMyRegion;
import com.dravera.huntermap.model.ProfileModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class ProfileViewModel extends LCEViewModel<ProfileModel, ProfileEntity> {

    /**
     * Holds the per-region list built by requestMapsForGoogle. It is public and is also returned
     * by getMyMaps.
     */
    public Property<List<IapRegion>> myMaps = new Property<>();
    private Property<Boolean> IsSocial = new Property<>(false);
    /**
     * Mirrors the profile's visible flag. It is set from a loaded entity, after a successful
     * toggle, or from shared preferences when a request fails.
     */
    private Property<Boolean> isVisible = new Property<>(false);
    /**
     * Mirrors the profile's hidden-contacts flag. It is written only when a profile loads or a
     * contacts change succeeds.
     */
    private Property<Boolean> isContactsHidden = new Property<>(false);
    /**
     * visibleError and contactsError deliver failures through accept. loadError instead keeps the
     * last load failure as a value that can be read with getValue.
     */
    private Action<Throwable> visibleError = new Action<>();
    private Property<Throwable> loadError = new Property<>();
    private Action<Throwable> contactsError = new Action<>();

    private Property<ProfileEntity> profile = new Property<>();

    /**
     * In-flight guards. Each is true from subscription until the toggle request terminates, so a
     * repeated call while one is running is ignored.
     */
    private Property<Boolean> isChangingVisibility = new Property<>(false);
    private Property<Boolean> isChangingContacts = new Property<>(false);

    private VoidAction logout = new VoidAction();

    public Property<List<IapRegion>> getMyMaps() {
        return myMaps;
    }

    public Property<Boolean> getIsSocial() {
        return IsSocial;
    }

    public Property<Boolean> getIsVisible() {
        return isVisible;
    }

    public Property<Boolean> getIsContactsHidden() {
        return isContactsHidden;
    }

    public Action<Throwable> getVisibleError() {
        return visibleError;
    }

    public Property<Throwable> getLoadError() {
        return loadError;
    }

    public Action<Throwable> getContactsError() {
        return contactsError;
    }

    public Property<ProfileEntity> getProfile() {
        return profile;
    }

    public VoidAction getLogout() {
        return logout;
    }

    public void requestData() {
        // isProgress turns on when the subscription starts and off on either completion or error,
        // because doOnTerminate covers both.
        getModel().getData().doOnSubscribe(subscription -> isProgress.setValue(true))
                .doOnTerminate(() -> isProgress.setValue(false))
                .subscribe(new Subscriber<ProfileEntity>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests unbounded demand. Under Reactive Streams no onNext arrives
                        // until something is requested, and every subscriber in this class does
                        // the same.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(ProfileEntity profileEntity) {
                        // Caches the entity in the inherited data property. Both toggle methods
                        // need it there before they will run.
                        data.setValue(profileEntity);
                        isVisible.setValue(profileEntity.isVisible());
                        isContactsHidden.setValue(profileEntity.isHiddenContacts());
                        // Persisting the loaded visibility gives onError and failed toggles a
                        // value to fall back to.
                        getModel().getSharedPref().setUserVisibility(profileEntity.isVisible());
                    }

                    @Override
                    public void onError(Throwable t) {
                        System.out.println("**error profile!+ " + t.getMessage());
                        // On a load failure, the visible flag falls back to the last stored value
                        // before the error is published.
                        isVisible.setValue(getModel().getSharedPref().isUserVisible());
                        loadError.setValue(t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void changeVisible() {
        // Returns early if a visibility change is already running or no profile is cached yet.
        if (isChangingVisibility.getValue() || data.getValue() == null) {
            return;
        }
        // The target is the opposite of what is shown: if isVisible is true the request sends
        // false. isVisible itself stays unchanged until the call succeeds.
        final boolean visible = !isVisible.getValue();
        // observeOn comes first in the chain, so onNext, onError and the terminate hook that
        // clears the guard all run on the main thread.
        getModel().setVisible(visible).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> isChangingVisibility.setValue(true))
                .doOnTerminate(() -> isChangingVisibility.setValue(false))
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Boolean isSucceeded) {
                        // On success, the cached entity, the property and the stored preference
                        // all take the new value. A flag records the change, and the updated
                        // entity goes to updateProfile. The Boolean payload is not inspected.
                        data.getValue().setVisible(visible);
                        isVisible.setValue(visible);
                        getModel().getSharedPref().setUserVisibility(visible);
                        System.out.println("**user visible! + " +  visible);
                        getModel().getSharedPref().setUserVisibilityChangedFlag(true);
                        getModel().updateProfile(data.getValue());
                    }

                    @Override
                    public void onError(Throwable t) {
                        // isVisible was never moved to the target, so this resets it to the
                        // persisted value before the error is reported.
                        isVisible.setValue(getModel().getSharedPref().isUserVisible());
                        visibleError.accept(t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same guard pattern as changeVisible. Here hidden holds the new hidden-contacts value, the
     * negation of the current isContactsHidden.
     */
    public void changeContactsVisibility() {
        if (isChangingContacts.getValue() || data.getValue() == null) {
            return;
        }
        final boolean hidden = !isContactsHidden.getValue();
        getModel().setHiddenContacts(hidden).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> isChangingContacts.setValue(true))
                .doOnTerminate(() -> isChangingContacts.setValue(false))
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Boolean isSucceeded) {
                        // Updates the cached entity first, then the property, then the model, in
                        // the same order as the visibility flow but with no shared-preference
                        // write.
                        data.getValue().setHiddenContacts(hidden);
                        isContactsHidden.setValue(hidden);
                        getModel().updateProfile(data.getValue());
                    }

                    @Override
                    public void onError(Throwable t) {
                        // isContactsHidden is written only in onNext, so after a failure it still
                        // holds the old value.
                        contactsError.accept(t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * loaded decides only whether the result is written to the database. When it is true the save
     * is skipped, but myMaps is still updated.
     */
    public void requestMapsForGoogle(List<Purchase> activeIapList, boolean loaded) {
        ProfileModel model = getModel();
        model.synchronizeMaps(activeIapList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<IapRegion>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<IapRegion> regions) {
                        // Splits the synced list. Subscription entries go into buckets keyed by
                        // the nested region id, non-subscription entries are kept only if active,
                        // and inactive non-subscriptions are dropped.
                        ArrayList<IapRegion> simpleLayers = new ArrayList<>();
                        ArrayList<IapRegion> finalRegions = new ArrayList<>();
                        Map<String, List<IapRegion>> sameRegions = new HashMap<>();
                        for(IapRegion region : regions){
                            if(region.isSubscribe()){
                                if(!sameRegions.containsKey(region.getRegion().getId())){
                                    sameRegions.put(region.getRegion().getId(), new ArrayList<>());
                                }
                                sameRegions.get(region.getRegion().getId()).add(region);
                            }else if(region.isActive()){
                                simpleLayers.add(region);
                            }
                        }
                        // keep one subscription per region: the newest, preferring active ones
                        for(Map.Entry<String, List<IapRegion>> e : sameRegions.entrySet()){
                            // A bucket with a single entry is taken as it is, even when that entry
                            // is inactive.
                            if(e.getValue().size() > 1){
                                boolean hasActive = false;
                                for(IapRegion region : e.getValue()){
                                    if(region.isActive()){
                                        hasActive = true;
                                    }
                                }
                                // If at least one entry is active, the inactive ones are removed,
                                // so an older active subscription wins over a newer inactive one.
                                // With none active, every entry stays a candidate.
                                if(hasActive){
                                    Iterator<IapRegion> it = e.getValue().iterator();
                                    while(it.hasNext()){
                                        if(!it.next().isActive()) {
                                            it.remove();
                                        }
                                    }
                                }
                                // Picks the largest createdAt, compared as Long. A tie keeps the
                                // earlier entry because the test is strict. For example, inactive
                                // 300, active 100 and active 200 leaves 100 and 200, and 200 is
                                // picked.
                                IapRegion r = e.getValue().get(0);
                                for(IapRegion region : e.getValue()){
                                    if(Long.valueOf(region.getCreatedAt()) > Long.valueOf(r.getCreatedAt())){
                                        r = region;
                                    }
                                }
                                finalRegions.add(r);
                            }else{
                                finalRegions.add(e.getValue().get(0));
                            }
                        }
                        Iterator<IapRegion> it = simpleLayers.iterator();
                        while(it.hasNext()){
                            if(containsRegion(finalRegions, it.next())){
                                it.remove();
                            }
                        }
                        Set<String> ids = new HashSet<>();
                        for(IapRegion region : finalRegions){
                            ids.add(region.getId());
                        }
                        Log.d("**", "**onNext: all maps simple!");

                        if(!loaded) {
                            Log.d("**", "**requestmaps addToDB!");
                            // Builds one record for the current user id that holds a
                            // CommonMyRegion copy of each final region, field by field, and saves
                            // it with saveOrUpdateItemToDB.
                            MySubscriptionsDbClass subscriptionsDbClass = new MySubscriptionsDbClass();
                            subscriptionsDbClass.setUserId(getModel().getSharedPref().getUserId());
                            RealmList<CommonMyRegion> commonRegions = new RealmList<>();
                            for (IapRegion region : finalRegions) {
                                CommonMyRegion commonRegion = new CommonMyRegion();
                                commonRegion.setId(region.getId());
                                commonRegion.setActive(region.isActive());
                                commonRegion.setCreatedAt(region.getCreatedAt());
                                commonRegion.setExpireDate(region.getExpireDate());
                                commonRegion.setRegion(region.getRegion());
                                commonRegion.setSubscribe(region.isSubscribe());
                                commonRegion.setOneMonthIap(region.getOneMonthIap());
                                commonRegion.setOneYearIap(region.getOneYearIap());
                                commonRegion.setDemo(region.isDemo());
                                commonRegions.add(commonRegion);
                            }
                            subscriptionsDbClass.setMyRegions(commonRegions);
                            getModel().getDatabaseProvider().saveOrUpdateItemToDB(subscriptionsDbClass);
                        }
                        // finalRegions holds only subscription entries, one per region id, in
                        // HashMap iteration order, which the map does not specify.
                        myMaps.setValue(finalRegions);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Failures go to the inherited errorAction, not to loadError.
                        errorAction.accept(t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Matches on the nested region's id, not on the IapRegion's own id. TextUtils.equals also
     * treats two null ids as equal.
     */
    private boolean containsRegion(List<IapRegion> finalRegions, IapRegion iapRegion) {
        for(IapRegion iapRegion1 : finalRegions){
            if(TextUtils.equals(iapRegion.getRegion().getId(), iapRegion1.getRegion().getId())){
                return true;
            }
        }
        return false;
    }

    public void logout() {
        // The model's logout call is made before observers are signalled through the logout
        // action.
        getModel().logout(ProfileEntity.class);
        logout.call();
    }
}
