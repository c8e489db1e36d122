/*
 * Drives a map screen: it holds the state a view binds to and fills it by subscribing to MapModel
 * streams. Layer requests compare the user's selections with GeoJSON layers already on the map,
 * convert new ones into styled GeoJsonLayer objects and record them in regionLayersOnMap so
 * resetViewModel can take them off again. Marker sync zips a local and a server list and splits
 * them into uploads, removals and downloads; it uploads photos first, then sends one batch and
 * re-saves local records under the ids the server returns. Tracks and lines follow the same
 * create, upload photos, sync and re-id path. Navigation code turns stored target ids and
 * positions into visible targets and distances. createModel must run before the rest, since it
 * injects the fields marked @Inject.
 */
package com.dravera.huntermap.view_model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonPointStyle;
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle;
import com.dravera.huntermap.R;
import com.dravera.android.androidframework.api.json.parsingutils.RealmDouble;
import com.dravera.android.androidframework.api.json.parsingutils.RealmString;
import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.util.ListProperty;
import com.dravera.android.androidframework.util.Property;
import com.dravera.android.androidframework.util.VoidAction;
import com.dravera.android.androidframework.view_model.base.AbstractViewModel;
import com.dravera.apifactory.ApplicationData;
import com.dravera.apifactory.api.scripts.UploadImageResponseEntity;
import com.dravera.huntermap.api.domain.MapLayer;
import com.dravera.huntermap.api.entities.LayoutsEntity;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.api.entities.SearchLayerEntity;
import com.dravera.huntermap.api.entities.SelectWetlandsEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.UserProfileEntity;
import com.dravera.huntermap.api.entities.scripts.SynchronizeLinesResponse;
import com.dravera.huntermap.api.entities.scripts.SynchronizeLinesScript;
import com.dravera.huntermap.api.entities.scripts.SynchronizeMarksResponse;
import com.dravera.huntermap.api.entities.scripts.SynchronizeMarksScript;
import com.dravera.huntermap.api.entities.scripts.SynchronizeTracksResponce;
import com.dravera.huntermap.api.entities.scripts.SynchronizeTracksScript;
import com.dravera.huntermap.api.entities.throwables.NotSubscribedException;
import com.dravera.huntermap.api.script_entities.LineScriptEntity;
import com.dravera.huntermap.api.script_entities.MarkScriptEntity;
import com.dravera.huntermap.api.script_entities.SynchronizeMarksResponseEntity;
import com.dravera.huntermap.api.script_entities.TrackScripEntity;
import com.dravera.huntermap.injection.CustomInjectors;
import com.dravera.huntermap.model.MapModel;
import com.dravera.huntermap.model.map.GeoMapLayer;
import com.dravera.huntermap.utils.AccelerometerUtils;
import com.dravera.huntermap.utils.BitmapUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.realm.RealmList;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Property fields keep a current value that code reads back with getValue. Action and VoidAction
 * fields are fired with accept or call and are not read back here.
 */
public class MapViewModel extends AbstractViewModel<MapModel> {

    //region Variables
    @Inject
    ListProperty<PointEntity, List<PointEntity>> trackPoints = new ListProperty<>(new ArrayList<PointEntity>());
    /**
     * Has no initializer, so it is null until createModel injects it. changeRecMode stamps it when
     * recording starts, and createTrack subtracts it from the current time to get the recording
     * length.
     */
    @Inject
    Property<Date> startTrackRecored;
    private Action<Throwable> errorLoadingJson = new Action<>();

    /**
     * Non-folder points keyed by id, replaced as a whole by requestMarkers. getNavigationMarker
     * looks the navigation target up here only when the model reports markers as visible.
     */
    private Property<Map<String, PointEntity>> loadedMarkers = new Property<Map<String, PointEntity>>(new HashMap<String, PointEntity>());
    private Property<Boolean> loadingTracks = new Property<>();
    /**
     * Non-folder tracks only: requestSelectedTracks, createTrack and createLine all filter out
     * folders before setting it, and getNavigationMarker searches each track's markers.
     */
    private Property<List<TrackEntity>> loadedTracks = new Property<>(new ArrayList<TrackEntity>());
    /**
     * Cycled by changeRecMode through NOT_REC, REC and SETTING_NAME; setNoActionState moves only
     * SETTING_NAME back to NOT_REC.
     */
    private Property<RecStates> isRecMode = new Property<>(RecStates.NOT_REC);
    private Property<Boolean> errorLoadingTracks = new Property<>();
    /**
     * Map markers placed while drawing a line, in placement order. convertMarkers turns them into
     * line points, and createLine removes them from the map once the line is stored.
     */
    private ListProperty<Marker, List<Marker>> addedMarkers = new ListProperty<>(new ArrayList<Marker>());
    private Property<Boolean> addPointMode = new Property<>(false);
    private Property<Boolean> isLine = new Property<>(false);
    /**
     * hasSubscriptions keeps the last subscription result for reading, while isSubscriptionChecked
     * fires once per check; checkSubscription updates both with the same value.
     */
    private Property<Boolean> hasSubscriptions = new Property<>(false);
    private Action<Boolean> isSubscriptionChecked = new Action<>();
    private Property<List<LayoutsEntity>> selectedLayouts = new Property<>();
    private Action<Throwable> errorLoadingLayer = new Action<>();
    private Action<Throwable> notSubscribedError = new Action<>();
    /**
     * Region layers to draw, published whole. requestSelectedLayouts clears it in place at the
     * start of each request and fills it with the first converted batch.
     */
    private Property<List<GeoJsonLayer>> addLayersFiles = new Property<>(new ArrayList<GeoJsonLayer>());
    /**
     * Global layers to draw, replaced by every batch that requestGlobalLayouts receives.
     */
    private Property<List<GeoJsonLayer>> addGlobalLayersFiles = new Property<>(new ArrayList<GeoJsonLayer>());
    private Property<List<GeoMapLayer>> addLayersFilesNew = new Property<>(new ArrayList<GeoMapLayer>());
    /**
     * Layers the view should take off the map: the deselected ones from requestSelectedLayouts, or
     * every region layer on resetViewModel.
     */
    private Property<List<GeoJsonLayer>> removeLayersFiles = new Property<>(new ArrayList<GeoJsonLayer>());
    // The region's layers handed to the map through addLayersFiles and not removed since.
    private final List<GeoJsonLayer> regionLayersOnMap = new ArrayList<>();
    private Property<RegionEntity> currentRegion = new Property<>();
    /**
     * True while a region's layouts load in requestSelectedRegionsLayouts; set back to false by
     * that load's first result.
     */
    private Property<Boolean> layersLoading = new Property<>();
    /**
     * Fired when a region or selected-layer load ends, and by resetViewModel after it has queued
     * layers for removal.
     */
    private VoidAction layersLoaded = new VoidAction();
    private VoidAction globalLayersLoaded = new VoidAction();
    /**
     * Created by the first initCompassMode and kept, so later calls neither build a second sensor
     * helper nor add a second subscription feeding degrees.
     */
    private AccelerometerUtils accelerometerUtils;
    private Property<Boolean> isCompass = new Property<>(false);
    /**
     * Latest angle from the accelerometer helper, starting at 0.
     */
    private Property<Float> degrees = new Property<>(0.f);
    /**
     * Kept opposite to isCompass by changeCompassMode; true by default.
     */
    private Property<Boolean> enableRotateUserMarker = new Property<>(true);
    private Property<Boolean> isLogged = new Property<>();
    /**
     * Fires with each track or line just created by createTrack or createLine, before it is
     * uploaded.
     */
    private Action<TrackEntity> createdLineTrack = new Action<>();
    private Action<String> userToken = new Action<>();
    /**
     * Visibility and position events for the two navigation targets: navigationPoint and its flag
     * describe a marker or layer point, and navigationUser and its flag describe a tracked user.
     */
    private Action<Boolean> navigationPointVisible = new Action<>();
    private Action<LatLng> navigationPoint = new Action<>();
    private Action<Boolean> navigationUserVisible = new Action<>();
    private Action<LatLng> navigationUser = new Action<>();
    /**
     * Users whose positions getNavigationUser searches; replaced by updateUsers.
     */
    private Property<List<UserProfileEntity>> users = new Property<>(new ArrayList<>());
    /**
     * Whole metres from the user's position to the navigation point or user, truncated from
     * SphericalUtil's great-circle distance. Left unchanged when no position is given.
     */
    private Property<Integer> distanceMarker = new Property<>();
    private Property<Integer> distanceUser = new Property<>();
    /**
     * Empty string means no marker target; navigateMarker sets it and mirrors it into the model.
     */
    private Property<String> navigateMarkerId = new Property<>("");
    /**
     * Position of a target picked from a GeoJSON layer instead of a stored marker; (0, 0), or a
     * zero on either axis, means no such target.
     */
    private Property<LatLng> navigateLayerMarkerPosition = new Property<>(new LatLng(0, 0));
    /**
     * Empty string means no user target.
     */
    private Property<String> navigateUserId = new Property<>("");
    /**
     * Upload results for one marker in syncMark. It is kept apart from trackImagesUploaded so a
     * marker's subscriber never handles a track's photos, and the other way round.
     */
    private Action<List<UploadImageResponseEntity>> markImagesUploaded = new Action<>();
    private Action<List<UploadImageResponseEntity>> trackImagesUploaded = new Action<>();
    /**
     * localeMarkers and serverMarkers carry the two lists that synchronizeMarkers zips.
     * imagesUploaded carries photo uploads made during that sync. isEndSync fires true when a sync
     * ends, after success or an error.
     */
    public Action<List<MarkerEntity>> localeMarkers = new Action<>();
    public Action<List<UploadImageResponseEntity>> imagesUploaded = new Action<>();
    public Action<List<MarkScriptEntity>> serverMarkers = new Action<>();
    public Action<Boolean> isEndSync = new Action<>();
    /**
     * Server user id from the profile, stored by requestMarks and used by afterLoadMarkers when
     * converting local markers; the other sync paths ask the model for the id instead.
     */
    private String userId;
    /**
     * Queue of region ids, sorted by requestSync and consumed from the front by
     * requestSelectedRegionsLayouts; null until requestSync runs.
     */
    private List<String> regions;
    /**
     * Set by synchronizeMarkers and cleared by the first zipped pair, so afterLoadMarkers runs
     * once per call.
     */
    private boolean single;
    /**
     * Subscriptions to upload results for a marker, a track and a bulk sync, each disposed before
     * it is replaced; cancelUpload disposes the first two.
     */
    private Disposable lastDispMarks;
    private Disposable lastDispTracks;
    private Disposable lastDispSyncImages;
    /**
     * The zip subscription of the current marker sync, disposed when a new one starts.
     */
    private Disposable syncMarkersZip;
    //endregion

