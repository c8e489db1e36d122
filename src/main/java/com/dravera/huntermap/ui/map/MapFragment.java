/*
 * Hosts the main map screen: it draws GeoJSON layers, saved and live tracks, clustered markers and
 * other users, the user's own position, edge arrows toward navigation targets, a scale bar and an
 * optional topo tile overlay, and it auto-saves a recording track as KML. onViewCreated requests
 * the map asynchronously. onMapReady then runs checkPermissions, which either calls prepareMap at
 * once or shows an info dialog whose dismissal calls it. prepareMap registers the map listeners,
 * builds the cluster managers and sets mapCreated. bindToViewModel does nothing until then, and
 * prepareMap calls it itself when the fragment is already started. After that, view model
 * observables drive most drawing. The flags isTouchedMap, isFirstStart, isZooming and
 * isEnableRotateUserMarker are shared between the location, compass and camera callbacks to decide
 * whether the camera follows the user.
 */
package com.dravera.huntermap.ui.map;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.solver.widgets.Rectangle;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.Renderer;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.android.androidframework.ui.base.ViewFragment;
import com.dravera.apifactory.ApplicationData;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.UserProfileEntity;
import com.dravera.huntermap.injection.CustomInjectors;
import com.dravera.huntermap.model.MapModel;
import com.dravera.huntermap.model.map.UserRender;
import com.dravera.huntermap.services.LocationUpdatesService;
import com.dravera.huntermap.track_export.KMLExport;
import com.dravera.huntermap.ui.PreRequestLocationPermissions.OnInfoDialogLocationDismissListener;
import com.dravera.huntermap.ui.PreRequestLocationPermissions.PermissionLocationInfoDialog;
import com.dravera.huntermap.ui.about_map.AboutMapActivity;
import com.dravera.huntermap.ui.about_map.AboutMarkerActivity;
import com.dravera.huntermap.ui.main_screen.OnMapInteractionListener;
import com.dravera.huntermap.ui.map.controllers.LocationController;
import com.dravera.huntermap.ui.map.controllers.LocationServiceController;
import com.dravera.huntermap.ui.map.controllers.PolygonController;
import com.dravera.huntermap.ui.map.controllers.UsersLocationController;
import com.dravera.huntermap.ui.map.renders.MarkerRender;
import com.dravera.huntermap.ui.views.BottomSheetContainer;
import com.dravera.huntermap.utils.AccelerometerUtils;
import com.dravera.huntermap.utils.DistanceUtils;
import com.dravera.huntermap.utils.FeatureUtil;
import com.dravera.huntermap.utils.FileUtils;
import com.dravera.huntermap.utils.ListUtils;
import com.dravera.huntermap.utils.MathUtils;
import com.dravera.huntermap.utils.NetworkUtil;
import com.dravera.huntermap.utils.PermissionUtils;
import com.dravera.huntermap.utils.topo_layer.CustomOfflineTileProvider;
import com.dravera.huntermap.view_model.MapViewModel;

import io.reactivex.Observable;
import io.realm.RealmList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Each GoogleMap listener except the marker drag listener is registered in prepareMap; the drag
 * listener is set only in startMarkerDrag. The location listener is added by enableUserLocation,
 * the users listener by onTokenReceived, and the timer listener by onRecModeChanged when recording
 * starts.
 */
