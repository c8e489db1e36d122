/*
 * Loads tracks through the LCE base class, with requestData in onStart and the result in
 * onDataReceived, and keeps the non-deleted lines in trackEntities. The adapter shows a filtered,
 * folders-first copy of that list. Folder clicks set selectedFolderId and parentFolderId, and
 * tracksReceivedInSearch refilters the same list from them. Adapter callbacks go to an optional
 * external listener, except deletions, which update the adapter in place and flag entities deleted
 * through the model. New folders go to the view model, and its folder-created stream inserts them
 * at the top.
 */
package com.dravera.huntermap.ui.lines_list;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.android.androidframework.ui.base.LCEFragment;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.model.LinesListModel;
import com.dravera.huntermap.ui.track_list.OnTrackLineClickListener;
import com.dravera.huntermap.view_model.LinesListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The adapter gets this fragment as its first constructor argument. The line callbacks forward to
 * clickListener when one is set, and the track callbacks have empty bodies.
 */
public class LinesListFragment extends LCEFragment<LinesListViewModel, LinesListModel, List<TrackEntity>> implements OnTrackLineClickListener {
    /**
     * onSaveInstanceState saves the layout manager state under this key, and restore reads it
     * back.
     */
    public static final String BUNDLE_MANAGER_STATE = "bundle_lines_list_manager_state";