    //region Getry
    public Property<Boolean> getEnableRotateUserMarker() {
        return enableRotateUserMarker;
    }

    public ListProperty<PointEntity, List<PointEntity>> getTrackPoints() {
        return trackPoints;
    }

    /**
     * Replaces the property object itself; methods here read the field on each call, so they use
     * the new one from then on.
     */
    public void setTrackPoints(ListProperty<PointEntity, List<PointEntity>> trackPoints) {
        this.trackPoints = trackPoints;
    }

    public Property<Date> getStartTrackRecored() {
        return startTrackRecored;
    }

    public Action<Throwable> getErrorLoadingJson() {
        return errorLoadingJson;
    }

    public Property<Boolean> getLoadingTracks() {
        return loadingTracks;
    }

    public Property<List<TrackEntity>> getLoadedTracks() {
        return loadedTracks;
    }

    public Property<RecStates> getIsRecMode() {
        return isRecMode;
    }

    public Property<Boolean> getErrorLoadingTracks() {
        return errorLoadingTracks;
    }

    public ListProperty<Marker, List<Marker>> getAddedMarkers() {
        return addedMarkers;
    }

    public void setAddedMarkers(ListProperty<Marker, List<Marker>> addedMarkers) {
        this.addedMarkers = addedMarkers;
    }

    public Property<Boolean> getAddPointMode() {
        return addPointMode;
    }

    public Property<Boolean> getIsLine() {
        return isLine;
    }

    public Property<Boolean> getHasSubscriptions() {
        return hasSubscriptions;
    }

    public Action<Boolean> getIsSubscriptionChecked() {
        return isSubscriptionChecked;
    }

    public Property<List<LayoutsEntity>> getSelectedLayouts() {
        return selectedLayouts;
    }

    public Action<Throwable> getErrorLoadingLayer() {
        return errorLoadingLayer;
    }

    public Action<Throwable> getNotSubscribedError() {
        return notSubscribedError;
    }

    public Property<List<GeoJsonLayer>> getAddLayersFiles() {
        return addLayersFiles;
    }

    public Property<List<GeoJsonLayer>> getAddGlobalLayersFiles() {
        return addGlobalLayersFiles;
    }

    public Property<List<GeoMapLayer>> getAddLayersFilesNew() {
        return addLayersFilesNew;
    }

    public Property<List<GeoJsonLayer>> getRemoveLayersFiles() {
        return removeLayersFiles;
    }

    public Property<RegionEntity> getCurrentRegion() {
        return currentRegion;
    }

    public Property<Boolean> getLayersLoading() {
        return layersLoading;
    }

    public VoidAction getLayersLoaded() {
        return layersLoaded;
    }

    public VoidAction getGlobalLayersLoaded() {
        return globalLayersLoaded;
    }

    public Property<Boolean> getIsCompass() {
        return isCompass;
    }

    public Property<Float> getDegrees() {
        return degrees;
    }

    public Property<Boolean> getIsLogged() {
        return isLogged;
    }

    public Action<TrackEntity> getCreatedLineTrack() {
        return createdLineTrack;
    }

    public Action<String> getUserToken() {
        return userToken;
    }

    public Action<Boolean> getNavigationPointVisible() {
        return navigationPointVisible;
    }

    public Action<LatLng> getNavigationPoint() {
        return navigationPoint;
    }

    public Action<Boolean> getNavigationUserVisible() {
        return navigationUserVisible;
    }

    public Action<LatLng> getNavigationUser() {
        return navigationUser;
    }

    public Property<List<UserProfileEntity>> getUsers() {
        return users;
    }

    public Property<Integer> getDistanceMarker() {
        return distanceMarker;
    }

    public Property<Integer> getDistanceUser() {
        return distanceUser;
    }

    public Property<String> getNavigateMarkerId() {
        return navigateMarkerId;
    }

    public Property<LatLng> getNavigateLayerMarkerPosition() {
        return navigateLayerMarkerPosition;
    }

    public Property<String> getNavigateUserId() {
        return navigateUserId;
    }

    //endregion

    @Override
    public void createModel() {
        // The base setup runs first, then the injector fills the @Inject fields; startTrackRecored
        // stays null until this has run.
        super.createModel();
        CustomInjectors.get(ApplicationData.getInstance().getAppContext()).inject(this);
    }

