/*
 * Lists track markers in a RecyclerView, with folders sorted ahead of other items. Incoming data
 * is narrowed to markers that are not flagged for deletion and have a track. markersReceived then
 * keeps only top-level items, sorts them and hands them to the adapter, while
 * markersReceivedInSearch can instead limit the list to the children of selectedFolderId. The
 * adapter reports row events back to this fragment, which forwards save, select and menu events to
 * an optional outer listener and handles deletion itself through the view model's model.
 */
package com.dravera.huntermap.ui.tracks_markers_list;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravera.android.androidframework.ui.base.LCEFragment;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.model.TracksMarkersListModel;
import com.dravera.huntermap.ui.marker_list.OnMarkerClickListener;
import com.dravera.huntermap.view_model.TracksMarkersListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TracksMarkersListFragment extends LCEFragment<TracksMarkersListViewModel, TracksMarkersListModel, List<MarkerEntity>> implements OnMarkerClickListener {
    /**
     * Bundle key for the layout manager's saved scroll state; onSaveInstanceState writes it and
     * restore reads the same key.
     */
    public static final String BUNDLE_MANAGER_STATE = "bundle_simple_markers_list_manager_state";

    private LinearLayoutManager layoutManager;
    private TracksMarkersListAdapter adapter;
    private OnMarkerClickListener clickListener;
    /**
     * The adapter is built with this list, and onDataReceived refills it; markersReceived repoints
     * it to whatever list it is given, and getItems returns it as is.
     */
    private List<MarkerEntity> markerEntities;

    @BindView(R.id.markers_list_progress)
    ContentLoadingProgressBar progress;

    @BindView(R.id.rv_marker_list)
    RecyclerView recyclerView;

    public String parentFolderId = null;
    /**
     * When set, markersReceivedInSearch shows only markers whose parent id equals it; when null it
     * shows top-level markers.
     */
    public String selectedFolderId = null;

    public TracksMarkersListFragment() {
        markerEntities = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutManager = new LinearLayoutManager(getContext());
        // Built once per fragment instance, so it outlives view recreation; passing this fragment
        // as listener routes row events to onSave, onSelect, onDelete and onItemMenu.
        adapter = new TracksMarkersListAdapter(markerEntities, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracks_markers_list, container, false);
        // Fills the @BindView fields, so it must run before recyclerView is touched.
        ButterKnife.bind(this, view);
        recyclerView.setAdapter(adapter);
        // Each new view gets a fresh layout manager, since a LinearLayoutManager can be attached
        // to only one RecyclerView.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        requestData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BUNDLE_MANAGER_STATE, layoutManager.onSaveInstanceState());
    }

    @Override
    public void bindToViewModel() {
        super.bindToViewModel();
    }

    @Override
    protected void onDataReceived(List<MarkerEntity> data) {

        // Refills the same list object in place. Example: of five incoming markers, one flagged
        // for deletion and one with no track, three are kept.
        markerEntities.clear();

        for (MarkerEntity marker : data) {
            if (!marker.isOnDelete() && marker.getTrack() != null) {
                markerEntities.add(marker);
            }
        }
        markersReceived(markerEntities);
    }

    @Override
    public void onError(Throwable throwable) { }

    @Override
    public View getProgressView() { return progress; }

    public void setOnclickListener(OnMarkerClickListener onclickListener) {
        this.clickListener = onclickListener;
    }

    private void restore(Bundle savedState) {
        Parcelable listState = savedState.getParcelable(BUNDLE_MANAGER_STATE);
        layoutManager.onRestoreInstanceState(listState);
    }

    public void markersReceived(List<MarkerEntity> markers) {
        System.out.println("----------------------- markers tracks: " + markers.size());
        this.markerEntities = markers;

        // Before onCreate there is no adapter, so only the reference is stored. Only markers with
        // a null parent id are shown: of A with no parent and B with parent f1, only A is kept.
        if (adapter != null) {
            List<MarkerEntity> newMarkers = new ArrayList<>();
            for (MarkerEntity marker: markers) {
                if (marker.getParentId() == null)
                    newMarkers.add(marker);
            }

            sortList(newMarkers);
            adapter.setItems(newMarkers);
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void markersReceivedInSearch(List<MarkerEntity> markers) {
        if (adapter != null) {
            List<MarkerEntity> newMarkers = new ArrayList<>();
            // Example: with selectedFolderId f1, markers whose parent is f1 are kept and top-level
            // ones dropped; with it null, only top-level markers remain. The null check comes
            // first because getParentId may return null.
            if (selectedFolderId != null) {
                for (MarkerEntity marker : markers) {
                    if (marker.getParentId() != null && marker.getParentId().equals(selectedFolderId)) {
                        newMarkers.add(marker);
                    }
                }
            } else {
                for (MarkerEntity marker : markers) {
                    if (marker.getParentId() == null) {
                        newMarkers.add(marker);
                    }
                }
            }

            sortList(newMarkers);
            adapter.setItems(newMarkers);
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void onItemClick(List<MarkerEntity> markers) { }

    public void onSave(MarkerEntity item) {
        if (clickListener != null) {
            clickListener.onSave(item);
        }
    }

    @Override
    public void onFolderClick(MarkerEntity item) {

    }

    /**
     * Finds the track point whose id equals the marker's, and without one returns with nothing
     * changed. Otherwise it removes the row at position from the adapter's list and flags both
     * point and marker for deletion. It then marks the track unsynchronized and saves it, and if
     * the track is selected, sets it as selected again after the save.
     */
    @Override
    public void onDelete(MarkerEntity item, int position) {
        PointEntity point = getPointByMarker(item.getTrack(), item);
        if (point == null) return;

        adapter.getItems().remove(position);
        adapter.notifyItemRemoved(position);
        // Rebinds the rows from position onward, since the removal shifted each of them up by one
        // index.
        adapter.notifyItemRangeChanged(position, adapter.getItemCount());

        point.setOnDelete(true);

        item.setOnDelete(true);
        item.getTrack().setSynchronized(false);

        getViewModel().getModel().saveTrack(item.getTrack());
        if (item.getTrack().isSelected()) {
            getViewModel().getModel().setTrackToSelected(item.getTrack());
        }
    }

    /**
     * Linear scan over the track's points by id, returning the first match or null; each point id
     * must be non-null because equals is called on it.
     */
    private PointEntity getPointByMarker(TrackEntity track, MarkerEntity marker) {
        for (PointEntity point : track.getMarkers()) {
            if (point.getId().equals(marker.getId())) {
                return point;
            }
        }
        return null;
    }

    /**
     * With no outer listener nothing happens, not even selecting the track.
     */
    @Override
    public void onSelect(MarkerEntity item) {
        if (clickListener != null) {
            getViewModel().getModel().setTrackToSelected(item.getTrack());
            clickListener.onSelect(item);
        }
    }

    @Override
    public void onItemMenu(MarkerEntity item) {
        if (clickListener != null) {
            clickListener.onItemMenu(item);
        }
    }

    public List<MarkerEntity> getItems() {
        return markerEntities;
    }

    /**
     * Orders folders before non-folders. The comparator returns 0 within each group and
     * Collections.sort is stable, so the incoming order is kept inside a group: m1, f1, m2, f2
     * becomes f1, f2, m1, m2.
     */
    void sortList(List<MarkerEntity> markers) {
        Collections.sort(markers, new Comparator<MarkerEntity>() {
            @Override
            public int compare(MarkerEntity o1, MarkerEntity o2) {
                if (o1.isFolder()) {
                    if (o2.isFolder()) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (o2.isFolder()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });
    }
}