    @BindView(R.id.lines_list_progress)
    ContentLoadingProgressBar progress;
    @BindView(R.id.lines_list_recycler_view)
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinesListAdapter adapter;
    /**
     * Holds the non-deleted lines from the last load, nested ones included. Display filtering
     * works on copies, so this list stays the source for folder navigation and for the recursive
     * walk in deleteLine.
     */
    private List<TrackEntity> trackEntities = new ArrayList<>();
    private OnTrackLineClickListener clickListener;
    /**
     * Folder navigation state. selectedFolderId is the folder whose children are shown, and null
     * means the top level. parentFolderId is that folder's parent; onFolderClick reads both to
     * decide whether to go deeper.
     */
    public  String parentFolderId = null;
    public String selectedFolderId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance rather than per view, so the adapter outlives a
        // recreated view; the layout manager is replaced for each new view.
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new LinesListAdapter(this, trackEntities);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lines_list, container, false);
        ButterKnife.bind(this, view);
        recyclerView.setAdapter(adapter);
        // A LayoutManager already attached to one RecyclerView cannot be set on another, so the
        // previous view's instance is not reused.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment reloads the list.
        requestData();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // layoutManager is first set in onCreate, so it is non-null here even if no view was
        // created.
        outState.putParcelable(BUNDLE_MANAGER_STATE, layoutManager.onSaveInstanceState());
    }

    @Override
    public void bindToViewModel() {
        super.bindToViewModel();
        // Each folder the view model reports as created is inserted at the top of the list by
        // onFolderCreated.
        addSubscription(getViewModel().getFolderCreated().subscribe(this::onFolderCreated));
    }

    @Override
    protected void onDataReceived(List<TrackEntity> data) {
        // Refills the list in place, dropping entities flagged for deletion and entities that are
        // not lines. For example, [line A, deleted line B, non-line C] keeps only A.
        trackEntities.clear();
        for (TrackEntity entity : data){
            if (!entity.isOnDelete() && entity.isLine()){
                trackEntities.add(entity);
            }
        }
        // tracksReceived narrows this to top-level entries for display, while trackEntities keeps
        // the nested ones.
        tracksReceived(trackEntities);
    }

    @Override
    public View getProgressView() {
        return progress;
    }

    @Override
    public void onError(Throwable throwable) {

    }

    public List<TrackEntity> getSelectedLines() {
        return adapter.getSelectedLines();
    }

    public void setOnClickListener(OnTrackLineClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onTrackClicked(TrackEntity trackEntity) {
    }

    private void restore(@NonNull Bundle savedInstanceState) {
        Parcelable savedRecyclerLayoutState = savedInstanceState.getParcelable(BUNDLE_MANAGER_STATE);
        layoutManager.onRestoreInstanceState(savedRecyclerLayoutState);
    }

    @Override
    public void onSaveTrackClick(TrackEntity trackEntity) {

    }

    @Override
    public void onDeleteTrackClick(TrackEntity trackEntity) {

    }

    @Override
    public void onTrackMenuClick(TrackEntity v) {

    }

    @Override
    public void onTrackItemClick(List<TrackEntity> trackEntities) {

    }

    public void tracksReceived(List<TrackEntity> receivedTracks) {
        // When called from onDataReceived, this is the same list object, so the assignment changes
        // nothing.
        trackEntities = receivedTracks;
        if (adapter != null) {
            List<TrackEntity> filteredList = new ArrayList<>();
            for (TrackEntity track : receivedTracks) {
                // Keeps only entries without a parent. The deleted flag is not checked here, so
                // the caller must pass a list already filtered as onDataReceived does.
                if (track.getParentId() == null) {
                    filteredList.add(track);
                }
            }
            sortList(filteredList);
            adapter.setItems(filteredList);
        }
        if (recyclerView != null) {
            // Reattaches the adapter after the items change. It is skipped while no view exists,
            // either before onCreateView or after unbind has nulled the field.
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Shows the children of selectedFolderId, or the top-level entries when no folder is selected.
     * Unlike tracksReceived it leaves trackEntities as it is and skips deleted entries itself.
     */
    public void tracksReceivedInSearch(List<TrackEntity> receivedTracks) {
        if (adapter != null) {
            List<TrackEntity> filteredList = new ArrayList<>();
            if (selectedFolderId != null){
                for (TrackEntity track : receivedTracks) {
                    if (!track.isOnDelete() && track.getParentId() != null && track.getParentId().equals(selectedFolderId)) {
                        filteredList.add(track);
                    }
                }
            } else {
                for (TrackEntity track : receivedTracks) {
                    if (!track.isOnDelete() && track.getParentId() == null) {
                        filteredList.add(track);
                    }
                }
            }
            sortList(filteredList);
            adapter.setItems(filteredList);
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void addTrackFolder(TrackEntity newFolderEntity) {
        SharedPref sharedPref = new SharedPref(getContext());
        // The sync-mode preference decides whether the folder is created through the view model's
        // normal path or only locally.
        boolean syncMode = sharedPref.getSyncMode();
        if (syncMode) {
            getViewModel().createExistedLine(newFolderEntity);
        } else {
            getViewModel().createExistedLineLocally(newFolderEntity);
        }
    }

    /** The stored folder is listed, so a move or delete in this visit acts on its stored id. */
    private void onFolderCreated(TrackEntity newFolderEntity) {
        // Inserts into both the fragment's list and the adapter's items at index 0, so the folder
        // shows first without a reload, and only that row is animated in.
        trackEntities.add(0, newFolderEntity);
        adapter.getItems().add(0, newFolderEntity);
        adapter.notifyItemInserted(0);
    }

    @Override
    public void onSaveLineClick(TrackEntity trackEntity) {
        if (clickListener != null) {
            clickListener.onSaveLineClick(trackEntity);
        }
    }

    @Override
    public void onDeleteLineClick(TrackEntity trackEntity) {
        // Finds the row by the entity's position among the adapter items.
        int position = adapter.getItems().indexOf(trackEntity);
        adapter.getItems().remove(position);
        adapter.notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward so the shifted rows get their new
        // positions.
        adapter.notifyItemRangeChanged(position, adapter.getItemCount());
        // Calls the model's deleteTrack, then saves the entity back with its delete flag set.
        // onDataReceived and tracksReceivedInSearch skip entities with that flag. Child entries
        // are not visited here.
        getViewModel().getModel().deleteTrack(trackEntity);
        trackEntity.setOnDelete(true);
        getViewModel().getModel().saveTrack(trackEntity);
    }

    /**
     * Flags each given entity and then, through deleteLine, all of its descendants. The adapter's
     * items are not changed by this method.
     */
    public void onDeleteLinesClick(List<TrackEntity> trackEntities) {
        for (TrackEntity trackEntity : trackEntities) {
            getViewModel().getModel().deleteTrack(trackEntity);
            trackEntity.setOnDelete(true);
            getViewModel().getModel().saveTrack(trackEntity);
            deleteLine(trackEntity);
        }
    }

    @Override
    public void onLineClicked(TrackEntity trackEntity) {
        if (clickListener != null) {
            clickListener.onLineClicked(trackEntity);
        }
    }

    @Override
    public void onLineMenuClick(TrackEntity v) {
        if (clickListener != null) {
            clickListener.onLineMenuClick(v);
        }
    }

    @Override
    public void onLineItemClick(List<TrackEntity> selectedLines) {
        if (clickListener != null) {
            clickListener.onLineItemClick(selectedLines);
        }
    }

    @Override
    public void onFolderClick(TrackEntity folderEntity) {
        // Only two levels can be entered. Opening top-level folder A sets parent = null and
        // selected = A. Opening its subfolder B sets parent = A and selected = B. From then on
        // both are non-null, and further folder clicks return here.
        if (selectedFolderId != null && parentFolderId != null)
            return;

        parentFolderId = folderEntity.getParentId();
        selectedFolderId = folderEntity.getItemId();
        // Refilters from the full trackEntities rather than from the adapter's current items,
        // because the children are not among the displayed rows.
        tracksReceivedInSearch(getTrackEntities());
    }

    public List<TrackEntity> getTrackEntities() {
        return trackEntities;
    }
    /**
     * Walks trackEntities depth-first, flagging every entry whose parent id equals the deleted
     * item's id and then its own children. For folder F holding folder G holding line L,
     * deleteLine(F) flags G and then, through deleteLine(G), flags L.
     */
    void deleteLine (TrackEntity deleteTrackEntity) {
        List<TrackEntity> childLines = getTrackEntities();
        for (TrackEntity trackEntity : childLines) {
            // Top-level entries cannot be children, and skipping them also avoids calling equals
            // on a null parent id.
            if (trackEntity.getParentId() == null)
                continue;
            if (trackEntity.getParentId().equals(deleteTrackEntity.getItemId())) {
                getViewModel().getModel().deleteTrack(trackEntity);
                trackEntity.setOnDelete(true);
                getViewModel().getModel().saveTrack(trackEntity);
                deleteLine(trackEntity);
            }
        }
    }
    /**
     * Collections.sort is stable, so folders move ahead of everything else while each group keeps
     * its order. [line1, folder1, line2, folder2] becomes [folder1, folder2, line1, line2].
     */
    void sortList(List<TrackEntity> list) {
        Collections.sort(list, new Comparator<TrackEntity>() {
            @Override
            public int compare(TrackEntity trackEntity, TrackEntity t1) {
                if (trackEntity.isFolder()) {
                    if (t1.isFolder())
                        return 0;
                    else
                        return -1;
                } else {
                    if (t1.isFolder())
                        return 1;
                    else
                        return 0;
                }
            }
        });
    }
}
