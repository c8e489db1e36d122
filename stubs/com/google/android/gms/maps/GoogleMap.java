package com.google.android.gms.maps;

// Stand-in for Google Maps' GoogleMap: the real map needs Google Play services and its renderer, which are not
// available here. It keeps what is added, the camera, map type, style and listeners, and draws nothing; the
// perform* members let a caller (a test) act as the user on the map.

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;
    /**
     * Every camera the map sets is clamped to these fixed levels in target(), while the real map's
     * zoom limits vary with the map type and the place shown.
     */
    static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private View view;
    private int mapType = MAP_TYPE_NORMAL;
    private Runnable animation;
    private CancelableCallback animationCallback;

    private OnCameraChangeListener onCameraChange;
    private OnCameraIdleListener onCameraIdle;
    private OnCameraMoveListener onCameraMove;
    private OnCameraMoveStartedListener onCameraMoveStarted;
    private OnMapClickListener onMapClick;
    private OnMapLongClickListener onMapLongClick;
    private OnMarkerClickListener onMarkerClick;
    private OnInfoWindowClickListener onInfoWindowClick;
    private OnMarkerDragListener onMarkerDrag;
    private OnPolygonClickListener onPolygonClick;
    private OnPolylineClickListener onPolylineClick;

    GoogleMap(View view) {
        this.view = view;
    }

    void setView(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(options, polygons);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay(options, tileOverlays);
    }

    /** Stand-in only: what is on the map now. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    // ------------------------------------------------------------------ camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    /** Moves at once; the listeners hear of it from the main thread's queue, as from the real map. */
    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        camera = target(update);
        handler.post(() -> cameraMoved(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION));
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /** The camera arrives when the main thread's queue gets to it; a later camera move cancels it first. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        cancelAnimation();
        CameraPosition to = target(update);
        animationCallback = callback;
        // The real map moves the camera over a duration and calls onCameraMove many times; here
        // the camera jumps in one step when this posted runnable runs, so each listener hears of
        // it once.
        animation = () -> {
            animation = null;
            animationCallback = null;
            camera = to;
            cameraMoved(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            if (callback != null) {
                callback.onFinish();
            }
        };
        handler.post(animation);
    }

    private CameraPosition target(CameraUpdate update) {
        CameraPosition to = update.move.from(camera, view.getWidth(), view.getHeight());
        return new CameraPosition(to.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, to.zoom)), to.tilt, to.bearing);
    }

    private void cancelAnimation() {
        if (animation != null) {
            handler.removeCallbacks(animation);
            CancelableCallback callback = animationCallback;
            animation = null;
            animationCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    /**
     * All four listeners run together, idle included, for each change; on the real map idle comes
     * only after the whole movement, animation included, has ended.
     */
    private void cameraMoved(int reason) {
        if (onCameraMoveStarted != null) onCameraMoveStarted.onCameraMoveStarted(reason);
        if (onCameraMove != null) onCameraMove.onCameraMove();
        if (onCameraChange != null) onCameraChange.onCameraChange(camera);
        if (onCameraIdle != null) onCameraIdle.onCameraIdle();
    }

    // ------------------------------------------------------------------ look

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /** True when the style parses (null clears the style). */
    public boolean setMapStyle(MapStyleOptions style) {
        // Nothing is kept or drawn, so a valid style only makes this return true, whereas the real
        // map also restyles itself.
        return style == null || style.isValid();
    }

    // ------------------------------------------------------------------ listeners

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChange = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdle = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMove = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStarted = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClick = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClick = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClick = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClick = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDrag = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        onPolygonClick = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClick = listener;
    }

    // ------------------------------------------------------------------ the user's input (stand-in only)

    /** A tap on the map away from anything clickable: closes the open info window. */
    public void performMapClick(LatLng point) {
        for (Marker marker : markers) {
            marker.hideInfoWindow();
        }
        if (onMapClick != null) onMapClick.onMapClick(point);
    }

    public void performMapLongClick(LatLng point) {
        if (onMapLongClick != null) onMapLongClick.onMapLongClick(point);
    }

    /** Unless the listener consumes the click, the map opens the info window and centres the marker. */
    public void performMarkerClick(Marker marker) {
        if (onMarkerClick == null || !onMarkerClick.onMarkerClick(marker)) {
            marker.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    public void performInfoWindowClick(Marker marker) {
        if (onInfoWindowClick != null) onInfoWindowClick.onInfoWindowClick(marker);
    }

    /** A long press and drag of a draggable marker to a new position. */
    public void performMarkerDrag(Marker marker, LatLng to) {
        if (!marker.isDraggable()) {
            return;
        }
        // The real map calls onMarkerDrag repeatedly while the marker is dragged; here the marker
        // jumps to the new position and onMarkerDrag is called once.
        if (onMarkerDrag != null) onMarkerDrag.onMarkerDragStart(marker);
        marker.setPosition(to);
        if (onMarkerDrag != null) onMarkerDrag.onMarkerDrag(marker);
        if (onMarkerDrag != null) onMarkerDrag.onMarkerDragEnd(marker);
    }

    /** Only a clickable polygon hears a tap. */
    public void performPolygonClick(Polygon polygon) {
        if (polygon.isClickable() && onPolygonClick != null) onPolygonClick.onPolygonClick(polygon);
    }

    public void performPolylineClick(Polyline polyline) {
        if (polyline.isClickable() && onPolylineClick != null) onPolylineClick.onPolylineClick(polyline);
    }

    /** The user pans, zooms or turns the map by hand. */
    public void performCameraGesture(CameraUpdate update) {
        cancelAnimation();
        camera = target(update);
        cameraMoved(OnCameraMoveStartedListener.REASON_GESTURE);
    }

    // ------------------------------------------------------------------ callbacks

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    /** Implemented by android-maps-utils' MarkerManager. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
