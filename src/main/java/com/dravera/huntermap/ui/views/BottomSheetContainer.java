/*
 * A bottom-sheet panel for a map screen that replaces its whole content with one inflated layout
 * per BottomSheetState, and rebuilds it on every state change. changeState picks a builder, which
 * inflates through changeView and wires click handlers. A handler either switches state locally
 * (back buttons, the mode button) or forwards the action to the OnMenuItemClick listener. The
 * builders read data the host stores beforehand through the setters (track, point, current point,
 * user profile, selections, location), so those setters must run before setState to the state that
 * uses them. SharedPref holds marker visibility, the map style and the navigation target ids, and
 * is read again at each render.
 */
package com.dravera.huntermap.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.apifactory.injection.Injectors;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.ProfilePhotoEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.UserProfileEntity;
import com.dravera.huntermap.ui.profile.UserProfileActivity;
import com.dravera.huntermap.utils.DistanceUtils;
import com.dravera.huntermap.utils.ImageLoader;
import com.dravera.huntermap.utils.KeyboardUtils;
import com.dravera.huntermap.utils.TimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Each instance keeps one current state plus the data its views show. The constructors render MAIN
 * before any listener exists, which is why the MAIN handlers check the listener for null.
 */
public class BottomSheetContainer extends LinearLayout {

  /**
   * Debounce window, in milliseconds, applied to the name fields before the confirm or start
   * button is brightened or dimmed.
   */
  private static final int TIME_INTERVAL = 250;

  public String id = "";

  /**
   * Starts as MAIN, so a freshly built container shows the main menu.
   */
  private BottomSheetState state = BottomSheetState.MAIN;

  /**
   * Toggled by changeMarkersVisibility and reloaded from SharedPref each time the markers view is
   * built, so the stored value wins over an in-memory change.
   */
  private boolean markersVisible = true;

  private OnMenuItemClick listener;

  private List<TrackEntity> trackList = new ArrayList<>();
  /**
   * Field initializers run after the LinearLayout super constructor has returned, so getContext()
   * is already available here. CREATE_TRACK shows this value, and CREATE_LINE resets it to the
   * same zero-meter string.
   */
  private String currentDistance = getContext().getString(R.string.null_meter);
  /**
   * When true, the marker info view hides its delete button; the marker-track info view ignores
   * this flag.
   */
  public boolean isFromMainScreen = false;
  private SharedPref sharedPref;
  /**
   * Used by the marker info views for navigation, show on map, rename, share and delete, while
   * currentPoint supplies the photo, name, coordinates and distance; the host sets the two
   * separately.
   */
  private PointEntity point;
  private UserProfileEntity userProfile;
  private LatLng location;
  /**
   * Cleared on entry to ADD_MARKER and then filled by setCurrentPoint; creating a marker requires
   * it to be non-null.
   */
  private PointEntity currentPoint;
  private TrackEntity currentTrack;
  /**
   * Selections shown by the marker selection view; the track and line selection views both share
   * currentTracks.
   */
  private List<MarkerEntity> currentMarkers = new ArrayList<>();
  private List<TrackEntity> currentTracks = new ArrayList<>();

  /**
   * Callbacks through which the host performs every action the panel cannot complete alone, such
   * as saving, sharing, deleting, navigating or changing the map.
   */
  public interface OnMenuItemClick {
    void onMenuItemClicked(MenuItem item);

    void changeMapStyle(MapStyle mapStyle);

    void onCreateMarker(PointEntity markerEntity);

    void onImageCapture(PointEntity markerEntity);

    void onImageClick(String imageId, String imagePath);

    void onEditMarkerName(PointEntity currentPoint, String name);

    void onEditTrackName(TrackEntity currentTrack, String name);

    void onCreateTrack(String trackName);

    void onCloseMenu();

    void onCancelCreateMarker();

    void closeBottomSheetContainer();

    void onMarkersVisibleChanged(boolean visible);

    void onNavigateUser(String id);

    void onShowOnMapMarker(LatLng position);

    void onShareMarker(PointEntity point);

    void onDeleteMarker(PointEntity point);

    void onCreateLine(String toString);

    void onEditLineName(TrackEntity currentTrack, String toString);

    void onShowOnMapLine(TrackEntity currentTrack);

    void onShareLine(TrackEntity currentTrack);

    void onDeleteLine(TrackEntity currentTrack);

    void onShowOnMapTrack(TrackEntity currentTrack);

    void onShareTrack(TrackEntity currentTrack);

    void onDeleteTrack(TrackEntity currentTrack);

    void onDeleteMarkers(List<MarkerEntity> currentMarkers);

    void onNavigateMarker(String id);

    void onShowOnMapMarkerTrack(LatLng position);

    void onEditMarkerTrackName(PointEntity currentPoint1, String toString);

    void onShareMarkerTrack(PointEntity currentPoint1);

    void onDeleteMarkerTrack(PointEntity currentPoint1);

    void onShareTracks(List<com.dravera.huntermap.api.entities.TrackEntity> currentTracks);

    void onDeleteTracks(List<com.dravera.huntermap.api.entities.TrackEntity> currentTracks);

    void onAddNewFolder();

    void onShareMarkers(List<MarkerEntity> currentMarkers);

    void onShareLines(List<com.dravera.huntermap.api.entities.TrackEntity> currentTracks);

    void onDeleteLines(List<com.dravera.huntermap.api.entities.TrackEntity> currentTracks);

    void onSaveMarkersInFolder(List<MarkerEntity> currentMarkers);

    void onSaveTracksInFolder(List<com.dravera.huntermap.api.entities.TrackEntity> currentTracks);

    void onSaveLinesInFolder(List<com.dravera.huntermap.api.entities.TrackEntity> currentTracks);
  }

  public BottomSheetContainer(Context context) {
    super(context);
    // SharedPref must be fetched before the first render, because some builders read it; each
    // constructor follows the same order.
    prepareComponents();
    changeState();
  }

