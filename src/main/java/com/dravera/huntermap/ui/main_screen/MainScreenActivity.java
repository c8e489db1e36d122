/*
 * Runs the main map screen: a navigation drawer, an animated toolbar and a bottom sheet whose
 * content state drives marker, track and line creation, editing, deletion and sharing, most of it
 * carried out on the MapFragment looked up by its class-name tag. bindToViewModel subscribes to
 * the view model's streams (fragment, profile, login state, region, tracks, import results) before
 * asking it for data. Map callbacks switch the bottom sheet between states, and collapsing the
 * sheet always runs closeBottomSheetContainer to undo any half-finished action. Files arrive as
 * VIEW intents and are confirmed, parsed by the view model and routed to folder pickers. Exports
 * are written as KML or GPX to the external cache and handed to a share chooser. Photos for a new
 * marker go through a permission check, a gallery or camera request and onActivityResult, which
 * stores a full copy and a preview on currentPoint.
 */
package com.dravera.huntermap.ui.main_screen;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.android.androidframework.ui.base.ViewActivity;
import com.dravera.huntermap.BasePlatformApplication;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.UserProfileEntity;
import com.dravera.huntermap.api.entities.topo_layers.TopoLayer;
import com.dravera.huntermap.api.entities.topo_layers.TopoLayersData;
import com.dravera.huntermap.track_export.GPXExport;
import com.dravera.huntermap.track_export.KMLExport;
import com.dravera.huntermap.ui.GoogleAlert.GoogleAlertDialogFragment;
import com.dravera.huntermap.ui.about_app.AboutAppActivity;
import com.dravera.huntermap.ui.delete_item.DeleteMarkerItemDialogFragment;
import com.dravera.huntermap.ui.delete_item.DeleteTrackItemDialogFragment;
import com.dravera.huntermap.ui.delete_item.OnDeleteDialogClickListener;
import com.dravera.huntermap.ui.info.InfoActivity;
import com.dravera.huntermap.ui.login.LoginActivity;
import com.dravera.huntermap.ui.map.MapFragment;
import com.dravera.huntermap.ui.map.controllers.LocationController;
import com.dravera.huntermap.ui.maps.MapsActivity;
import com.dravera.huntermap.ui.marker_list.MarkerListActivity;
import com.dravera.huntermap.ui.my_subscriptions.MySubscriptionsActivity;
import com.dravera.huntermap.ui.profile.ProfileActivity;
import com.dravera.huntermap.ui.search_layer.SearchLayerActivity;
import com.dravera.huntermap.ui.select_marker_folder.SelectMarkerFolderClickListener;
import com.dravera.huntermap.ui.select_marker_folder.SelectMarkerFolderDialogFragment;
import com.dravera.huntermap.ui.select_track_folder.SelectTrackFolderClickListener;
import com.dravera.huntermap.ui.select_track_folder.SelectTrackFolderDialogFragment;
import com.dravera.huntermap.ui.select_wetlands.ui.select_wetlands.SelectWetlandsActivity;
import com.dravera.huntermap.ui.show_image.ShowImageActivity;
import com.dravera.huntermap.ui.sync_mode_info.OnSyncInfoDialogDismissListener;
import com.dravera.huntermap.ui.sync_mode_info.SyncModeInfoDialogFragment;
import com.dravera.huntermap.ui.synchronize_data.SynchronizeDataDialogFragment;
import com.dravera.huntermap.ui.synchronize_data.SynchronizeDataDialogListener;
import com.dravera.huntermap.ui.synchronize_data.SynchronizeDataFinishedDialogFragment;
import com.dravera.huntermap.ui.synchronize_data.SynchronizeDataFinishedDialogListener;
import com.dravera.huntermap.ui.topo_layers.TopoLayersActivity;
import com.dravera.huntermap.ui.track_list.TrackListActivity;
import com.dravera.huntermap.ui.views.BottomSheetContainer;
import com.dravera.huntermap.utils.BatteryEnergyReceiver;
import com.dravera.huntermap.utils.BitmapUtils;
import com.dravera.huntermap.utils.DateFormatter;
import com.dravera.huntermap.utils.FileUtils;
import com.dravera.huntermap.utils.ImageLoader;
import com.dravera.huntermap.utils.PermissionUtils;
import com.dravera.huntermap.view_model.MainScreenViewModel;

