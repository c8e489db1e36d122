/*
 * Shows a dialog where the user picks a destination folder, either for one track or line given by
 * name or for a list of track entities, then reports the choice through
 * SelectTrackFolderClickListener and closes. When bound to the view model it subscribes to the
 * local tracks-and-lines stream, caches the full list, and shows the top-level folders followed by
 * a synthetic "root" entry. Tapping a folder opens its children, the no button steps back or
 * dismisses, and the yes button or the root entry commits a null folder. selectedFolderId and
 * parentFolderId hold the navigation state that onFabNoClick, onTrackClicked and
 * tracksReceivedInFolder read and change.
 */
package com.dravera.huntermap.ui.select_track_folder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravera.android.androidframework.ui.base.ViewDialogFragment;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.ui.track_list.OnTrackLineClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectTrackFolderDialogFragment extends ViewDialogFragment<SelectTrackFolderViewModel> implements OnTrackLineClickListener {

    /**
     * Bound in onCreateDialog, not in onCreateView, and cleared again by the unbinder in
     * onDestroyView.
     */
    @BindView(R.id.rv_folders_list)
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SelectTrackFolderAdapter adapter;
    private Unbinder unbinder;
    /**
     * Full unfiltered list from the latest stream emission, kept so that back navigation and
     * folder clicks can re-filter it without a new query; starts empty so the adapter can be built
     * in onCreate.
     */
    private List<TrackEntity> trackEntities = new ArrayList<>();
    /**
     * Used only when isOneTrack is false; currentTrackName is used only when it is true.
     */
    private List<TrackEntity> currentTracks;
    private String currentTrackName;
    /**
     * Chooses between the track filter (isLine false) and the line filter (isLine true) for the
     * top level, and is passed back unchanged to the listener.
     */
    private boolean isTrack = true;
    private boolean isOneTrack = true;

    private SelectTrackFolderClickListener trackFolderClickListener;
    private OnTrackLineClickListener clickListener;

    /**
     * Item id of the folder whose children are shown, or null at the top level; parentFolderId is
     * the parent id of that folder, null when it is a top-level folder.
     */
    public String selectedFolderId = null;
    public String parentFolderId = null;

    /**
     * Single-item variant; the values go into fields directly, and the arguments bundle is left
     * empty.
     */
    public static SelectTrackFolderDialogFragment newInstance(String currentTrackName, SelectTrackFolderClickListener trackFolderClickListener, boolean isTrack) {
        Bundle args = new Bundle();
        SelectTrackFolderDialogFragment fragment = new SelectTrackFolderDialogFragment();
        fragment.setArguments(args);
        fragment.currentTrackName = currentTrackName;
        fragment.trackFolderClickListener = trackFolderClickListener;
        fragment.isTrack = isTrack;
        fragment.isOneTrack = true;
        return fragment;
    }

    /**
     * Multi-item variant; the listener later receives these same entity objects with their parent
     * ids rewritten.
     */
    public static SelectTrackFolderDialogFragment newInstance(List<TrackEntity> currentTracks, SelectTrackFolderClickListener trackFolderClickListener, boolean isTrack) {
        Bundle args = new Bundle();
        SelectTrackFolderDialogFragment fragment = new SelectTrackFolderDialogFragment();
        fragment.setArguments(args);
        fragment.currentTracks = currentTracks;
        fragment.trackFolderClickListener = trackFolderClickListener;
        fragment.isTrack = isTrack;
        fragment.isOneTrack = false;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutManager = new LinearLayoutManager(getContext());
        // The adapter starts with the empty cached list; tracksReceived or linesReceived later
        // replace its items through setItems.
        adapter = new SelectTrackFolderAdapter(trackEntities, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // recyclerView is already bound here because DialogFragment creates the dialog in
        // onCreateDialog before it calls onCreateView.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_folder, null);
        unbinder = ButterKnife.bind(this, view);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is created in onCreateDialog, so the null check covers a view destroyed
        // before any dialog was built.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.fab_no)
    public void onFabNoClick() {
        // Three cases. At the top level the dialog closes. Inside a top-level folder the top level
        // is rebuilt from the cache. Inside a nested folder it moves up to the parent's children.
        if(selectedFolderId == null){
            dismiss();
        }else if(parentFolderId == null){
            selectedFolderId = null;
            if (isTrack) {
                tracksReceived(trackEntities);
            } else {
                linesReceived(trackEntities);
            }
        }else{
            // After stepping up, parentFolderId is null, so a second press returns to the top
            // level even if that parent is itself nested. If the parent's filtered child list is
            // empty, tracksReceivedInFolder commits the root instead of showing it.
            selectedFolderId = parentFolderId;
            parentFolderId = null;
            tracksReceivedInFolder(trackEntities, null);
        }
    }

    @OnClick(R.id.fab_yes)
    public void onFabYesClick() {
        // Yes always commits the root: the folder argument is null, and in the list case each
        // track's parent id is cleared first.
        if (isOneTrack) {
            trackFolderClickListener.onClickSelectFolder(currentTrackName, null, isTrack);
            dismiss();
        } else {
            List<TrackEntity> tracks = new ArrayList<>();
            for (TrackEntity track : currentTracks) {
                track.setParentId(null);
                tracks.add(track);
            }
            trackFolderClickListener.onClickSelectFolder(tracks, null, isTrack);
            dismiss();
        }
    }

    @Override
    public void bindToViewModel() {
        syncData();
    }

    /**
     * Keeps top-level folders that are not lines and not marked for deletion, then appends the
     * "root" entry last. For example, folders A (top level), B (child of A) and a line folder C
     * give [A, root].
     */
    public void tracksReceived(List<TrackEntity> trackEntities) {
        this.trackEntities = trackEntities;
        if (adapter != null) {
            List<TrackEntity> tracks = new ArrayList<>();
            for (TrackEntity track : trackEntities) {
                if (
                track.isFolder()
                        && track.getParentId() == null
                        && !track.isLine()
                        && !track.isOnDelete()
                ) {
                    tracks.add(track);
                }
            }
            // The root entry is built here and never stored, so onTrackClicked recognises it only
            // by its id "root".
            TrackEntity root = new TrackEntity();
            root.setId("root");
            root.setName(":\\");
            tracks.add(root);
            adapter.setItems(tracks);
        }

        // The adapter is set again so that the list is attached even if this emission arrives
        // before onCreateView set it.
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }



    /**
     * Same as tracksReceived, except that only folders with isLine true are kept.
     */
    public void linesReceived(List<TrackEntity> trackEntities) {
        this.trackEntities = trackEntities;
        if (adapter != null) {
            List<TrackEntity> tracks = new ArrayList<>();
            for (TrackEntity track : trackEntities) {
                if (
                        track.isFolder()
                                && track.getParentId() == null
                                && track.isLine()
                                && !track.isOnDelete()
                )
                    tracks.add(track);
            }
            TrackEntity root = new TrackEntity();
            root.setId("root");
            root.setName(":\\");
            tracks.add(root);
            adapter.setItems(tracks);
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Filters folders by parent only and not by isLine. With a selectedFolderId it lists that
     * folder's non-deleted children; without one it lists the top-level folders.
     */
    public void tracksReceivedInFolder(List<TrackEntity> trackEntities, TrackEntity selectedFolder) {
        if (adapter != null) {
            List<TrackEntity> tracks = new ArrayList<>();
            if (selectedFolderId != null) {
                for (TrackEntity track : trackEntities) {
                    if (
                            track.isFolder()
                                    && !track.isOnDelete()
                                    && track.getParentId() != null
                                    && track.getParentId().equals(selectedFolderId)
                    ) {
                        tracks.add(track);
                    }
                }
            } else {
                for (TrackEntity track : trackEntities) {
                    if (
                            track.isFolder()
                                    && !track.isOnDelete()
                                    && track.getParentId() == null)
                        tracks.add(track);
                }
            }
            // Navigation is at most two levels deep. Clicking top-level folder A (parent null)
            // shows A's children. Clicking one of those children, whose parent id is non-null,
            // commits it at once. A folder with no children listed is also committed at once.
            if (selectedFolderId != null && parentFolderId != null) {
                System.out.println("----------------- not null");
                onSelectFolderProcess(selectedFolder);
            } else if (!tracks.isEmpty()) {
                System.out.println("----------------- not empty");
                adapter.setItems(tracks);
            } else {
                System.out.println("----------------- empty");
                onSelectFolderProcess(selectedFolder);

            }
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Both subscriptions are registered before requestAllTracks is called. isTrack fixes which
     * filter every later emission passes through.
     */
    private void syncData() {
        if(isTrack) {
            addSubscription(getViewModel().getLocalTracksAndLines().subscribe(this::tracksReceived));
        }else {
            addSubscription(getViewModel().getLocalTracksAndLines().subscribe(this::linesReceived));
        }
        addSubscription(getViewModel().getIsEndSyncTracks().subscribe(state -> {
        }));
        getViewModel().requestAllTracks();

    }

    /**
     * The root entry commits a null folder. Any other entry records its parent id and item id,
     * then tracksReceivedInFolder decides whether to open the folder or commit it.
     */
    @Override
    public void onTrackClicked(TrackEntity entity) {
        if (entity.getId().equals("root")) {
            onSelectFolderProcess(null);
        } else {
            parentFolderId = entity.getParentId();
            selectedFolderId = entity.getItemId();
            tracksReceivedInFolder(this.trackEntities, entity);
        }
    }

    /**
     * Only onTrackClicked drives this dialog; this and the other listener callbacks below have
     * empty bodies.
     */
    @Override
    public void onLineClicked(TrackEntity entity) {

    }

    @Override
    public void onFolderClick(TrackEntity entity) {

    }

    @Override
    public void onTrackMenuClick(TrackEntity entity) {

    }

    @Override
    public void onLineMenuClick(TrackEntity entity) {

    }

    @Override
    public void onDeleteTrackClick(TrackEntity entity) {

    }

    @Override
    public void onDeleteLineClick(TrackEntity entity) {

    }

    @Override
    public void onSaveTrackClick(TrackEntity entity) {

    }

    @Override
    public void onSaveLineClick(TrackEntity entity) {

    }

    @Override
    public void onTrackItemClick(List<TrackEntity> tracks) {

    }

    @Override
    public void onLineItemClick(List<TrackEntity> tracks) {

    }

    /**
     * Commits the choice and dismisses the dialog. A null entity means the root. With several
     * tracks, each one is re-parented to the chosen item id before the listener is called.
     */
    public void onSelectFolderProcess(TrackEntity entity) {
        if (isOneTrack) {
            if (entity != null) {
                trackFolderClickListener.onClickSelectFolder(currentTrackName, entity.getItemId(), isTrack);
                dismiss();
            } else {
                trackFolderClickListener.onClickSelectFolder(currentTrackName, null, isTrack);
                dismiss();
            }

        } else {
            // The new list holds the same TrackEntity instances as currentTracks, so the caller's
            // objects carry the rewritten parent ids.
            List<TrackEntity> tracks = new ArrayList<>();
            if (entity != null) {
                for (TrackEntity track : currentTracks) {
                    track.setParentId(entity.getItemId());
                    tracks.add(track);
                }
                trackFolderClickListener.onClickSelectFolder(tracks, entity.getItemId(), isTrack);
                dismiss();
            } else {
                for (TrackEntity track : currentTracks) {
                    track.setParentId(null);
                    tracks.add(track);
                }
                trackFolderClickListener.onClickSelectFolder(tracks, null, isTrack);
                dismiss();
            }
        }
    }
}