  public BottomSheetContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    prepareComponents();
    changeState();
  }

  public BottomSheetContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    prepareComponents();
    changeState();
  }

  public BottomSheetContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    prepareComponents();
    changeState();
  }

  /**
   * Always returns to MAIN and rebuilds it, but reports true only from LAYERS, MARKERS and
   * LINE_INFO. ADD_MARKER and every other state report false.
   */
  public boolean back() {
    switch (state) {
      case LAYERS:
        state = BottomSheetState.MAIN;
        changeState();
        return true;
      case MARKERS:
        state = BottomSheetState.MAIN;
        changeState();
        return true;
      case ADD_MARKER:
        state = BottomSheetState.MAIN;
        changeState();
        // Lets the host discard the marker being placed; here the listener must already be set,
        // since it is not null-checked.
        listener.onCancelCreateMarker();
        return false;
      case LINE_INFO:
        state = BottomSheetState.MAIN;
        changeState();
        return true;
      default:
        state = BottomSheetState.MAIN;
        changeState();
        return false;
    }
  }

  /**
   * The view passed in is searched for the label and selector; if either is missing, only the
   * stored flag, the preference and the listener are updated.
   */
  public void changeMarkersVisibility(View view) {
    markersVisible = !markersVisible;
    setMarkersVisible(view);
    sharedPref.saveMarkerVisible(markersVisible);
    listener.onMarkersVisibleChanged(markersVisible);
  }

  /**
   * Opens the profile screen only when the profile does not hide its contact data; userProfile
   * must be set before either the name or the avatar is tapped.
   */
  public void onProfileClick() {
    if (userProfile.isHideContactData()) {
      return;
    }
    getContext().startActivity(UserProfileActivity.createStartIntent(getContext(), userProfile.getId()));
  }

  /**
   * The value is always stored for later renders, and the label is updated only when isVisible is
   * true. isVisible is unboxed, so it must not be null.
   */
  public void setCurrentDistance(String currentDistance, Boolean isVisible) {
    this.currentDistance = currentDistance;
    if (isVisible) ((TextView) findViewById(R.id.distance_tx)).setText(currentDistance);
  }

  private void prepareComponents() {
    sharedPref = Injectors.get(getContext()).sharedPref();
  }

  /**
   * Each BottomSheetState value maps to exactly one builder, and each builder discards the
   * previous content, so any unsaved edits in the old layout are lost.
   */
  private void changeState() {
    switch (state) {
      case LAYERS:
        setLayersView();
        break;
      case MARKERS:
        setMarkersView();
        break;
      case ADD_MARKER:
        setAddMarkerView();
        break;
      case CREATE_LINE:
        setCreateLineView();
        break;
      case LINE_INFO:
        setLineInfoView();
        break;
      case MAIN:
        setMainView();
        break;
      case CREATE_TRACK:
        setCreateTrackView();
        break;
      case TRACK_INFO:
        setTrackInfoView();
        break;
      case MARKER_INFO:
        setCreateMarkerInfoView();
        break;
      case MARKER_TRACK_INFO:
        setCreateMarkerTrackInfoView();
        break;
      case HUNTER_INFO:
        showUserInfoView();
        break;
      case MARKER_ITEM_SELECTED:
        showMarkerItemSelectionView();
        break;
      case TRACK_ITEM_SELECTED:
        showTrackItemSelectionView();
        break;
      case LINE_ITEM_SELECTED:
        showLineItemSelectionView();
        break;
    }
  }

  /**
   * View.inflate with a non-null root attaches the layout to this container and returns the root,
   * so the returned view is the container itself and its findViewById searches the whole panel.
   */
  private View changeView(int layoutId) {
    removeAllViews();
    return inflate(getContext(), layoutId, this);
  }

  private void setMainView() {
    View view = changeView(R.layout.view_bottom_sheet_main);
    // Consumes every touch event on this area except ACTION_UP, which is left unhandled.
    view.findViewById(R.id.dummy_view).setOnTouchListener((view1, motionEvent) -> motionEvent
      .getAction() != MotionEvent.ACTION_UP);
    // Goes to the layers state directly, whereas layers_button only reports MenuItem.LAYERS to the
    // listener.
    view.findViewById(R.id.mode_button).setOnClickListener(l -> {
      state = BottomSheetState.LAYERS;
      changeState();
    });
    view.findViewById(R.id.markers_button).setOnClickListener(l -> {
      if (listener != null) listener.onMenuItemClicked(MenuItem.MARKERS);
    });
    view.findViewById(R.id.tracks_button).setOnClickListener(l -> {
      if (listener != null) listener.onMenuItemClicked(MenuItem.TRACKS);
    });
    view.findViewById(R.id.layers_button).setOnClickListener(l -> {
      if (listener != null) listener.onMenuItemClicked(MenuItem.LAYERS);
    });
  }

  @SuppressWarnings("Convert2MethodRef")
  private void setMarkersView() {
    View view = changeView(R.layout.view_bottom_sheet_markers);
    view.findViewById(R.id.back).setOnClickListener(l -> {
      state = BottomSheetState.MAIN;
      changeState();
    });

    // Re-reads the stored flag so that the label matches what was last saved.
    markersVisible = sharedPref.getMarkersVisible();
    setMarkersVisible(view);

    view.findViewById(R.id.create).setOnClickListener(l -> {
      // Only reports the choice; whether ADD_MARKER is entered is up to the host, and this handler
      // assumes a listener is set.
      listener.onMenuItemClicked(MenuItem.ADD_MARKER);
    });

    // Passes the tapped button itself, so the visibility label is looked up inside that button's
    // view tree.
    view.findViewById(R.id.hide_markers).setOnClickListener((view1) -> changeMarkersVisibility(view1));
    view.findViewById(R.id.markers_list).setOnClickListener(l -> {
      listener.onMenuItemClicked(MenuItem.MARKER_LIST);
    });
  }

@SuppressWarnings({"Convert2MethodRef", "Convert2MethodRef", "Convert2MethodRef", "Convert2MethodRef"})
  private void setLayersView() {
    View view = changeView(R.layout.view_bottom_sheet_layers);
    view.findViewById(R.id.back).setOnClickListener(l -> {
      state = BottomSheetState.MAIN;
      changeState();
    });

    view.findViewById(R.id.scheme).setOnClickListener(v -> onMapStyleChanged(view, MapStyle.SCHEME));
    view.findViewById(R.id.hybrid).setOnClickListener(v -> onMapStyleChanged(view, MapStyle.HYBRID));
    view.findViewById(R.id.satellite).setOnClickListener(v -> onMapStyleChanged(view, MapStyle.SATELLITE));
    // Marks the style stored in SharedPref; an unknown stored id falls back to SCHEME through
    // MapStyle.fromId.
    setDefaultSelector(view);
  }