public class MapFragment extends ViewFragment<MapViewModel> implements
        OnMapReadyCallback, GoogleMap.OnMarkerDragListener, LocationController.OnLocationChangedListener,
        GoogleMap.OnCameraMoveListener, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnPolygonClickListener,
        GoogleMap.OnCameraIdleListener, UsersLocationController.UsersReceiveListener, GoogleMap.OnPolylineClickListener,
        LocationServiceController.OnLocationControllerTimer, GoogleMap.OnCameraMoveStartedListener, OnInfoDialogLocationDismissListener {

    /**
     * The three bundle keys are written by onSaveInstanceState and read back by restore; the
     * record mode is stored as an enum ordinal.
     */
    private static final String BUNDLE_REC_MODE = "bundle_rec_mode";
    private static final String BUNDLE_IS_LINE = "bundle_is_line";
    private static final String BUNDLE_ADD_POINT_MODE = "bundle_add_point_mode";

    /**
     * Used as both the id and the item id of the auto-saved track, so every timer tick produces a
     * track with the same identity.
     */
    private static final String AUTO_SAVE_TRACK_ID = "track_from_service_id";
    /**
     * Base name of the auto-save KML file; the export_kml_ext string is appended to it, both in
     * autoSaveTrack and in onCreateTrack, which deletes that file.
     */
    private static final String AUTO_SAVED_TRACK_FILENAME = "auto_saved_track";

    /**
     * Passed to requestLocationPermission in onInfoDialogDismiss and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_CODE = 1010;
    /**
     * Candidate scale-bar lengths in meters. scaleBarText keeps overwriting its choice while the
     * measured width is larger, so the list must stay ascending for it to end on the largest
     * fitting value.
     */
    private static final int[] METERS = {
            1, 2, 5, 10, 20, 50, 100, 200, 500,
            1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000, 1000000, 2000000};

    @Inject
    LocationController locationController;
    @Inject
    PolygonController polygonController;
    @Inject
    SharedPref sharedPref;
    @Inject
    UsersLocationController usersLocationController;

    @BindView(R.id.popup_container)
    RelativeLayout infoWindowContainer;
    @BindView(R.id.ll_set_direction)
    LinearLayout llSetDirection;
    @BindView(R.id.polygon_name)
    TextView polygonName;
    @BindView(R.id.choose_orient)
    TextView tvChooseOrient;

    /**
     * True between onStart and onStop; prepareMap binds to the view model only when this is set,
     * and onCheckUsers ignores user lists when it is not.
     */
    private boolean fragmentStarted;

    /**
     * Set just before animateCameraToPosition posts its camera animation; while it is true,
     * updateCameraBearing neither rotates the camera nor the user marker.
     */
    boolean animateToPositionInProgress;
    /**
     * Set at the end of prepareMap. It gates bindToViewModel and keeps onRequestPermissionsResult
     * from preparing the map a second time.
     */
    private boolean mapCreated;

    private GoogleMap map;

    private UserRender userRender;

    /**
     * Distance labels that live in the activity layout and are found in onActivityCreated; their
     * visibility follows the matching navigation arrow.
     */
    private TextView distanceMarker, distanceUser;

    private ImageView compas;
    private ImageView line;
    private ImageView rec;

    //Navigation points
    private ImageView navigationPoint, navigationUser;

    /**
     * Set only when the host context implements the interface, and cleared in onDetach.
     */
    private OnMapInteractionListener interactionListener;
    private Polyline polyline;

    private ProgressDialog progressDialog;

    /**
     * Created lazily from the first location fix in updateUserLocationMarker and reused
     * afterwards; the compass code rotates it.
     */
    private Marker userMarker;
    /**
     * Pin shown while a new point is being placed; setCurrentMarker replaces it, and addPoint or
     * cancelCreateMarker remove it.
     */
    private Marker currentMarker;
    /**
     * Last point marker the user tapped; deletePoint removes it from the map.
     */
    private Marker selectedMarker;
    /**
     * Polyline of the track being recorded. onTrackPointsChanged removes it and draws a fresh one
     * on every change to the point list.
     */
    private Polyline trackPolyline;
    /**
     * Polyline last matched by onPolylineClick; deleteTrack removes it from the map.
     */
    private Polyline selectedTrack;

    /**
     * Named points added during the current recording, keyed by point id. Only the first entry per
     * id is kept, and cancelTrack clears the map.
     */
    private Map<String, PointEntity> trackMarkers = new HashMap<>();
    private LocationServiceController locationServiceController = new LocationServiceController();

    /**
     * GeoJSON layers this fragment has put on the map. Polygon clickability and the hole handling
     * walk this list, so a layer must be added here to take part.
     */
    private List<GeoJsonLayer> renderedLayers = new ArrayList<>();
    /**
     * Polylines of loaded tracks; onTracksLoaded removes all of them and redraws the list.
     */
    private List<Polyline> renderedTracks = new ArrayList<>();
    /**
     * Start, end and vertex markers drawn for tracks and lines, removed together in
     * onTracksLoaded.
     */
    private List<Marker> renderedTrackPoints = new ArrayList<>();
    /**
     * Named points that belong to loaded tracks, keyed by id; updateMarkersDefault adds them to
     * the cluster manager whether or not markers are visible.
     */
    private Map<String, PointEntity> loadedTrackMarkers = new HashMap<>();
    /**
     * Holes saved from each polygon by removePolygonHoles, so returnPolygonHoles can put them
     * back.
     */
    private Map<Polygon, List<List<LatLng>>> polygonHoles = new HashMap<>();

    /**
     * Zero means no colour has been chosen yet. Entering REC picks a random colour once, and
     * NOT_REC resets it to zero, so a new recording gets a new colour.
     */
    private int currentTrackColor;
    /**
     * Running total used by setMarkerTitle. Every pass over the line markers resets it to 0 first,
     * or the titles would keep growing between passes.
     */
    private double distance = 0;

    /**
     * While true, each location fix centres the camera at zoom 15. checkPermissions clears it when
     * no info dialog is shown.
     */
    boolean isFirstStart = true;
    /**
     * Set by the line button before it checks the subscription. onSubscriptionsResult consumes it
     * and toggles line mode instead of only refreshing the button.
     */
    private boolean isFromLineClick = false;

    private ClusterManager<PointEntity> markerClusterManager;
    private ClusterManager<UserProfileEntity> userClusterManager;
    private MarkerRender markerRender;
    private boolean markersVisible;

    /**
     * Set in onMapReady; onResume rebuilds the tile overlay only after this point.
     */
    private boolean isMapReady = false;
    /**
     * The topo layer id applied by addTileOverlay, or -1 when none is shown.
     */
    private int lastSelectedTopoLayerId = -1;
    /**
     * Any camera change sets this through the listener added in onMapReady. onMapReady applies its
     * default zoom only while it is still false, and addTileOverlay checks it before its own zoom
     * change.
     */
    private boolean isZooming = false;
    /**
     * Guards the compass-driven camera animation in updateCameraBearing, so a new bearing is not
     * animated until the previous animation finishes or is cancelled.
     */
    boolean animateCameraToPosInProgress = false;
    // Здесь храним признак того что пользователь нажал на карту
    public boolean isTouchedMap = false;
    // Здесь признак автосохранения трека
    public boolean autoSaveTrackEnable = false;
    // Здесь полный путь к автосохраненному треку
    public Uri currentAutSavedTrackUri = null;
    // Сюда записываем последнее значение градусов
    private Float lastDegreesBearing = 0f;
    // Сюда записываем флаг активирован ли режим следования по компасу
    private boolean isEnableRotateUserMarker = true;

    @Override
    public void onStart() {
        super.onStart();
        fragmentStarted = true;
    }

    /**
     * The users listener removed here is added again by onTokenReceived on the next bind.
     */
    @Override
    public void onStop() {
        super.onStop();
        fragmentStarted = false;
        usersLocationController.removeListener(this);
    }

    /**
     * All subscriptions and requests here need the map and the cluster managers, so the method
     * returns until prepareMap has run.
     */
    @Override
    public void bindToViewModel() {
        if (!mapCreated) {
            return;
        }

        // combineLatest emits only after each of the five observables has produced a value, and
        // again whenever any of them changes. changeImageState does its work through side effects;
        // its true result exists only to give the combined stream a value.
        addSubscription(
                Observable.combineLatest(
                        getViewModel().getIsLine().getObservable(),
                        getViewModel().getAddPointMode().getObservable(),
                        getViewModel().getIsLogged().getObservable(),
                        getViewModel().getIsRecMode().getObservable(),
                        getViewModel().getHasSubscriptions().getObservable(),
                        this::changeImageState).subscribe());

        addSubscription(
                getViewModel().getIsLine()
                        .subscribe(this::changeLine));

        addSubscription(
                getViewModel().getIsRecMode()
                        .subscribe(this::onRecModeChanged));

        addSubscription(
                getViewModel().getAddedMarkers()
                        .subscribe(this::onAddMarkersChanged));

        addSubscription(
                getViewModel().getLoadedTracks()
                        .subscribe(this::onTracksLoaded));

        addSubscription(
                getViewModel().getLoadedMarkers()
                        .subscribe(this::onMarkersLoaded));

        addSubscription(getViewModel().getErrorLoadingLayer()
                .subscribe(this::onLayersLoadError));

        addSubscription(getViewModel().getNotSubscribedError()
                .subscribe(this::onUserNotSubscribed));

        addSubscription(getViewModel().getLayersLoading()
                .subscribe(this::onLayersLoading));

        addSubscription(getViewModel().getLayersLoaded().subscribe(this::onLayersChanged));
        addSubscription(getViewModel().getGlobalLayersLoaded().subscribe(this::onGlobalLayersChanged));

        // compass listener
        addSubscription(
                getViewModel().getDegrees()
                        .subscribe(this::updateCameraBearing));

        addSubscription(
                getViewModel().getEnableRotateUserMarker()
                        .subscribe(this::changeEnableRotateUserMarker));

        addSubscription(
                getViewModel().getTrackPoints()
                        .subscribe(this::onTrackPointsChanged));

        addSubscription(
                getViewModel().getCreatedLineTrack()
                        .subscribe(this::onLineTrackCreated));

        addSubscription(
                getViewModel().getError()
                        .subscribe(this::onError));

        addSubscription(
                getViewModel().getUserToken()
                        .subscribe(this::onTokenReceived));

        addSubscription(
                getViewModel().getNavigationPointVisible()
                        .subscribe(this::onNavigationPointVisibilityChanged));

        addSubscription(
                getViewModel().getNavigationPoint()
                        .subscribe(location -> updateNavigationPointView(location, navigationPoint)));

        addSubscription(
                getViewModel().getNavigationUserVisible()
                        .subscribe(this::onNavigationUserVisibilityChanged));

        addSubscription(
                getViewModel().getNavigationUser()
                        .subscribe(location -> updateNavigationPointView(location, navigationUser)));

        addSubscription(
                getViewModel().getUsers()
                        .subscribe(this::onCheckUsers));
        addSubscription(
                getViewModel().getIsSubscriptionChecked()
                        .subscribe(this::onSubscriptionsResult));
        addSubscription(
                getViewModel().getDistanceMarker()
                        .subscribe(this::onDistanceMarkerChanged));
        addSubscription(
                getViewModel().getDistanceUser()
                        .subscribe(this::onDistanceTrackChanged));
        addSubscription(
                getViewModel().getNavigateMarkerId()
                        .subscribe(this::onNavigateMarkerIdChanged));
        addSubscription(
                getViewModel().getNavigateUserId()
                        .subscribe(this::onNavigateUserIdChanged));

        // Passes a copy of renderedLayers, so later changes to the field do not affect the list
        // handed to the view model.
        getViewModel().requestSelectedLayouts(map, new ArrayList<>(renderedLayers), sharedPref.getSyncMode());
        getViewModel().requestGlobalLayouts(map);

        getViewModel().requestMarkers();

        getViewModel().checkLogged();
        getViewModel().requestUserToken();
        // Restores the navigation target from preferences: a marker id, or latitude and longitude
        // for a layer point.
        getViewModel().navigateMarker(sharedPref.getNavigateMarkerId(),
                locationController.getLastLocation(),
                sharedPref.getNavigateLayerMarkerLatitude(),
                sharedPref.getNavigateLayerMarkerLongitude());
        getViewModel().navigateUser(sharedPref.getNavigateUserId(), locationController.getLastLocation());
        getViewModel().checkSubscription();
        updateTracks();
    }

    /**
     * Takes every known layer off the map before asking for a sync. onLayersChanged only adds
     * layers that are not already on the map, so the synced set is drawn fresh.
     */
    public void requestLayouts() {
        clearLayers();
        getViewModel().requestSync();
    }

    private void changeEnableRotateUserMarker(boolean isEnableRotateUserMarker) {
        this.isEnableRotateUserMarker = isEnableRotateUserMarker;
    }

    /**
     * Switches to the UI thread before handing the list to the view model, whose emission leads to
     * onCheckUsers and its cluster updates.
     */
    @Override
    public void usersReceived(List<UserProfileEntity> users) {
        getActivity().runOnUiThread(() -> getViewModel().updateUsers(users));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The map is prepared here only if the info dialog path has not done it already.
        // enableUserLocation then registers for fixes if the permission was granted.
        if (requestCode == PERMISSION_CODE) {
            if (!mapCreated) {
                prepareMap();
            }
            enableUserLocation();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMapInteractionListener) {
            interactionListener = (OnMapInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before restore and enableUserLocation, because both use injected
        // fields.
        CustomInjectors.get(ApplicationData.getInstance().getAppContext()).inject(this);

        restore(savedInstanceState);

        enableUserLocation();
    }

    @Override
    public void onPause() {
        // Stops any upload and pauses the compass; onResume resumes the compass mode.
        getViewModel().cancelUpload();
        getViewModel().pauseCompassMode();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Size of the map view, measured once on its first layout. updateNavigationPointView builds
     * its pixel geometry from these values, and height includes an extra 26 dp.
     */
    private int width;
    private int height;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        mapFragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        width = mapFragment.getView().getWidth();
                        height = mapFragment.getView().getHeight() + MathUtils.dpToPx(getContext(), 26);
                        // The listener removes itself, so later layouts do not update width or
                        // height.
                        mapFragment.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These controls belong to the activity layout, not to this fragment's view, so they are
        // looked up through the activity.
        line = getActivity().findViewById(R.id.line);
        rec = getActivity().findViewById(R.id.rec);

        compas = getActivity().findViewById(R.id.compass);
        scalwTextView = getActivity().findViewById(R.id.scalebar_text);
        scaleContainer = getActivity().findViewById(R.id.scalebar);

        navigationPoint = getActivity().findViewById(R.id.navigation_point);
        navigationUser = getActivity().findViewById(R.id.navigation_user);

        distanceMarker = getActivity().findViewById(R.id.distance_marker);
        distanceUser = getActivity().findViewById(R.id.distance_track);

        changeCompasIconVisibility();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // restore indexes RecStates.values() with this ordinal, so reordering the enum would
        // restore the wrong state.
        outState.putInt(BUNDLE_REC_MODE, getViewModel().getIsRecMode().getValue().ordinal());
        outState.putBoolean(BUNDLE_IS_LINE, getViewModel().getIsLine().getValue());
        outState.putBoolean(BUNDLE_ADD_POINT_MODE, getViewModel().getAddPointMode().getValue());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with enableUserLocation: location fixes stop reaching the map once its view is
        // gone.
        locationController.removeListener(this);
        polygonController.removeFeatures();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("**","***onDestroy: MapFragment");
        polygonHoles.clear();
        renderedLayers.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map is stored first because checkPermissions may call prepareMap immediately, and
        // prepareMap uses it.
        this.map = map;

        checkPermissions();
        // Any camera change sets isZooming. The default zoom below and the camera change in
        // addTileOverlay then apply only if the camera has not moved yet.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                isZooming = true;
            }
        });
        isMapReady = true;
        isTouchedMap = false;
        if (!isZooming) {
            setMapZoom(15);
            isZooming = true;
        }
        addTileOverlay();
        // Compass mode starts only on devices with a magnetometer; other devices get a toast
        // instead.
        if (AccelerometerUtils.isMagnetometrExist(getContext())) {
            getViewModel().initCompassMode(getContext().getApplicationContext());
        } else {
            showToast(getString(R.string.message_no_magnetometr));
        }
        interactionListener.onMapReady();

    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // The distance total is reset before recomputing the cumulative titles, because
        // setMarkerTitle adds to it.
        distance = 0;
        marker.hideInfoWindow();
        getViewModel().updatePolyline();
        List<Marker> markers = getViewModel().getAddedMarkers().getValue();
        //здесь вывод расстояний между точками для setdragstart
        for (int index = 0; index < markers.size(); index++) {
            markers.get(index).setTitle(setMarkerTitle(markers, index));
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        distance = 0;
        getViewModel().updatePolyline();
        //здесь вывод расстояний между точками для Drag
        List<Marker> markers = getViewModel().getAddedMarkers().getValue();
        for (int index = 0; index < markers.size(); index++) {
            markers.get(index).setTitle(setMarkerTitle(markers, index));
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        getViewModel().updatePolyline();
    }

    /**
     * While isFirstStart is true, only the zoom-15 branch runs, because the first branch requires
     * it to be false. After that, the camera follows each fix at the current zoom until the user
     * touches the map.
     */
    @Override
    public void onLocationChanged(LatLng location) {
        if (interactionListener != null) {
            interactionListener.onLocationChanged(location);
        }
        if (map == null)
            return;
        System.out.println("----------------------- onlocationchanged: " + isTouchedMap + " -- " + isFirstStart);
        if (!isTouchedMap && !isFirstStart) {

            animateCameraToPosition(location, map.getCameraPosition().zoom);
        }
        if (isFirstStart) {
            animateCameraToPosition(location, 15);
        }
        updateUserLocationMarker(location);
        updateNavigationPoints();
    }

    @Override
    public void onMapClick(LatLng position) {
        System.out.println("--------------- click");
        isTouchedMap = true;
        // In add-point mode the tap only reports a location to the host. In line mode it adds a
        // draggable vertex, and putting it into the view model leads to onAddMarkersChanged
        // redrawing the line.
        if (getViewModel().getAddPointMode().getValue()) {
            interactionListener.onSetPointLocation(position);
        } else {
            if (getViewModel().getIsLine().getValue()) {
                getViewModel().addMarker(addMarkerOnMap(position, map, true, R.drawable.ic_select_point));
            }
            if (infoWindowContainer.getVisibility() == View.VISIBLE) {
                setInfoWindowVisibility(false);
            }
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        System.out.println("--------------- long click");
        isTouchedMap = true;
        // The host's onShowCreatePointDialog decides whether a point may be created. When it
        // agrees, hidden markers are switched on and saved as visible, so the new point can be
        // seen.
        if (!getViewModel().getIsLine().getValue() && interactionListener != null && interactionListener.onShowCreatePointDialog(latLng)) {
            interactionListener.onSetPointLocation(latLng);
            if (!markersVisible) {
                markersVisible = true;
                sharedPref.saveMarkerVisible(true);
                updateMarkers("");
            }
        }
        if (infoWindowContainer.getVisibility() == View.VISIBLE) {
            setInfoWindowVisibility(false);
        }
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        System.out.println("--------------- polyline click");
        isTouchedMap = true;
        // Only the first vertex of the tapped polyline is tested. It is matched geodesically,
        // within 1 meter, against each loaded track's points, and every track that matches is
        // reported to the host.
        LatLng coordinate = polyline.getPoints().get(0);

        if (!getViewModel().getIsLine().getValue()) {
            for (TrackEntity track : getViewModel().getLoadedTracks().getValue()) {
                if (PolyUtil.isLocationOnPath(coordinate, convertListPointEntityToLatLng(track.getPoints()),
                        true, 1)) {
                    selectedTrack = polyline;
                    interactionListener.onTrackTap(track);
                }
            }
        }
    }

    @Override
    public void onCameraMove() {
        //define the scale of map camera changes
        updateScaleBar();
        updateNavigationPoints();
    }

    @Override
    public void onPolygonClick(Polygon polygon) {
        System.out.println("--------------- polygon click");
        isTouchedMap = true;
        if (polygon == null) {
            return;
        }
        // Features are looked up by the hash code of the polygon's point list, which must match
        // the key polygonController stores them under.
        Feature feature = polygonController.getFeature(polygon.getPoints().hashCode());
        if (feature == null) {
            return;
        }
        // The name comes from the first property present, in the order name, "hunting gr",
        // "hunting_gr"; it stays empty if none exist.
        String polygonName = "";
        if (feature.hasProperty("name")) {
            polygonName = feature.getProperty("name");
        } else if (feature.hasProperty("hunting gr")) {
            polygonName = feature.getProperty("hunting gr");
        } else if (feature.hasProperty("hunting_gr")) {
            polygonName = feature.getProperty("hunting_gr");
        }
        // The possessive pattern strips only trailing whitespace, so "Zone 4  " becomes "Zone 4".
        this.polygonName.setText(polygonName.replaceFirst("\\s++$", ""));
        infoWindowContainer.setOnClickListener(v -> onClickMore(feature));
        llSetDirection.setVisibility(View.GONE);
        setInfoWindowVisibility(true);
    }

    /**
     * Cluster managers re-cluster on idle, and both renderers receive the new zoom.
     * fixGoogleMapBug then decides whether polygon holes must be removed or restored for that
     * zoom.
     */
    @Override
    public void onCameraIdle() {
        if (markerClusterManager != null) {
            markerClusterManager.onCameraIdle();
        }
        if (userClusterManager != null) {
            userClusterManager.onCameraIdle();
        }
        if (userRender != null) {
            userRender.setZoom(map.getCameraPosition().zoom);
        }
        if (markerRender != null) {
            markerRender.setZoom(map.getCameraPosition().zoom);
        }
        fixGoogleMapBug();
    }

    @OnClick(R.id.close_popup)
    public void onClickClose() {
        setInfoWindowVisibility(false);
    }

    public void logout() {
        resetState();
        getViewModel().logout();
        usersLocationController.setEnabled(false);
    }

    /**
     * Points are added only while the location service is running. The date is the current epoch
     * time in milliseconds as text, and onTrackPointsChanged reacts to the appended value.
     */
    public void addMarkerToCurrentTrack(PointEntity point) {
        if (isLocationServiceRunning()) {
            point.setDate(String.valueOf(System.currentTimeMillis()));
            getViewModel().getTrackPoints().addValue(point);
        }
    }

    public void onClick(int id) {
        switch (id) {
            case R.id.compass:
                if (AccelerometerUtils.isMagnetometrExist(getContext())) {
                    getViewModel().changeCompassMode(getContext().getApplicationContext());
                } else {
                    showToast(getString(R.string.message_no_magnetometr));
                }
                break;
            case R.id.location:
                // Это кнопка местоположения
                isTouchedMap = false;
                animateCameraToPosition(locationController.getLastLocation());
                break;
            case R.id.minus:
                // Тут уменьшаем карту
                changeMapZoomBy(-1);
                isZooming = true;
                break;
            case R.id.plus:
                if (!(map.getCameraPosition().zoom == 13)) {
                    // Тут увеличиваем
                    changeMapZoomBy(+1);
                    isZooming = true;
                }
                break;
            case R.id.line:
                // The line toggle waits for the subscription check; onSubscriptionsResult sees
                // this flag and calls changeLineMode.
                isFromLineClick = true;
                getViewModel().checkSubscription();
                break;
            case R.id.rec:
                getViewModel().changeRecMode();
                break;
        }
    }

    public void addPoint(PointEntity pointEntity) {
        Log.d("**", "**syncMark addPoint: before sync imageForUpload is  " + pointEntity.getImageForUpload() + " ,image is " + pointEntity.getImage());
        // While recording, the point is not saved as a standalone marker. Only the pending pin is
        // removed and marker visibility is turned on.
        if (!isLocationServiceRunning()) {
            //generate random ids
            pointEntity.setId(UUID.randomUUID().toString());
            pointEntity.setItemId(UUID.randomUUID().toString());
            //select type of save:locale/with sync with server
            if (NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                getViewModel().createMarker(new MarkerEntity(pointEntity));
            } else {
                getViewModel().createMarkerLocally(new MarkerEntity(pointEntity));
            }
            // The point goes straight into the loaded-marker map under its new id, so the
            // updateMarkers call below can draw it.
            getViewModel().getLoadedMarkers().getValue().put(pointEntity.getId(), pointEntity);
        }
        if (currentMarker != null)
            currentMarker.remove();

        if (!markersVisible) {
            markersVisible = true;
            sharedPref.saveMarkerVisible(true);
            updateMarkers("");
        }
    }

    /**
     * Keeps the point's existing ids. It chooses server or local saving from the sync-mode
     * preference rather than from the current connectivity.
     */
    public void addExistedPoint(PointEntity pointEntity) {
        if (!isLocationServiceRunning()) {
            if (sharedPref.getSyncMode()) {
                getViewModel().createMarker(new MarkerEntity(pointEntity));
            } else {
                getViewModel().createMarkerLocally(new MarkerEntity(pointEntity));
            }
        }
    }

    public void deletePoint(PointEntity pointEntity) {
        MarkerEntity markerEntity = new MarkerEntity(pointEntity);
        // Deletes the stored marker and records the deletion with the model. It then removes the
        // point from the cluster manager and the tapped marker from the map.
        getViewModel().getModel().deleteMarkerEntity(markerEntity);
        getViewModel().getModel().saveDeletedMarker(markerEntity);

        markerClusterManager.removeItem(pointEntity);
        if (selectedMarker != null) {
            selectedMarker.remove();
            selectedMarker = null;
        }
    }

    private void deleteAfterSync(MarkerEntity markerEntity) {

        MapModel model = getViewModel().getModel();
        model.getLocaleMarkers().subscribe(new Subscriber<List<MarkerEntity>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(List<MarkerEntity> markers) {

                for (MarkerEntity entity : markers) {

                    Log.d("**", "**onNext: DELETE POINT loc " + entity.getId() + " ,selected " + markerEntity.getId());
                    if (entity.getId().equals(markerEntity.getId())) {
                        Log.d("**", "**onNext: DELETE POINT equals" + entity.getName());
                        if (!entity.isOnDelete()) {
                            Log.d("**", "**onNext: DELETE POINT " + entity.getName());
                            getViewModel().getModel().deleteMarkerEntity(markerEntity);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {


            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Renaming works by deleting the old entry; the caller is expected to save the renamed copy.
     */
    public void deletePointForRename(PointEntity pointEntity) {
        deletePoint(pointEntity);
    }

    public void deleteTrackForRename(TrackEntity trackEntity) {
        getViewModel().getModel().deleteTrackEntity(trackEntity);
        getViewModel().getModel().saveDeletedTrack(trackEntity);
    }

    public void deleteTrack(TrackEntity trackEntity) {
        getViewModel().getModel().deleteTrackEntity(trackEntity);
        getViewModel().getModel().saveDeletedTrack(trackEntity);
        if (selectedTrack != null) {
            selectedTrack.remove();
            selectedTrack = null;
        }
    }

    /**
     * Keeps the current zoom; a null target or a missing map does nothing.
     */
    public void animateCameraToPosition(LatLng target) {
        if (target != null && map != null) {

            animateCameraToPosition(target, map.getCameraPosition().zoom);
        }
    }

    public void animateCameraToPosition(LatLng target, float zoom) {
        if (target != null && map != null && getView() != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(target)
                    .bearing(isEnableRotateUserMarker ? 0: getViewModel().getDegrees().getValue())
                    .zoom(zoom)
                    .build();
            animateToPositionInProgress = true;

            // The callback also ends the first start, after which fixes keep the user's zoom.
            getView().post(() -> map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),
                    new AnimateToPositionCallback(this)));
        }
    }

    public void changeLine(Boolean value) {
        if (value) {
            // Line mode and add-point mode exclude each other, so entering line mode clears
            // add-point mode first.
            if (getViewModel().getAddPointMode().getValue()) {
                getViewModel().getAddPointMode().setValue(false);
            }

            startMarkerDrag();
            line.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_line_cross));
            interactionListener.onShowLineDialog();
        } else {
            interactionListener.onCancelLine();
            line.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.line));
        }
        // Polygons are not clickable while line mode is on, so taps on a layer reach onMapClick
        // and add vertices.
        setPolygonClickable(!value);
    }

    public void onCreateTrack(String trackName, String trackDescription) {
        getViewModel().createTrack(trackName, currentTrackColor, trackDescription);
        //get directory to the auto_saved_tracks folder
        String exportDirectory = getActivity().getExternalFilesDir("_auto_saved_tracks").getPath() + File.separator;
        String exportFilePath = exportDirectory + AUTO_SAVED_TRACK_FILENAME;
        File exportFile = new File(exportFilePath + getString(R.string.export_kml_ext));
        // Удаляем файл если он существует
        if (exportFile.exists()) {
            exportFile.delete();
        }
    }

    public void onCreateLine(String lineName, String lineDescription) {
        getViewModel().createLine(lineName, lineDescription);
    }

    public void cancelLine() {
        // Removes each vertex marker from the map, then empties the view model list and drops the
        // line's polyline.
        for (Marker marker : getViewModel().getAddedMarkers().getValue()) {
            marker.remove();
        }
        getViewModel().getAddedMarkers().removeAllValues();
        if (polyline != null) {
            polyline.remove();
        }
    }

    public void cancelTrack() {
        // Clearing the track points also clears trackMarkers, and updateMarkers then redraws the
        // clusters without the recording's named points.
        getViewModel().getTrackPoints().removeAllValues();
        trackMarkers.clear();
        updateMarkers("");
        if (trackPolyline != null) {
            trackPolyline.remove();
        }
    }

    public void cancelCreateMarker() {
        if (currentMarker != null) {
            currentMarker.remove();
            getViewModel().getAddPointMode().setValue(false);
        }
    }

    public void onCheckUsers(List<UserProfileEntity> profiles) {
        Log.d("**", "**onCheckUsers: ");
        if (!fragmentStarted) {
            return;
        }
        // The user clusters are rebuilt from scratch on every list, so users missing from the new
        // list disappear.
        userClusterManager.clearItems();
        for (UserProfileEntity user : profiles) {
            userClusterManager.addItem(user);
            Log.d("**", "**onCheckUsers: hunter " + user.toString());
        }
        userClusterManager.cluster();
        updateUserNavigationPoint();
    }

    public void updateNavigationPoints() {
        updateUserNavigationPoint();
        updateMarkerNavigationPoint();
    }

    public void updateMarkerNavigationPoint() {
        getViewModel().getNavigationMarker(locationController.getLastLocation());
    }

    public void updateUserNavigationPoint() {
        getViewModel().getNavigationUser(locationController.getLastLocation());
    }

    /**
     * Shows an arrow at the screen edge pointing toward a target that lies outside the usable part
     * of the map, and hides it when the target is inside.
     */
    public void updateNavigationPointView(LatLng navigationPoint, ImageView view) {
        CameraPosition cameraPosition = map.getCameraPosition();
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        TypedValue tv = new TypedValue();

        int offset = MathUtils.dpToPx(getContext(), 24);// high of the view in pixel i.e. navigation_point, navigation_user
        // Latitude covered by one screen pixel, treated as linear over the view. For example, 0.1
        // degrees over 1000 usable pixels gives 0.0001 degrees per pixel.
        double onePixelDistance = (bounds.northeast.latitude - bounds.southwest.latitude) / (height - offset);

        Rectangle rectangle = new Rectangle(); // visible map part without toolbar and bottom menu
        int actionBarHeight = 0;
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // The usable rectangle starts below the arrow size plus the action bar and is shorter by
        // the same amount. When the host's bottom menu is open, its height is subtracted too.
        if (interactionListener.isBottomMenuOpen()) {
            rectangle.setBounds(0, offset + actionBarHeight, width, height - offset - actionBarHeight - interactionListener.getBottomHeight()); // bottom menu
        } else {
            rectangle.setBounds(0, offset + actionBarHeight, width, height - offset - actionBarHeight);
        }

        // Moves the south and north edges of the visible bounds inward by the pixel insets
        // converted to latitude; longitude is left unchanged.
        LatLngBounds visibleRegion = new LatLngBounds(
                new LatLng(bounds.southwest.latitude + (height - rectangle.y - rectangle.height) * onePixelDistance, bounds.southwest.longitude), // southwest
                new LatLng(bounds.northeast.latitude - onePixelDistance * rectangle.y, bounds.northeast.longitude)); // northeast
        boolean visible = visibleRegion.contains(navigationPoint);

        if (visible) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            // Heading from the camera centre to the target, in degrees clockwise from north. When
            // the map itself rotates with the compass, the compass heading is subtracted to get
            // the heading on screen.
            double bearing = SphericalUtil.computeHeading(cameraPosition.target, navigationPoint);
            if (!isEnableRotateUserMarker) {
                bearing = bearing - getViewModel().getDegrees().getValue();
            }
            // Brings the heading into 0..360. computeHeading returns -180..180, so after the
            // subtraction a negative value may need more than one full turn added.
            while (bearing < 0) {
                bearing = bearing + 360; // change range to 0..360
            }
            if (bearing > 360) {
                bearing = bearing - 360;
            }
            // atan2(height, width) is the diagonal's angle from horizontal, and 90 minus it is the
            // half-width of the top edge seen from the centre. For a 600 by 1200 rectangle this is
            // 90 - 63.4 = 26.6 degrees, so headings within 26.6 degrees of north place the arrow
            // on the top edge.
            double angle = Math.toDegrees(Math.atan2(rectangle.height, rectangle.width));
            angle = 90 - angle; // half of the angular width of the top edge as seen from the center

            int x = 0;
            int y = 0;

            if (360 - angle < bearing || bearing < angle) { //top of the map
                // Moves along the top edge by tan(bearing) times half the height. With a bearing
                // of 10 degrees and a height of 1200, that is about 0.176 * 600 = 106 px right of
                // centre.
                x = (int) (width / 2 + Math.tan(Math.toRadians(bearing)) * rectangle.height / 2.0);
                y = rectangle.y;
            } else if (angle < bearing && bearing < 180 - angle) { //right side of the map
                x = rectangle.x + rectangle.width - view.getWidth();
                y = (int) (height / 2 - Math.tan(Math.toRadians(90 - bearing)) * rectangle.width / 2.0);
            } else if (180 - angle < bearing && bearing < 180 + angle) { //bottom of the map
                x = (int) (width / 2 + Math.tan(Math.toRadians(180 - bearing)) * rectangle.height / 2.0);
                y = rectangle.y + rectangle.height - view.getHeight();
            } else { //left side of the map
                x = rectangle.x;
                y = (int) (height / 2 + Math.tan(Math.toRadians(270 - bearing)) * rectangle.width / 2.0);
            }

            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Keeps the arrow inside the rectangle, allowing 20 px at the right and bottom edges.
            marginParams.setMargins(
                    Math.max(Math.min(x, rectangle.x + rectangle.width - 20), rectangle.x),
                    Math.max(Math.min(y, rectangle.y + rectangle.height - 20), rectangle.y),
                    0, 0);
            view.requestLayout();
        }
    }

    /**
     * Zooms so every user in the cluster is in view, with 100 px of padding. Returning true stops
     * the default marker handling.
     */
    public boolean onUserClusterClick(Cluster<UserProfileEntity> cluster) {
        LatLngBounds.Builder builder = LatLngBounds.builder();

        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        final LatLngBounds bounds = builder.build();

        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        return true;
    }

    /**
     * Opens the hunter dialog with the device's last fix as the reference point; nothing happens
     * when there is no fix yet.
     */
    public boolean onUserClusterItemClick(UserProfileEntity user) {
        LatLng position = locationController.getLastLocation();

        if (position != null) {
            interactionListener.onShowHunterPoint(user, new PointEntity(position));
        }
        return true;
    }

    public boolean onMarkerClusterClick(Cluster<PointEntity> cluster) {
        LatLngBounds.Builder builder = LatLngBounds.builder();

        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        final LatLngBounds bounds = builder.build();

        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        return true;
    }

    public void regionChanged() {
        resetState();
    }

    public void changeLineIconVisibility(Boolean visible) {
        // True disables the line button and dims it to alpha 150 of 255; false enables it at full
        // alpha.
        if (visible) {
            line.setEnabled(false);
            line.setImageAlpha(150);
        } else {
            line.setEnabled(true);
            line.setImageAlpha(255);
        }
    }

    public void updateTracks() {
        getViewModel().requestSelectedTracks();
    }
    //call function for the cases of syncMarks(offline/online/other)
    public void updateMarkers(String type) {
        // The cluster manager exists only after prepareMap, so earlier calls do nothing. The
        // rename types leave the clusters as they are.
        if (markerClusterManager == null) {
            return;
        }
        switch (type) {
            case "rename-offline":
                break;
            case "rename-online":
                break;
            default:
                updateMarkersDefault();
                break;
        }
    }

    //usual case, full update
    private void updateMarkersDefault() {
        // Rebuilds all marker clusters. When markers are hidden, only the current navigation
        // target is shown, but named points of loaded tracks and of the current recording are
        // always added.
        markerClusterManager.clearItems();
        if (markersVisible) {
            for (PointEntity point : getViewModel().getLoadedMarkers().getValue().values()) {
                if (!point.isOnDelete()) {
                    Log.d("**", "**updateMarkersDefault: name is  " + point.getTitle());
                    markerClusterManager.addItem(point);
                }
            }
        } else {
            //showed points on the orientation
            showNavigateMarker();
        }

        markerClusterManager.addItems(loadedTrackMarkers.values());
        markerClusterManager.addItems(trackMarkers.values());
        markerClusterManager.cluster();

        updateMarkerNavigationPoint();
    }

    private void showNavigateMarker() {
        String id = getViewModel().getModel().getNavigateMarkerId();
        for (PointEntity point : getViewModel().getLoadedMarkers().getValue().values()) {
            if (point.getId().equals(id)) {
                markerClusterManager.addItem(point);
                Log.d("**", "**showNavigateMarker: id is " + id);
                break;
            }
        }
    }

    private void restore(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;

        // Only a saved state is applied; a fresh start keeps the view model's own values.
        getViewModel().getIsRecMode().setValue(MapViewModel.RecStates.values()[savedInstanceState.getInt(BUNDLE_REC_MODE)]);
        getViewModel().getIsLine().setValue(savedInstanceState.getBoolean(BUNDLE_IS_LINE));
        getViewModel().getAddPointMode().setValue(savedInstanceState.getBoolean(BUNDLE_ADD_POINT_MODE));
    }

    private void onCurrentRegionChanged(RegionEntity region) {
        // Jumps to the region centre at zoom 10 without animation.
        CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(region.getLatitude(), region.getLongitude()), 10);
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    private void onAddMarkersChanged(List<Marker> markers) {
        // Titles show the cumulative distance to each vertex. The polyline is redrawn through all
        // vertices, the last vertex shows its info window, and its title goes to the host.
        if (markers.size() != 0) {
            List<LatLng> points = new ArrayList<>(markers.size());

            distance = 0;
            for (int i = 0; i < markers.size(); i++) {
                //here need to calculate distance between points
                markers.get(i).setTitle(setMarkerTitle(markers, i));
                points.add(markers.get(i).getPosition());
            }
            polyline.setPoints(points);
            if (markers.size() > 0) {
                markers.get(markers.size() - 1).showInfoWindow();
            }
            interactionListener.onNewLinePointAdded(markers.get(markers.size() - 1).getTitle());
        }
    }

    private void checkPermissions() {
        // On the first run, an explanatory dialog is shown once and the flags are cleared. Its
        // dismissal then requests the permission and prepares the map. Otherwise the map is
        // prepared now and first-start centring ends.
        if (sharedPref.getGeolocInfo()) {
            PermissionLocationInfoDialog dialog = PermissionLocationInfoDialog.newInstance();
            dialog.setOnInfoDialogDismissListener(this::onInfoDialogDismiss);
            dialog.show(getActivity().getSupportFragmentManager(), dialog.getTag());
            sharedPref.setFirstLaunch(false);
            sharedPref.setGeolocInfo(false);
        } else {
            isFirstStart = false;
            prepareMap();
        }
    }

    private void onLayersChanged() {
        // Saved holes are put back before polygonHoles is cleared; otherwise the removed holes
        // would be lost.
        if (alreadyRemoved) {
            returnPolygonHoles();
        }
        polygonHoles.clear();
        List<GeoJsonLayer> added = getViewModel().getAddLayersFiles().getValue();
        List<GeoJsonLayer> toRemove = getViewModel().getRemoveLayersFiles().getValue();
        for (GeoJsonLayer layer : toRemove) {
            if (layer.isLayerOnMap()) {
                removeGeoJsonLayerFromMap(layer);
                renderedLayers.remove(layer);
                // Removed layers are also dropped from the view model's added list, so the loop
                // below does not add them back.
                added.remove(layer);
            }
        }
        for (GeoJsonLayer layer : added) {
            if (!layer.isLayerOnMap()) {
                addGeoJsonLayerToMap(layer);
                renderedLayers.add(layer);
                Log.d("**", "**onLayersChanged: ");
            }
        }
        // New layers start clickable, so the setting is re-applied for line mode. With both hole
        // flags reset, fixGoogleMapBug removes holes from the new layers again if the zoom is
        // below 7.
        setPolygonClickable(!getViewModel().getIsLine().getValue());
        alreadyRemoved = false;
        alreadyReturned = false;
        fixGoogleMapBug();
    }

    private void onGlobalLayersChanged() {
        if (alreadyRemoved) {
            returnPolygonHoles();
        }
        polygonHoles.clear();
        List<GeoJsonLayer> added = getViewModel().getAddGlobalLayersFiles().getValue();
        for (GeoJsonLayer layer : added) {
            if (!layer.isLayerOnMap()) {
                addGeoJsonLayerToMap(layer);
                renderedLayers.add(layer);
                Log.d("**", "**onGlobalLayersChanged: ");
            }
        }
        setPolygonClickable(!getViewModel().getIsLine().getValue());
        alreadyRemoved = false;
        alreadyReturned = false;
        fixGoogleMapBug();
    }

    private void clearLayers() {
        // Removes every removed, added and global layer that is still on the map, and drops each
        // one from renderedLayers.
        polygonHoles.clear();
        List<GeoJsonLayer> added = getViewModel().getAddLayersFiles().getValue();
        List<GeoJsonLayer> addedGlobal = getViewModel().getAddGlobalLayersFiles().getValue();
        List<GeoJsonLayer> toRemove = getViewModel().getRemoveLayersFiles().getValue();
        for (GeoJsonLayer layer : toRemove) {
            if (layer.isLayerOnMap()) {
                removeGeoJsonLayerFromMap(layer);
                renderedLayers.remove(layer);
            }
        }
        for (GeoJsonLayer layer : added) {
            if (layer.isLayerOnMap()) {
                removeGeoJsonLayerFromMap(layer);
                renderedLayers.remove(layer);
            }
        }
        for (GeoJsonLayer layer : addedGlobal) {
            if (layer.isLayerOnMap()) {
                removeGeoJsonLayerFromMap(layer);
                renderedLayers.remove(layer);
            }
        }
        alreadyRemoved = false;
        alreadyReturned = false;
        fixGoogleMapBug();
    }

    private void onTracksLoaded(List<TrackEntity> tracks) {
        // Full redraw: all old track polylines, their end markers and their named points are
        // discarded before each track is drawn again.
        for (Polyline polyline : renderedTracks) {
            polyline.remove();
        }
        renderedTracks.clear();
        for (Marker marker : renderedTrackPoints) {
            marker.remove();
        }
        renderedTrackPoints.clear();
        loadedTrackMarkers.clear();
        for (TrackEntity track : tracks) {
            renderedTracks.add(drawTrack(track));
        }
        updateMarkers("");
    }

    private void onMarkersLoaded(Map<String, PointEntity> markers) {
        if (markerClusterManager == null) {
            return;
        }
        // The items added here are replaced at once, because setVisibleForAllMarkers calls
        // updateMarkers, which clears and refills the clusters from the loaded-marker map.
        markerClusterManager.addItems(markers.values());
        markerClusterManager.cluster();

        markersVisible = sharedPref.getMarkersVisible();
        setVisibleForAllMarkers(markersVisible);
    }

    private Polyline drawTrack(TrackEntity track) {
        PolylineOptions polylineOptions = new PolylineOptions()
                .geodesic(true)
                .clickable(true)
                .zIndex(100F)
                .color(track.getColor())
                .width(getResources().getDimensionPixelSize(R.dimen.line_width));

        // A line gets a marker at every vertex; a recorded track gets markers only at its start
        // and end.
        if (track.isLine()) {
            drawLine(polylineOptions, track.getPoints());
        } else {
            drawTrack(polylineOptions, track.getPoints());
        }

        // Named points of the track go into the cluster manager and into loadedTrackMarkers,
        // skipping points flagged for deletion, so later rebuilds keep them.
        for (PointEntity point : track.getMarkers()) {
            if (point.isOnDelete()) {
                continue;
            }
            markerClusterManager.addItem(point);
            loadedTrackMarkers.put(point.getId(), point);
        }
        markerClusterManager.cluster();

        return map.addPolyline(polylineOptions);
    }

    private void drawTrack(PolylineOptions polylineOptions, List<PointEntity> points) {
        // A track with fewer than three points adds no vertices or end markers.
        if (ListUtils.isEmpty(points) || points.size() <= 2) {
            return;
        }
        for (PointEntity pointEntity : points) {
            LatLng latLng = new LatLng(pointEntity.getLat(), pointEntity.getLng());
            polylineOptions.add(latLng);
        }
        PointEntity start = points.get(0);
        LatLng startPoint = new LatLng(start.getLat(), start.getLng());
        renderedTrackPoints.add(addMarkerOnMap(startPoint, map, false));

        PointEntity end = points.get(points.size() - 1);
        LatLng endPoint = new LatLng(end.getLat(), end.getLng());
        renderedTrackPoints.add(addMarkerOnMap(endPoint, map, false));
    }

    private void drawLine(PolylineOptions polylineOptions, List<PointEntity> points) {
        for (PointEntity pointEntity : points) {
            LatLng latLng = new LatLng(pointEntity.getLat(), pointEntity.getLng());
            polylineOptions.add(latLng);
            renderedTrackPoints.add(addMarkerOnMap(latLng, map, false));
        }
    }

    /**
     * Polyline of the live recording. Unlike loaded tracks it is not clickable, and its start
     * marker joins renderedTrackPoints.
     */
    private Polyline drawTrack(List<LatLng> points) {
        PolylineOptions polylineOptions = new PolylineOptions()
                .geodesic(true)
                .zIndex(100F)
                .color(currentTrackColor)
                .width(getResources().getDimensionPixelSize(R.dimen.line_width));

        for (LatLng latLng : points) {
            polylineOptions.add(latLng);
        }

        if (!ListUtils.isEmpty(points)) {
            LatLng startPoint = points.get(0);
            renderedTrackPoints.add(addMarkerOnMap(startPoint, map, false));
        }

        return map.addPolyline(polylineOptions);
    }

    //count distance
    private String showDistance(Marker marker, Marker nextMarker) {
        // Distance in meters as text; setMarkerTitle parses it back into a double.
        return String.valueOf(SphericalUtil.computeDistanceBetween(marker.getPosition(), nextMarker.getPosition()));
    }

    private void prepareMap() {
        map.getUiSettings().setMyLocationButtonEnabled(false);
        // Rotate gestures are off, so only the compass code changes the bearing.
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setOnCameraMoveListener(this);
        map.setOnMapLongClickListener(this);
        map.setOnMapClickListener(this);
        map.setOnPolygonClickListener(this);
        map.setOnPolylineClickListener(this);
        map.setOnCameraIdleListener(this);
        map.setOnCameraMoveStartedListener(this);

        prepareScaleBar();

        map.setMapType(sharedPref.getMapStyle());

        map.setOnMarkerClickListener(this::onMarkerClicked);
        map.setOnInfoWindowClickListener(marker -> {
            getViewModel().getAddedMarkers().removeValue(marker);
            marker.remove();
        });
        // Seeds the zoom that fixGoogleMapBug compares against.
        lastCameraPosition = map.getCameraPosition().zoom;

        // The cluster managers must exist before updateMarkers, or it returns without drawing.
        createClusters();

        updateMarkers("");
        addSubscription(getViewModel().getCurrentRegion()
                .subscribe(this::onCurrentRegionChanged));
        getViewModel().requestCurrentRegion();

        // mapCreated is set only after listeners and clusters are ready, because bindToViewModel
        // relies on both.
        mapCreated = true;

        if (fragmentStarted) {
            bindToViewModel();
        }
    }

    private void createClusters() {
        userClusterManager = new ClusterManager<>(getContext(), map);
        userClusterManager.setOnClusterItemClickListener(this::onUserClusterItemClick);
        userClusterManager.setOnClusterClickListener(this::onUserClusterClick);
        // The stored navigation ids are passed to the renderers, so the highlighted targets
        // survive a restart.
        userRender = new UserRender(getContext(), map, userClusterManager, sharedPref.getNavigateUserId());
        userClusterManager.setRenderer(userRender);

        markerClusterManager = new ClusterManager<>(getContext(), map);
        markerClusterManager.setOnClusterClickListener(this::onMarkerClusterClick);
        markerRender = new MarkerRender(getContext(), map, markerClusterManager, sharedPref.getNavigateMarkerId());
        markerClusterManager.setRenderer(markerRender);
    }

    private boolean onMarkerClicked(Marker marker) {

        // Both cluster managers see every click, so each can handle its own clusters.
        userClusterManager.onMarkerClick(marker);
        markerClusterManager.onMarkerClick(marker);

        // Draggable markers are line vertices; a tap shows their cumulative distance title.
        if (marker.isDraggable()) {
            marker.showInfoWindow();
            return true;
        }

        // While placing a point or drawing a line, other markers do not react to taps.
        if (getViewModel().getAddPointMode().getValue() || getViewModel().getIsLine().getValue()) {
            return true;
        }

        // Defines if the click is on user point, marker point or polygon point.
        PointEntity point = markerRender.getClusterItem(marker);
        if (point != null) {
            selectedMarker = marker;
            interactionListener.onMarkerTap(point);
            return true;
        }
        // A marker that is not a point item is looked up as a layer point feature, using the hash
        // code of its position.
        Feature feature = polygonController.getFeature(marker.getPosition().hashCode());
        if (feature == null) {
            return true;
        }
        String polygonName = "";
        if (feature.hasProperty("name")) {
            polygonName = feature.getProperty("name");
        } else if (feature.hasProperty("hunting gr")) {
            polygonName = feature.getProperty("hunting gr");
        } else if (feature.hasProperty("hunting_gr")) {
            polygonName = feature.getProperty("hunting_gr");
        }
        LatLng lng = FeatureUtil.getCoordinatesForPoint(feature);
        if (lng != null) {
            llSetDirection.setVisibility(View.VISIBLE);
            // The stored target is a pair of floats, so the feature's coordinates are cast before
            // comparing. A match offers removal, which sends 0,0; otherwise choosing sends the
            // coordinates with an empty marker id.
            if (sharedPref.getNavigateLayerMarkerLatitude() == (float) lng.latitude &&
                    sharedPref.getNavigateLayerMarkerLongitude() == (float) lng.longitude) {
                tvChooseOrient.setText(getString(R.string.remove_from_orient));
                llSetDirection.setOnClickListener(v -> {
                    getViewModel().navigateMarker(
                            sharedPref.getNavigateMarkerId(),
                            locationController.getLastLocation(),
                            0,
                            0);
                    setInfoWindowVisibility(false);
                });
            } else {
                tvChooseOrient.setText(getString(R.string.choose_to_orient));
                llSetDirection.setOnClickListener(v -> {
                    getViewModel().navigateMarker(
                            "",
                            locationController.getLastLocation(),
                            (float) lng.latitude,
                            (float) lng.longitude);
                    setInfoWindowVisibility(false);
                });
            }

        }


        this.polygonName.setText(polygonName.replaceFirst("\\s++$", ""));
        infoWindowContainer.setOnClickListener(v -> onClickMarkerMore(feature));
        setInfoWindowVisibility(true);

        return true;
    }

    private void prepareScaleBar() {
        scaleContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // The scale bar measures the ground distance between the left and right
                        // ends of its container, at the container's vertical middle in screen
                        // coordinates. Both points are taken once, after the first layout.
                        final int[] location = new int[2];
                        scaleContainer.getLocationOnScreen(location);

                        final int leftX = location[0];
                        final int rightX = leftX + scaleContainer.getWidth();
                        final int Y = (location[1] + (location[1] + scaleContainer.getHeight())) / 2;

                        leftPoint = new Point(leftX, Y);
                        rightPoint = new Point(rightX, Y);

                        scaleContainer.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);

                        updateScaleBar();
                    }
                });
    }

    private List<LatLng> convertListPointEntityToLatLng(List<PointEntity> pointEntities) {
        List<LatLng> latLngs = new ArrayList<LatLng>();
        for (PointEntity point : pointEntities) {
            latLngs.add(new LatLng(point.getLat(), point.getLng()));
        }
        return latLngs;
    }

    /**
     * Меняет масштаб на delta
     */
    private void changeMapZoomBy(int delta) {
        if (map != null && map.getCameraPosition() != null) {
            // Keeps the current target and bearing and changes only the zoom by delta.
            CameraPosition cameraPositionBuilder = new CameraPosition.Builder(map.getCameraPosition())
                    .zoom(map.getCameraPosition().zoom + delta)
                    .build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPositionBuilder));
        }
    }

    /**
     * Устанавливает масштаб value
     */
    private void setMapZoom(int value) {
        if (map != null && map.getCameraPosition() != null) {
            CameraPosition cameraPositionBuilder = new CameraPosition.Builder(map.getCameraPosition())
                    .zoom(value)
                    .build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPositionBuilder));
        }
    }

    /**
     * Устанавливает курс карты
     *
     * @param degrees
     */
    private void updateCameraBearing(float degrees) {
        Log.d("GEO", "Bearing: " + degrees);
        // Skips the update while another camera animation is running, or before the user marker
        // exists.
        if (map != null && !animateToPositionInProgress && userMarker != null && !animateCameraToPosInProgress) {
            // The camera follows the compass only when the map, rather than the marker, rotates
            // and the user has not moved the map. The marker is rotated in either case.
            if (!isEnableRotateUserMarker && !isTouchedMap) {
                CameraPosition cameraPosition = CameraPosition.builder(map.getCameraPosition())
                        .target(userMarker.getPosition()).bearing(degrees).build();
                animateCameraToPosInProgress = true;
                getView().post(() -> map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                animateCameraToPosInProgress = false;
                            }

                            @Override
                            public void onCancel() {
                                animateCameraToPosInProgress = false;
                            }
                        }
                ));
            }
            rotateMarker(userMarker, degrees);

            // A flat marker anchored at its centre turns about its middle and stays aligned with
            // the map surface.
            userMarker.setFlat(true);
            userMarker.setAnchor(0.5f, 0.5f);
        }
    }

    /**
     * Only one rotation animation runs at a time; headings that arrive while one is running are
     * dropped.
     */
    boolean isRotating = false;

    public void rotateMarker(final Marker marker, final float toRotation) {
        if (!isRotating) {
            isRotating = true;
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            final float startRotation = marker.getRotation();
            final long duration = 500;

            final LinearInterpolator interpolator = new LinearInterpolator();

            // Chooses the shorter way round. From 350 to 10, the difference is -340, the short
            // path is 20, and -340 lies in the forward range, so the marker turns +20 and ends at
            // 370 % 360 = 10. From 10 to 350, it turns -20 and ends at -10, which shows the same
            // as 350.
            float distance = toRotation - startRotation;//returns distance (-360 - +360)

            float r = Math.abs(distance) % 360;//calculate real rotation value (means it will vary between 0 - 360)
            float rotation = r > 180 ? 360 - r : r;//calculate short path for rotation

            // rotate forward when distance is in [0, 180] or [-360, -180], backward otherwise
            rotation *= (distance >= 0 && distance <= 180) || (distance <= -180 && distance >= -360) ? 1 : -1;

            final float finalRotation = rotation;

            // The handler is built on the calling thread's looper and re-posts every 16 ms until
            // 500 ms have passed, moving linearly from the start rotation.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = interpolator.getInterpolation((float) elapsed / duration);

                    float rot = t * finalRotation + startRotation;//finalRotation - calculated rotation value startRotation - Initial rotation

                    marker.setRotation(rot % 360);
                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        isRotating = false;

                    }
                }
            });
        }
    }

    /**
     * Each layer change keeps polygonController's feature lookup in step with what is on the map.
     * Polygon and marker clicks depend on that lookup.
     */
    private void addGeoJsonLayerToMap(GeoJsonLayer layer) {
        layer.addLayerToMap();
        polygonController.addFeatures(layer);
        polygonController.skipNextCheck();
    }

    private void removeGeoJsonLayerFromMap(GeoJsonLayer layer) {
        layer.removeLayerFromMap();
        polygonController.removeFeatures(layer);
        polygonController.skipNextCheck();
    }

    /**
     * A restored auto-saved track seeds the service's points before recording resumes.
     */
    public void onRecModeFromAutoSavedTrack(List<PointEntity> points) {
        if (!isLocationServiceRunning()) {
            // Seeds the service with the auto-saved points; entering REC starts it.
            locationServiceController.setPoints(points);
        }
        getViewModel().changeRecMode();
    }

    private void onRecModeChanged(MapViewModel.RecStates mode) {
        switch (mode) {
            // Recording turns off add-point mode, keeps the current colour or picks one, starts
            // the location service if it is not running, and keeps the screen on.
            case REC:
                getViewModel().getAddPointMode().setValue(false);
                rec.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_line_cross));
                if (currentTrackColor == 0) {
                    currentTrackColor = MathUtils.getRandomColor();
                }

                if (!isLocationServiceRunning()) {
                    locationServiceController.startUserLocationService(getContext());
                    locationServiceController.setOnLocationControllerTimer(this);
                }

                interactionListener.onSetKeepScreenOn(true);
                break;
            case SETTING_NAME:
                if (isLocationServiceRunning()) {
                    locationServiceController.stopUserLocationService(getContext());
                    locationServiceController.setOnLocationControllerTimer(null);
                }

                rec.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_rec));

                // Only unnamed points count as path points. With more than two, the host asks for
                // a name and is shown the total distance; otherwise the mode is advanced and the
                // recording is thrown away.
                if (getSimplePoints(getViewModel().getTrackPoints().getValue()).size() > 2) {
                    interactionListener.onShowTrackDialog(DistanceUtils.formatNumber(getContext(),
                            DistanceUtils.distance(getViewModel().getTrackPoints().getValue())));
                } else {
                    getViewModel().changeRecMode();
                    cancelTrack();
                }

                interactionListener.onSetKeepScreenOn(false);
                break;
            case NOT_REC:
                if (isLocationServiceRunning()) {
                    locationServiceController.stopUserLocationService(getContext());
                    locationServiceController.setOnLocationControllerTimer(null);
                }

                rec.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_rec));
                currentTrackColor = 0;

                interactionListener.onSetKeepScreenOn(false);
                break;
        }
    }

    private void onLayersLoadError(Throwable e) {
        showToast(R.string.error);
    }

    private void onUserNotSubscribed(Throwable e) {
        showToast(R.string.not_subscribed);
        logout();
        interactionListener.updateCurrentRegion();
    }

    private void onLayersLoading(Boolean loading) {
        if (loading) {
            createProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void createProgressDialog() {
        if (!getActivity().isFinishing()) {
            // A new dialog is created only when none is showing, so repeated loading signals do
            // not stack dialogs.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle(R.string.progress_title);
                progressDialog.setIndeterminate(false);
                progressDialog.setMessage(getString(R.string.progress_message));
                progressDialog.show();
            }
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void updateUserLocationMarker(LatLng location) {
        if (location == null) {
            return;
        }
        if (userMarker == null) {
            userMarker = map.addMarker(
                    new MarkerOptions()
                            .position(location)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_position))
                            .anchor(0.5f, 0.5f));
        } else {
            // While following the user, the marker and camera move smoothly; after the user has
            // moved the map, the marker jumps to the fix.
            if (!isTouchedMap) {
                changePositionSmoothly(userMarker, location);
            } else {
                userMarker.setPosition(location);
            }

        }
    }

    /**
     * The camera is shifted by the same latitude and longitude change as the marker, keeping the
     * marker's place on screen. The marker then moves over 1500 ms in steps equal to the
     * animator's progress since the last frame, so the steps add up to the whole change. For
     * example, frames at 0, 30, 70 and 100 give steps of 30, 40 and 30 percent.
     */
    void changePositionSmoothly(Marker marker, LatLng loc) {
        if (marker == null)
            return;
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 100);
        final float[] previousAnimValue = {0};
        final double deltaLatitude = loc.latitude - marker.getPosition().latitude;
        final double deltaLongitude = loc.longitude - marker.getPosition().longitude;
        double cameraTargetLat = map.getCameraPosition().target.latitude;
        double cameraTargetLng = map.getCameraPosition().target.longitude;
        map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(cameraTargetLat + deltaLatitude, cameraTargetLng + deltaLongitude), map.getCameraPosition().zoom)));
        valueAnimator.setDuration(1500);
        valueAnimator.addUpdateListener(animation -> {
            float deltaValue = (float) animation.getAnimatedValue() - previousAnimValue[0];
            previousAnimValue[0] = (float) animation.getAnimatedValue();
            double currentLatitude = marker.getPosition().latitude + deltaLatitude * deltaValue * 1f / 100.0;
            double currentLongitude = marker.getPosition().longitude + deltaLongitude * deltaValue * 1f / 100.0;
            marker.setPosition(new LatLng(currentLatitude, currentLongitude));
        });
        valueAnimator.start();
    }

    private void onTrackPointsChanged(List<PointEntity> points) {
        // Each change redraws the whole live polyline from the unnamed points, and named points
        // join trackMarkers. The camera moves to the newest point unless the user has touched the
        // map. In line mode the host gets the last point's description; otherwise it gets the
        // total distance.
        if (points.size() > 0) {
            if (trackPolyline != null) {
                trackPolyline.remove();
            }

            trackPolyline = drawTrack(getSimplePoints(points));

            for (PointEntity pointEntity : getMarkers(points)) {
                if (!trackMarkers.containsKey(pointEntity.getId())) {
                    trackMarkers.put(pointEntity.getId(), pointEntity);
                }
            }
            if (getViewModel().getIsLine().getValue()) {
                interactionListener.onNewLinePointAdded(points.get(points.size() - 1).getDescription());
                if (!isTouchedMap) {
                    map.animateCamera(CameraUpdateFactory.newLatLng(points.get(points.size() - 1).getPosition()));
                }
            } else {
                interactionListener.onNewLinePointAdded(DistanceUtils.formatNumber(getContext(),
                        DistanceUtils.distance(points)));
                if (!isTouchedMap) {
                    map.animateCamera(CameraUpdateFactory.newLatLng(points.get(points.size() - 1).getPosition()));
                }
            }
            updateMarkers("");
        } else if (getViewModel().getIsRecMode().getValue() == MapViewModel.RecStates.SETTING_NAME) {
            getViewModel().getIsRecMode().setValue(MapViewModel.RecStates.NOT_REC);
        }
    }

    //Returns Marker
    private Marker addMarkerOnMap(LatLng position, GoogleMap googleMap, Boolean dragable) {
        return addMarkerOnMap(position, googleMap, dragable, R.drawable.ic_draw_point);
    }

    private Marker addMarkerOnMap(LatLng position, GoogleMap googleMap, Boolean dragable, int icon) {
        return googleMap.addMarker(
                new MarkerOptions()
                        .position(position)
                        .draggable(dragable)
                        .icon(BitmapDescriptorFactory.fromResource(icon))
                        .anchor(0.5f, 0.5f));
    }

    /**
     * Scale
     ***/
    private ViewGroup scaleContainer;
    private Point leftPoint;
    private Point rightPoint;
    private TextView scalwTextView;

    /**
     * Returns null until prepareScaleBar has measured the endpoints. Otherwise it picks the
     * largest METERS entry below the measured width: 730 m gives 500, and 1 m or less gives 0.
     */
    private String scaleBarText() {
        if (leftPoint == null || rightPoint == null) {
            return null;
        }
        final Projection proj = map.getProjection();
        final LatLng left = proj.fromScreenLocation(leftPoint);
        final LatLng right = proj.fromScreenLocation(rightPoint);
        final double maxMeters = SphericalUtil.computeDistanceBetween(left, right);
        int selected = 0;
        for (int meter : METERS) {
            if (maxMeters > meter) {
                selected = meter;
            }
        }

        return DistanceUtils.textDistance(getContext(), selected);
    }

    private void updateScaleBar() {
        scalwTextView.setText(scaleBarText());
    }

    private void resetState() {
        cancelCreateMarker();
        cancelTrack();
        cancelCreateMarker();
        Log.d("**", "**reset view model resetState:!!");
        getViewModel().resetViewModel();
    }

    private void changeRecIconVisibility(Boolean visible) {
        if (visible) {
            rec.setEnabled(false);
            rec.setImageAlpha(150);
        } else {
            rec.setEnabled(true);
            rec.setImageAlpha(255);
        }
    }

    private void changeCompasIconVisibility() {
        if (!AccelerometerUtils.isMagnetometrExist(getContext())) {
            compas.setImageAlpha(150);
        }
    }

    private Boolean changeImageState(Boolean line, Boolean point, Boolean logged, MapViewModel.RecStates mode, Boolean hasSubscriptions) {
        // Both buttons are enabled first, then disabled as needed. Line is off while placing a
        // point or recording, and rec is off while placing a point or drawing a line. Any
        // recording state recentres on the user and resumes following.
        setInterfaceEnabled(true);
        changeLineIconVisibility(point || mode != MapViewModel.RecStates.NOT_REC);
        changeRecIconVisibility(point || line);
        if (mode != MapViewModel.RecStates.NOT_REC && userMarker != null) {

            map.animateCamera(CameraUpdateFactory.newLatLng(userMarker.getPosition()));
            isTouchedMap = false;
        }
        return true;
    }

    private void onError(Throwable error) {
        showToast(R.string.error);
    }

    private void onLineTrackCreated(TrackEntity track) {
        line.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.line));
        getViewModel().getIsLine().setValue(false);
        cancelLine();
        cancelTrack();
    }

    private void enableUserLocation() {
        // Location fixes are registered only if the permission is already granted;
        // onRequestPermissionsResult calls this again after a grant.
        if (PermissionUtils.hasLocationPermission(getContext())) {
            locationController.addListener(this);
        }
    }

    private void onClickMore(Feature feature) {
        openScreen(AboutMapActivity.createStartIntent(getContext(), feature));
        setInfoWindowVisibility(false);
    }

    private void onClickMarkerMore(Feature feature) {
        openScreen(AboutMarkerActivity.createStartIntent(getContext(), feature));
        setInfoWindowVisibility(false);
    }

    private void onTokenReceived(String token) {
        System.out.println("**on token recieved! + token " + !TextUtils.isEmpty(token));
        usersLocationController.addListener(this);
        // User location updates are enabled only for a non-empty token. The listener is added
        // again on each token, matching its removal in onStop.
        usersLocationController.setEnabled(!TextUtils.isEmpty(token));
    }

    private void onNavigationPointVisibilityChanged(Boolean visible) {
        navigationPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
        distanceMarker.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onNavigationUserVisibilityChanged(Boolean visible) {
        navigationUser.setVisibility(visible ? View.VISIBLE : View.GONE);
        distanceUser.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void startMarkerDrag() {
        // Starts line editing with an empty polyline, which onAddMarkersChanged fills as vertices
        // arrive.
        map.setOnMarkerDragListener(this);
        if (polyline != null) {
            polyline.remove();
        }
        polyline = map.addPolyline(
                new PolylineOptions()
                        .zIndex(100F).geodesic(true)
                        .color(ContextCompat.getColor(getActivity(), R.color.line_on_map))
                        .width(getResources().getDimensionPixelSize(R.dimen.line_width)));
    }

    public void setVisibleForAllMarkers(boolean visible) {
        markersVisible = visible;
        updateMarkers("");
    }

    public void setMapStyle(BottomSheetContainer.MapStyle style) {
        map.setMapType(style.getStyle());
    }

    public void setCurrentMarker(PointEntity marker) {
        if (currentMarker != null) {
            currentMarker.remove();
        }
        currentMarker = map.addMarker(
                new MarkerOptions()
                        .position(new LatLng(marker.getLat(), marker.getLng()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_in_ring))
                        .anchor(0.5f, 0.5f));
    }

    /**
     * Splits track points by name: unnamed points are path vertices for distance and drawing, and
     * getMarkers returns the named ones.
     */
    private List<LatLng> getSimplePoints(List<PointEntity> points) {
        List<LatLng> distancePoints = new ArrayList<>();
        for (PointEntity point : points) {
            if (TextUtils.isEmpty(point.getName())) {
                distancePoints.add(new LatLng(point.getLat(), point.getLng()));
            }
        }
        return distancePoints;
    }

    private List<PointEntity> getMarkers(List<PointEntity> points) {
        List<PointEntity> markersPoints = new ArrayList<>();
        for (PointEntity point : points) {
            if (!TextUtils.isEmpty(point.getName())) {
                markersPoints.add(point);
            }
        }
        return markersPoints;
    }

    /**
     * Index 0 gets the null_meter string. Each later index adds the distance from the previous
     * marker, so with legs of 120 m and 80 m the titles read zero, 120 and 200, formatted. Calls
     * must go in index order after distance is reset.
     */
    private String setMarkerTitle(List<Marker> markers, int index) {
        if (index != 0) {
            distance += Double.valueOf(showDistance(markers.get(index - 1), markers.get(index)));
            return DistanceUtils.formatNumber(getContext(), distance);
        }
        return getString(R.string.null_meter);
    }

    private void setInterfaceEnabled(boolean enabled) {
        if (enabled) {
            rec.setEnabled(true);
            rec.setImageAlpha(255);
            line.setEnabled(true);
            line.setImageAlpha(255);
        } else {
            rec.setEnabled(false);
            rec.setImageAlpha(150);
            line.setEnabled(false);
            line.setImageAlpha(150);
        }
    }

    public void setInfoWindowVisibility(boolean visible) {
        if (visible) {
            infoWindowContainer.setVisibility(View.VISIBLE);
        } else {

            infoWindowContainer.setVisibility(View.GONE);
            infoWindowContainer.setOnClickListener(null);
        }
    }

    public boolean isLocationServiceRunning() {
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Checks whether LocationUpdatesService is among the running services by comparing class
        // names.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (LocationUpdatesService.class.getName().equals(service.service.getClassName())) {

                return true;
            }
        }
        return false;
    }

    private void setPolygonClickable(boolean clickable) {
        for (GeoJsonLayer layer : renderedLayers) {
            try {
                // Reads the private mRenderer field of the layer's superclass by reflection. Each
                // renderer value is either a Polygon or a list of polygons; other values are
                // skipped, and any exception is printed before moving to the next layer.
                Field field = layer.getClass().getSuperclass().getDeclaredField("mRenderer");
                field.setAccessible(true);
                Renderer renderer = (Renderer) field.get(layer);

                for (Object polygon : renderer.getValues()) {
                    if (!(polygon instanceof Polygon)) {
                        if (polygon instanceof ArrayList) {
                            for (Polygon polygon1 : (ArrayList<Polygon>) polygon) {
                                polygon1.setClickable(clickable);
                            }
                        }

                        continue;
                    }

                    ((Polygon) polygon).setClickable(clickable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void removePolygonHoles() {
        for (GeoJsonLayer layer : renderedLayers) {
            try {
                Field field = layer.getClass().getSuperclass().getDeclaredField("mRenderer");
                field.setAccessible(true);
                Renderer renderer = (Renderer) field.get(layer);

                for (Object polygon : renderer.getValues()) {
                    if (!(polygon instanceof Polygon)) {
                        if (polygon instanceof ArrayList) {
                            for (Polygon polygon1 : (ArrayList<Polygon>) polygon) {
                                // Each polygon's holes are saved before being cleared, so
                                // returnPolygonHoles can restore them; only polygons with a saved
                                // entry get holes back.
                                polygonHoles.put(polygon1, polygon1.getHoles());
                                polygon1.setHoles(new ArrayList<>());
                            }
                        }
                        continue;
                    }

                    Polygon polygon1 = (Polygon) polygon;
                    polygonHoles.put(polygon1, polygon1.getHoles());
                    polygon1.setHoles(new ArrayList<>());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void returnPolygonHoles() {
        for (GeoJsonLayer layer : renderedLayers) {
            try {
                Field field = layer.getClass().getSuperclass().getDeclaredField("mRenderer");
                field.setAccessible(true);
                Renderer renderer = (Renderer) field.get(layer);

                for (Object polygon : renderer.getValues()) {
                    if (!(polygon instanceof Polygon)) {
                        if (polygon instanceof ArrayList) {
                            for (Polygon polygon1 : (ArrayList<Polygon>) polygon) {
                                if (polygonHoles.containsKey(polygon1)) {
                                    polygon1.setHoles(polygonHoles.get(polygon1));
                                }
                            }
                        }

                        continue;
                    }

                    Polygon polygon1 = (Polygon) polygon;
                    if (polygonHoles.containsKey(polygon1)) {
                        polygon1.setHoles(polygonHoles.get(polygon1));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Zoom seen on the previous check, plus flags that stop holes being removed or restored twice
     * in a row.
     */
    private float lastCameraPosition;
    private boolean alreadyRemoved;
    private boolean alreadyReturned;

    private void fixGoogleMapBug() {
        // Removes polygon holes when zooming out below level 7 and restores them when zooming back in
        float currentCameraPosition = map.getCameraPosition().zoom;
        // Zooming in past 7 restores holes once. Zooming out, or no change below 7, removes them
        // once. For example, going from 8 to 6 removes them and from 6 to 9 restores them. A zoom
        // of exactly 7 changes nothing.
        if (currentCameraPosition > lastCameraPosition) {
            if (map.getCameraPosition().zoom > 7 && !alreadyReturned) {
                returnPolygonHoles();
                alreadyReturned = true;
                alreadyRemoved = false;
            }
        } else {
            if (map.getCameraPosition().zoom < 7 && !alreadyRemoved) {
                removePolygonHoles();
                alreadyReturned = false;
                alreadyRemoved = true;
            }
        }
        lastCameraPosition = currentCameraPosition;
    }

    private void onSubscriptionsResult(Boolean isSubscribed) {
        // After a line-button tap the result only toggles line mode. Otherwise the line button is
        // enabled unless a recording is in progress.
        if (isFromLineClick) {
            isFromLineClick = false;
            getViewModel().changeLineMode();
        } else {
            boolean notRecording = getViewModel().getIsRecMode().getValue() != MapViewModel.RecStates.REC;
            if (notRecording) {
                line.setEnabled(true);
                line.setImageAlpha(255);
            } else {
                line.setEnabled(false);
                line.setImageAlpha(150);
            }
        }
    }

    private void onDistanceMarkerChanged(Integer metres) {
        distanceMarker.setText(DistanceUtils.formatNumber(getContext(), metres.intValue()));
    }

    private void onDistanceTrackChanged(Integer metres) {
        distanceUser.setText(DistanceUtils.formatNumber(getContext(), metres.intValue()));
    }

    /**
     * Zero coordinates tell navigateMarker that no layer point is the target. updateMarkers then
     * refreshes which marker counts as the navigation target.
     */
    public void setMarkerNavigationPoint(String id) {
        //for update 'default' case(I remove a point on the bottom navigate)
        getViewModel().navigateMarker(
                id,
                locationController.getLastLocation(),
                0,
                0);
        updateMarkers("");
    }

    public void setUserNavigationPoint(String id) {
        getViewModel().navigateUser(id, locationController.getLastLocation());
    }

    private void onNavigateUserIdChanged(String id) {
        userRender.setNavigateTo(id);
    }

    private void onNavigateMarkerIdChanged(String id) {
        markerRender.setNavigateTo(id);
    }

    private void setMapCamera(LatLng latLng, int zoom) {
        map.animateCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    private TileOverlay mapTileOverlay;

    private void addTileOverlay() {
        // Remove all styles. Need for topo mode
        map.setMapStyle(new MapStyleOptions("[]"));
        if (sharedPref.getSelectedTopoLayerId() != -1) {
            lastSelectedTopoLayerId = sharedPref.getSelectedTopoLayerId();
            map.setMapStyle(new MapStyleOptions(getResources().getString(R.string.style_json)));
            String formatUrl = null;
            String dirName = null;
            int id = sharedPref.getSelectedTopoLayerId();
            // Each id sets a URL template and a cache directory name; id 7 or an unknown id leaves
            // both null. Placeholders 1, 2 and 3 take the tile x, y and zoom, and placeholder 4
            // takes the server index.
            switch (id) {
                case 0:
                    Log.d("**", "**addTileOverlay:!!!!!!  " + id);
                    formatUrl = "https://mt1.google.com/vt/lyrs=y&x=%1$d&y=%2$d&z=%3$d";
                    dirName = "Google Satellite Hybrid";
                    break;
                case 1:
                    Log.d("**", "**addTileOverlay:!!!!!!  " + id);
                    if (!isZooming)
                        setMapCamera(new LatLng(54.73, 55.97), 10);
                    formatUrl = "http://maps.marshruty.ru/ml.ashx?al=1&i=1&x=%1$d&y=%2$d&z=%3$d";
                    dirName = "Генштаб (marshruty.ru)";
                    break;
                case 2:
                    Log.d("**", "**addTileOverlay:!!!!!!  " + id);
                    formatUrl = "https://vec03.maps.yandex.net/tiles?l=map&v=18.04.22-2&x=%1$d&y=%2$d&z=%3$d&lang=ru_RU&projection=web_mercator";
                    dirName = "Яндекс Схема";
                    break;
                case 3:
                    Log.d("**", "**addTileOverlay:!!!!!!  " + id);
                    formatUrl = "http://tile.openstreetmap.org/%3$d/%1$d/%2$d.png";
                    dirName = "OpenStreetMap";
                    break;
                case 4:
                    Log.d("**", "**addTileOverlay:!!!!!!  " + id);
                    formatUrl = "https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/%3$d/%2$d/%1$d";
                    dirName = "ESRI Satellite";
                    break;
                case 5:
                    Log.d("**", "**addTileOverlay:!!!!!!  " + id);
                    formatUrl = "https://a.tile.opentopomap.org/%3$d/%1$d/%2$d.png ";
                    dirName = "OpenTopoMap";
                    break;
                case 6:
                    Log.d("**", "**addTileOverlay:!!!!!!  " + id);
                    formatUrl = "http://i%4$d.wikimapia.org/?x=%1$d&y=%2$d&zoom=%3$d&r=4794924&type=map&lng=1";
                    dirName = "Wikimapia";
                    break;
                case 7:
                    Log.d("**", "**addTileOverlay:!!!!!!  " + id);
                    break;

            }

            // The offline provider gets the same directory name that saveTileImage writes to.
            final CustomOfflineTileProvider offlineTileProvider = new CustomOfflineTileProvider(getContext(), dirName);
            String finalFormatUrl = formatUrl;
            int finalId = id;
            String finalDirName = dirName;
            UrlTileProvider tileProvider = new UrlTileProvider(256, 256) {
                @Override
                public synchronized URL getTileUrl(int x, int y, int z) {
                    String str;
                    if (finalId == 6) {
                        // server index for the %4$d placeholder
                        int i = x % 4 + y % 4 * 4;
                        str = getStringFormat(finalFormatUrl, x, y, z, i);
                    } else {
                        str = getStringFormat(finalFormatUrl, x, y, z);
                    }
                    try {
                        URL url = new URL(str);
                        saveTileImage(x, y, z, url, finalDirName);
                        return url;
                    } catch (MalformedURLException e) {
                        // Any malformed URL or I/O error while saving gives no tile for this
                        // request.
                        return null;
                    } catch (IOException e) {
                        return null;
                    }
                }
            };

            // The previous overlay is removed before a new one is added, so overlays do not stack.
            if (mapTileOverlay != null) {
                mapTileOverlay.clearTileCache();
                mapTileOverlay.remove();
            }
            // The online provider is used only when online topo mode is on and a network is
            // connected; in every other case tiles come from the offline provider.
            if (sharedPref.getTopoLayersMode()) {
                if (NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                    mapTileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
                } else {
                    mapTileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(offlineTileProvider));
                }
            } else {
                mapTileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(offlineTileProvider));
            }
            mapTileOverlay.setZIndex(0);
        } else {
            // Without a topo layer, an existing overlay is only hidden and its tile cache cleared.
            if (mapTileOverlay != null) {
                mapTileOverlay.clearTileCache();
                mapTileOverlay.setVisible(false);
                lastSelectedTopoLayerId = -1;
            } else {
                lastSelectedTopoLayerId = -1;
            }
        }
    }

    private String getStringFormat(String formatString, int x, int y, int zoom) {
        return String.format(Locale.US, formatString, x, y, zoom);
    }

    private String getStringFormat(String formatString, int x, int y, int zoom, int zoom1) {
        return String.format(Locale.US, formatString, x, y, zoom, zoom1);
    }


    /**
     * Downloads and decodes the tile, then writes it under the chosen folder plus the directory
     * name, creating the folder if needed. If the folder cannot be made, or none is set, it uses
     * the app's external files directory. Files are named zoom_x_y.png, an existing file is left
     * as it is, and the image is written as JPEG at quality 100.
     */
    private void saveTileImage(int x, int y, int zoom, URL url, String dirName) throws IOException {
        InputStream in = url.openConnection().getInputStream();
        Bitmap bitmapOriginal;
        try {
            bitmapOriginal = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }

        File file = null;
        String folderPath = sharedPref.getSelectedTopolayersFolder();
        if (folderPath != null) {
            file = new File(folderPath + "/" + dirName);
            if (!file.exists()) {
                boolean has_made = file.mkdirs();
                if (!has_made) {
                    file = getContext().getExternalFilesDir(dirName);
                }
            }
        } else {
            file = getContext().getExternalFilesDir(dirName);
        }

        File file2 = new File(file, zoom + "_" + x + "_" + y + ".png");
        if (file2.exists()) {
            System.out.println("-------------------------- file exists");
            return;
        }

        FileOutputStream out = new FileOutputStream(file2);
        bitmapOriginal.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
    }

    @Override
    public void onResume() {
        // Rebuilding the overlay on resume lets a topo layer or mode chosen elsewhere take effect.
        super.onResume();
        getViewModel().resumeCompassMode();
        if (isMapReady) {
            addTileOverlay();
        }
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // 1 is REASON_GESTURE in the Maps API, so only user gestures mark the map as touched and
        // stop the camera from following.
        if (i == 1) {
            isTouchedMap = true;
            System.out.println("--------------- camera move gesture");
        }
    }

    /**
     * Called on each location service timer tick; auto-saves the recorded points as a track.
     */
    @Override
    public void onLocationTimerTick(final List<PointEntity> points) {

        // At least two points are needed. Every tick writes the same id and file name, so each one
        // overwrites the previous auto-save, with the distance stored as text in the description.
        if (points.size() < 2)
            return;

        System.out.println("----------------------  points: " + points);

        TrackEntity track = new TrackEntity();
        track.setId(AUTO_SAVE_TRACK_ID);
        track.setName(AUTO_SAVED_TRACK_FILENAME);
        track.setDate(String.valueOf(System.currentTimeMillis()));
        track.setPoints(new RealmList<>(points.toArray(new PointEntity[points.size()])));
        track.setMarkers(new RealmList<>());
        track.setUserId(sharedPref.getUserId());
        track.setColor(currentTrackColor);
        track.setDescription(String.valueOf(track.distance()));
        track.setRecordTime(1);
        track.setLine(false);
        track.setSpeed(1);
        track.setFolder(false);
        track.setParentId(null);
        track.setItemId(AUTO_SAVE_TRACK_ID);

        autoSaveTrack(track);
    }

    /**
     * Writes the KML into the app's _auto_saved_tracks external directory and keeps its URI; on an
     * I/O error the URI is cleared.
     */
    private void autoSaveTrack(TrackEntity track) {
        if (getActivity() == null) {
            return;
        }
        try {
            String exportDirectory = getActivity().getExternalFilesDir("_auto_saved_tracks").getPath() + File.separator;
            String exportFilePath = exportDirectory;
            if (!TextUtils.isEmpty(track.getName())) {
                exportFilePath += track.getName();
            }
            File exportFile = new File(exportFilePath + getString(R.string.export_kml_ext));

            KMLExport.exportToKML(track, exportFile);
            currentAutSavedTrackUri = FileUtils.getUriFromFile(getActivity(), exportFile);

        } catch (IOException e) {
            currentAutSavedTrackUri = null;
        }
    }

    @Override
    public void onInfoDialogDismiss() {
        // The permission request is asynchronous and prepareMap runs at once, so
        // onRequestPermissionsResult later finds mapCreated set and only enables location.
        PermissionUtils.requestLocationPermission(MapFragment.this, PERMISSION_CODE);
        prepareMap();
    }
}
