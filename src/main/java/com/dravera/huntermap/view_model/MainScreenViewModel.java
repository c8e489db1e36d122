/*
 * Runs the main screen's background requests through the model and publishes each result, error or
 * timed UI flag into observable fields that the screen reads through getters. Most requests
 * subscribe to a model stream, ask for effectively unbounded items, and forward each item to an
 * Action or Property. Some requests, and the store-expiry check and toolbar timer, deliver on the
 * Android main thread. Track import parses a file on the io scheduler, publishes the parsed track,
 * then saves it through the model and reports success as a boolean.
 */
package com.dravera.huntermap.view_model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.util.Property;
import com.dravera.android.androidframework.util.VoidAction;
import com.dravera.android.androidframework.view_model.base.AbstractViewModel;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.model.MainScreenModel;
import com.dravera.huntermap.model.MapsModel;
import com.dravera.huntermap.track_import.GPXImport;
import com.dravera.huntermap.track_import.KMLImport;
import com.dravera.huntermap.ui.main_screen.FragmentState;
import com.dravera.huntermap.utils.FileUtils;
import com.dravera.huntermap.utils.ListUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class MainScreenViewModel extends AbstractViewModel<MainScreenModel> {

    // ********* DATA *********************************************
    private Property<FragmentState> currentFragment = new Property<>(FragmentState.MAP);
    private Action<RegionEntity> selectedRegion = new Action<>();
    private Action<Throwable> regionError = new Action<>();
    private Action<ProfileEntity> profile = new Action<>();
    private Action<Throwable> profileError = new Action<>();
    private Property<Boolean> isLogged = new Property<>();
    private Property<Boolean> isToolbarExpanded = new Property<>();
    private Property<List<TrackEntity>> userTracks = new Property<>();
    private Action<RegionEntity> onOpenLayers = new Action<>();
    private VoidAction onOpenMaps = new VoidAction();
    private Action<Boolean> fileImportSuccess = new Action<>();
    private Property<TrackEntity> importedFile = new Property<>();
    private Property<Boolean> isSubscribed = new Property<>();
    /**
     * Set to true by requestData when a store-bought region is within five days of expiry; nothing
     * in this class resets it.
     */
    public Property<Boolean> showGoogleAlert = new Property<>();

    public Property<FragmentState> getCurrentFragment() {
        return currentFragment;
    }

    public Action<RegionEntity> getSelectedRegion() {
        return selectedRegion;
    }

    public Action<Throwable> getRegionError() {
        return regionError;
    }

    public Action<ProfileEntity> getProfile() {
        return profile;
    }

    public Action<Throwable> getProfileError() {
        return profileError;
    }

    public Property<Boolean> getIsLogged() {
        return isLogged;
    }

    public Property<Boolean> getIsToolbarExpanded() {
        return isToolbarExpanded;
    }

    public Property<List<TrackEntity>> getUserTracks() {
        return userTracks;
    }

    public Action<RegionEntity> getOnOpenLayers() {
        return onOpenLayers;
    }

    public VoidAction getOnOpenMaps() {
        return onOpenMaps;
    }

    public Action<Boolean> getFileImportSuccess() {
        return fileImportSuccess;
    }

    public Property<TrackEntity> getImportedFile() {
        return importedFile;
    }

    public Property<Boolean> getIsSubscribed() {
        return isSubscribed;
    }

    // ********* REQUESTS ***************************************
    public void requestProfile() {
        // Each emitted profile goes to profile and any failure goes to profileError, so observers
        // of both see every outcome.
        getModel().getProfile().subscribe(new Subscriber<ProfileEntity>() {
            @Override public void onSubscribe(Subscription s) { s.request(Integer.MAX_VALUE);}
            @Override public void onNext(ProfileEntity profileEntity) { profile.accept(profileEntity); }
            @Override public void onError(Throwable t) { profileError.accept(t); }
            @Override public void onComplete() {}
        });
    }

    /**
     * Results are switched to the main thread before the expiry check sets showGoogleAlert.
     */
    public void requestData(){
        getModel().synchronizeMaps()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<IapRegion>>() {
                    @Override public void onSubscribe(Subscription s) { s.request(Integer.MAX_VALUE); }
                    @Override public void onNext(List<IapRegion> regions) {
                        for (IapRegion r: regions){
                            // Demo regions and regions without a purchase method are never checked
                            // for expiry.
                            if (r.isDemo()) continue;
                            if (r.getPurchaseMethod() == null) continue;
                            // The match is a substring test, so any purchase method containing
                            // "store" counts.
                            if (r.getPurchaseMethod().contains("store")){
                                Log.d("**", "**Region From Store!!!");
                                Calendar now = Calendar.getInstance();
                                long currentTIme = new Date().getTime();

                                // alert five days before the store purchase expires
                                long expDate = r.getExpireDate();
                                // The expire date is read as epoch milliseconds; with expiry at
                                // day 10, the threshold becomes day 5, so a current time on day 6
                                // passes the test below and raises the alert.
                                Date d = new Date(expDate);
                                now.setTime(d);
                                now.add(Calendar.DATE, -5);
                                d.setTime(now.getTime().getTime());
                                if (d.getTime() <= currentTIme){
                                    showGoogleAlert.setValue(true);
                                    // One alert per emitted list is enough, so later regions are
                                    // not checked once it fires.
                                    break;
                                }
                            }
                        }
                    }
                    // Sync failures are dropped, leaving showGoogleAlert unchanged.
                    @Override public void onError(Throwable t) {}
                    @Override public void onComplete() {}
                });

    }

    public void checkLogged(){
        boolean logged = getModel().isLogged();
        isLogged.setValue(logged);
    }

    /**
     * A region counts only if its one-month or one-year IAP id matches one of the two subscription
     * ids; each matching region overwrites isSubscribed, so the last match in the list decides the
     * value.
     */
    public void checkSubscribed(List<IapRegion> regions){
        for (IapRegion r: regions){
            // Compares the product ids of the region's one-month and one-year IAPs; a region whose
            // ids both differ is skipped.
            if (!(r.getOneMonthIap().getIapId().equals("android.huntmap.sub.1month"))
            && !(r.getOneYearIap().getIapId().equals("android.huntmap.sub.1year"))) continue;
            isSubscribed.setValue(r.isSubscribe());
        }
    }

    /**
     * Unboxes the stored Boolean, so checkSubscribed must have set a value before this is called.
     */
    public boolean isSubscribed(){
        return isSubscribed.getValue();
    }

    public void requestSelectedRegion(){
        getModel().getSelectedRegion().subscribe(new Subscriber<RegionEntity>() {
            @Override public void onSubscribe(Subscription s) { s.request(Integer.MAX_VALUE); }
            @Override public void onNext(RegionEntity regionEntity) {
                selectedRegion.accept(regionEntity);
            }
            @Override public void onError(Throwable t) { regionError.accept(t); }
            @Override public void onComplete() {}
        });
    }

    public void requestUserTrackList(String userId){
        getModel().requestTracksOfProfile(userId).subscribe(new Subscriber<List<TrackEntity>>() {
            @Override public void onSubscribe(Subscription s) { s.request(Integer.MAX_VALUE); }
            @Override public void onNext(List<TrackEntity> trackEntities) {
                List<TrackEntity> list = new ArrayList<>();
                for (TrackEntity t: trackEntities){
                    // Only tracks whose user id equals the requested id are kept, even from a
                    // per-profile request.
                    if (t.getUserId().equals(userId)) list.add(t);
                }
                userTracks.setValue(list);
            }
            @Override public void onError(Throwable t) {}
            @Override public void onComplete() {}
        });
    }

    /**
     * The toolbar stays expanded for ten seconds and then the timer, delivered on the main thread,
     * collapses it.
     */
    public void changeToolbarState(){
        isToolbarExpanded.setValue(true);
        addSubscription(Observable.timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> isToolbarExpanded.setValue(false)));
    }

    public void logout(){
        getModel().logout(ProfileEntity.class);
        // Refreshes isLogged right after the model logout so observers see the logged-out state.
        checkLogged();
    }

    public void openLayersScreen(){
        // On failure an empty RegionEntity is sent instead, so the layers screen still opens.
        getModel().getSelectedRegion()
                .subscribe(regionEntity -> {
                    onOpenLayers.accept(regionEntity);
                }, throwable -> onOpenLayers.accept(new RegionEntity()));
    }

    public void synchronizePurchases(List<Purchase> purchases){
        // Purchases are synced only for a logged-in user; the synced list is ignored here.
        if (!getModel().isLogged()) return;
        new MapsModel()
                .synchronizeMaps(purchases)
                .subscribe(new Subscriber<List<IapRegion>>() {
                    @Override public void onSubscribe(Subscription s) { s.request(Integer.MAX_VALUE); }
                    @Override public void onNext(List<IapRegion> regions) { }
                    @Override public void onError(Throwable t) {}
                    @Override public void onComplete() {}
                });
    }

    // import
    public void importTrackFile(Context context, Uri uri) {
        // The parsing callable runs on the io scheduler; the parsed track is published to
        // importedFile on the main thread before saveTrackFile, and the save result becomes
        // fileImportSuccess.
        Flowable.fromCallable(() -> {
            TrackEntity trackEntity;
            // KML is tried first; the stream is closed after parsing whatever the outcome.
            try (InputStream kmlStream = getInputStream(context, uri)) {
                trackEntity = importFromKml(kmlStream);
            }
            // A null result or one with neither markers nor points falls back to GPX.
            if (trackEntity == null || ListUtils.isEmpty(trackEntity.getMarkers()) && ListUtils.isEmpty(trackEntity.getPoints())) {
                // A fresh stream is opened because the KML attempt has already consumed the first
                // one.
                try (InputStream gpxStream = getInputStream(context, uri)) {
                    trackEntity = importFromGpx(gpxStream);
                }
            }
            // Both parsers failed; throwing routes the import to onError, which reports false.
            if (trackEntity == null) {
                throw new IOException();
            }
            // Each import gets a new random id, so importing the same file twice yields two
            // distinct tracks.
            trackEntity.setId(UUID.randomUUID().toString());
            return trackEntity;
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(trackEntity -> importedFile.setValue(trackEntity))
        .flatMap(trackEntity -> getModel().saveTrackFile(trackEntity))
        .subscribe(new Subscriber<Boolean>() {
            @Override
            public void onSubscribe(Subscription s) {
              s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(Boolean aBoolean) {
              fileImportSuccess.accept(aBoolean);
            }

            // Open, parse and save failures all end up reported as an unsuccessful import.
            @Override
            public void onError(Throwable t) {
              fileImportSuccess.accept(false);
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * ********* PUBLIC METHODS ***************************************
     */
    public boolean isLogged(){
        return isLogged.getValue();
    }

    /**
     * Non-URL uris are read through the content resolver, URL uris through a network connection;
     * any opening error propagates to the caller.
     */
    private InputStream getInputStream(Context context, Uri uri) throws Exception {
        if (!FileUtils.isUrl(uri)) {
            return context.getContentResolver().openInputStream(uri);
        } else {
            URL url = new URL(uri.toString());
            return url.openConnection().getInputStream();
        }
    }

    /**
     * ********* PRIVATE METHODS ***************************************
     */
    private TrackEntity importFromKml(InputStream inputStream) {
        // Any parser exception is turned into null so importTrackFile can try the next format.
        try {
            return KMLImport.importFromKML(inputStream);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same null-on-exception contract as importFromKml, used for the GPX fallback.
     */
    private TrackEntity importFromGpx(InputStream inputStream) {
        try {
            return GPXImport.importFromGPX(inputStream);
        } catch (Exception e) {
            return null;
        }
    }
}