@SuppressWarnings({"Convert2Lambda", "Convert2Lambda"})
  private void setAddMarkerView() {
    // Drops any point from an earlier marker so that it cannot be confirmed again; the host
    // supplies the new one through setCurrentPoint.
    currentPoint = null;
    View view = changeView(R.layout.view_bottom_sheet_add_marker);
    EditText nameEdit = view.findViewById(R.id.marker_name);
    ImageView confirmButton = view.findViewById(R.id.send);
    ImageView closeButton = view.findViewById(R.id.close_button);

    ImageView markerPhoto = view.findViewById(R.id.photo);
    markerPhoto.setOnClickListener( v -> {
      // May pass null when no point has been set yet.
      if(listener != null) listener.onImageCapture(currentPoint);
    });

    // Starts dimmed until the debounced name check below runs.
    changeViewVisibility(confirmButton, false);

    confirmButton.setOnClickListener( v -> {
       String name = nameEdit.getText().toString();
       // Checked again at tap time, because the brightness reflects only the last debounced text.
       if (currentPoint != null && listener != null && !TextUtils.isEmpty(name)) {
         // Each created marker gets a fresh random UUID as its id before it is handed to the host.
         currentPoint.setId(UUID.randomUUID().toString());
         currentPoint.setName(name);
         listener.onCreateMarker(currentPoint);
         KeyboardUtils.hideKeyboard(view);
         // Rebuilds whatever state is current after the callback; if it is still ADD_MARKER, this
         // clears currentPoint and shows an empty form.
         changeState();
       }
    });
    // Brightens confirm only when the name is non-empty and a location is known, re-evaluated 250
    // ms after typing stops. For example, typing "Oak" before any setLocation call leaves it
    // dimmed.
    Disposable disposable = RxTextView.textChanges(nameEdit)
                                      .debounce(TIME_INTERVAL, TimeUnit.MILLISECONDS, AndroidSchedulers
                                        .mainThread())
                                      .subscribe(e -> changeViewVisibility(confirmButton, !TextUtils.isEmpty
                                        (e) && location != null));
    closeButton.setOnClickListener(v -> {
      // The text subscription is disposed before the host is told to close the menu.
      disposable.dispose();
      listener.onCloseMenu();
    });
  }

  @SuppressWarnings("Convert2MethodRef")
  private void setCreateLineView() {
    View view = changeView(R.layout.view_bottom_sheet_create_line);
    ImageView closeButton = view.findViewById(R.id.close_button);
    ImageView startButton = view.findViewById(R.id.send);
    EditText drawTitle = view.findViewById(R.id.track_name);
    TextView distance = view.findViewById(R.id.distance_tx);
    // Each new line starts from the zero-meter text, unlike CREATE_TRACK, which keeps the last
    // stored distance.
    currentDistance = getContext().getString(R.string.null_meter);
    distance.setText(currentDistance);
    changeViewVisibility(startButton, false);
    // Only forwards the title; the panel stays in this state until the host changes it.
    startButton.setOnClickListener(l -> {
      if (!TextUtils.isEmpty(drawTitle.getText().toString()) && listener != null) {
        KeyboardUtils.hideKeyboard(view);
        listener.onCreateLine(drawTitle.getText().toString());
      }
    });
    // Unlike marker creation, only a non-empty title is needed, with no location.
    Disposable disposable = RxTextView.textChanges(drawTitle)
                                      .debounce(TIME_INTERVAL, TimeUnit.MILLISECONDS, AndroidSchedulers
                                        .mainThread())
                                      .subscribe(e -> changeViewVisibility(startButton, !TextUtils.isEmpty(e)));
    closeButton.setOnClickListener(v -> {
      disposable.dispose();
      // Closing disposes the title subscription and leaves the teardown to the host.
      listener.closeBottomSheetContainer();
    });
  }

  /**
   * Alpha runs from 0 to 255, so 255 is fully opaque and 50 is roughly 20% visibility.
   * Clickability is set along with it.
   */
  private void changeViewVisibility(ImageView view, boolean isPublished) {
    if (isPublished) {
      view.setImageAlpha(255);
      view.setClickable(true);
    } else {
      view.setImageAlpha(50);
      view.setClickable(false);
    }
  }

  @SuppressWarnings("Convert2MethodRef")
  private void setCreateTrackView() {
    View view = changeView(R.layout.view_bottom_sheet_create_track);
    ImageView closeButton = view.findViewById(R.id.close_button);
    ImageView startButton = view.findViewById(R.id.send);
    EditText drawTitle = view.findViewById(R.id.track_name);
    TextView distance = view.findViewById(R.id.distance_tx);
    // Shows the value last stored by setCurrentDistance; for example, after
    // setCurrentDistance("1.2 km", false), this view opens showing "1.2 km".
    distance.setText(currentDistance);
    changeViewVisibility(startButton, false);
    startButton.setOnClickListener(l -> {
      if (!TextUtils.isEmpty(drawTitle.getText().toString()) && listener != null) {
        KeyboardUtils.hideKeyboard(view);
        listener.onCreateTrack(drawTitle.getText().toString());
      }
    });
    // Debounced in the same way as the line title; the start button follows whether the text is
    // empty.
    Disposable disposable = RxTextView.textChanges(drawTitle)
                                      .debounce(TIME_INTERVAL, TimeUnit.MILLISECONDS, AndroidSchedulers
                                        .mainThread())
                                      .subscribe(e -> changeViewVisibility(startButton, !TextUtils.isEmpty(e)));
    closeButton.setOnClickListener(v -> {
      disposable.dispose();
      listener.closeBottomSheetContainer();
    });
  }

  @SuppressWarnings({
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef"
  })
  private void setLineInfoView() {
    // Shares the track info layout; currentTrack must be set with setTrack before this state is
    // entered.
    View view = changeView(R.layout.view_bottom_sheet_track_info_new);
    TextView nameTxt = view.findViewById(R.id.track_name_tx);
    TextView distanceTxt = view.findViewById(R.id.distance_tx);
    TextView speedTxt = view.findViewById(R.id.average_speed_tx);
    TextView timeTxt = view.findViewById(R.id.time_tx);
    ImageView editIcon = view.findViewById(R.id.ic_edit_name);
    ImageView editStopIcon = view.findViewById(R.id.ic_stop_edit_name);
    RelativeLayout shareButton = view.findViewById(R.id.rl_share);
    RelativeLayout deleteButton = view.findViewById(R.id.rl_delete);
    LinearLayout showOnMap = view.findViewById(R.id.show_on_map_layout);
    nameTxt.setText(currentTrack.getName());
    distanceTxt.setText(DistanceUtils.formatNumber(getContext(), currentTrack.distance()));
    // Speed and time are fixed at zero here, while TRACK_INFO reads both from the track.
    speedTxt.setText(DistanceUtils.getSpeed(getContext(), 0.0));
    timeTxt.setText(TimeUtils.formatNumber(getContext(), 0));
    showOnMap.setOnClickListener(l -> listener.onShowOnMapLine(currentTrack));
    // Edit mode: the name field is enabled and focused, the icons swap, and the soft keyboard is
    // asked for implicitly.
    editIcon.setOnClickListener(l -> {
      nameTxt.setEnabled(true);
      editIcon.setVisibility(View.INVISIBLE);
      editStopIcon.setVisibility(View.VISIBLE);
      nameTxt.requestFocus();
      if (getContext() != null) {
        final InputMethodManager imm = (InputMethodManager) getContext()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameTxt, InputMethodManager.SHOW_IMPLICIT);
      }
    });
    editStopIcon.setOnClickListener(l -> {
      // An empty name keeps edit mode open and sends nothing.
      if (nameTxt.getText().toString().isEmpty()) {
        return;
      }
      nameTxt.setEnabled(false);
      editIcon.setVisibility(View.VISIBLE);
      editStopIcon.setVisibility(View.INVISIBLE);
      // The host receives the track object together with the new text; the track's own name is not
      // changed here.
      listener.onEditLineName(currentTrack, nameTxt.getText().toString());
    });
    shareButton.setOnClickListener(l -> {
      listener.onShareLine(currentTrack);
    });
    deleteButton.setOnClickListener(l -> {
      listener.onDeleteLine(currentTrack);
    });

  }

  @SuppressWarnings({
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef"
  })
  private void setTrackInfoView() {
    View view = changeView(R.layout.view_bottom_sheet_track_info_new);
    TextView nameTxt = view.findViewById(R.id.track_name_tx);
    TextView distanceTxt = view.findViewById(R.id.distance_tx);
    TextView speedTxt = view.findViewById(R.id.average_speed_tx);
    TextView timeTxt = view.findViewById(R.id.time_tx);
    ImageView editIcon = view.findViewById(R.id.ic_edit_name);
    ImageView editStopIcon = view.findViewById(R.id.ic_stop_edit_name);
    RelativeLayout shareButton = view.findViewById(R.id.rl_share);
    RelativeLayout deleteButton = view.findViewById(R.id.rl_delete);
    LinearLayout showOnMap = view.findViewById(R.id.show_on_map_layout);
    // Same layout and edit flow as LINE_INFO, but the distance, average speed and recorded time
    // all come from currentTrack.
    nameTxt.setText(currentTrack.getName());
    distanceTxt.setText(DistanceUtils.formatNumber(getContext(), currentTrack.distance()));
    speedTxt.setText(DistanceUtils.getSpeed(getContext(), currentTrack.getSpeed()));
    timeTxt.setText(TimeUtils.formatNumber(getContext(), currentTrack.getRecordTime()));
    showOnMap.setOnClickListener(l -> listener.onShowOnMapTrack(currentTrack));
    editIcon.setOnClickListener(l -> {
      nameTxt.setEnabled(true);
      editIcon.setVisibility(View.INVISIBLE);
      editStopIcon.setVisibility(View.VISIBLE);
      nameTxt.requestFocus();
      if (getContext() != null) {
        final InputMethodManager imm = (InputMethodManager) getContext()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameTxt, InputMethodManager.SHOW_IMPLICIT);
      }

    });
    editStopIcon.setOnClickListener(l -> {
      if (nameTxt.getText().toString().isEmpty()) {
        return;
      }
      nameTxt.setEnabled(false);
      editIcon.setVisibility(View.VISIBLE);
      editStopIcon.setVisibility(View.INVISIBLE);
      // Forwards the rename through the track callback rather than the line callback.
      listener.onEditTrackName(currentTrack, nameTxt.getText().toString());
    });
    shareButton.setOnClickListener(l -> {
      listener.onShareTrack(currentTrack);
    });
    deleteButton.setOnClickListener(l -> {
      listener.onDeleteTrack(currentTrack);
    });
  }

  /**
   * Formats hemisphere-suffixed coordinates from the absolute values. For example, 55.7558,
   * 37.6173 gives "55°45'20"N, 37°37'02"E," with a trailing comma. Exactly 0 takes the S or W
   * suffix, because only values greater than 0 count as N or E.
   */
  private String textLatLng(double lat, double lng) {
    // Built by appending in a fixed order: latitude, hemisphere letter, a comma and space,
    // longitude, hemisphere letter and a final comma.
    String coordinates = "";
    String strLat = textDeg(Math.abs(lat));
    String strLng = textDeg(Math.abs(lng));
    coordinates = coordinates + strLat;
    coordinates = coordinates + "\"";
    if (lat > 0) {
      coordinates = coordinates + "N";
    } else {
      coordinates = coordinates + "S";
    }
    coordinates = coordinates + ", ";
    coordinates = coordinates + strLng;
    coordinates = coordinates + "\"";
    if (lng > 0)
      coordinates = coordinates + "E";
    else
      coordinates = coordinates + "W";
    coordinates = coordinates + ",";
    return coordinates;
  }

  /**
   * Expects a non-negative value and truncates at each step. For example, 55.7558 gives 55
   * degrees, then 0.7558 × 60 = 45.348, so 45 minutes, then (0.7558 − 0.75) × 3600 ≈ 20.9, so 20,
   * printed as "55°45'20". It is also used for longitude despite the parameter name. Digits follow
   * the default locale.
   */
  private String textDeg(double lat) {
    int degrees = (int) lat;
    lat = lat - degrees;
    int minutes = (int) (lat * 60);
    // Removes the whole minutes, leaving only the fractional minute in degrees for the seconds
    // step.
    lat -= minutes / 60.0;
    int seconds = (int) (lat * 60 * 60);

    // %02d sets only a minimum width, so a longitude of 120 prints all three digits, as in
    // "120°05'00".
    return String.format(Locale.getDefault(), "%02d°%02d'%02d", degrees, minutes, seconds);
  }

  @SuppressWarnings({
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef"
  })
  private void setCreateMarkerInfoView() {

    // Needs both currentPoint and point to be set before this state is entered; the two are read
    // for different parts of the view.
    View view = changeView(R.layout.view_bottom_sheet_marker_info_new);

    ImageView markerPhoto = view.findViewById(R.id.marker_photo);
    EditText nameEdit = view.findViewById(R.id.marker_name);
    TextView coordinates = view.findViewById(R.id.marker_coordinates);
    TextView distance = view.findViewById(R.id.distance_to_marker);
    LinearLayout chooseLayout = view.findViewById(R.id.directions_back_layout);
    TextView chooseTitle = view.findViewById(R.id.choose_orient);
    // Called on the container rather than on view, which gives the same result because changeView
    // returns the container.
    ImageView icon = findViewById(R.id.icon_marker_information);
    ImageView markerPhotoEmpty = view.findViewById(R.id.marker_photo_empty);
    ImageView editIcon = view.findViewById(R.id.ic_edit_name);
    ImageView editStopIcon = view.findViewById(R.id.ic_stop_edit_name);
    RelativeLayout shareButton = view.findViewById(R.id.rl_share);
    RelativeLayout deleteButton = view.findViewById(R.id.rl_delete);

    // Delete is hidden when the panel is opened from the main screen.
    if (isFromMainScreen) {
      deleteButton.setVisibility(GONE);
    } else {
      deleteButton.setVisibility(VISIBLE);
    }
    LinearLayout showOnMap = view.findViewById(R.id.show_on_map_layout);

    // A non-null image path is decoded into a bitmap on the calling thread; with no path, the
    // empty placeholder is shown instead.
    if (currentPoint.getImage() != null) {
      markerPhotoEmpty.setVisibility(GONE);
      markerPhoto.setImageBitmap(BitmapFactory.decodeFile(currentPoint.getImage()));
      markerPhoto.setVisibility(VISIBLE);
    } else {
      markerPhotoEmpty.setVisibility(VISIBLE);
      markerPhoto.setVisibility(GONE);
    }

    markerPhoto.setOnClickListener(v -> {
      // Forwards both image values of currentPoint; the listener is attached even when the photo
      // view is hidden.
      listener.onImageClick(currentPoint.getImage(), currentPoint.getImageForUpload());
    });

    nameEdit.setText(currentPoint.getName());

    changeNavigationView(icon, chooseTitle, isNavigatingToPoint());
    coordinates.setText(textLatLng(currentPoint.getLat(), currentPoint.getLng()));
    // The great-circle distance in meters from the last known location is shown only when a
    // location exists; otherwise the label keeps its layout text until setLocation updates it.
    if (location != null) {
      double distanceSum = SphericalUtil.computeDistanceBetween(location, new LatLng(currentPoint
                                                                                       .getLat(), currentPoint
                                                                                       .getLng
                                                                                         ()));
      distance.setText(DistanceUtils.formatNumber(getContext(), distanceSum));
    }
    chooseLayout.setOnClickListener(l -> {
      // Inverts the stored navigation state, which is compared with currentPoint's id, and sends
      // point's id or an empty id. This class never writes the navigation id, so the next tap
      // reads whatever the host has saved.
      boolean isToCurrentPoint = !isNavigatingToPoint();
      changeNavigationView(icon, chooseTitle, isToCurrentPoint);
      if (isToCurrentPoint) {
        listener.onNavigateMarker(point.getId());
      } else {
        listener.onNavigateMarker("");
      }
    });
    showOnMap.setOnClickListener(l -> {
      listener.onShowOnMapMarker(point.getPosition());
    });
    editIcon.setOnClickListener(l -> {
      nameEdit.setEnabled(true);
      editIcon.setVisibility(View.INVISIBLE);
      editStopIcon.setVisibility(View.VISIBLE);
      nameEdit.requestFocus();
      if (getContext() != null) {
        final InputMethodManager imm = (InputMethodManager) getContext()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameEdit, InputMethodManager.SHOW_IMPLICIT);
      }

    });
    editStopIcon.setOnClickListener(l -> {
      if (nameEdit.getText().toString().isEmpty()) {
        return;
      }
      nameEdit.setEnabled(false);
      editIcon.setVisibility(View.VISIBLE);
      editStopIcon.setVisibility(View.INVISIBLE);
      // Logged before the rename is forwarded with point rather than currentPoint.
      Log.d("**", "after click rename finished! parent id is  " + point.getParentId());
      listener.onEditMarkerName(point, nameEdit.getText().toString());
    });
    shareButton.setOnClickListener(l -> {
      listener.onShareMarker(point);
    });
    deleteButton.setOnClickListener(l -> {
      listener.onDeleteMarker(point);
    });
  }
  @SuppressWarnings({
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef"
  })
  private void setCreateMarkerTrackInfoView() {

    // Same layout as the marker info view, but delete is always visible and the actions use the
    // marker-track callbacks.
    View view = changeView(R.layout.view_bottom_sheet_marker_info_new);

    ImageView markerPhoto = view.findViewById(R.id.marker_photo);
    EditText nameEdit = view.findViewById(R.id.marker_name);
    TextView coordinates = view.findViewById(R.id.marker_coordinates);
    TextView distance = view.findViewById(R.id.distance_to_marker);
    LinearLayout chooseLayout = view.findViewById(R.id.directions_back_layout);
    TextView chooseTitle = view.findViewById(R.id.choose_orient);
    ImageView icon = findViewById(R.id.icon_marker_information);
    ImageView markerPhotoEmpty = view.findViewById(R.id.marker_photo_empty);
    ImageView editIcon = view.findViewById(R.id.ic_edit_name);
    ImageView editStopIcon = view.findViewById(R.id.ic_stop_edit_name);
    RelativeLayout shareButton = view.findViewById(R.id.rl_share);
    RelativeLayout deleteButton = view.findViewById(R.id.rl_delete);

    LinearLayout showOnMap = view.findViewById(R.id.show_on_map_layout);

    if (currentPoint.getImage() != null) {
      markerPhotoEmpty.setVisibility(GONE);
      markerPhoto.setImageBitmap(BitmapFactory.decodeFile(currentPoint.getImage()));
      markerPhoto.setVisibility(VISIBLE);
    } else {
      markerPhotoEmpty.setVisibility(VISIBLE);
      markerPhoto.setVisibility(GONE);
    }

    markerPhoto.setOnClickListener(v -> {
      listener.onImageClick(currentPoint.getImage(), currentPoint.getImageForUpload());
    });

    nameEdit.setText(currentPoint.getName());

    changeNavigationView(icon, chooseTitle, isNavigatingToPoint());
    coordinates.setText(textLatLng(currentPoint.getLat(), currentPoint.getLng()));
    if (location != null) {
      double distanceSum = SphericalUtil.computeDistanceBetween(location, new LatLng(currentPoint
                                                                                       .getLat(), currentPoint
                                                                                       .getLng
                                                                                         ()));
      distance.setText(DistanceUtils.formatNumber(getContext(), distanceSum));
    }
    // Only flips the icon and title; nothing is forwarded or saved, so the next render shows the
    // stored state again.
    chooseLayout.setOnClickListener(l -> {
      boolean isToCurrentPoint = !isNavigatingToPoint();
      changeNavigationView(icon, chooseTitle, isToCurrentPoint);
    });

    showOnMap.setOnClickListener(l -> listener.onShowOnMapMarkerTrack(point.getPosition()));
    editIcon.setOnClickListener(l -> {
      nameEdit.setEnabled(true);
      editIcon.setVisibility(View.INVISIBLE);
      editStopIcon.setVisibility(View.VISIBLE);
      nameEdit.requestFocus();
      if (getContext() != null) {
        final InputMethodManager imm = (InputMethodManager) getContext()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameEdit, InputMethodManager.SHOW_IMPLICIT);
      }
    });
    editStopIcon.setOnClickListener(l -> {
      if (nameEdit.getText().toString().isEmpty()) {
        return;
      }
      nameEdit.setEnabled(false);
      editIcon.setVisibility(View.VISIBLE);
      editStopIcon.setVisibility(View.INVISIBLE);
      listener.onEditMarkerTrackName(point, nameEdit.getText().toString());
    });
    shareButton.setOnClickListener(l -> {
      listener.onShareMarkerTrack(point);
    });
    deleteButton.setOnClickListener(l -> {
      listener.onDeleteMarkerTrack(point);
    });
  }

  /**
   * False when no marker id is stored, whether it is null or empty; otherwise the stored id must
   * equal currentPoint's id, so currentPoint must be set.
   */
  private boolean isNavigatingToPoint() {
    String markerId = sharedPref.getNavigateMarkerId();
    return !TextUtils.isEmpty(markerId) && markerId.equals(currentPoint.getId());
  }

  /**
   * When navigation targets the point, shows the red icon and the remove text; otherwise shows the
   * normal icon and the choose text.
   */
  private void changeNavigationView(ImageView icon, TextView chooseTitle, boolean showToPoint) {
    if (showToPoint) {
      icon.setImageResource(R.drawable.ic_marker_info_red);
      chooseTitle.setText(getResources().getText(R.string.remove_from_orient));
    } else {
      icon.setImageResource(R.drawable.ic_marker_info);
      chooseTitle.setText(getResources().getText(R.string.choose_to_orient));
    }
  }

  @SuppressWarnings("Convert2MethodRef")
  private void showUserInfoView() {
    // userProfile must be set first; its name, photo and position are all read here.
    View view = changeView(R.layout.view_bottom_sheet_user_info);
    TextView nameTx = view.findViewById(R.id.marker_name);
    ImageView closeButton = view.findViewById(R.id.close);
    TextView coordinates = view.findViewById(R.id.marker_coordinates);
    TextView distance = view.findViewById(R.id.distance_to_marker);
    ImageView icon = view.findViewById(R.id.icon_marker_information);
    LinearLayout chooseLayout = view.findViewById(R.id.directions_back_layout);
    TextView chooseTitle = view.findViewById(R.id.choose_orient);
    ImageView navIcon = view.findViewById(R.id.icon_marker_nav);
    nameTx.setOnClickListener(l -> onProfileClick());
    closeButton.setOnClickListener(l -> listener.closeBottomSheetContainer());
    nameTx.setText(userProfile.getName());
    icon.setOnClickListener(l -> onProfileClick());
    ProfilePhotoEntity profilePhoto = userProfile.getProfilePhoto();
    // Loads the thumbnail path when a photo exists, which assumes the thumbnail itself is present;
    // otherwise shows the default avatar.
    if (profilePhoto != null) {
      String path = profilePhoto.getThumb().getPath();
      ImageLoader.loadImage(getContext(), icon, path);
    } else {
      icon.setImageResource(R.drawable.avatar);
    }
    changeNavigationUserView(chooseTitle, navIcon, isNavigatingToUser());
    // The user's position is formatted the same way as a marker's, and the distance appears only
    // when a location is known.
    coordinates.setText(textLatLng(userProfile.getPosition().latitude, userProfile.getPosition().longitude));
    if (location != null) {
      double distanceSum = SphericalUtil.computeDistanceBetween(location, userProfile.getPosition());
      distance.setText(DistanceUtils.formatNumber(getContext(), distanceSum));
    }
    // Same toggle as for markers, but keyed on the stored user id, and the navigation icon is
    // shown or hidden rather than recolored.
    chooseLayout.setOnClickListener(l -> {
      boolean isToCurrentUser = !isNavigatingToUser();
      changeNavigationUserView(chooseTitle, navIcon, isToCurrentUser);
      if (isToCurrentUser) {
        listener.onNavigateUser(userProfile.getId());
      } else {
        listener.onNavigateUser("");
      }
    });
  }

  @SuppressWarnings({
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef"
  })
  private void showMarkerItemSelectionView() {
    View view = changeView(R.layout.view_bottom_sheet_item_selected);
    LinearLayout share = view.findViewById(R.id.share);
    LinearLayout newFolder = view.findViewById(R.id.add_folder);
    LinearLayout moveToFolder = view.findViewById(R.id.save);
    LinearLayout delete = view.findViewById(R.id.delete);

    // With nothing selected, only new folder stays enabled; the other three are disabled and
    // dimmed to half opacity.
    if (currentMarkers.isEmpty()) {
      share.setEnabled(false);
      newFolder.setEnabled(true);
      moveToFolder.setEnabled(false);
      delete.setEnabled(false);
      share.setAlpha(0.5f);
      newFolder.setAlpha(1f);
      moveToFolder.setAlpha(0.5f);
      delete.setAlpha(0.5f);
    } else {
      boolean hasFolders = false;
      boolean hasMarkers = false;
      // Stops as soon as both kinds have been seen. For example, [folder, marker, marker] breaks
      // at the second item with both flags true.
      for (MarkerEntity tmpMarker : currentMarkers) {
        if (tmpMarker.isFolder()) {
          hasFolders = true;
          if (hasMarkers) { break; }
        } else {
          hasMarkers = true;
          if (hasFolders) { break; }
        }
      }
      // A mix of folders and items allows only new folder and delete; a list of only folders or
      // only items enables all four actions.
      if (hasFolders && hasMarkers) {
        share.setEnabled(false);
        newFolder.setEnabled(true);
        moveToFolder.setEnabled(false);
        delete.setEnabled(true);
        share.setAlpha(0.5f);
        newFolder.setAlpha(1f);
        moveToFolder.setAlpha(0.5f);
        delete.setAlpha(1f);
      } else {
        share.setEnabled(true);
        newFolder.setEnabled(true);
        moveToFolder.setEnabled(true);
        delete.setEnabled(true);
        share.setAlpha(1f);
        newFolder.setAlpha(1f);
        moveToFolder.setAlpha(1f);
        delete.setAlpha(1f);
      }
    }

    // The listeners are attached even to disabled layouts, but Android does not deliver clicks to
    // disabled views. When a click does arrive, the handlers read the field at that moment, so a
    // list set after rendering is the one sent, while the enabled states still reflect the list
    // seen at render time.
    share.setOnClickListener(l -> {
      listener.onShareMarkers(currentMarkers);
    });
    newFolder.setOnClickListener(l -> {
      listener.onAddNewFolder();
    });
    moveToFolder.setOnClickListener(l -> {
      listener.onSaveMarkersInFolder(currentMarkers);
    });
    delete.setOnClickListener(l -> {
      listener.onDeleteMarkers(currentMarkers);
    });
  }

  @SuppressWarnings({
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef"
  })
  private void showTrackItemSelectionView() {
    // Same enable rules as the marker selection view, applied to currentTracks and its folder
    // flags.
    View view = changeView(R.layout.view_bottom_sheet_item_selected);
    LinearLayout share = view.findViewById(R.id.share);
    LinearLayout newFolder = view.findViewById(R.id.add_folder);
    LinearLayout moveToFolder = view.findViewById(R.id.save);
    LinearLayout delete = view.findViewById(R.id.delete);

    if (currentTracks.isEmpty()) {
      share.setEnabled(false);
      newFolder.setEnabled(true);
      moveToFolder.setEnabled(false);
      delete.setEnabled(false);
      share.setAlpha(0.5f);
      newFolder.setAlpha(1f);
      moveToFolder.setAlpha(0.5f);
      delete.setAlpha(0.5f);
    } else {
      boolean hasFolders = false;
      boolean hasMarkers = false;
      for (com.dravera.huntermap.api.entities.TrackEntity tmpMarker : currentTracks) {
        if (tmpMarker.isFolder()) {
          hasFolders = true;
          if (hasMarkers) { break; }
        } else {
          hasMarkers = true;
          if (hasFolders) { break; }
        }
      }
      if (hasFolders && hasMarkers) {
        share.setEnabled(false);
        newFolder.setEnabled(true);
        moveToFolder.setEnabled(false);
        delete.setEnabled(true);
        share.setAlpha(0.5f);
        newFolder.setAlpha(1f);
        moveToFolder.setAlpha(0.5f);
        delete.setAlpha(1f);
      } else {
        share.setEnabled(true);
        newFolder.setEnabled(true);
        moveToFolder.setEnabled(true);
        delete.setEnabled(true);
        share.setAlpha(1f);
        newFolder.setAlpha(1f);
        moveToFolder.setAlpha(1f);
        delete.setAlpha(1f);
      }
    }

    // Routes to the track callbacks; the line selection view uses the same list with the line
    // callbacks.
    share.setOnClickListener(l -> {
      listener.onShareTracks(currentTracks);
    });
    newFolder.setOnClickListener(l -> {
      listener.onAddNewFolder();
    });
    moveToFolder.setOnClickListener(l -> {
      listener.onSaveTracksInFolder(currentTracks);
    });
    delete.setOnClickListener(l -> {
      listener.onDeleteTracks(currentTracks);
    });
  }

  @SuppressWarnings({
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef",
    "Convert2MethodRef"
  })
  private void showLineItemSelectionView() {
    // Shares currentTracks with the track selection view and differs only in which callbacks it
    // calls.
    View view = changeView(R.layout.view_bottom_sheet_item_selected);
    LinearLayout share = view.findViewById(R.id.share);
    LinearLayout newFolder = view.findViewById(R.id.add_folder);
    LinearLayout moveToFolder = view.findViewById(R.id.save);
    LinearLayout delete = view.findViewById(R.id.delete);

    if (currentTracks.isEmpty()) {
      share.setEnabled(false);
      newFolder.setEnabled(true);
      moveToFolder.setEnabled(false);
      delete.setEnabled(false);
      share.setAlpha(0.5f);
      newFolder.setAlpha(1f);
      moveToFolder.setAlpha(0.5f);
      delete.setAlpha(0.5f);
    } else {
      boolean hasFolders = false;
      boolean hasMarkers = false;
      for (com.dravera.huntermap.api.entities.TrackEntity tmpMarker : currentTracks) {
        if (tmpMarker.isFolder()) {
          hasFolders = true;
          if (hasMarkers) { break; }
        } else {
          hasMarkers = true;
          if (hasFolders) { break; }
        }
      }
      if (hasFolders && hasMarkers) {
        share.setEnabled(false);
        newFolder.setEnabled(true);
        moveToFolder.setEnabled(false);
        delete.setEnabled(true);
        share.setAlpha(0.5f);
        newFolder.setAlpha(1f);
        moveToFolder.setAlpha(0.5f);
        delete.setAlpha(1f);
      } else {
        share.setEnabled(true);
        newFolder.setEnabled(true);
        moveToFolder.setEnabled(true);
        delete.setEnabled(true);
        share.setAlpha(1f);
        newFolder.setAlpha(1f);
        moveToFolder.setAlpha(1f);
        delete.setAlpha(1f);
      }
    }

    share.setOnClickListener(l -> {
      listener.onShareLines(currentTracks);
    });
    newFolder.setOnClickListener(l -> {
      listener.onAddNewFolder();
    });
    moveToFolder.setOnClickListener(l -> {
      listener.onSaveLinesInFolder(currentTracks);
    });

    delete.setOnClickListener(l -> {
      listener.onDeleteLines(currentTracks);
    });
  }

  /**
   * Shows the navigation icon and the remove text while navigating to the user; otherwise hides
   * the icon and shows the choose text.
   */
  private void changeNavigationUserView(TextView chooseTitle, ImageView navIcon, boolean showToUser) {
    if (showToUser) {
      navIcon.setVisibility(VISIBLE);
      chooseTitle.setText(getResources().getText(R.string.remove_from_orient));
    } else {
      navIcon.setVisibility(GONE);
      chooseTitle.setText(getResources().getText(R.string.choose_to_orient));
    }
  }

  /**
   * False when no user id is stored; otherwise the stored id must equal the displayed profile's
   * id.
   */
  private boolean isNavigatingToUser() {
    String userId = sharedPref.getNavigateUserId();
    return !TextUtils.isEmpty(userId) && userId.equals(userProfile.getId());
  }

  /**
   * Resets all three style markers so that only the one set next appears selected.
   */
  private void unSelectAllSelectors(View view) {
    ((ImageView) view.findViewById(R.id.scheme_selector)).setImageResource(R.drawable.ic_bottom_unselected);
    ((ImageView) view.findViewById(R.id.hybrid_selector)).setImageResource(R.drawable.ic_bottom_unselected);
    ((ImageView) view.findViewById(R.id.satellite_selector)).setImageResource(R.drawable.ic_bottom_unselected);
  }

  /**
   * Leaves selector null only if a style had no case; each current MapStyle has one.
   */
  private void setSelector(View view, MapStyle mapStyle) {
    ImageView selector = null;
    switch (mapStyle) {
      case SATELLITE:
        selector = view.findViewById(R.id.satellite_selector);
        break;
      case HYBRID:
        selector = view.findViewById(R.id.hybrid_selector);
        break;
      case SCHEME:
        selector = view.findViewById(R.id.scheme_selector);
        break;
    }
    if (selector != null) selector.setImageResource(R.drawable.ic_bottom_selected);
  }

  /**
   * Stores the GoogleMap map type int, which MapStyle.fromId converts back when the layers view
   * opens.
   */
  private void saveSelector(int styleId) {
    sharedPref.saveMapStyle(styleId);
  }

  /**
   * Persists first, then clears and re-marks the selectors, then tells the host to apply the
   * style; the listener is optional here.
   */
  private void onMapStyleChanged(View view, MapStyle mapStyle) {
    saveSelector(mapStyle.getStyle());
    unSelectAllSelectors(view);
    setSelector(view, mapStyle);
    if (listener != null) listener.changeMapStyle(mapStyle);
  }

  public BottomSheetState getState() {
    return state;
  }

  /**
   * Always rebuilds, even when the state is unchanged, which resets any fields and edits in the
   * current layout.
   */
  public void setState(BottomSheetState state) {
    this.state = state;
    changeState();
  }

  /**
   * Uses the bottom_menu child when the current layout has one, otherwise the whole container;
   * both are 0 before the first layout pass.
   */
  public int getRealHeight() {
    View view = findViewById(R.id.bottom_menu);
    if (view != null) return view.getHeight();
    else return getHeight();
  }

  public boolean isMarkersVisible() {
    return markersVisible;
  }

  /**
   * Uses hybrid_selector as the on/off indicator in the markers layout, showing the selected
   * drawable while markers are visible.
   */
  private void setMarkersVisible(View view) {
    TextView textView = view.findViewById(R.id.hide_markers_text);
    ImageView selector = view.findViewById(R.id.hybrid_selector);
    if (textView != null && selector != null) {
      if (markersVisible) {
        textView.setText(getContext().getString(R.string.hide_all_markers));
        selector.setImageResource(R.drawable.ic_bottom_selected);
      } else {
        textView.setText(getContext().getString(R.string.show_all_markers));
        selector.setImageResource(R.drawable.ic_bottom_unselected);
      }
    }
  }

  /**
   * ic_map must exist in the current layout, and the listener is lost when changeView removes the
   * views, so it has to be set again after each state change.
   */
  public void setMapIconListener(View.OnClickListener listener) {
    findViewById(R.id.ic_map).setOnClickListener(listener);
  }

  public void setTrackList(List<TrackEntity> trackList) {
    this.trackList = trackList;
  }

  public void setMenuClickListener(OnMenuItemClick listener) {
    this.listener = listener;
  }

  /**
   * Ignored outside ADD_MARKER, and also when the current layout has no marker_photo view.
   */
  public void setImage(Bitmap image) {
    if (state == BottomSheetState.ADD_MARKER) {
      ImageView imageView = findViewById(R.id.marker_photo);
      if (imageView != null) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(image);
      }
    }
  }

  public void setCurrentPoint(PointEntity currentPoint) {
    this.currentPoint = currentPoint;
    // The coordinates and distance are written only in ADD_MARKER with a known location. If the
    // location arrives later, setLocation refreshes the distance but not the coordinates.
    if (state == BottomSheetState.ADD_MARKER && location != null) {
      TextView textView = findViewById(R.id.position_tx);
      textView.setText(textLatLng(this.currentPoint.getLat(), this.currentPoint.getLng()));
      double distance = SphericalUtil.computeDistanceBetween(location, new LatLng(this.currentPoint.getLat(),
                                                                                  this.currentPoint.getLng()));
      TextView distanceTxt = findViewById(R.id.distance_tx);
      if (distanceTxt != null)
        distanceTxt.setText(DistanceUtils.formatNumber(getContext(), distance));
    }
  }

  /**
   * Stored by reference and read when a selection view renders and again when its buttons are
   * clicked.
   */
  public void setCurrentMarkers(List<MarkerEntity> currentMarkers) {
    this.currentMarkers = currentMarkers;
  }

  public void setCurrentTracks(List<com.dravera.huntermap.api.entities.TrackEntity> currentTracks) {
    this.currentTracks = currentTracks;
  }

  private void setDefaultSelector(View view) {
    setSelector(view, MapStyle.fromId(sharedPref.getMapStyle()));
  }

  /**
   * Always stores the location. The distance label is refreshed only in ADD_MARKER or MARKER_INFO
   * with a current point.
   */
  public void setLocation(LatLng location) {
    this.location = location;
    if ((state == BottomSheetState.ADD_MARKER || state == BottomSheetState.MARKER_INFO) && currentPoint != null) {
      double distance = SphericalUtil.computeDistanceBetween(location, new LatLng(currentPoint.getLat(),
                                                                                  this.currentPoint.getLng()));
      // MARKER_INFO writes to distance_to_marker, while ADD_MARKER writes to distance_tx.
      TextView distanceTxt = findViewById(state == BottomSheetState.MARKER_INFO
                                          ? R.id.distance_to_marker : R.id.distance_tx);
      if (distanceTxt != null)
        distanceTxt.setText(DistanceUtils.formatNumber(getContext(), distance));
    }
  }

  /**
   * Stored only; it is used at the next render of a marker info state, so it should be set before
   * setState.
   */
  public void setPoint(PointEntity point) {
    Log.d("**", "**setPoint: ");
    this.point = point;
  }

  /**
   * Stored only; HUNTER_INFO and onProfileClick read it later.
   */
  public void setUserProfile(UserProfileEntity userProfile) {
    this.userProfile = userProfile;
  }

  /**
   * Shared by LINE_INFO and TRACK_INFO, and read when either is rendered.
   */
  public void setTrack(TrackEntity trackEntity) {
    this.currentTrack = trackEntity;
  }

  /**
   * Values reported through onMenuItemClicked: MAIN sends MARKERS, TRACKS and LAYERS, and the
   * markers view sends ADD_MARKER and MARKER_LIST.
   */
  public enum MenuItem {
    MARKERS,
    TRACKS,
    LAYERS,
    ADD_MARKER,
    MARKER_LIST
  }


  /**
   * Each value selects one builder in changeState. HUNTER_INFO shows the user info view, and
   * MARKER_INFO and MARKER_TRACK_INFO share one layout.
   */
  public enum BottomSheetState {
    MAIN,
    LAYERS,
    MARKERS,
    ADD_MARKER,
    CREATE_LINE,
    CREATE_TRACK,
    LINE_INFO,
    TRACK_INFO,
    MARKER_INFO,
    MARKER_TRACK_INFO,
    HUNTER_INFO,
    MARKER_ITEM_SELECTED,
    TRACK_ITEM_SELECTED,
    LINE_ITEM_SELECTED
  }

  /**
   * Maps each panel option to a GoogleMap map type int, which is also the value saved in
   * SharedPref.
   */
  public enum MapStyle {
    SCHEME(GoogleMap.MAP_TYPE_NORMAL),
    HYBRID(GoogleMap.MAP_TYPE_HYBRID),
    SATELLITE(GoogleMap.MAP_TYPE_SATELLITE);

    /**
     * The constructor always overwrites this initial value.
     */
    private int style = GoogleMap.MAP_TYPE_NORMAL;

    MapStyle(int style) {
      this.style = style;
    }

    /**
     * Linear search over the three styles; any other id, such as GoogleMap.MAP_TYPE_TERRAIN, falls
     * back to SCHEME.
     */
    public static MapStyle fromId(int styleId) {
      for (MapStyle mapStyle : values()) {
        if (mapStyle.getStyle() == styleId) return mapStyle;
      }
      return SCHEME;
    }

    public int getStyle() {
      return style;
    }
  }
}