import io.realm.RealmList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainScreenActivity extends ViewActivity<MainScreenViewModel> implements
        BottomSheetContainer.OnMenuItemClick, ToolbarTouchListener.OnToolbarStateChange, OnMapInteractionListener,
        LocationController.OnLocationChangedListener, OnShowcaseEventListener, OnDeleteDialogClickListener,
        OnSyncInfoDialogDismissListener, BatteryEnergyReceiver.OnBatteryEnergyListener, SelectMarkerFolderClickListener,
        SelectTrackFolderClickListener, SynchronizeDataDialogListener, SynchronizeDataFinishedDialogListener {


    /**
     * Intent extra keys read back in onNewIntent. A region-changed intent also carries
     * BUNDLE_CAMERA_POSITION, because createRegionChangedIntent builds on
     * createCameraPositionIntent, so onNewIntent must test BUNDLE_REGION_CHANGED first.
     */
    private static final String BUNDLE_CAMERA_POSITION = "bundle_camera_position";
    private static final String BUNDLE_CAMERA_POSITION_FOR_LAYER = "bundle_camera_position_for_layer";
    private static final String BUNDLE_NAVIGATION_MARKER_ID = "bundle_navigation_marker_id";
    private static final String BUNDLE_REGION_CHANGED = "bundle_region_changed";

    /**
     * The two permission codes are matched in onRequestPermissionsResult and the gallery and
     * camera codes in onActivityResult, so values must stay distinct within each of those
     * switches. ACTIVITY_EXPORT_FILE and PERMISSION_EXTERNAL_DATA are sent but have no case there.
     */
    private static final int PERMISSION_FROM_PHOTO = 0;
    private static final int PERMISSION_FROM_IMPORT = 1;
    private static final int ACTIVITY_EXPORT_FILE = 2;
    private static final int REQUEST_IMAGE_CAPTURE_GALLERY = 1025;
    private static final int REQUEST_IMAGE_CAPTURE_CAMERA = 1026;
    private static final int PERMISSION_EXTERNAL_DATA = 1040;

    /**
     * Length in milliseconds of each toolbar and compass slide in hideToolbar and showToolbar.
     */
    private static final int ANIMATION_DURATION = 500;

    /**
     * The directory passed to getExternalFilesDir and the base file name of the auto-saved track.
     * With the KML extension resource appended, they give the one path that
     * checkAutoSavedTrackExists, showContinueTrackDialog and isFileImported each rebuild, so the
     * three must stay identical.
     */
    private static final String DIRECTORY_AUTO_SAVED_TRACK = "_auto_saved_tracks";
    private static final String AUTO_SAVED_TRACK_NAME = "auto_saved_track";

    @BindView(R.id.name) TextView name;
    @BindView(R.id.email) TextView email;
    @BindView(R.id.avatar) ImageView avatar;
    @BindView(R.id.drawer_background) ImageView drawerBackground;
    @BindView(R.id.dummy_view) View dummyView;
    @BindView(R.id.item_shop) RelativeLayout shop;
    @BindView(R.id.item_topo_layers) RelativeLayout topoLayers;
    @BindView(R.id.item_maps) RelativeLayout maps;
    @BindView(R.id.item_sync) RelativeLayout sync;
    @BindView(R.id.item_settings) RelativeLayout settings;
    @BindView(R.id.item_info) RelativeLayout info;
    @BindView(R.id.item_quit) ViewGroup exit;
    @BindView(R.id.quit) TextView tvExit;
    @BindView(R.id.icon_quit) ImageView iconQuit;
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.ic_map) View mapIconView;
    @BindView(R.id.bottom_sheet_container) BottomSheetContainer bottomSheetContainer;
    @BindView(R.id.coordinator_layout) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.compass) ImageView compass;
    @BindView(R.id.tv_build_version) TextView tvBuildVersion;
    @BindView(R.id.tv_topo_layer_name) TextView tvTopoLayerName;

    /**
     * Created in onCreate before anything reads it. It holds the first-launch, sync-info,
     * Google-alert and sync-mode flags that decide which hints and dialogs appear.
     */
    SharedPref sharedPref;
    /**
     * A new instance is created and registered in every onResume and unregistered in onPause, so
     * battery broadcasts only reach a resumed screen.
     */
    private BatteryEnergyReceiver receiver;

    private TopoLayersData topoLayersData;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Last position reported through onLocationChanged. It stays null until the first fix, and in
     * that case onAddPointClick opens the add-marker sheet without placing a point.
     */
    private LatLng currentLocation;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    /**
     * The marker being created that a photo is attached to. onImageCapture sets it, the upload
     * methods write its image paths, and removeSavedImages deletes those files unless the field is
     * cleared first when the marker is saved.
     */
    private PointEntity currentPoint;
    /**
     * The logged-in user's id, copied into the bottom sheet by onProfileReceived. setUserId resets
     * it to empty on logout.
     */
    private String userId = "";
    /**
     * The VIEW intent whose data URI importFile reads. It is set just before each importFile call
     * in onMapReady and onNewIntent.
     */
    private Intent intentWithFileData;
    /**
     * Position in the first-launch hint sequence: -1 means no hints this run, 0 to 2 is the hint
     * on screen, and 3 means the last one was dismissed. onToolbarStateChanged does nothing while
     * the value is 0 to 2.
     */
    private int showcaseIndex = -1;
    private String[] showcaseTitles;
    private String[] showcaseContents;
    /**
     * Non-null only while importAutoSavedTrack's import is in progress. isFileImported checks it
     * to resume recording from the auto-saved file instead of offering a folder picker.
     */
    private Uri importedAutoSavedTrackUri = null;

    /**
     * Latest login state from setupNavigationDrawer. onDismiss needs it to decide whether to offer
     * synchronisation.
     */
    private boolean isLogged = false;
    /**
     * Set when the synchronize dialog has been shown, from either setupNavigationDrawer or
     * onDismiss. It keeps later login emissions from showing the dialog again during this
     * activity's life.
     */
    private boolean hasShownAlertSync = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen, and
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance in the task. Every
     * other factory here starts from this intent.
     */
    public static Intent createStartIntent(Context context) {
        Intent intent = new Intent(context, MainScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Asks the screen to animate the map to latLng at the default zoom. The extra is read by
     * changeCameraPosition(Intent).
     */
    public static Intent createCameraPositionIntent(Context context, @Nullable LatLng latLng) {
        Intent intent = createStartIntent(context);
        intent.putExtra(BUNDLE_CAMERA_POSITION, latLng);
        return intent;
    }

    /**
     * Like createCameraPositionIntent, but changeCameraPositionForLayer reads this key and zooms
     * to ZOOM_LEVEL_FOR_LAYER.
     */
    public static Intent createCameraPositionForLayerIntent(Context context, @Nullable LatLng latLng) {
        Intent intent = createStartIntent(context);
        intent.putExtra(BUNDLE_CAMERA_POSITION_FOR_LAYER, latLng);
        return intent;
    }

    /**
     * Carries both the camera position and the region flag, so onNewIntent first moves the camera
     * and then tells the map fragment that the region changed.
     */
    public static Intent createRegionChangedIntent(Context context, @Nullable LatLng latLng) {
        Log.d("**", "**createRegionChangedIntent: ");
        Intent intent = createCameraPositionIntent(context, latLng);
        intent.putExtra(BUNDLE_REGION_CHANGED, true);
        return intent;
    }

    /**
     * The marker id is handed to onNavigateMarker, which makes that marker the map's navigation
     * point.
     */
    public static Intent createNavigateMarkerIntent(Context context, String markerId) {
        Intent intent = createStartIntent(context);
        intent.putExtra(BUNDLE_NAVIGATION_MARKER_ID, markerId);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers only for the system low and okay battery broadcasts, which
        // BatteryEnergyReceiver turns into the two callbacks below.
        receiver = new BatteryEnergyReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onBatteryEnergyOk() {
        // Turns off track auto-saving in the map fragment once the battery has recovered.
        // onBatteryEnergyLow turns it back on and shows a warning toast.
        getMapFragment().autoSaveTrackEnable = false;
    }

    @Override
    public void onBatteryEnergyLow() {
        getMapFragment().autoSaveTrackEnable = true;
        Toast.makeText(this, "Внимание, низкий заряд аккумулятора!", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before anything touches them. Then come the hints or startup dialogs,
        // the topo layer data, the drawer, the toolbar, the bottom sheet and its touch listener,
        // and last the check for an auto-saved track.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        ButterKnife.bind(this);
        initGoogleAnalitycs();
        // hint
        sharedPref = new SharedPref(this);
        // On first launch the three-step hint sequence starts at index 0, and the flag is cleared
        // immediately so hints never repeat. Later launches instead show the sync-mode info dialog
        // and, when flagged, the Google alert.
        if(sharedPref.isFirstLaunch()){
            showcaseIndex = 0;
            showcaseTitles = new String[]{getString(R.string.hint_title1), getString(R.string.hint_title2),getString(R.string.hint_title3)};
            showcaseContents = new String[]{getString(R.string.hint_content1), getString(R.string.hint_content2),getString(R.string.hint_content3)};
            showShowcaseView(showcaseIndex);
            sharedPref.setFirstLaunch(false);
        } else {
            if (sharedPref.isShowSyncInfo()){
                SyncModeInfoDialogFragment fragment = SyncModeInfoDialogFragment.newInstance();
                fragment.setOnSyncInfoDialogDismissListener(this);
                fragment.show(getSupportFragmentManager(), fragment.getTag());
            }
            if (sharedPref.isShowGoogleAlert()){
                // The data request is made and the alert stream is subscribed. showGoogleAlert
                // then opens the dialog on each emission.
                getViewModel().requestData();
                addSubscription(getViewModel().showGoogleAlert.subscribe(showGoogleAlert -> showGoogleAlert(showGoogleAlert)));
            }
        }

        topoLayersData = new TopoLayersData(this, sharedPref);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Opening the drawer calls setNoActionState, which closes the bottom sheet and drops any
        // map action in progress so it cannot continue behind the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                setNoActionState();
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);

        setupActionBar();
        setupBottomSheet();
        setupTopSheet();
        checkAutoSavedTrackExists();
    }

    /**
     * Opens the Google alert dialog fragment each time the subscribed stream emits.
     */
    private void showGoogleAlert(Boolean showGoogleAlert){
        GoogleAlertDialogFragment dialog = new GoogleAlertDialogFragment();
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    @Override
    protected void openScreen(Class open) {
        // The drawer is closed before navigating, so it is already shut when the user returns to
        // this screen.
        closeDrawer();
        super.openScreen(open);
    }

    @Override
    protected void openScreen(Intent intent) {
        closeDrawer();
        super.openScreen(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the hamburger icon with the drawer's restored open or closed state once the
        // activity has been created.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle update its icon for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
        // при смене конфигурации закрываем bottomSheet
        closeBottomSheetContainer();
    }

    @Override
    public void bindToViewModel() {
        // Every stream is subscribed before checkLogged, requestSelectedRegion and
        // changeToolbarState are called, so the values those requests produce have a subscriber.
        // The login stream is subscribed twice: once to rebuild the drawer and once to clear the
        // user id.
        addSubscription(getViewModel().getCurrentFragment()
                .subscribe(this::onFragmentChanged));
        addSubscription(getViewModel().getProfile()
                .subscribe(this::onProfileReceived)
        );
        addSubscription(getViewModel().getIsLogged()
                .subscribe(this::setupNavigationDrawer)
        );
        addSubscription(getViewModel().getIsLogged()
                .subscribe(this::setUserId)
        );
        addSubscription(getViewModel().getOnOpenLayers()
                .subscribe(this::openLayersScreen)
        );
        addSubscription(getViewModel().getOnOpenMaps()
                .subscribe(this::openMapsScreen)
        );
        addSubscription(getViewModel().getSelectedRegion()
                .subscribe(this::onRegionChanged)
        );
        addSubscription(getViewModel().getRegionError()
                .subscribe(this::onRegionError)
        );

        addSubscription(getViewModel().getUserTracks()
                .subscribe(this::setTracksList)
        );

        addSubscription(getViewModel().getFileImportSuccess()
                .subscribe(this::isFileImported));

        // при каждом открытии страницы проверяем, авторизован ли пользователь.
        // от авторизации зависит содержимое навигационного меню.
        getViewModel().checkLogged();

        // Подписываемся на получение обновлений региона
        getViewModel().requestSelectedRegion();

        //Проверка открытия/закрытия шторки
        getViewModel().changeToolbarState();

        // Shows the selected topo layer's name once the subscriptions are in place.
        initViews();
    }

    /**
     * OK imports the file and resumes recording. Cancel deletes it so the prompt does not come
     * back, and drops the declined track's points. Dismissing with back or outside keeps the
     * file, so the prompt returns on the next onCreate.
     */
    private void showContinueTrackDialog(Uri uri){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Найден несохраненный трек");
        builder.setMessage("Хотите продолжить его запись?");
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok,
                (dialog, which) -> importAutoSavedTrack(uri));
        builder.setNegativeButton(android.R.string.cancel,
                (dialog, which) -> {
                    // Rebuilds the same auto-saved KML path that checkAutoSavedTrackExists found,
                    // and deletes the file only if it is still there.
                    String cacheUri = getExternalFilesDir(DIRECTORY_AUTO_SAVED_TRACK).getPath() + File.separator;
                    String fileName = cacheUri + AUTO_SAVED_TRACK_NAME;
                    File file = new File(fileName + getString(R.string.export_kml_ext));
                    if (file.exists()){
                        file.delete();
                    }
                    // The track the map fragment holds in progress is discarded after the file is
                    // gone, so neither the prompt nor the recording resumes.
                    getMapFragment().cancelTrack();
                });
        builder.create().show();
    }

    /**
     * Runs at the end of onCreate. If the auto-saved track file is present, it offers to resume
     * it, and if getUriFromFile gives no URI the prompt is skipped.
     */
    private void checkAutoSavedTrackExists(){
        String cacheUri = getExternalFilesDir(DIRECTORY_AUTO_SAVED_TRACK).getPath() + File.separator;
        String fileName = cacheUri + AUTO_SAVED_TRACK_NAME;
        File file = new File(fileName + getString(R.string.export_kml_ext));
        if (file.exists()){
            Uri uri = FileUtils.getUriFromFile(getApplicationContext(), file);
            if (uri != null) showContinueTrackDialog(uri);
        }
    }

    private void initViews() {
        // Shows the name of the first layer marked selected and stops there. If none is selected,
        // the label keeps whatever text it already had.
        List<TopoLayer> topoLayers = topoLayersData.getTopoLayers();
        for (TopoLayer currentLayer : topoLayers) {
            if (currentLayer.isSelected()) {
                tvTopoLayerName.setText(currentLayer.getName());
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes taps on the toolbar's home button. Other menu items go to the
        // default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("**", "**onDestroy: MainScreenActivity");
    }

    @Override
    public void changeMapStyle(BottomSheetContainer.MapStyle mapStyle) {
        // Does nothing when the map fragment has not been added yet.
        MapFragment mapFragment = getMapFragment();
        if (mapFragment != null) {
            mapFragment.setMapStyle(mapStyle);
        }
    }

    @Override
    public void onMenuItemClicked(BottomSheetContainer.MenuItem item) {
        switch (item) {
            // MARKERS only swaps the sheet's content and leaves its expanded or collapsed state
            // alone. TRACKS and LAYERS collapse the sheet after starting their action.
            case MARKERS:
                bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.MARKERS);
                break;

            case ADD_MARKER:
                onAddPointClick();
                break;

            case MARKER_LIST:
                onMarkerListClick();
                break;
            case TRACKS:
                onTrackListClicked();
                hideBottomSheet();
                break;
            case LAYERS:
                onLayersClicked();
                hideBottomSheet();
                break;
        }
    }

    @Override
    public void onClickSelectFolder(MarkerEntity markerEntity) {
        PointEntity pointEntity = new PointEntity(markerEntity);
        getMapFragment().setCurrentMarker(pointEntity);
        getMapFragment().addMarkerToCurrentTrack(pointEntity);
        getMapFragment().addPoint(pointEntity);
        getMapFragment().setVisibleForAllMarkers(true);
        // currentPoint is cleared before collapsing. The collapse callback runs
        // closeBottomSheetContainer, whose removeSavedImages would otherwise delete the photo
        // files now owned by the saved marker.
        currentPoint = null;
        bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.MAIN);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        getMapFragment().getViewModel().getAddPointMode().setValue(false);
    }

    @Override
    public void onClickSelectFolder(List<MarkerEntity> markerEntities) {
        for (MarkerEntity markerEntity : markerEntities) {
            PointEntity pointEntity = new PointEntity(markerEntity);
            getMapFragment().deletePoint(pointEntity);
            getMapFragment().addExistedPoint(pointEntity);
        }
        showToast(R.string.markers_import_success);
        getMapFragment().updateMarkers("");
    }

    @Override
    public void onCancelMarkerFolderSelect() {
        // Cancelling either folder picker just returns the sheet to MAIN and collapses it.
        resetBottomSheet();
    }

    @Override
    public void onCancelTrackFolderSelect() {
        resetBottomSheet();
    }

    @Override
    public void onCreateMarker(PointEntity pointEntity) {
        Log.d("**", "**onCreateMarker: point image is " + pointEntity.getImage());
        // With no location service running, the user chooses a folder first and saving resumes in
        // onClickSelectFolder(MarkerEntity). While it is running, the marker is attached to the
        // current track, added and shown at once.
        if (!getMapFragment().isLocationServiceRunning()) {
            SelectMarkerFolderDialogFragment selectFolderDialogFragment =
                    SelectMarkerFolderDialogFragment.newInstance(new MarkerEntity(pointEntity), this);
            selectFolderDialogFragment.show(getSupportFragmentManager(), selectFolderDialogFragment.getTag());
        } else {
            getMapFragment().setCurrentMarker(pointEntity);
            getMapFragment().addMarkerToCurrentTrack(pointEntity);
            getMapFragment().addPoint(pointEntity);
            getMapFragment().setVisibleForAllMarkers(true);
            currentPoint = null;
            bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.MAIN);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            getMapFragment().getViewModel().getAddPointMode().setValue(false);
        }
    }

    @Override
    public void onCancelCreateMarker() {
        // при отмене создания маркера, удаляем временный маркер на карте
        getMapFragment().cancelCreateMarker();
    }

    @Override
    public void onImageCapture(PointEntity pointEntity) {
        // The point is stored before the permission check because the image arrives
        // asynchronously, through onRequestPermissionsResult and then onActivityResult, and the
        // upload methods write into currentPoint.
        currentPoint = pointEntity;
        checkStoragePermission();
    }

    @Override
    public void onClickSelectFolder(String folderId, String name, boolean isTrack) {
        // isTrack comes from the flag passed to SelectTrackFolderDialogFragment in onCreateTrack
        // (true) or onCreateLine (false). Either way the sheet is reset after the map fragment
        // creates the item in folderId.
        if (isTrack) {
            getMapFragment().onCreateTrack(folderId, name);
            resetBottomSheet();
        } else {
            getMapFragment().onCreateLine(folderId, name);
            resetBottomSheet();
        }

    }

    @Override
    public void onClickSelectFolder(List<TrackEntity> tracksList, String folderId, boolean isTrack) {

        System.out.println("-------------------- imported track: " + tracksList.get(0));
        if (isTrack) {
            // Only the first list element is used. isFileImported always passes a one-element
            // list. The imported track is removed from the map, moved to the chosen folder and
            // saved again as an existing track or line.
            getMapFragment().deleteTrack(tracksList.get(0));
            tracksList.get(0).setParentId(folderId);
            getMapFragment().getViewModel().createExistedTrack(tracksList.get(0));
        } else {
            getMapFragment().deleteTrack(tracksList.get(0));
            tracksList.get(0).setParentId(folderId);
            getMapFragment().getViewModel().createExistedLine(tracksList.get(0));
        }
        showToast(R.string.track_import_success);
        getMapFragment().updateTracks();
    }

    @Override
    public void onCreateTrack(String parentId) {
        // The final true marks the picker as being for a track, and onCreateLine passes false for
        // a line. The choice comes back through onClickSelectFolder(String, String, boolean).
        SelectTrackFolderDialogFragment selectFolderDialogFragment = SelectTrackFolderDialogFragment.newInstance(parentId, this, true);
        selectFolderDialogFragment.show(getSupportFragmentManager(), selectFolderDialogFragment.getTag());
    }

    @Override
    public void onCreateLine(String parentId) {
        SelectTrackFolderDialogFragment selectFolderDialogFragment = SelectTrackFolderDialogFragment.newInstance(parentId, this, false);
        selectFolderDialogFragment.show(getSupportFragmentManager(), selectFolderDialogFragment.getTag());
    }

    @Override
    public void onMarkersVisibleChanged(boolean visible) {
        // Navigation points are recomputed after a visibility change so they follow what the map
        // now shows.
        getMapFragment().setVisibleForAllMarkers(visible);
        getMapFragment().updateNavigationPoints();
    }

    @Override
    public void onNavigateMarker(String markerId) {
        getMapFragment().setMarkerNavigationPoint(markerId);
    }

    @Override
    public void onNavigateUser(String userId) {
        getMapFragment().setUserNavigationPoint(userId);
    }

    @Override
    public void onShowOnMapMarker(LatLng latLng) {
        changeCameraPosition(latLng);
    }

    @Override
    public void onEditMarkerName(PointEntity entity, String newName) {
        // The point is removed under its old name, renamed and added again, then all markers are
        // made visible so the renamed one is shown.
        getMapFragment().deletePointForRename(entity);
        entity.setName(newName);
        getMapFragment().addPoint(entity);
        getMapFragment().setVisibleForAllMarkers(true);
        Log.d("**", "**onEditMarkerName: after rename clicked parent id is " + entity.getParentId());
    }

    @Override
    public void onDeleteMarker(PointEntity entity) {
        Log.d("**", "**onDeleteMarker: MainScreenActivity");
        // Deletion goes through a confirmation dialog that receives a one-element list. Its
        // callback deleteMarkers has an empty body on this screen.
        List<MarkerEntity> markerEntities = new ArrayList<>();
        markerEntities.add(new MarkerEntity(entity));
        DeleteMarkerItemDialogFragment dialogFragment =
                DeleteMarkerItemDialogFragment.newInstance(markerEntities, false);
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    @Override
    public void onShareMarker(PointEntity entity) {
        // The marker is wrapped by exportClick into a one-marker list and passed to the same
        // KML/GPX export used for marker lists.
        exportClick(new MarkerEntity(entity));
    }

    @Override
    public void onShowOnMapTrack(TrackEntity entity) {
        getMapFragment().animateCameraToPosition(entity.getStartPoint());
    }

    @Override
    public void onEditTrackName(TrackEntity entity, String newName) {
        // Renaming removes the stored track and recreates it under the new name. onEditLineName
        // does the same through createExistedLine.
        getMapFragment().deleteTrackForRename(entity);
        entity.setName(newName);
        getMapFragment().getViewModel().createExistedTrack(entity);
    }

    @Override
    public void onDeleteTrack(TrackEntity entity) {
        // The second argument is true here and false in onDeleteLine. The dialog reports back
        // through deleteTracks or deleteLines, and both remove each item from the map and close
        // the sheet.
        List<TrackEntity> trackEntities = new ArrayList<>();
        trackEntities.add(entity);
        DeleteTrackItemDialogFragment dialogFragment =
                DeleteTrackItemDialogFragment.newInstance(trackEntities, true);
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    @Override
    public void onShareTrack(TrackEntity entity) {
        // The storage permission request and the format dialog are started together. The format
        // dialog then calls exportTrack with the chosen type.
        getInternalDataPermisson();
        showFormatDialogTrack(entity);
    }

    @Override
    public void onShowOnMapLine(TrackEntity entity) {
        getMapFragment().animateCameraToPosition(entity.getStartPoint());
    }

    @Override
    public void onEditLineName(TrackEntity entity, String newName) {
        getMapFragment().deleteTrackForRename(entity);
        entity.setName(newName);
        getMapFragment().getViewModel().createExistedLine(entity);
    }

    @Override
    public void onDeleteLine(TrackEntity entity) {
        List<TrackEntity> trackEntities = new ArrayList<>();
        trackEntities.add(entity);
        DeleteTrackItemDialogFragment dialogFragment =
                DeleteTrackItemDialogFragment.newInstance(trackEntities, false);
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    @Override
    public void onShareLine(TrackEntity entity) {
        getInternalDataPermisson();
        showFormatDialogTrack(entity);
    }

    @Override
    public void onCloseMenu() {
        // Collapsing fires the sheet callback that runs closeBottomSheetContainer. The temporary
        // marker is also cancelled here directly.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        getMapFragment().cancelCreateMarker();
    }

    @Override
    public void closeBottomSheetContainer() {
        // Line mode is switched off and a recording track is cancelled only when the sheet is in
        // the matching state. After that, the marker and line in progress are always cancelled,
        // any unsaved photo files are deleted and the sheet is reset.
        if (bottomSheetContainer.getState() == BottomSheetContainer.BottomSheetState.CREATE_LINE) {
            getMapFragment().getViewModel().getIsLine().setValue(false);
        }
        if (bottomSheetContainer.getState() == BottomSheetContainer.BottomSheetState.CREATE_TRACK) {
            getMapFragment().cancelTrack();
        }
        getMapFragment().cancelCreateMarker();
        getMapFragment().cancelLine();
        removeSavedImages();
        // This can run from inside the collapse callback. BottomSheetBehavior ignores a request
        // for the state it is already in, so collapsing again here does not re-enter the callback.
        resetBottomSheet();
    }

    @Override
    public void onImageClick(String imageUri, String previewImageUri) {
        startActivity(ShowImageActivity.createStartIntent(this, imageUri, previewImageUri));
    }

    @Override
    public void onShowLineDialog() {
        // Each of these map callbacks picks the sheet content first and then expands it, so the
        // user sees the matching form.
        bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.CREATE_LINE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onShowTrackDialog(String distance) {
        // The false flag is passed along with the distance before the sheet switches to the
        // track-creation form.
        bottomSheetContainer.setCurrentDistance(distance, false);
        bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.CREATE_TRACK);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public boolean onShowCreatePointDialog(LatLng latLng) {
        // Add-point mode is turned on first. The state is set only if it differs, so an add-marker
        // form already open keeps its content. The return value of true is handed back to the map
        // fragment that called this.
        getMapFragment().getViewModel().getAddPointMode().setValue(true);
        if (bottomSheetContainer.getState() != BottomSheetContainer.BottomSheetState.ADD_MARKER) {
            bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.ADD_MARKER);
        }
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        return true;
    }

    @Override
    public void onShowHunterPoint(UserProfileEntity user, PointEntity pointEntity) {
        System.out.println("**onShowHunterPoint!!!");
        // The user profile and point are loaded into the sheet before it switches to HUNTER_INFO,
        // so the form opens already filled.
        bottomSheetContainer.setUserProfile(user);
        bottomSheetContainer.setCurrentPoint(pointEntity);
        bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.HUNTER_INFO);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onSetPointLocation(LatLng latLng) {
        // Reuses the point being created, which may already hold a photo from onImageCapture, and
        // falls back to a new empty point. Only its coordinates change before it is shown in the
        // sheet and as the map's current marker.
        PointEntity pointEntity = currentPoint;
        if (pointEntity == null) {
            pointEntity = new PointEntity();
        }
        pointEntity.setLat(latLng.latitude);
        pointEntity.setLng(latLng.longitude);
        bottomSheetContainer.setCurrentPoint(pointEntity);
        getMapFragment().setCurrentMarker(pointEntity);
    }

    @Override
    public void onMarkerTap(PointEntity entity) {
        // The entity is passed both as the displayed point and as the current point before the
        // sheet opens in MARKER_INFO.
        bottomSheetContainer.setPoint(entity);
        bottomSheetContainer.setCurrentPoint(entity);
        bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.MARKER_INFO);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onTrackTap(TrackEntity entity) {
        bottomSheetContainer.setTrack(entity);
        // A single TrackEntity type covers both kinds, and isLine decides whether the line or the
        // track info form is shown.
        if (entity.isLine()) {
            bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.LINE_INFO);
        } else {
            bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.TRACK_INFO);
        }
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onCancelLine() {
        // Only cancels when the line form is open, so the callback has no effect in other sheet
        // states.
        if (bottomSheetContainer.getState() == BottomSheetContainer.BottomSheetState.CREATE_LINE) {
            getMapFragment().cancelLine();
            hideBottomSheet();
        }
    }

    @Override
    public void updateCurrentRegion() {
        getViewModel().requestSelectedRegion();
    }


    @Override
    public void onMapReady() {
        // A VIEW intent that started the activity is handled only once the map reports ready. The
        // result handling in isFileImported works through the map fragment and returns early when
        // it is absent.
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action  != null && action.equals(Intent.ACTION_VIEW)) {
            intentWithFileData = intent;
                importFile();
        }
    }

    @Override
    public void onNewLinePointAdded(String distance) {
        // Distance updates are applied only while the line form is open.
        if (bottomSheetContainer.getState() == BottomSheetContainer.BottomSheetState.CREATE_LINE) {
            newLinePointAddedToBottomContainer(distance);
            bottomSheetContainer.setCurrentDistance(distance, true);
        }
    }

    @Override
    public void onLocationChanged(LatLng location) {
        currentLocation = location;
        // The location is kept for onAddPointClick and passed to the sheet.
        bottomSheetContainer.setLocation(currentLocation);
    }

    @Override
    public void onSetKeepScreenOn(boolean keepScreenOn) {
        // Adds or clears the window flag that keeps the display awake, as the map fragment
        // requests.
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean isToolbarOpen() {
        // Reports the view model's current toolbar state to the map fragment.
        return getViewModel().getIsToolbarExpanded().getValue();
    }

    @Override
    public boolean isBottomMenuOpen() {
        // The bottom menu counts as open only when fully expanded, not while dragging or settling.
        return bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    @Override
    public int getBottomHeight() {
        // The sheet's own measured height, which the map fragment uses for its layout.
        return this.bottomSheetContainer.getRealHeight();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the image requests are handled. Cancelled results are ignored, and currentPoint
        // keeps any earlier image.
        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE_GALLERY:
                if (resultCode == RESULT_OK) {
                    uploadImageFromGallery(data.getData());
                }
                break;
            case REQUEST_IMAGE_CAPTURE_CAMERA:
                if (resultCode == RESULT_OK) {
                    uploadImageFromCamera();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the sheet is expanded, back first lets the sheet step back inside its own content.
        // The sheet collapses only when back returns false. With the sheet collapsed, back asks
        // whether to leave instead of finishing immediately.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            if (!bottomSheetContainer.back()) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        } else {
            createCloseAppDialog();
        }
    }


    private void createCloseAppDialog() {
        // Confirming finishes only this activity. The empty negative handler just dismisses the
        // dialog.
        new AlertDialog.Builder(this).setTitle(R.string.close_app_title)
                .setMessage(R.string.close_app_message)
                .setPositiveButton(R.string.close_app_yes, (dialog, which) -> finish())
                .setNegativeButton(R.string.close_app_cancel, (dialog, which) -> {}).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The branches are exclusive and the order matters: a region-changed intent also has the
        // camera key, so it must be caught before the plain camera branch.
        if (intent.hasExtra(BUNDLE_REGION_CHANGED)) {
            changeCameraPosition(intent);
            regionChanged(intent);
        } else if (intent.hasExtra(BUNDLE_CAMERA_POSITION)) {
            changeCameraPosition(intent);
        } else if (intent.hasExtra(BUNDLE_CAMERA_POSITION_FOR_LAYER)) {
            changeCameraPositionForLayer(intent);
        } else if (intent.hasExtra(BUNDLE_NAVIGATION_MARKER_ID)){
            String markerId = intent.getStringExtra(BUNDLE_NAVIGATION_MARKER_ID);
            onNavigateMarker(markerId);
        }
        // The VIEW action is checked independently of the extras above, so a file opened while the
        // screen is running goes through the same import path as in onMapReady.
        String action = intent.getAction();
        if (action  != null && action.equals(Intent.ACTION_VIEW)) {
            intentWithFileData = intent;
                importFile();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The photo code continues to the image source dialog when permission was granted. For the
        // import code, only a refusal is reported.
        switch (requestCode) {
            case PERMISSION_FROM_PHOTO:
                if (PermissionUtils.hasExternalDataPermission(this)) {
                    showHowGetImage();
                } else {
                    showToast(R.string.should_get_permission);
                }
                break;
            case PERMISSION_FROM_IMPORT:
                if (!PermissionUtils.hasExternalDataPermission(this)) {
                    showToast(R.string.should_get_permission_import);
                }
        }
    }

    @Override
    public void changeToolbarState() {
        getViewModel().changeToolbarState();
    }

    @OnClick(R.id.item_shop)
    public void onShopClicked() {
        // Each of these drawer items checks login first and shows a long toast instead of
        // navigating for a guest.
        if (!getViewModel().isLogged()) {
            showToast(R.string.need_auth_for_access, Toast.LENGTH_LONG);
            return;
        }
        openScreen(MySubscriptionsActivity.class);
    }

    @OnClick(R.id.item_topo_layers)
    public void onTopoLayersClicked() {
        openScreen(TopoLayersActivity.class);
    }

    @OnClick(R.id.item_sync)
    public void onSyncClicked() {
        if (!getViewModel().isLogged()) {
            showToast(R.string.need_auth_for_access, Toast.LENGTH_LONG);
            return;
        }
        closeDrawer();
        // The drawer is closed before the dialog opens. Finishing the dialog leads to
        // onDismissSynchronizeDialog.
        SynchronizeDataDialogFragment dialogFragment = SynchronizeDataDialogFragment.newInstance(this);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    @OnClick(R.id.item_profile)
    public void onProfileClicked() {
        if (!getViewModel().isLogged()) {
            showToast(R.string.need_auth_for_access, Toast.LENGTH_LONG);
            return;
        }
        openScreen(ProfileActivity.class);
    }

    @OnClick(R.id.item_quit)
    public void onExitClicked() {
        closeDrawer();
    }

    @OnClick(R.id.about_app)
    public void onAboutAppClick() {
        openScreen(AboutAppActivity.class);
    }

    @OnClick(R.id.avatar)
    public void onAvatarClick() {
        if (!getViewModel().isLogged()) {
            showToast(R.string.need_auth_for_access, Toast.LENGTH_LONG);
            return;
        }
        openScreen(ProfileActivity.class);
    }

    @OnClick({R.id.location, R.id.minus, R.id.compass, R.id.rec, R.id.plus, R.id.line})
    public void onViewClicked(View view) {
        MapFragment mapFragment = getMapFragment();
        if (mapFragment != null) {
            mapFragment.onClick(view.getId());
        }
    }

    private void removeSavedImages() {
        // Deletes the preview and the upload copy of a photo attached to a marker that was never
        // saved. Paths that are null or empty are skipped.
        if (currentPoint != null) {
            if (!TextUtils.isEmpty(currentPoint.getImage())) {
                File file = new File(currentPoint.getImage());
                file.delete();
            }
            if (!TextUtils.isEmpty(currentPoint.getImageForUpload())) {
                File file = new File(currentPoint.getImageForUpload());
                file.delete();
            }
        }
    }

    public void onTrackListClicked() {
        openScreen(TrackListActivity.class);
    }

    public void onLayersClicked() {
        // For a logged-in user, the view model is asked to open layers. It answers through
        // getOnOpenLayers with the region, and openLayersScreen starts the wetlands selection for
        // that region's id.
        if (!getViewModel().isLogged()) {
            showToast(R.string.need_auth, Toast.LENGTH_LONG);
            return;
        }
        getViewModel().openLayersScreen();
    }

    public void onMarkerListClick() {
        openScreen(MarkerListActivity.class);
        hideBottomSheet();
    }

    @OnClick(R.id.item_maps)
    public void onMapsClicked() {
        // Uses startActivity directly, so the drawer is closed explicitly first.
        if (!getViewModel().isLogged()) {
            showToast(R.string.need_auth, Toast.LENGTH_LONG);
        } else {
            closeDrawer();
            startActivity(MapsActivity.createAllMapsIntentMyMaps(this));
        }
    }

    @OnClick(R.id.item_info)
    public void onInfoClicked() {
        openScreen(InfoActivity.class);
    }

    @OnClick(R.id.maps)
    public void onAddClicked() {
        // setNoActionState runs after the navigation starts, clearing any sheet or map action so
        // this screen is idle on return.
        if (!getViewModel().isLogged()) {
            showToast(R.string.need_auth, Toast.LENGTH_LONG);
        } else {
            openScreen(MapsActivity.createAllMapsIntent(this));
            setNoActionState();
        }
    }

    @OnClick(R.id.search_layer)
    public void onSearchClicked() {
        if (!getViewModel().isLogged()) {
            showToast(R.string.need_auth, Toast.LENGTH_LONG);
        } else {
            openScreen(SearchLayerActivity.class);
            setNoActionState();
        }
    }

    public void exitDialog() {
        // On confirmation, the drawer closes, both the view model and the map fragment log out,
        // and the region is requested again so the toolbar title is refreshed for the logged-out
        // state.
        new AlertDialog.Builder(this).setMessage(R.string.warning_are_you_shure)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    closeDrawer();
                    getViewModel().logout();
                    getMapFragment().logout();
                    getViewModel().requestSelectedRegion();
                }).setNegativeButton(R.string.cancellation, (dialog, which) -> dialog.cancel()).show();
    }

    public void newLinePointAddedToBottomContainer(String distance) {
        // Ignored unless the line form is open. onNewLinePointAdded calls it and then sets the
        // same distance again.
        if (bottomSheetContainer.getState() == BottomSheetContainer.BottomSheetState.CREATE_LINE) {
            bottomSheetContainer.setCurrentDistance(distance, true);
        }
    }

    private void onMapIconClicked() {
        // Only acts when collapsed, and hides the map's info window so it does not sit under the
        // expanded sheet.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            getMapFragment().setInfoWindowVisibility(false);
        }
    }

    /**
     * Импортируем файл, если приложение открывается по intent фильтру
     */
    private void importFile() {
        // Without storage permission, the request is made and import stops here.
        // onRequestPermissionsResult only reports a refusal for this code.
        if (!PermissionUtils.hasExternalDataPermission(this)) {
            PermissionUtils.requestExternalDataPermission(this, PERMISSION_FROM_IMPORT);
            return;
        }
        Uri uri = intentWithFileData.getData();
        // Grants this package read access to the incoming URI before confirming with the user.
        grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sureDialog(uri);

    }

    private void sureDialog(Uri uri){
        // The import starts only after confirmation. The view model parses the file and reports
        // through getFileImportSuccess to isFileImported. Cancel or back drops it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.file_import));
        builder.setMessage(getString(R.string.sure_import));
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok,
                (dialog, which) -> getViewModel().importTrackFile(getApplicationContext(), uri));
        builder.setNegativeButton(android.R.string.cancel,
                (dialog, which) -> {});
        builder.create().show();
    }

    private void isFileImported(Boolean result) {
        // A pending auto-saved import takes this branch. The marker is cleared first so later
        // imports use the normal path, the file is deleted so the resume prompt does not return,
        // and the track is removed from the selected set before its points restart recording on
        // the map.
        if (importedAutoSavedTrackUri != null){
            importedAutoSavedTrackUri = null;
            String cacheUri = getExternalFilesDir(DIRECTORY_AUTO_SAVED_TRACK).getPath() + File.separator;
            String fileName = cacheUri + AUTO_SAVED_TRACK_NAME;

            File file = new File(fileName + getString(R.string.export_kml_ext));
            if (file.exists()){
                file.delete();
            }
            TrackEntity import_track = getViewModel().getImportedFile().getValue();
            getMapFragment().getViewModel().getModel().removeTrackEntityFromSelected(import_track);
            getMapFragment().onRecModeFromAutoSavedTrack(import_track.getPoints());
        }
        else {
            // A successful user import goes to a folder picker that matches its content: markers
            // to the marker picker, and tracks or lines to the track picker with true or false.
            // The choice comes back through the onClickSelectFolder overloads. A failed import
            // shows an error toast.
            if (result) {
                TrackEntity import_track = getViewModel().getImportedFile().getValue();
                if (getMapFragment() == null) {
                    return;
                }
                if (import_track.isMarkerList()) {
                    List<MarkerEntity> mark_list = new ArrayList<>();
                    for (PointEntity point : import_track.getMarkers()) {
                        mark_list.add(new MarkerEntity(point));
                    }
                    SelectMarkerFolderDialogFragment selectFolderDialogFragment = SelectMarkerFolderDialogFragment.newInstance(mark_list, this);
                    selectFolderDialogFragment.show(getSupportFragmentManager(), selectFolderDialogFragment.getTag());
                } else {
                    List<TrackEntity> tracks_list = new ArrayList<>();
                    tracks_list.add(import_track);
                    if (!import_track.isLine()) {
                        SelectTrackFolderDialogFragment selectFolderDialogFragment = SelectTrackFolderDialogFragment.newInstance(tracks_list, this, true);
                        selectFolderDialogFragment.show(getSupportFragmentManager(), selectFolderDialogFragment.getTag());
                    } else {
                        SelectTrackFolderDialogFragment selectFolderDialogFragment = SelectTrackFolderDialogFragment.newInstance(tracks_list, this, false);
                        selectFolderDialogFragment.show(getSupportFragmentManager(), selectFolderDialogFragment.getTag());
                    }
                }
            } else {
                showToast(R.string.file_import_error);
            }
        }
    }

    private void onRegionError(Throwable error) {
        // When the region cannot be loaded, the title prompts the user to choose one.
        toolbarTitle.setText(R.string.choose_region);
    }

    private void hideBottomSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void onAddPointClick() {
        // A point at the current location is placed only when a fix exists. Add-point mode and
        // marker visibility are turned on either way, so the user can tap the map to place it.
        bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.ADD_MARKER);
        if (currentLocation != null) {
            PointEntity point = new PointEntity();
            point.setLat(currentLocation.latitude);
            point.setLng(currentLocation.longitude);
            bottomSheetContainer.setCurrentPoint(point);
            getMapFragment().setCurrentMarker(point);
        }
        getMapFragment().getViewModel().getAddPointMode().setValue(true);
        getMapFragment().setVisibleForAllMarkers(true);
    }

    private void setupActionBar() {
        // The toolbar becomes the action bar and gets the home button that ActionBarDrawerToggle
        // uses to open the drawer.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private void setupBottomSheet() {
        // The sheet is wired to this activity for menu clicks and its behavior is kept for all
        // later state changes.
        bottomSheetContainer.isFromMainScreen = true;
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheetContainer.setMenuClickListener(this);
        // Runs once after the first layout, when the sheet has a measured height, so navigation
        // points are placed against the real bottom inset. The listener then removes itself.
        bottomSheetContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getMapFragment().updateNavigationPoints();
                bottomSheetContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mapIconView.setOnClickListener(v -> onMapIconClicked());

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int state) {
                // Expanding hides the floating map icon. Collapsing hides the keyboard and resets
                // the map action if a view had focus, then always undoes any half-finished action
                // and shows the MAIN content. Every state change repositions navigation points.
                switch (state) {
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        mapIconView.setVisibility(View.INVISIBLE);
                    }
                    break;
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        View focus = getCurrentFocus();
                        if (focus != null) { //закрыть клавиатуру
                            InputMethodManager imm =
                                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                            getMapFragment().getViewModel().setNoActionState();
                        }
                        closeBottomSheetContainer();
                        bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.MAIN);
                    }
                    break;
                }
                getMapFragment().updateNavigationPoints();
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
                // The map icon fades as the sheet opens: at a slide offset of 0.4 its alpha is 1.0
                // - 0.4 = 0.6, and at 1.0 it is fully transparent just before STATE_EXPANDED hides
                // it.
                mapIconView.setAlpha(1.0f - slideOffset);
                mapIconView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupTopSheet() {
        // Touches on the coordinator layout go to ToolbarTouchListener, which calls back into this
        // activity to change the toolbar state.
        coordinatorLayout.setOnTouchListener(new ToolbarTouchListener(this, this));
    }


    private void changeFragment(Class fragmentClass) {
        // Fragments are tagged with their class name, the same tag getMapFragment and
        // hasMapFragment search for. An existing instance is reused, otherwise one is made through
        // the no-argument constructor, and if that fails nothing is replaced.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(fragmentClass.getName());
        if (fragment == null) {
            try {
                fragment = (Fragment) fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (fragment != null) {
            fm.beginTransaction()
                    .replace(R.id.fragment_container, fragment, fragmentClass.getName())
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void onFragmentChanged(FragmentState fragmentState) {
        // Runs for each fragment state the view model emits through getCurrentFragment.
        changeFragment(fragmentState.getFragmentClass());
    }

    private void setupBuildVersionText() {
        tvBuildVersion.setVisibility(View.VISIBLE);
        try {
            // The installed package's version name is shown in the drawer. A lookup failure leaves
            // the label visible with its previous text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvBuildVersion.setText("Build: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setupNavigationDrawer(Boolean isAuth) {
        // Rebuilt on every login-state emission. The drawer's name, background and bottom button
        // switch between the logged-in profile and the guest login entry.
        isLogged = isAuth;
        Log.d("**", "**setupNavigationDrawer:isLogged " + isAuth);
        setupBuildVersionText();
        if (isAuth) {
            //если авторизован, кнопка "выход из аккаунта"
            iconQuit.setImageDrawable(getDrawable(R.drawable.ic_quit));
            name.setVisibility(View.VISIBLE);
            // изображение на фоне
            dummyView.setVisibility(View.VISIBLE);
            // An alpha of 102 out of 255 draws the background image at 40% opacity.
            drawerBackground.setImageAlpha(102);
            drawerBackground.setVisibility(View.VISIBLE);
            // The old picture is cleared here, and onProfileReceived loads the blurred profile
            // photo after requestProfile returns.
            drawerBackground.setImageBitmap(null);

            tvExit.setText(R.string.quit);
            exit.setOnClickListener(v -> exitDialog());
            getViewModel().requestProfile();
            // sync mode hint
            if (!sharedPref.isFirstLaunch()) {
                Log.d("**", "**setupNavigationDrawer: isfirst launch");
                // The sync prompt appears at most once per activity, only for a logged-in user
                // with sync mode on, and only after the sync-mode info dialog is no longer
                // pending. While it is pending, onDismiss shows the prompt instead.
                if (!sharedPref.isShowSyncInfo()
                        && sharedPref.getSyncMode()
                        && isAuth
                        && !hasShownAlertSync)
                {
                    hasShownAlertSync = true;
                    Log.d("**", "**onCreate:sharedPref.getSyncMode() && isLogged) ");
                    SynchronizeDataDialogFragment dialogFragment = SynchronizeDataDialogFragment.newInstance(this);
                    dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
                }
            }
        } else {
            // если не авторизован, кнопка "вход и регистрация"
            iconQuit.setImageDrawable(getDrawable(R.drawable.ic_login));
            name.setVisibility(View.GONE);
            // изображение на фоне
            drawerBackground.setVisibility(View.GONE);

            email.setText(R.string.unauthorized_user);
            avatar.setImageResource(R.drawable.avatar);
            tvExit.setText(R.string.login_register);
            exit.setOnClickListener(v -> openScreen(LoginActivity.class));
        }

    }

    private void onProfileReceived(ProfileEntity profile) {
        // An empty name falls back to a placeholder string. The email is shown as received.
        if (!TextUtils.isEmpty(profile.getName())) {
            name.setText(profile.getName());
        } else {
            name.setText(getString(R.string.unknown_name));
        }
        email.setText(profile.getEmail());
        // The user id is stored and passed to the sheet only when the profile has a non-empty id.
        if (!TextUtils.isEmpty(profile.getId())) {
            userId = profile.getUserId();
            bottomSheetContainer.id = userId;
        }

        // Without a photo, the default avatar is shown and the background is hidden. Otherwise
        // ImageLoader fills the avatar and a blurred copy of the photo in the background.
        if (TextUtils.isEmpty(profile.getPhoto())) {
            drawerBackground.setVisibility(View.GONE);
            avatar.setImageResource(R.drawable.avatar);
        } else {
            drawerBackground.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithBlur(this, avatar, drawerBackground, profile.getPhoto());
        }
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    private void onRegionChanged(RegionEntity region) {
        toolbarTitle.setText(region.getName());
    }

    private void checkStoragePermission() {
        // With permission, the image source dialog opens at once. Otherwise it opens from
        // onRequestPermissionsResult after the user grants it.
        if (PermissionUtils.hasExternalDataPermission(this)) {
            showHowGetImage();
        } else {
            PermissionUtils.requestExternalDataPermission(this, PERMISSION_FROM_PHOTO);
        }
    }

    private void resetBottomSheet() {
        bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.MAIN);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void uploadImageFromGallery(Uri uri) {
        // From Android 10 on, the picked image is decoded through a read-only descriptor, closed
        // by try-with-resources. Older versions look up its file path in MediaStore. Both paths
        // save a full copy and a preview under random paths, then attach them to currentPoint and
        // show the preview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r")) {
                if (parcelFileDescriptor != null) {
                    Bitmap goodBitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                    String imageForUploadPath = BitmapUtils.getRandomPath();
                    BitmapUtils.saveBitmap(imageForUploadPath, goodBitmap, 30);

                    Bitmap scaledBitmap = BitmapUtils.createPreview(goodBitmap);

                    String previewPath = BitmapUtils.getRandomPath();
                    BitmapUtils.saveBitmap(previewPath, scaledBitmap, 30);

                    currentPoint.setImageForUpload(imageForUploadPath);
                    currentPoint.setImage(previewPath);
                    bottomSheetContainer.setImage(scaledBitmap);
                }
            } catch (IOException e) {
                showToast(getString(R.string.error_get_image));
            }
        } else {
            try {
                // On older versions, the DATA column gives the image's file system path, which
                // BitmapUtils loads directly.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                String picturePath;
                try (Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null)) {
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                }

                Bitmap goodBitmap = BitmapUtils.loadBitmap(picturePath);

                String imageForUploadPath = BitmapUtils.getRandomPath();
                BitmapUtils.saveBitmap(imageForUploadPath, goodBitmap, 30);

                Bitmap scaledBitmap = BitmapUtils.createPreview(goodBitmap);

                String previewPath = BitmapUtils.getRandomPath();
                BitmapUtils.saveBitmap(previewPath, scaledBitmap, 30);

                currentPoint.setImageForUpload(imageForUploadPath);
                currentPoint.setImage(previewPath);
                bottomSheetContainer.setImage(scaledBitmap);
            } catch (Exception e) {
                showToast(getString(R.string.error_get_image));
            }
        }
    }

    private void uploadImageFromCamera() {
        try {
            // This is the same temporary file in external storage that getImageRequest gave the
            // camera through FileProvider. It is deleted once loaded, and the image is kept only
            // as the two random-path copies.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.tmp_image_filename));
            Bitmap goodBitmap = BitmapUtils.loadBitmap(file.getPath());
            file.delete();
            String imageForUploadPath = BitmapUtils.getRandomPath();
            BitmapUtils.saveBitmap(imageForUploadPath, goodBitmap, 30);

            Bitmap scaledBitmap = BitmapUtils.createPreview(goodBitmap);
            String previewPath = BitmapUtils.getRandomPath();
            BitmapUtils.saveBitmap(previewPath, scaledBitmap, 30);

            currentPoint.setImageForUpload(imageForUploadPath);
            currentPoint.setImage(previewPath);
            bottomSheetContainer.setImage(scaledBitmap);

        } catch (Exception e) {
            showToast(getString(R.string.error_get_image));
        }
    }

    private boolean hasMapFragment() {
        // Checks for the fragment under the same class-name tag that changeFragment uses.
        return getSupportFragmentManager().findFragmentByTag(MapFragment.class.getName()) != null;
    }

    private void hideToolbar() {
        // Animating from the current offset to minus the toolbar's height lets a slide that is
        // interrupted continue smoothly. The compass moves up by its own height at the same time.
        ValueAnimator animator = ValueAnimator.ofFloat(toolbar.getTranslationY(), -toolbar.getHeight());
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation ->
                toolbar.setTranslationY((float) animation.getAnimatedValue()));
        animator.start();

        ValueAnimator compassAnimator = ValueAnimator.ofFloat(compass.getTranslationY(),
                -compass.getHeight());
        compassAnimator.setDuration(ANIMATION_DURATION);
        compassAnimator.addUpdateListener(valueAnimator ->
                compass.setTranslationY((float) valueAnimator.getAnimatedValue()));
        compassAnimator.start();
    }

    private void showToolbar() {
        // Both views are brought back from wherever they are to an offset of 0.
        ValueAnimator animator = ValueAnimator.ofFloat(toolbar.getTranslationY(), 0f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation ->
                toolbar.setTranslationY((float) animation.getAnimatedValue()));
        animator.start();
        ValueAnimator compassAnimator = ValueAnimator.ofFloat(compass.getTranslationY(), 0f);
        compassAnimator.setDuration(ANIMATION_DURATION);
        compassAnimator.addUpdateListener(valueAnimator ->
                compass.setTranslationY((float) valueAnimator.getAnimatedValue()));
        compassAnimator.start();
    }

    private void onToolbarStateChanged(Boolean isExpanded) {
        // Toolbar changes are ignored while a first-launch hint is on screen, so the highlighted
        // targets do not move away.
        if (showcaseIndex >= 0 && showcaseIndex <= 2){
            return;
        }
        if (isExpanded) {
            showToolbar();
        } else {
            hideToolbar();
        }
    }

    /**
     * показать диалоговое окно с выбором, откуда получить изображение
     */
    private void showHowGetImage() {
        // Menu item i maps to PhotoAction.values()[i], so the dialog order follows the enum order.
        // The dialog cannot be cancelled, so a source must be chosen.
        PhotoAction[] photoActions = PhotoAction.values();
        String[] itemArray = new String[photoActions.length];
        for (int i = 0; i < PhotoAction.values().length; i++) {
            itemArray[i] = getString(PhotoAction.values()[i].getName());
        }
        new AlertDialog.Builder(this).setTitle(getString(R.string.type_of_image_capture))
                .setItems(itemArray, (dialog, which) -> getImageRequest(PhotoAction.values()[which]))
                .setCancelable(false).show();
    }

    /**
     * получить изображение
     * @param photoSelect способ получения изображения
     */
    private void getImageRequest(PhotoAction photoSelect) {
        switch(photoSelect) {
            case DEVICE:
                // The gallery picker's result comes back as REQUEST_IMAGE_CAPTURE_GALLERY with the
                // chosen URI in data.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, REQUEST_IMAGE_CAPTURE_GALLERY);
                break;
            case CAMERA:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes to the temporary file through a content URI. The authority
                // must match the app's declared FileProvider, and the read and write grants let
                // the camera use it.
                Uri photoURI = FileProvider.getUriForFile(this, "com.dravera.huntersmap.files",
                        new File(Environment.getExternalStorageDirectory().getPath() + File.separator
                                + getString(R.string.tmp_image_filename)));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE_CAMERA);
                break;
            default:
                break;
        }
    }

    private void changeCameraPosition(Intent intent) {
        if (!hasMapFragment()) {
            return;
        }
        // The map is marked as touched before animating to the position. Like the other camera
        // helpers, it turns markers on if they are hidden. changeMarkersVisibility is only called
        // when they are hidden, so it switches them on.
        LatLng latLng = intent.getParcelableExtra(BUNDLE_CAMERA_POSITION);
        MapFragment mapFragment = getMapFragment();
        mapFragment.isTouchedMap = true;
        mapFragment.animateCameraToPosition(latLng);
        if (!bottomSheetContainer.isMarkersVisible()) {
            bottomSheetContainer.changeMarkersVisibility(bottomSheetContainer);
        }

    }
    // зум при переходе к позиции слоя
    private static final float ZOOM_LEVEL_FOR_LAYER = 11.0f;

    /**
     * Same as changeCameraPosition(Intent), but it zooms to ZOOM_LEVEL_FOR_LAYER and does not set
     * isTouchedMap.
     */
    private void changeCameraPositionForLayer(Intent intent) {
        if (!hasMapFragment()) {
            return;
        }
        LatLng latLng = intent.getParcelableExtra(BUNDLE_CAMERA_POSITION_FOR_LAYER);
        getMapFragment().animateCameraToPosition(latLng, ZOOM_LEVEL_FOR_LAYER);
        if (!bottomSheetContainer.isMarkersVisible()) {
            bottomSheetContainer.changeMarkersVisibility(bottomSheetContainer);
        }

    }

    /**
     * Does nothing without a map fragment, otherwise centres the map on the point's coordinates at
     * the default zoom.
     */
    private void changeCameraPosition(PointEntity point) {
        if (!hasMapFragment()) {
            return;
        }
        LatLng latLng = new LatLng(point.getLat(), point.getLng());
        getMapFragment().animateCameraToPosition(latLng);
        if (!bottomSheetContainer.isMarkersVisible()) {
            bottomSheetContainer.changeMarkersVisibility(bottomSheetContainer);
        }
    }

    private void changeCameraPosition(LatLng latLng) {
        if (!hasMapFragment()) {
            return;
        }
        getMapFragment().animateCameraToPosition(latLng);
        if (!bottomSheetContainer.isMarkersVisible()) {
            bottomSheetContainer.changeMarkersVisibility(bottomSheetContainer);
        }
    }

    private void regionChanged(Intent intent) {
        Log.d("**", "**regionChanged: main");
        // Only the map fragment acts on a region change. Without it, the intent's camera move and
        // this call both do nothing.
        if (!hasMapFragment()) {
            return;
        }
        getMapFragment().regionChanged();
    }

    private void openLayersScreen(RegionEntity region) {
        // Runs when the view model emits the selected region in answer to openLayersScreen.
        startActivity(SelectWetlandsActivity.createStartIntent(this, region.getId()));
    }

    private void openMapsScreen() {
        openScreen(MapsActivity.class);
    }

    private MapFragment getMapFragment() {
        // Returns null until changeFragment has added a MapFragment under its class-name tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MapFragment.class.getName());
        return (MapFragment) fragment;
    }

    private void setUserId(Boolean isLogged) {
        // Only clears the id on logout. A login fills it later through onProfileReceived.
        if (!isLogged) {
            userId = "";
        }
    }

    public void setTracksList(List<TrackEntity> tracksList) {
        bottomSheetContainer.setTrackList(tracksList);
    }

    private void setNoActionState() {
        // The sheet is closed first, which also cancels marker, line and track work in progress,
        // and then the map's view model drops its action state.
        closeBottomSheetContainer();
        getMapFragment().getViewModel().setNoActionState();
    }

    private void initGoogleAnalitycs() {
        // Sends one screen-view hit named after this class each time the activity is created.
        Tracker mTracker = ((BasePlatformApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName(MainScreenActivity.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {
        // The index is advanced before the check: hiding hint 0 gives 1 and shows hint 1, and
        // hiding hint 2 gives 3 and ends the sequence. The sync-mode info dialog then appears if
        // it is still flagged.
        if (++showcaseIndex <= 2){
            showShowcaseView(showcaseIndex);
        } else if (showcaseIndex == 3){
            if (sharedPref.isShowSyncInfo()) {
                SyncModeInfoDialogFragment fragment = SyncModeInfoDialogFragment.newInstance();
                fragment.setOnSyncInfoDialogDismissListener(this);
                fragment.show(getSupportFragmentManager(), fragment.getTag());
            } else {
                sharedPref.getSyncMode();
            }
        }
    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }


    private void showShowcaseView(int index){
        // Index bounds match the three entries that onCreate puts in both arrays. Hints are shown
        // only on first launch, when those arrays exist.
        if (index < 0 || index > 2){
            return;
        }
        Target target = null;
        switch (index){
            case 0:
                // The first hint points at a spot inside the toolbar. For a toolbar 168 px high,
                // that is (84, 168): half the height from the left edge, at its bottom.
                target = new Target() {
                    @Override
                    public Point getPoint() {
                        int height = toolbar.getHeight();
                        return new Point(height / 2, height);
                    }
                };
                break;
            case 1:
                target = new ViewTarget(R.id.add, this);
                break;
            case 2:
                target = new ViewTarget(R.id.ic_map, this);
                break;
        }
        if (target != null){
            // Blocks all touches while shown, and this activity receives the hide event that moves
            // to the next hint.
            new ShowcaseView.Builder(this)
                    .withMaterialShowcase()
                    .setTarget(target)
                    .setContentTitle(showcaseTitles[index])
                    .setContentText(showcaseContents[index])
                    .setShowcaseEventListener(this)
                    .setStyle(R.style.CustomShowcaseTheme)
                    .replaceEndButton(R.layout.hint_button)
                    .blockAllTouches()
                    .build();
        }

    }

    public void exportClick(MarkerEntity markerEntity) {
        // A single marker is exported as a TrackEntity named as a marker list, with empty points
        // and one copied PointEntity in its markers. This lets exportMarkers and the KML/GPX
        // writers treat it like any marker list.
        getInternalDataPermisson();
        // получаем точку
        TrackEntity listForExport = new TrackEntity();
        listForExport.setName(getString(R.string.marker_list));
        listForExport.setPoints(new RealmList<>());
        listForExport.setMarkers(new RealmList<>());
        PointEntity pointEntity = new PointEntity();
        pointEntity.setId(markerEntity.getId());
        pointEntity.setLat(markerEntity.getLat());
        pointEntity.setLng(markerEntity.getLng());
        pointEntity.setName(markerEntity.getName());
        pointEntity.setDescription(markerEntity.getDescription());
        pointEntity.setDate(markerEntity.getDate());
        pointEntity.setImage(markerEntity.getImage());
        pointEntity.setImageForUpload(markerEntity.getImageForUpload());
        listForExport.getMarkers().add(pointEntity);
        // переходим к диалогу экспорта
        showFormatDialog(listForExport);
    }

    private void showFormatDialog(TrackEntity pointsList) {
        // The third item is the cancel label. A choice is taken as cancel by comparing its text,
        // and only the two format labels reach exportMarkers. Back cannot dismiss the dialog.
        String[] strArray = new String[] {getString(R.string.dialog_kml), getString(R.string.dialog_gpx), getString(R.string.dialog_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.file_type));
        builder.setItems(strArray, (dialog, which) -> {
            if (!strArray[which].equals(getString(R.string.dialog_cancel))) {
                exportMarkers(pointsList, strArray[which]);
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Экспортирует маркеры в формате выбранного пользователем типа.
     *
     * @param pointsList содержит экспортируемые маркеры
     * @param ext выбранный формат файла
     */
    private void exportMarkers(TrackEntity pointsList, String ext) {
        try {
            // получаем путь, куда будем экспортировать файлы
            String fileUri = getExternalCacheDir().getPath() + java.io.File.separator
                    + getString(R.string.markers_export)
                    + DateFormatter.dateToString(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
            java.io.File file = null;
            // kml export
            if (ext.equals(getString(R.string.dialog_kml))) {
                file = new java.io.File(fileUri + getString(R.string.export_kml_ext));
                KMLExport.exportToKML(pointsList, file);
            }// gpx export
            else if (ext.equals(getString(R.string.dialog_gpx))) {
                file = new java.io.File(fileUri + getString(R.string.export_gpx_ext));
                GPXExport.exportToGPX(pointsList, file);
            }

            // The file is shared through the system chooser with a content URI from FileUtils and
            // a temporary read grant, so the receiving app can open it.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriFromFile(this, file));
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.setType(getString(R.string.file_file));
            startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.share)), ACTIVITY_EXPORT_FILE);
        } catch (java.io.IOException e) {
            showToast(getString(R.string.markers_export_error));
        }
    }

    private boolean getInternalDataPermisson() {
        // Asks for storage permission with PERMISSION_EXTERNAL_DATA when it is missing, and
        // returns whether it was already held.
        if (!PermissionUtils.hasExternalDataPermission(this)) {
            PermissionUtils.requestExternalDataPermission(this, PERMISSION_EXTERNAL_DATA);
            return false;
        } else {
            return true;
        }
    }

    private void showFormatDialogTrack(TrackEntity trackEntity) {
        String[] strArray = new String[] {getString(R.string.dialog_kml), getString(R.string.dialog_gpx), getString(R.string.dialog_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.file_type));
        builder.setItems(strArray, (dialog, which) -> {
            if (!strArray[which].equals(getString(R.string.dialog_cancel))) {
                exportTrack(trackEntity, strArray[which]);
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    private void exportTrack(TrackEntity trackEntity, String ext) {
        try {
            // The file is named after the track with path separators replaced, so "Ducks/North"
            // becomes "Ducks_North" and stays inside the cache directory. An empty name leaves
            // only the extension as the file name.
            String fileUri = getExternalCacheDir().getPath() + java.io.File.separator;
            if (!TextUtils.isEmpty(trackEntity.getName())) {
                fileUri += trackEntity.getName().replace(java.io.File.separator, "_");
            }
            java.io.File file = null;
            if (ext.equals(getString(R.string.dialog_kml))) {
                file = new java.io.File(fileUri + getString(R.string.export_kml_ext));
                KMLExport.exportToKML(trackEntity, file);
            } else if (ext.equals(getString(R.string.dialog_gpx))) {
                file = new java.io.File(fileUri + getString(R.string.export_gpx_ext));
                GPXExport.exportToGPX(trackEntity, file);
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriFromFile(this, file));
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.setType(getString(R.string.file_file));
            startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.share)), ACTIVITY_EXPORT_FILE);
        } catch (java.io.IOException e) {
            showToast(getString(R.string.track_export_error));
        }
    }

    @Override
    public void deleteMarkers(List<MarkerEntity> markerEntities) {

    }

    @Override
    public void deleteTracks(List<TrackEntity> trackEntities) {
        // Each item is removed through the map fragment, the sheet is closed, and tracks are
        // redrawn once at the end. deleteLines below does the same for lines.
        for (TrackEntity trackEntity : trackEntities) {
            getMapFragment().deleteTrack(trackEntity);
        }

        closeBottomSheetContainer();
        getMapFragment().updateTracks();
    }

    @Override
    public void deleteLines(List<TrackEntity> trackEntities) {
        for (TrackEntity trackEntity : trackEntities) {
            getMapFragment().deleteTrack(trackEntity);
        }

        closeBottomSheetContainer();
        getMapFragment().updateTracks();
    }

    @Override
    public void deleteMarkersTracks(List<MarkerEntity> markerEntities) {

    }

    @Override
    public void onDismiss() {
        // Runs when the sync-mode info dialog closes and offers synchronisation to logged-in users
        // in sync mode. It sets hasShownAlertSync so setupNavigationDrawer does not show the
        // prompt a second time.
        if (sharedPref.getSyncMode() && isLogged) {
            hasShownAlertSync = true;
            SynchronizeDataDialogFragment dialogFragment = SynchronizeDataDialogFragment.newInstance(this);
            dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
        }
    }

    @Override
    public void onDismissSynchronizeDialog() {
        // The completion dialog is shown first, then the maps screen opens with its sync intent.
        SynchronizeDataFinishedDialogFragment dialogFragment =
                SynchronizeDataFinishedDialogFragment.newInstance(this);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
        openScreen(MapsActivity.createMapsIntentFromSync(this));
    }

    @Override
    public void onDismissSynchronizeFinishedDialog() {
        // Closing the completion dialog makes the map fragment reload its layouts.
        getMapFragment().requestLayouts();
    }

    void importAutoSavedTrack(@NonNull Uri uri) {
        // The URI is stored before the import starts, so isFileImported treats the result as the
        // auto-saved track and resumes recording.
        importedAutoSavedTrackUri = uri;
        getViewModel().importTrackFile(getApplicationContext(), uri);
    }

    /**
     * The remaining listener callbacks have empty bodies, so this screen takes no action for them.
     */
    @Override
    public void onAddNewFolder() {}

    @Override
    public void onSaveTracksInFolder(List<TrackEntity> trackEntities) {}

    @Override
    public void onShowOnMapMarkerTrack(LatLng latLng) {}

    @Override
    public void onEditMarkerTrackName(PointEntity entity, String newName) {}

    @Override
    public void onDeleteMarkerTrack(PointEntity entity) {}

    @Override
    public void onShareMarkerTrack(PointEntity entity) {}

    @Override
    public void onDeleteMarkers(List<MarkerEntity> markers) {}

    @Override
    public void onDeleteTracks(List<TrackEntity> tracks) {}

    @Override
    public void onDeleteLines(List<TrackEntity> lines) {}

    @Override
    public void onSaveMarkersInFolder(List<MarkerEntity> markers) {}

    @Override
    public void onShareMarkers(List<MarkerEntity> markers) {}

    @Override
    public void onShareTracks(List<TrackEntity> tracks) {}

    @Override
    public void onShareLines(List<TrackEntity> lines) {}

    @Override
    public void onSaveLinesInFolder(List<TrackEntity> lines) {}
}