    // region Utils
    public void requestUserToken() {
        // Forwards each token the model emits to userToken. An error is dropped, so listeners then
        // get no event at all.
        getModel().getUserToken().subscribe(new Subscriber<String>() {
            @Override
            public void onSubscribe(Subscription s) {
                // Unbounded demand, so the publisher may emit everything without waiting for
                // further requests; every subscriber in this class asks for the same.
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(String token) {
                userToken.accept(token);
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * A failed check counts as not subscribed: both the event and the stored flag get false.
     */
    public void checkSubscription() {
        getModel().checkSubscriptions().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(Boolean result) {
                isSubscriptionChecked.accept(result);
                hasSubscriptions.setValue(result);
            }

            @Override
            public void onError(Throwable t) {
                isSubscriptionChecked.accept(false);
                hasSubscriptions.setValue(false);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * One call per button press. NOT_REC to REC stamps the start time, REC to SETTING_NAME waits
     * for a name, and SETTING_NAME goes back to NOT_REC. Example: three calls from NOT_REC end at
     * NOT_REC, with startTrackRecored holding the first call's time.
     */
    public void changeRecMode() {
        switch (isRecMode.getValue()) {
            case NOT_REC:
                startTrackRecored.setValue(new Date(System.currentTimeMillis()));
                isRecMode.setValue(RecStates.REC);
                break;
            case REC:
                isRecMode.setValue(RecStates.SETTING_NAME);
                break;
            case SETTING_NAME:
                isRecMode.setValue(RecStates.NOT_REC);
                break;
        }
    }

    public void addMarker(Marker marker) {
        addedMarkers.addValue(marker);
    }

    /**
     * Adds nothing; it asks the list property to update so its observers can redraw the line from
     * the current markers.
     */
    public void updatePolyline() {
        addedMarkers.updateValue();
    }

    /**
     * Toggles line drawing; setNoActionState forces it off.
     */
    public void changeLineMode() {
        isLine.setValue(!isLine.getValue());
    }

    /**
     * Reads the login flag from the model straight into isLogged.
     */
    public void checkLogged() {
        isLogged.setValue(getModel().isLogged());
    }

    /**
     * The order of the constants plays no part; the switch in changeRecMode sets the cycle.
     */
    public enum RecStates {
        REC,
        SETTING_NAME,
        NOT_REC
    }

    //endregion

    public void requestGlobalLayouts(GoogleMap map) {
        // When not logged in, this returns at once and globalLayersLoaded is not fired.
        if (!getModel().isLogged()) return;

        // doOnTerminate fires globalLayersLoaded after either completion or an error, so the
        // view's loading state ends in both cases.
        getModel().loadGlobalLayouts()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> globalLayersLoaded.call())
                .subscribe(new Subscriber<List<MapLayer>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<MapLayer> objects) {

                        System.out.println("___________________ global map layers: " + objects);
                        // Each batch replaces the whole global list, converted on the map passed
                        // in.
                        addGlobalLayersFiles.setValue(convertLayers(map, objects));
                    }

                    @Override
                    public void onError(Throwable t) {
                        // If the inherited isHandledAction reports the error as dealt with,
                        // nothing more happens. Otherwise a missing subscription also removes the
                        // region layers through resetViewModel, and any other error goes to
                        // errorLoadingLayer.
                        if (isHandledAction(t)) return;

                        if (t instanceof NotSubscribedException) {
                            notSubscribedError.accept(t);
                            Log.d("**", "**reset view model onError: requestgloballayouts");
                            resetViewModel();
                        } else {
                            Log.d("**", "**reset view model onError: requestgloballayouts else");
                            errorLoadingLayer.accept(t);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Takes the model's selected region ids, sorts them in place and makes them the queue that
     * requestSelectedRegionsLayouts works through.
     */
    public void requestSync() {
        List<String> temp = getModel().requestSelectedRegions();
        Collections.sort(temp);
        regions = temp;
        requestSelectedRegionsLayouts();
    }

    /**
     * Loads one region at a time. The head of the queue is requested; when its stream completes or
     * fails, it is removed and this method calls itself for the next one, until the queue is empty
     * or the user is logged out. Example: regions [b, a] become [a, b]; a loads and completes,
     * then b, and the third call returns on the empty queue. Precondition: requestSync has set
     * regions.
     */
    public void requestSelectedRegionsLayouts() {
        if (!getModel().isLogged()) return;

        if (regions.isEmpty()) {
            return;
        }


        String regionId = regions.get(0);
        // The region's layouts are requested first and then flatMapped into loading their layers;
        // layersLoading turns true when that inner load is subscribed.
        getModel().requestSelectedRegionsLayouts(regionId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(list -> getModel().loadLayoutsForRegions(list, regionId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(subscription -> layersLoading.setValue(true))
                )
                .subscribe(new Subscriber<List<MapLayer>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<MapLayer> objects) {
                        // The loaded layers are not handed to the view here; only the loading flag
                        // and layersLoaded report progress.
                        layersLoading.setValue(false);
                        layersLoaded.call();
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.e("info", "Complete with error " + regionId);
                        // Failure and success both move on, so one failing region does not stop
                        // the rest of the queue.
                        regions.remove(0);
                        requestSelectedRegionsLayouts();
                    }

                    @Override
                    public void onComplete() {
                        Log.e("info", "Complete " + regionId);
                        regions.remove(0);
                        requestSelectedRegionsLayouts();
                    }
                });
    }

    /**
     * featureValue is the list of region layers currently on the map. The selected ids from the
     * model are compared with each shown layer's layer-type-id: layers selected but not shown are
     * loaded, and layers shown but no longer selected are removed. Example: with selected ids 1
     * and 2 and shown layers 2 and 3, layer 1 is loaded, layer 3 is removed and layer 2 is left
     * alone. newLayer is passed straight to the model's requestLayouts.
     */
    public void requestSelectedLayouts(GoogleMap map, List<GeoJsonLayer> featureValue, boolean newLayer) {
        if (!getModel().isLogged()) return;

        // Emptying the current list in place lets onNext below publish this request's first batch.
        if (addLayersFiles != null) {
            addLayersFiles.getValue().clear();
        }
        // The comparison runs on the main thread. The loaded layers are saved as search entries by
        // createSelectedLayers in doOnNext, before the observeOn switch, and layersLoaded fires
        // when the load ends either way.
        getModel().requestSelectedLayouts()
                .observeOn(AndroidSchedulers.mainThread())
                .map(selectedWetlandsEntities -> {
                    List<SelectWetlandsEntity> onLoad = getLoadLayers(featureValue, selectedWetlandsEntities);
                    List<GeoJsonLayer> onRemove = getRemoveLayers(featureValue, selectedWetlandsEntities);
                    // Removal in the model is fire-and-forget; no result or error is handled.
                    getModel().removeSelectedLayers(onRemove).subscribe();
                    System.out.println("**requestSelectedLayouts selectedWetlands " + selectedWetlandsEntities.size() + " allreadLoaded " + featureValue.size() + " onLoad " + onLoad.size());
                    // The view learns of removals before the new layers load, and
                    // regionLayersOnMap drops them so resetViewModel will not remove them a second
                    // time.
                    removeLayersFiles.setValue(onRemove);
                    regionLayersOnMap.removeAll(onRemove);
                    System.out.println("**requestSelectedLayouts selectedWetlands " + selectedWetlandsEntities.size() + " allreadLoaded " + featureValue.size() + "**onLoad " + onLoad.size());
                    return onLoad;
                }).flatMap(selectedWetlandsEntities ->
                getModel().requestLayouts(selectedWetlandsEntities, newLayer)
                        .doOnNext(mapLayers ->
                                createSelectedLayers(mapLayers)
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(() -> layersLoaded.call())
        ).subscribe(new Subscriber<List<MapLayer>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(List<MapLayer> objects) {
                // Only the first batch of a request is published: once set, the list is no longer
                // empty and later batches are skipped. A batch that converts to nothing leaves
                // room for the next one.
                if (addLayersFiles.getValue() == null | addLayersFiles.getValue().isEmpty()) {
                    addLayersFiles.setValue(convertLayers(map, objects));
                    // Recorded so resetViewModel can take these layers off later.
                    regionLayersOnMap.addAll(addLayersFiles.getValue());
                    Log.d("**", "**onNext:addLayersFiles.setValue(convertLayers(map, objects)); " + objects.size());
                }

            }

            @Override
            public void onError(Throwable t) {
                Log.d("**", "**addLayersFiles onError ");

                // Same error handling as in requestGlobalLayouts.
                if (isHandledAction(t)) return;

                if (t instanceof NotSubscribedException) {
                    notSubscribedError.accept(t);
                    Log.d("**", "**reset view model onError requestSelectedLayouts");
                    resetViewModel();
                } else {
                    Log.d("**", "**reset view model addLayersFiles onError else");
                    errorLoadingLayer.accept(t);
                }
            }

            @Override
            public void onComplete() {
                Log.d("**", "**onComplete: requestSelectedLayouts ");

            }
        });
    }

    /**
     * Keeps only non-folder tracks and replaces loadedTracks with them; errors are ignored, which
     * leaves the previous list in place.
     */
    public void requestSelectedTracks() {
        getModel().requestTracks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TrackEntity>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<TrackEntity> entities) {
                        List<TrackEntity> tracks = new ArrayList<>();
                        for (TrackEntity track : entities) {
                            if (!track.isFolder()) {
                                tracks.add(track);
                            }
                        }

                        loadedTracks.setValue(tracks);
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds an id-to-point map of non-folder points. With duplicate ids the later point wins,
     * since HashMap.put replaces the earlier entry. Errors leave the previous map.
     */
    public void requestMarkers() {
        getModel().requestMarkers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<PointEntity>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<PointEntity> entities) {
                        Map<String, PointEntity> map = new HashMap<>();
                        for (PointEntity marker : entities) {
                            if (!marker.isFolder()) {
                                map.put(marker.getId(), marker);
                            }
                        }
                        loadedMarkers.setValue(map);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Stores each region the model emits; errors are ignored.
     */
    public void requestCurrentRegion() {
        getModel().getSelectedRegion().subscribe(new Subscriber<RegionEntity>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(RegionEntity regionEntity) {
                currentRegion.setValue(regionEntity);
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Compass mode and user-marker rotation are kept opposite: turning the compass on stops
     * rotating the user marker, and turning it off restores it.
     */
    public void changeCompassMode(Context context) {
        isCompass.setValue(!isCompass.getValue());
        if (isCompass.getValue()) {
            enableRotateUserMarker.setValue(false);
        } else {
            enableRotateUserMarker.setValue(true);
        }
    }

    /**
     * Each call starts with the compass off and rotation on. Only the first call creates the
     * sensor helper, starts it and routes its readings into degrees.
     */
    public void initCompassMode(Context context) {
        isCompass.setValue(false);
        enableRotateUserMarker.setValue(true);
        if (accelerometerUtils == null) {
            accelerometerUtils = new AccelerometerUtils(context);

            accelerometerUtils.startListener();
            accelerometerUtils.getFlowable().subscribe(f -> {
                degrees.setValue(f);
            });
        }
    }

    /**
     * Both do nothing before initCompassMode has created the helper.
     */
    public void pauseCompassMode() {
        if (accelerometerUtils != null) accelerometerUtils.stopListener();
    }

    public void resumeCompassMode() {
        if (accelerometerUtils != null) accelerometerUtils.startListener();
    }

    /**
     * Disposing these subscriptions means a running marker or track upload no longer leads to its
     * follow-up sync. The upload subscriptions themselves are registered through addSubscription
     * and are not touched here, and neither is lastDispSyncImages.
     */
    public void cancelUpload() {
        if (lastDispMarks != null) {
            lastDispMarks.dispose();
        }
        if (lastDispTracks != null) {
            lastDispTracks.dispose();
        }
    }

    //Sync locale & server Markers
    private void syncMarksDeleted(MarkerEntity markerEntity) {
        Log.d("**", "**syncMarksDeleted: ");
        SynchronizeMarksScript syncMarks = new SynchronizeMarksScript();
        syncMarks.setMarksNew(new RealmList<MarkScriptEntity>());
        syncMarks.setMarksRemove(new RealmList<RealmString>());
        RealmString remove = new RealmString();
        remove.setVal(markerEntity.getId());
        syncMarks.getMarksRemove().add(remove);
        getModel().sync(syncMarks).subscribe();
    }

    /**
     * Sends the stored local markers into localeMarkers, one half of the zip in
     * synchronizeMarkers; a failure ends the sync by firing isEndSync.
     */
    private void requestAllMarkers() {
        getModel()
                .getLocaleMarkers()
                .subscribe(new Subscriber<List<MarkerEntity>>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<MarkerEntity> markerEntities) {
                        System.out.println("-------------------------- all markers onNext: " + markerEntities);
                        for (MarkerEntity marker : markerEntities) {
                            Log.d("**", "**onNext:local  markersRecueved " + marker.getName() + ", " + marker.getParentId());
                        }
                        localeMarkers.accept(markerEntities);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        isEndSync.accept(true);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The profile is fetched first because the server marks are requested by the user's id, which
     * is also kept in userId for afterLoadMarkers. Only marks with a null or empty track id are
     * passed on, since TextUtils.isEmpty treats both alike.
     */
    private void requestMarks() {

        getModel().getProfile()
                .flatMap(profileEntity -> {
                    userId = profileEntity.getUserId();
                    return getModel().requestMarks(userId);
                }).map(markScriptEntities -> {
            List<MarkScriptEntity> markersWithoutTrackId = new ArrayList<>();
            for (MarkScriptEntity marker : markScriptEntities) {
                Log.d("**", "**requestMarks: from server name is " + marker.getName());
                if (TextUtils.isEmpty(marker.getTrackId())) {
                    markersWithoutTrackId.add(marker);
                }
            }
            return markersWithoutTrackId;
        }).subscribe(new Subscriber<List<MarkScriptEntity>>() {
            @Override
            public void onSubscribe(Subscription subscription) {
                subscription.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(List<MarkScriptEntity> markScriptEntities) {
                serverMarkers.accept(markScriptEntities);
            }

            @Override
            public void onError(Throwable throwable) {
                isEndSync.accept(true);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Runs one marker sync. Both lists are requested, then zip pairs the first local list with the
     * first server list, and so on. single lets only the first pair after this call reach
     * afterLoadMarkers; later pairs return true and do nothing. The previous zip is disposed first
     * so repeated calls do not leave older zips running.
     */
    public void synchronizeMarkers() {
        single = true;

        requestAllMarkers();
        requestMarks();


        if (syncMarkersZip != null) {
            syncMarkersZip.dispose();
        }
        syncMarkersZip = Observable.zip(
                localeMarkers.getObservable(),
                serverMarkers.getObservable(),
                new BiFunction<List<MarkerEntity>, List<MarkScriptEntity>, Boolean>() {
                    @Override
                    public Boolean apply(List<MarkerEntity> markerEntities, List<MarkScriptEntity> markScriptEntities) throws Exception {
                        if (!single) {
                            return true;
                        } else {
                            single = false;
                        }
                        afterLoadMarkers(markerEntities, markScriptEntities);
                        return true;
                    }
                }).subscribe();
    }

    /**
     * Merges the two lists. Each local marker is handled as follows: if marked for delete, its id
     * goes to the remove list; if its id is also on the server, nothing is done; if never
     * synchronized, it goes to the new list with its photo queued when the file exists; if
     * synchronized but missing from the server, it is deleted locally and its id is added to the
     * remove list. Each server mark with no local id is saved locally. Photos upload first, then
     * afterUploadImages sends the batch.
     */
    private void afterLoadMarkers(List<MarkerEntity> allmarks, List<MarkScriptEntity> markScriptEntityList) {
        Log.d("**", "**afterLoadMarkers: ");

        // notSyncMarkers is filled in the same order as sync's new list, and afterUploadImages
        // pairs the server's i-th result with the i-th entry here. uploadMarkersList and
        // uploadFileUri grow together, one index per photo.
        List<MarkerEntity> notSyncMarkers = new ArrayList<>();
        List<MarkScriptEntity> uploadMarkersList = new ArrayList<>();
        List<Uri> uploadFileUri = new ArrayList<>();

        SynchronizeMarksScript sync = new SynchronizeMarksScript();
        sync.setMarksNew(new RealmList<MarkScriptEntity>());
        sync.setMarksRemove(new RealmList<RealmString>());

        // Example: local A (marked for delete), B (id on server), C (unsynchronized, photo file
        // present) and D (synchronized, missing on server), with server marks B and E, give remove
        // [A, D], new [C], one upload for C's photo, and E saved locally.
        for (MarkerEntity localeMarker : allmarks) {
            if (localeMarker.isOnDelete()) {
                Log.d("**", "**afterLoadMarkers: is for delete = true " + localeMarker.getName());
                Log.d("**", "**afterLoadMarkers: for delete server i localniy id revni u " + localeMarker.getName());
                sync.getMarksRemove().add(new RealmString(localeMarker.getId()));
                continue;
            }

            if (getModel().hasId(markScriptEntityList, localeMarker.getId())) {
                Log.d("**", "**afterLoadMarkers: server i LOCALNY id revni u " + localeMarker.getName() + " ,image is " + localeMarker.getImage() + " ,imageforupload= " + localeMarker.getImageForUpload() + " ,isOnDelete : " + localeMarker.isOnDelete());
                continue;
            }

            if (localeMarker.isSynchronized() != true) {
                //not synchronized, add to server
                MarkScriptEntity markToServer = MarkScriptEntity.convertFromMarker(  localeMarker,userId, getModel().getRegionId());
                sync.getMarksNew().add(markToServer);
                notSyncMarkers.add(localeMarker);
                Log.d("**", "**afterLoadMarkers: not synchronized is  " + localeMarker.getName());
                //has image
                if (localeMarker.getImage() != null) {
                    Log.d("**", "**afterLoadMarkers: u markera  " + localeMarker.getName() + " est` image " + localeMarker.getImage() + " and for upload " + localeMarker.getImageForUpload());
                    File image = new File(localeMarker.getImageForUpload());
                    if (image.exists()) {
                        Log.d("**", "**afterLoadMarkers: est` image for upload!!" + localeMarker.getName());
                        uploadMarkersList.add(markToServer);
                        uploadFileUri.add(Uri.fromFile(image));
                    }

                }
            } else {// synchronized before, but missing on the server: remove locally
                Log.d("**", "**afterLoadMarkers: udalit` ne synchronizirovannyi marker iz BD" + localeMarker.getName());
                sync.getMarksRemove().add(new RealmString(localeMarker.getId()));
                // Treated as a marker deleted on the server, so it is removed from the local store
                // as well.
                getModel().deleteMarker(localeMarker);
            }
        }

        for (MarkScriptEntity markScriptEntity : markScriptEntityList) {
            if (getModel().hasId(allmarks, markScriptEntity.getId())) {
                Log.d("**", "**afterLoadMarkers:  localniy i s SERVERa id revni u " + markScriptEntity.getName() + " ,image is " + markScriptEntity.getImage());
                continue;
            }
            //save from server
            MarkerEntity markerEntity = new MarkerEntity(markScriptEntity.convertToPoint());
            // A server mark with a photo is saved only after the photo downloads. It is fetched
            // from the file root plus the image path, shrunk to a preview and written to a new
            // local file; any exception skips the mark, which is logged and not saved.
            if (markScriptEntity.getImage() != null) {
                Log.d("**", "**afterLoadMarkers: image from server!=null" + markScriptEntity.getName());
                try {
                    String root = ApplicationData.getInstance().getFileRootUrl();
                    URL url = new URL(root + markScriptEntity.getImage());
                    URLConnection connection = url.openConnection();
                    Bitmap photo;
                    // try-with-resources closes the stream once the bitmap is decoded.
                    try (InputStream input = connection.getInputStream()) {
                        photo = BitmapFactory.decodeStream(input);
                    }
                    String path = BitmapUtils.getRandomPath();
                    //Save
                    Bitmap bitmap = BitmapUtils.createPreview(photo);
                    BitmapUtils.saveBitmap(path, bitmap, 30);
                    // For a downloaded mark, imageForUpload holds the server path and image holds
                    // the local preview file.
                    markerEntity.setImageForUpload(markScriptEntity.getImage());
                    markerEntity.setImage(path);
                    markerEntity.setSynchronized(true);
                    getModel().saveMarker(markerEntity);
                } catch (Exception e) {
                    Log.d("**", "**afterLoadMarkers: cant save server marker " + markScriptEntity.getName() + " ,because " + e.getLocalizedMessage());
                }
            } else {
                Log.d("**", "**afterLoadMarkers: server marker image = null " + markScriptEntity.getName());
                markerEntity.setSynchronized(true);
                getModel().saveMarker(markerEntity);
            }
        }
        // With photos queued, the batch waits for them. The imagesUploaded subscriber writes the
        // i-th returned id onto the i-th queued mark, deletes the i-th local file and then sends
        // the batch. Example: photos for C and F that return ids x and y give C the id x and F the
        // id y.
        if (uploadFileUri.size() > 0) {
            uploadPhotoInSync(uploadFileUri);
            Log.d("**", "**afterLoadMarkers: upload photo");
            // Disposing the previous subscriber keeps an earlier sync's handler from sending its
            // batch again on this upload's results.
            if (lastDispSyncImages != null) {
                lastDispSyncImages.dispose();
            }
            lastDispSyncImages = imagesUploaded.subscribe(uploadImageResponseEntities -> {
                for (int i = 0; i < uploadImageResponseEntities.size(); i++) {
                    uploadMarkersList.get(i).setImage(uploadImageResponseEntities.get(i).getId());
                    new File(uploadFileUri.get(i).getPath()).delete();
                }
                afterUploadImages(sync, notSyncMarkers);
            });
        } else {
            afterUploadImages(sync, notSyncMarkers);
        }
    }

    /**
     * Sends the batch; doOnTerminate fires isEndSync after success or an error. Results come back
     * in request order: data entry i belongs to notSyncMarkers entry i, and deleted entry i to
     * marksRemove entry i.
     */
    private void afterUploadImages(SynchronizeMarksScript sync, List<MarkerEntity> notSyncMarkers) {
        getModel().sync(sync)
                .doOnTerminate(() -> {
                    isEndSync.accept(true);
                })
                .subscribe(new Subscriber<SynchronizeMarksResponse>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(SynchronizeMarksResponse synchronizeMarksResponse) {
                        // Read once, before any id changes, so a navigation target pointing at a
                        // local id is moved to the server id.
                        String navigateId = getModel().getNavigateMarkerId();

                        for (int i = 0; i < synchronizeMarksResponse.getData().size(); i++) {
                            SynchronizeMarksResponseEntity response = synchronizeMarksResponse.getData().get(i);
                            Log.d("**", "**onNext: afterUploadImages mark resp name is " + response.getName());
                            MarkerEntity localMarker = notSyncMarkers.get(i);
                            Log.d("**", "**onNext: afterUploadImages mark forSetId and then delete name is " + localMarker.getName());

                            // Deleting before setId hands the model the entity while it still
                            // carries its local id; it is then saved again under the server id.
                            getModel().deleteMarker(localMarker);

                            if (localMarker.getId().equals(navigateId)) {
                                getModel().setNavigateMarkerId(response.getId());
                            }

                            localMarker.setId(response.getId());
                            if (response.getImage() != null) {
                                Log.d("**", "**onNext: afterUploadImages marker image not null " + response.getName());
                                localMarker.setImageForUpload(response.getImage());

                            }
                            localMarker.setSynchronized(true);
                            getModel().saveMarker(localMarker);
                        }
                        for (int i = 0; i < synchronizeMarksResponse.getDeleted().size(); i++) {
                            // Only removals the server reports as "Done" are deleted locally.
                            if (synchronizeMarksResponse.getDeleted().get(i).equals("Done")) {
                                RealmString id = sync.getMarksRemove().get(i);
                                getModel().deleteMarkerInSync(id.getVal());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.d("**", "**onError: MarkerListViewModel afterUploadImage sync error");
                        errorAction.accept(throwable);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Saves the marker locally, then syncMark uploads it. A save error goes to the inherited
     * errorAction and skips the upload.
     */
    public void createMarker(MarkerEntity
                                     marker) {
        getModel().saveMarker(marker)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        syncMark(marker);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        errorAction.accept(throwable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Same save-then-sync flow as createMarker.
     */
    public void createMarkerLocally(MarkerEntity markerEntity) {
        getModel().saveMarker(markerEntity)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Log.d("**", "**createMarkerLocally onNext: ");
                        syncMark(markerEntity);


                    }

                    @Override
                    public void onError(Throwable throwable) {
                        errorAction.accept(throwable);
                        Log.d("**", "**onError: syncmarker");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uploads one marker. Without both an image and an upload path, it is synced at once. With
     * both, the file at getImage is uploaded first and the script's image is set from the first
     * upload result. If that file does not exist, nothing is sent and the marker stays
     * unsynchronized locally.
     */
    public void syncMark(MarkerEntity markerEntity) {
        // The user and region ids come from the model here, not from userId.
        MarkScriptEntity scriptMarker = MarkScriptEntity.convertFromMarker(  markerEntity,getModel().getUserId(),  getModel().getRegionId());
        Log.d("**", "**syncMark:response mainscreen  img scriptMarker = " + scriptMarker.getImage());
        if (markerEntity.getImage() == null || markerEntity.getImageForUpload() == null) {
            afterUploadImageForMarker(scriptMarker, markerEntity);
        } else {
            Log.d("**", "**syncMark:mainscreen  image and imageForUpload exists!");
            File image = new File(markerEntity.getImage());
            if (image.exists()) {
                Log.d("**", "**syncMark:response mainscreen  img file exist!");

                List<Uri> uris = new ArrayList<>();
                uris.add(Uri.fromFile(image));

                // Only one marker's upload result is waited on at a time: the earlier subscriber
                // is disposed so it cannot sync its marker with a later upload's result.
                if (lastDispMarks != null) {
                    lastDispMarks.dispose();
                }
                for (Uri uri : uris){
                    Log.d("**", "**syncMark: uri is  " + uri);
                }
                uploadPhoto(uris, markImagesUploaded);
                lastDispMarks =  markImagesUploaded.subscribe(uploadImageResponseEntities -> {
                    // The path of the returned image is used here, whereas the batch flows use the
                    // result's id.
                    scriptMarker.setImage(uploadImageResponseEntities.get(0).getImage().getPath());
                    Log.d("**", "**syncMark:response mainscreen getId(image) " + uploadImageResponseEntities.get(0).getId() + ", getImage "+  uploadImageResponseEntities.get(0).getImage());
                    afterUploadImageForMarker(scriptMarker, markerEntity);
                });
            } else {
                Log.d("**", "**syncMark:response mainscreen  img file not exist!");
            }
        }
    }

    /**
     * On success the local record swaps its local id for the server's. The stored entity is
     * deleted first, the navigation target follows the id, and a server photo replaces the local
     * upload file, which is deleted; the entity is then saved as synchronized. On error nothing
     * changes, so the marker keeps isSynchronized false for a later synchronizeMarkers.
     */
    private void afterUploadImageForMarker(MarkScriptEntity scriptMarker, MarkerEntity markerEntity) {
        getModel().syncMark(scriptMarker)
                .subscribe(new Subscriber<SynchronizeMarksResponseEntity>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(SynchronizeMarksResponseEntity syncResp) {
                        String navigateId = getModel().getNavigateMarkerId();
                        getModel().deleteMarkerEntity(markerEntity);

                        if (markerEntity.getId().equals(navigateId)) {
                            getModel().setNavigateMarkerId(syncResp.getId());
                        }

                        markerEntity.setId(syncResp.getId());
                        if (syncResp.getImage() != null) {
                            Log.d("**", "**syncMark:afterUploadImage response mainscreen has image! ");

                            //delete local image
                            File image = new File(markerEntity.getImageForUpload());
                            image.delete();

                            markerEntity.setImageForUpload(syncResp.getImage());
                        } else {
                            Log.d("**", "**syncMark:afterUploadImage response mainscreen has NOT image! ");
                        }

                        markerEntity.setSynchronized(true);

                        getModel().saveMarkerEntity(markerEntity);
                        // The map's points are reloaded, so they carry the server's id and photo.
                        requestMarkers();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Stores a finished track. Precondition: changeRecMode has set startTrackRecored. The length
     * in milliseconds is cast to int, which holds up to Integer.MAX_VALUE, about 24.8 days; for
     * example, a start at 10:00:00.000 and a call at 10:05:30.000 give 330000. folderId goes to
     * the model as the parent.
     */
    public void createTrack(String trackName, int color, String folderId) {

        int time = (int) (System.currentTimeMillis() - startTrackRecored.getValue().getTime());
        getModel().createNewTracksEntity(trackName, color, time, trackPoints.getValue(),folderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TrackEntity>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(TrackEntity trackEntity) {
                        createdLineTrack.accept(trackEntity);
                        // A new list is built and published rather than the current one being
                        // changed, and folders are filtered out again.
                        List<TrackEntity> tempTracks = new ArrayList<>();
                        tempTracks.addAll(loadedTracks.getValue());
                        tempTracks.add(trackEntity);
                        List<TrackEntity> tracks = new ArrayList<>();
                        for (TrackEntity track : tempTracks) {
                            if (!track.isFolder()) {
                                tracks.add(track);
                            }
                        }
                        loadedTracks.setValue(tracks);
                        // Marked selected before the upload; afterUploadImageForTrack selects it
                        // again under its server id.
                        getModel().setTrackEntityToSelected(trackEntity);

                        syncTrack(trackEntity);
                    }

                    @Override
                    public void onError(Throwable t) {
                        errorAction.accept(t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void createExistedTrack(TrackEntity trackEntity) {
        // The model tells markers from points by their name, so the markers go in with the points.
        List<PointEntity> points = new ArrayList<>(trackEntity.getPoints());
        points.addAll(trackEntity.getMarkers());
        // The copy keeps the track's speed, record time, folder flag and parent, and the new
        // entity is the one that gets uploaded.
        getModel().createExistedTracksEntity(trackEntity.getName(), trackEntity.getColor(), trackEntity.getRecordTime(), points,trackEntity.getSpeed(),trackEntity.isFolder(),trackEntity.getParentId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TrackEntity>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(TrackEntity trackEntity) {
                        syncTrack(trackEntity);
                    }

                    @Override
                    public void onError(Throwable t) {
                        errorAction.accept(t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds a sync request for one track. Markers marked for delete are left out, and the rest
     * become the script's marks in order. markIndex counts only the kept markers, so it indexes
     * that marks list. Example: markers [m0 deleted, m1 with photo, m2] give marks [m1, m2], and
     * m1's photo is paired with marks index 0. Photo ids from the upload go onto those marks
     * before the track is sent.
     */
    private void syncTrack(TrackEntity track) {
        SynchronizeTracksScript sync = new SynchronizeTracksScript();
        sync.setTracksNew(new RealmList<TrackScripEntity>());
        sync.setTracksRemove(new RealmList<RealmString>());

        TrackScripEntity scriptEntity = TrackScripEntity.createTrackScriptEntity(track, getModel().getUserId());
        scriptEntity.setMarks(new RealmList<MarkScriptEntity>());
        for (PointEntity markerEntity : track.getMarkers()){
            if (!markerEntity.isOnDelete()){
                scriptEntity.getMarks().add(MarkScriptEntity.convertFromMarker(new MarkerEntity(markerEntity),  null, getModel().getUserId(), getModel().getRegionId()));
            }
        }

        sync.getTracksNew().add(scriptEntity);

        List<MarkScriptEntity> addedImagesEntity
                = new ArrayList<>();
        List<Uri> addedImagesUri
                = new ArrayList<>();

        int markIndex = -1;
        for (int i = 0; i < track.getMarkers().size(); i++) {
            PointEntity marker = track.getMarkers().get(i);
            if (marker.isOnDelete()) {
                continue;
            }
            markIndex++;
            if (marker.getImage() != null) {
                // Same rule as marker sync: getImage must be set, and the file uploaded is the one
                // at getImageForUpload.
                File file = new File(marker.getImageForUpload());
                if (file.exists()) {
                    addedImagesEntity.add(sync.getTracksNew().get(0).getMarks().get(markIndex));
                    addedImagesUri.add(Uri.fromFile(file));
                }
            }
        }
        if (addedImagesUri.size() > 0) {

            if (lastDispTracks != null) {
                lastDispTracks.dispose();
            }

            uploadPhoto(addedImagesUri, trackImagesUploaded);
            lastDispTracks = trackImagesUploaded.subscribe(uploadImageResponseEntities -> {

                for (int i = 0; i < uploadImageResponseEntities.size(); i++) {
                    // The i-th returned id goes onto the i-th mark that had a photo, in upload
                    // order.
                    addedImagesEntity.get(i).setImage(uploadImageResponseEntities.get(i).getId());
                }
                afterUploadImageForTrack(sync, track);
            });
        } else {
            afterUploadImageForTrack(sync, track);
        }
    }

    /**
     * Only a response holding exactly one track counts as success; anything else, or an error,
     * leaves the local track unchanged. On success the kept markers are rebuilt with the same
     * delete filter as in syncTrack, so returned mark i matches sent marker i, and each marker
     * takes the server's id and photo path.
     */
    private void afterUploadImageForTrack(SynchronizeTracksScript sync, TrackEntity track) {
        getModel().syncTracks(sync)
                .subscribe(new Subscriber<SynchronizeTracksResponce>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(SynchronizeTracksResponce synchronizeTracksResponce) {
                        if (synchronizeTracksResponce.getData() != null && synchronizeTracksResponce.getData().size() == 1) {
                            //successful
                            TrackScripEntity scriptTrack = synchronizeTracksResponce.getData().get(0);
                            List<PointEntity> sentMarkers = new ArrayList<>();
                            for (PointEntity sentMarker : track.getMarkers()) {
                                if (!sentMarker.isOnDelete()) {
                                    sentMarkers.add(sentMarker);
                                }
                            }
                            for (int i = 0; i < scriptTrack.getMarks().size(); i++) {
                                MarkScriptEntity marker = scriptTrack.getMarks().get(i);
                                PointEntity localMarker = sentMarkers.get(i);

                                String navigateId = getModel().getNavigateMarkerId();

                                if (localMarker.getId().equals(navigateId)) {
                                    getModel().setNavigateMarkerId(marker.getId());
                                }

                                if (marker.getImage() != null) {
                                    // The local upload file is deleted once the server holds the
                                    // photo.
                                    new File(localMarker.getImageForUpload()).delete();
                                    localMarker.setImageForUpload(marker.getImage());
                                }
                                localMarker.setId(marker.getId());
                            }


                            // The track is unselected and deleted before its id changes, so the
                            // model still sees the local id. It is then saved with the server id
                            // and selected again if isSelected reports true.
                            getModel().removeTrackEntityFromSelected(track);
                            getModel().deleteTrackEntity(track);


                            track.setId(scriptTrack.getId());
                            // false keeps the entity a track; syncLine sets true for lines.
                            track.setLine(false);
                            track.setSynchronized(true);
                            getModel().saveTrackEntity(track);
                            if (track.isSelected()) {
                                getModel().setTrackEntityToSelected(track);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Turns the markers drawn in line mode into a stored line with the given parent, then follows
     * createTrack: the map markers are removed, and the line is announced, appended to
     * loadedTracks, selected and uploaded with syncLine.
     */
    public void createLine(String lineName,String parentId) {

        getModel().createNewLineEntity(lineName, convertMarkers(), false,parentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TrackEntity>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(TrackEntity trackEntity) {
                        // The drawn markers leave the map now that the line holds their points;
                        // the list itself is left as it is.
                        for (Marker marker : addedMarkers.getValue()) {
                            marker.remove();
                        }
                        createdLineTrack.accept(trackEntity);

                        List<TrackEntity> tempTracks = new ArrayList<>();
                        tempTracks.addAll(loadedTracks.getValue());
                        tempTracks.add(trackEntity);
                        List<TrackEntity> tracks = new ArrayList<>();
                        for (TrackEntity track : tempTracks) {
                            if (!track.isFolder()) {
                                tracks.add(track);
                            }
                        }
                        loadedTracks.setValue(tracks);
                        getModel().setTrackEntityToSelected(trackEntity);


                        syncLine(trackEntity);
                    }

                    @Override
                    public void onError(Throwable t) {
                        errorAction.accept(t);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Stores a copy of an existing line from its name, points, folder flag and parent, then
     * uploads the copy.
     */
    public void createExistedLine(TrackEntity entity) {

        getModel().createNewLineEntity(entity.getName(), entity.getPoints(), entity.isFolder(),entity.getParentId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TrackEntity>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(TrackEntity trackEntity) {
                        syncLine(trackEntity);
                    }

                    @Override
                    public void onError(Throwable t) {
                        errorAction.accept(t);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends one line. As with tracks, only a single returned line counts as success; errors are
     * ignored.
     */
    private void syncLine(TrackEntity line) {
        SynchronizeLinesScript sync = new SynchronizeLinesScript();
        sync.setLinesNew(new RealmList<LineScriptEntity>());
        sync.setLinesRemove(new RealmList<RealmString>());

        LineScriptEntity lineScript = LineScriptEntity.createLineScriptEntity(line, getModel().getUserId());
        sync.getLinesNew().add(lineScript);

        getModel().syncLines(sync)
                .subscribe(new Subscriber<SynchronizeLinesResponse>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(SynchronizeLinesResponse synchronizeTracksResponce) {
                        if (synchronizeTracksResponce.getData() != null && synchronizeTracksResponce.getData().size() == 1) {
                            //successful
                            LineScriptEntity responseLine = synchronizeTracksResponce.getData().get(0);

                            // Deleted and unselected under the old id before setId changes it. It
                            // is then saved with the server id as a synchronized line and selected
                            // again if isSelected reports true.
                            getModel().deleteTrackEntity(line);
                            getModel().removeTrackEntityFromSelected(line);

                            line.setId(responseLine.getId());
                            line.setLine(true);
                            line.setSynchronized(true);
                            getModel().saveTrackEntity(line);
                            if (line.isSelected()) {
                                getModel().setTrackEntityToSelected(line);
                            }


                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Results go to the given action for the caller's subscriber. An error is dropped, so the
     * follow-up sync then never runs. The disposable goes to the inherited addSubscription.
     */
    private void uploadPhoto(List<Uri> uriList, Action<List<UploadImageResponseEntity>> action) {
        Disposable disposable = getModel().uploadPhoto(uriList)
                .subscribe(uploadImageResponseEntities -> {
                            action.accept(uploadImageResponseEntities);
                        }
                ,error ->{
                         }
                );
        addSubscription(disposable);
    }

    /**
     * Like uploadPhoto, except that an error also ends the marker sync through isEndSync and is
     * reported.
     */
    private void uploadPhotoInSync(List<Uri> uriList) { //todo pls unite them
        Disposable disposable = getModel().uploadPhoto(uriList)
                .subscribe(uploadImageResponseEntities -> imagesUploaded.accept(uploadImageResponseEntities),
                        throwable -> {
                            isEndSync.accept(true);
                            errorAction.accept(throwable);
                        });

        addSubscription(disposable);
    }

    /**
     * Logs out in the model, then refreshes isLogged from it.
     */
    public void logout() {
        getModel().logout();
        checkLogged();
    }

    public void updateUsers(List<UserProfileEntity> entities) {
        users.setValue(entities);
    }

    /**
     * Creates one GeoJsonLayer per MapLayer on the given map. Every feature is stamped with the
     * layout's z-index, which addColorsToMarkers reads. When the layer has a wetlands entity, its
     * id is also stamped as layer-type-id, which getId reads to match layers to selections.
     */
    private List<GeoJsonLayer> convertLayers(GoogleMap map, List<MapLayer> objects) {
        List<GeoJsonLayer> addLayersFiles = new ArrayList<>();

        for (MapLayer layer : objects) {
            GeoJsonLayer mapLayer = new GeoJsonLayer(map, layer.getJsonObject());

            for (GeoJsonFeature feature : mapLayer.getFeatures()) {


                System.out.println("______________ convert layers feature: " + feature.toString());

                feature.setProperty("z-index", layer.getLayoutsEntity().getZIndex());
                if (layer.getWetlandsEntity() != null) {
                    feature.setProperty("layer-type-id", layer.getWetlandsEntity().getId());
                }
            }

            addColorsToMarkers(mapLayer, layer.getLayoutsEntity().getColor(), layer.getLayoutsEntity().getIcon());

            addLayersFiles.add(mapLayer);
        }
        return addLayersFiles;
    }

    /**
     * Styles every feature of a layer. A non-empty colour string becomes a fill at alpha 76 of
     * 255, about 30% opacity; for example, "#FF0000" gives argb(76, 255, 0, 0). Color.parseColor
     * throws on a string it cannot parse.
     */
    private void addColorsToMarkers(GeoJsonLayer mapLayer, String color, String pointIcon) {
        for (GeoJsonFeature feature : mapLayer.getFeatures()) {

            GeoJsonPolygonStyle gmsPolygonStyle = new GeoJsonPolygonStyle();
            if (!TextUtils.isEmpty(color)) {
                int tempColor = Color.parseColor(color);
                gmsPolygonStyle.setFillColor(Color.argb(76, Color.red(tempColor), Color.green(tempColor), Color.blue(tempColor)));
            }

            // The z-index must already be set by convertLayers, since parseFloat reads it here.
            gmsPolygonStyle.setZIndex(Float.parseFloat(feature.getProperty("z-index")));
            gmsPolygonStyle.setStrokeWidth(2);
            feature.setPolygonStyle(gmsPolygonStyle);

            GeoJsonPointStyle pointStyle = new GeoJsonPointStyle();
            if (pointIcon != null && !TextUtils.isEmpty(pointIcon)) {
                // Points get an icon only when one is named; the model is given the style to load
                // the icon into.
                getModel().loadPointStyleBitmap(ApplicationData.getInstance().getAppContext().getString(R.string.layers_icon_host) + pointIcon, pointStyle);
            }

            feature.setPointStyle(pointStyle);
        }
    }

    /**
     * Turns every feature of the loaded layers into a search entry and saves them together. A
     * feature whose entry cannot be built is skipped. A feature without properties or geometry
     * throws out of the method, and because this runs from doOnNext in requestSelectedLayouts,
     * that fails the stream. The result of the save is not handled.
     */
    private void createSelectedLayers(List<MapLayer> mapLayerList) throws JSONException {

        List<SearchLayerEntity> layerEntities = new ArrayList<>();

        System.out.println("**createSelectedLayers selectedWetlands  mapLayers " + mapLayerList.size());

        for (MapLayer maplayer : mapLayerList) {
            JSONArray jsonArray = maplayer.getJsonObject().getJSONArray("features");
            int arraySize = jsonArray.length();
            for (int i = 0; i < arraySize; i++) {
                JSONObject  featuresObj = (JSONObject)jsonArray.get(i);

                JSONObject properties = featuresObj.getJSONObject("properties");
                JSONObject geometries = featuresObj.getJSONObject("geometry");
                try {
                    SearchLayerEntity layerEntity = createSelectLayer(properties, geometries);
                    layerEntities.add(layerEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println("**save selected layers: " + layerEntities);

        getModel().saveSelectedLayers(layerEntities).subscribe();
    }

    /**
     * Name and district fall back through alternative property keys, with "" when none is present.
     * The centre comes from properties.center.coordinates when present and from the geometry's
     * coordinates otherwise; its first two values build the id and are stored in that order as the
     * centre.
     */
    private SearchLayerEntity createSelectLayer(JSONObject properties, JSONObject geometries) throws Exception {
        SearchLayerEntity searchLayerEntity = new SearchLayerEntity();

        String district = "";
        String name = "";

        if (properties.has("district")) {
            district = properties.getString("district");
        } else if (properties.has("district c")) {
            district = properties.getString("district c");
        }

        if (properties.has("name")) {
            name = properties.getString("name");
        } else if (properties.has("hunting gr")) {
            name = properties.getString("hunting gr");
        } else if (properties.has("hunting_gr")) {
            name = properties.getString("hunting_gr");
        }

        searchLayerEntity.setName(name);
        searchLayerEntity.setDistrict(district);

        if (properties.has("center")) {
            JSONObject center = properties.getJSONObject("center");
            JSONArray coordinates = center.getJSONArray("coordinates");

            String id = SearchLayerEntity.createId(coordinates.get(0).toString(), coordinates.get(1).toString());
            searchLayerEntity.setId(id);

            RealmDouble latitude = new RealmDouble(Double.parseDouble(coordinates.get(0).toString()));
            RealmDouble longitude = new RealmDouble(Double.parseDouble(coordinates.get(1).toString()));
            RealmList<RealmDouble> coordinatesList = new RealmList<>();
            coordinatesList.add(latitude);
            coordinatesList.add(longitude);
            searchLayerEntity.setCenter(coordinatesList);
        } else {
            // Only geometries whose coordinates start with two numbers, as a GeoJSON Point does,
            // parse here. Otherwise parseDouble throws and createSelectedLayers skips the feature.
            JSONArray coordinates = geometries.getJSONArray("coordinates");

            String id = SearchLayerEntity.createId(coordinates.get(0).toString(), coordinates.get(1).toString());
            searchLayerEntity.setId(id);

            RealmDouble latitude = new RealmDouble(Double.parseDouble(coordinates.get(0).toString()));
            RealmDouble longitude = new RealmDouble(Double.parseDouble(coordinates.get(1).toString()));
            RealmList<RealmDouble> coordinatesList = new RealmList<>();
            coordinatesList.add(latitude);
            coordinatesList.add(longitude);
            searchLayerEntity.setCenter(coordinatesList);
        }
        return searchLayerEntity;
    }

    /**
     * Points in drawing order, each with the marker's position and with its title as the
     * description.
     */
    private RealmList<PointEntity> convertMarkers
            () {
        RealmList<PointEntity> markers = new RealmList<>();
        for (Marker marker : addedMarkers.getValue()) {
            PointEntity point = new PointEntity(marker.getPosition());
            point.setDescription(marker.getTitle());
            markers.add(point);
        }
        return markers;
    }

    /**
     * Returns the first non-null layer-type-id among the features. "-1" comes back only when the
     * layer has no features; if features exist but none has the property, the last lookup leaves
     * null. Example: a feature without the id followed by one with "7" gives "7", and a single
     * feature without it gives null.
     */
    public String getId(GeoJsonLayer geoJsonLayer) {
        String id = "-1";
        for (GeoJsonFeature feature : geoJsonLayer.getFeatures()) {

            if ((id = feature.getProperty("layer-type-id")) != null) {
                break;
            }
        }
        return id;
    }

    /**
     * Leaves line, naming and add-point modes but keeps a running recording: REC is not changed.
     */
    public void setNoActionState() {
        isLine.setValue(false);
        if (isRecMode.getValue().equals(RecStates.SETTING_NAME)) {
            isRecMode.setValue(RecStates.NOT_REC);
        }
        addPointMode.setValue(false);
    }

    /**
     * An empty markerId means the target is a layer point or nothing. A non-zero latitude and
     * longitude set and store that point, and getNavigationMarker then falls through to it because
     * the marker id is empty; a zero on either axis clears it. A marker id instead sets the marker
     * target and clears the layer point. latLng is the user's position, passed on for the
     * distance.
     */
    public void navigateMarker(String markerId, LatLng latLng, float latitude, float longitude) {
        if (TextUtils.isEmpty(markerId)) {
            this.getModel().saveNavigateMarkerId("");
            navigationPointVisible.accept(false);
            this.navigateMarkerId.setValue("");

            if (latitude != 0 && longitude != 0) {
                this.navigateLayerMarkerPosition.setValue(new LatLng(latitude, longitude));
                getModel().saveNavigateLayerMarkerLocation(new LatLng(latitude, longitude));
                getNavigationMarker(latLng);
            } else {
                navigateLayerMarkerPosition.setValue(new LatLng(0, 0));
                navigationPointVisible.accept(false);
                getModel().saveNavigateLayerMarkerLocation(new LatLng(0, 0));
            }
        } else {
            this.navigateMarkerId.setValue(markerId);
            navigateLayerMarkerPosition.setValue(new LatLng(0, 0));
            getModel().saveNavigateMarkerId(markerId);
            getModel().saveNavigateLayerMarkerLocation(new LatLng(0, 0));
            getNavigationMarker(latLng);
        }
    }

    /**
     * An empty id clears the user target in the model, in the view and here. Otherwise the target
     * is stored and shown at once.
     */
    public void navigateUser(String userId, LatLng position) {
        if (TextUtils.isEmpty(userId)) {
            getModel().saveNavigateUserId("");
            navigationUserVisible.accept(false);
            navigateUserId.setValue("");
        } else {
            this.navigateUserId.setValue(userId);
            getModel().saveNavigateUserId(userId);
            getNavigationUser(position);
        }
    }

    /**
     * Looks the target up in users by id; if there is no target or no match, it is hidden. With a
     * known position, the distance is truncated to whole metres, so 1234.9 m becomes 1234.
     */
    public void getNavigationUser(LatLng position) {
        if (users.getValue() == null || TextUtils.isEmpty(navigateUserId.getValue())) {
            navigationUserVisible.accept(false);
            return;
        }

        LatLng markerResult = null;
        for (UserProfileEntity entity : users.getValue()) {
            if (entity.getId().equals(navigateUserId.getValue())) {
                markerResult = entity.getPosition();
                break;
            }
        }

        if (markerResult == null) {
            navigationUserVisible.accept(false);
        } else {
            navigationUserVisible.accept(true);
            navigationUser.accept(markerResult);

            //don`t have a position, can`t calculate distance
            if (position == null) return;
            int distance = (int) SphericalUtil.computeDistanceBetween(markerResult, position);
            distanceUser.setValue(distance);
        }
    }

    /**
     * Searches in this order: recorded track points, then the markers of loaded tracks, then
     * loadedMarkers only when the model reports markers as visible. In the two loops the last
     * match wins, as neither breaks. With no marker found or an empty id, it falls back to the
     * layer point, which counts only when both coordinates are non-zero. Distance is set only when
     * a user position is given.
     */
    public void getNavigationMarker(LatLng position) {

        PointEntity markerResult = null;
        for (PointEntity point1 : trackPoints.getValue()) {
            if (navigateMarkerId.getValue().equals(point1.getId())) {
                markerResult = point1;
            }
        }

        if (markerResult == null) {
            for (TrackEntity trackEntity : loadedTracks.getValue()) {
                for (PointEntity point : trackEntity.getMarkers()) {
                    if (navigateMarkerId.getValue().equals(point.getId())) {
                        markerResult = point;
                    }
                }
            }
        }
        if (markerResult == null && getModel().getMarkersVisibility()) {
            markerResult = loadedMarkers.getValue().get(navigateMarkerId.getValue());
        }


        if (TextUtils.isEmpty(navigateMarkerId.getValue()) || markerResult == null) {
            navigationPointVisible.accept(false);
            if (navigateLayerMarkerPosition.getValue().latitude == 0 || navigateLayerMarkerPosition.getValue().longitude == 0) {
                return;
            } else { //Layers (geoJSONS)
                navigationPointVisible.accept(true);
                navigationPoint.accept(navigateLayerMarkerPosition.getValue());
                if (position == null) return; //don`t have a position, can`t calculate distance
                int distance = (int) SphericalUtil.computeDistanceBetween(navigateLayerMarkerPosition.getValue(), position);
                distanceMarker.setValue(distance);
                return;
            }

        } else {
            navigationPointVisible.accept(true);
            navigationPoint.accept(new LatLng(markerResult.getLat(), markerResult.getLng()));

        }

        if (position == null) return; //don`t have a position, can`t calculate distance
        int distance = (int) SphericalUtil.computeDistanceBetween(new LatLng(markerResult.getLat(), markerResult.getLng()), position);
        distanceMarker.setValue(distance);

    }

    /**
     * Returns selected layers with no shown layer of the same id; each comparison calls getId,
     * which scans the layer's features. Example: selected 1 and 2 against shown 2 and 3 give [1].
     */
    private List<SelectWetlandsEntity> getLoadLayers
            (List<GeoJsonLayer> alreadyLoad, List<SelectWetlandsEntity> allSelect) {
        List<SelectWetlandsEntity> onLoad = new ArrayList<>();

        for (SelectWetlandsEntity selectLayer : allSelect) {
            boolean exist = false;

            for (GeoJsonLayer alreadyLayer : alreadyLoad) {
                if (selectLayer.getId().equals(getId(alreadyLayer))) {
                    exist = true;
                }
            }

            if (exist == false) {
                onLoad.add(selectLayer);
            }
        }
        return onLoad;
    }

    /**
     * The mirror of getLoadLayers: returns shown layers whose id is not among the selections. For
     * example, shown 2 and 3 against selected 1 and 2 give the layer with id 3.
     */
    private List<GeoJsonLayer> getRemoveLayers
            (List<GeoJsonLayer> alreadyLoad, List<SelectWetlandsEntity> allSelect) {
        List<GeoJsonLayer> onRemove = new ArrayList<>();

        for (GeoJsonLayer alreadyLayer : alreadyLoad) {
            boolean exist = false;
            for (SelectWetlandsEntity selectLayer : allSelect) {
                if (selectLayer.getId().equals(getId(alreadyLayer))) {
                    exist = true;
                }
            }

            if (exist == false) {
                onRemove.add(alreadyLayer);
            }
        }
        return onRemove;
    }

    public Property<Map<String, PointEntity>> getLoadedMarkers() {
        return loadedMarkers;
    }

    public void setLoadedMarkers(Property<Map<String, PointEntity>> loadedMarkers) {
        this.loadedMarkers = loadedMarkers;
    }

    /** Takes the region's layers off the map (log out). */
    public void resetViewModel() {
        // A copy is published because the next line clears regionLayersOnMap itself.
        removeLayersFiles.setValue(new ArrayList<>(regionLayersOnMap));
        regionLayersOnMap.clear();
        // layersLoaded fires so the view finishes its layer update.
        layersLoaded.call();
    }

}
