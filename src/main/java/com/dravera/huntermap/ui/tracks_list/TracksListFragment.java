/*
 * Shows the tracks and folders of a list one folder level at a time, and passes taps on rows to an
 * outside listener. Loaded data goes through onDataReceived, which drops deleted entries and
 * lines, into tracksReceived, which shows only top-level entries. onFolderClick then records the
 * opened folder, and tracksReceivedInSearch shows that folder's children. trackEntities is the
 * list that both views filter from and that deletes walk to find nested entries. Deleting marks an
 * entry deleted in the model and saves it, and onDeleteTracksClick also marks every entry nested
 * under it.
 */
package com.dravera.huntermap.ui.tracks_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.android.androidframework.ui.base.LCEFragment;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.model.TracksListModel;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.track_list.OnTrackLineClickListener;
import com.dravera.huntermap.view_model.TracksListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TracksListFragment extends LCEFragment<TracksListViewModel, TracksListModel, List<TrackEntity>> implements OnTrackLineClickListener {

	private static final int PERMISSION_EXTERNAL_DATA = 1040;

	/**
	 * Bundle key under which onSaveInstanceState stores the layout manager's scroll state; restore
	 * reads it back from the same key.
	 */
	public static final String BUNDLE_MANAGER_STATE = "bundle_tracks_list_manager_state";

	@BindView(R.id.tracks_list_progress) ContentLoadingProgressBar progress;
	@BindView(R.id.tracks_list_recycler_view) RecyclerView recyclerView;

	/**
	 * List that the folder views filter from and that deleteTrack searches for children.
	 * tracksReceived replaces it with the list it is given, so after a load it holds the filtered
	 * result of onDataReceived.
	 */
	private List<TrackEntity> trackEntities = new ArrayList<>();
	private TracksListAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Receives forwarded track taps; while it is null, those taps are dropped.
	 */
	private OnTrackLineClickListener clickListener;

	/**
	 * Folder navigation state: both null means the top level is shown. onFolderClick sets them and
	 * tracksReceivedInSearch reads selectedFolderId to pick which entries to show.
	 */
	public  String parentFolderId = null;
	public  String selectedFolderId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutManager = new LinearLayoutManager(getContext());
		// The adapter is made once per fragment and kept across view recreations; onCreateView
		// attaches it to each new RecyclerView.
		adapter = new TracksListAdapter(this, trackEntities);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_tracks_list, container, false);
		ButterKnife.bind(this, view);
		recyclerView.setAdapter(adapter);
		// A new layout manager is made for each view because a LayoutManager can be attached to
		// only one RecyclerView at a time; this replaces the one made in onCreate.
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Asks for the list again each time the fragment starts.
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
		// New folders arrive as events from the view model and are put at the top of the list by
		// onFolderCreated.
		addSubscription(getViewModel().getFolderCreated().subscribe(this::onFolderCreated));
	}



	@Override
	protected void onDataReceived(List<TrackEntity> trackEntities) {
		this.trackEntities.clear();
		// Keeps entries that are neither marked deleted nor lines; for example, from [track,
		// deleted track, line] only the first is kept.
		for (TrackEntity entity : trackEntities){
			if(!entity.isOnDelete()) {
				if(!entity.isLine()) {
					this.trackEntities.add(entity);
				}
			}
		}
		tracksReceived(this.trackEntities);

	}


	@Override
	public View getProgressView() {
		return progress;
	}

	public List<TrackEntity> getSelectedTracks(){
		return adapter.getSelectedTracks();
	}

	public void setOnclickListener(OnTrackLineClickListener onTrackLineClickListener) {
		this.clickListener = onTrackLineClickListener;
	}


	private void restore(Bundle savedState) {
		layoutManager.onRestoreInstanceState(savedState.getParcelable(BUNDLE_MANAGER_STATE));
	}



	public void tracksReceived(List<TrackEntity> trackEntities) {
		// Shows only top-level entries (no parent id), folders first. Example: [folder F, track T
		// in F, track U] shows [F, U].
		this.trackEntities = trackEntities;
		if (adapter != null){
			List<TrackEntity> sends = new ArrayList<>();
			for(TrackEntity entity : trackEntities){
				if(entity.getParentId()==null){
					sends.add(entity);
				}
			}
			sortList(sends);
			adapter.setItems(sends);
		}
		// The null checks let this run before onCreateView has bound the view.
		if (recyclerView != null){
			recyclerView.setAdapter(adapter);
		}
	}

	public void tracksReceivedInSearch(List<TrackEntity> trackEntities) {

		if (adapter != null){
			List<TrackEntity> sends = new ArrayList<>();
			// With a folder open, shows its direct children that are not marked deleted; otherwise
			// shows the top-level entries that are not marked deleted. Unlike tracksReceived, it
			// does not store the list it is given.
			if(selectedFolderId!=null) {
				for (TrackEntity entity : trackEntities) {
					if (!entity.isOnDelete() && entity.getParentId() != null && entity.getParentId().equals(selectedFolderId)) {
						sends.add(entity);
					}
				}
			}
			else{
				for (TrackEntity entity : trackEntities) {
					if (!entity.isOnDelete() && entity.getParentId() == null) {
						sends.add(entity);
					}
				}
			}

			sortList(sends);

			adapter.setItems(sends);

		}
		if (recyclerView != null){
			recyclerView.setAdapter(adapter);
		}
	}

	public void addTrackFolder(TrackEntity trackEntity){

		boolean syncMode = new SharedPref(getContext()).getSyncMode();
		// The saved sync setting decides whether the view model creates the entry with syncing or
		// only locally.
		if (syncMode) {
			getViewModel().createExistedTrack(trackEntity);
		} else {
			getViewModel().createExistedTrackLocally(trackEntity);
		}
	}

	/** The stored folder is listed, so a move or delete in this visit acts on its stored id. */
	private void onFolderCreated(TrackEntity trackEntity) {
		trackEntities.add(0,trackEntity);

		adapter.getItems().add(0,trackEntity);
		adapter.notifyItemInserted(0);
	}


	private void onDataSave(Boolean success){
		final Intent intent = new Intent(getActivity(), MainScreenActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onError(Throwable e) {

	}

	@Override
	public void onSaveTrackClick(TrackEntity trackEntity) {
		if (clickListener != null){
			clickListener.onSaveTrackClick(trackEntity);
		}
	}

	@Override
	public void onDeleteTrackClick(TrackEntity trackEntity) {
		int position = adapter.getItems().indexOf(trackEntity);
		adapter.getItems().remove(position);
		adapter.notifyItemRemoved(position);
		// Rows after the removed one move up by one, so their positions are rebound.
		adapter.notifyItemRangeChanged(position, adapter.getItemCount());

		// The row goes first. Then the model deletes the entry and saves it again flagged as
		// deleted, so onDataReceived drops it on later loads.
		getViewModel().getModel().deleteTrack(trackEntity);
		trackEntity.setOnDelete(true);
		getViewModel().getModel().saveTrack(trackEntity);
	}

	@Override
	public void onSaveLineClick(TrackEntity trackEntity) {

	}

	@Override
	public void onDeleteLineClick(TrackEntity trackEntity) {

	}

	@Override
	public void onTrackClicked(TrackEntity trackEntity) {
		if (clickListener != null){
			clickListener.onTrackClicked(trackEntity);
		}
	}

	@Override
	public void onLineClicked(TrackEntity trackEntity) {

	}

	@Override
	public void onTrackMenuClick(TrackEntity trackEntity) {
		if (clickListener != null){
			clickListener.onTrackMenuClick(trackEntity);
		}
	}

	@Override
	public void onLineMenuClick(TrackEntity trackEntity) {

	}

	@Override
	public void onTrackItemClick(List<TrackEntity> selectedTrackEntities) {
		if (clickListener != null){
			clickListener.onTrackItemClick(selectedTrackEntities);
		}
	}

	@Override
	public void onLineItemClick(List<TrackEntity> entities) {

	}

	public void onDeleteTracksClick(List<TrackEntity> tracksToDelete) {

		// Each entry is marked deleted and saved, then deleteTrack marks everything nested under
		// it the same way.
		for (TrackEntity entity: tracksToDelete){
			getViewModel().getModel().deleteTrack(entity);
			entity.setOnDelete(true);
			getViewModel().getModel().saveTrack(entity);
			deleteTrack(entity);
		}
	}

	@Override
	public void onFolderClick(TrackEntity trackEntity) {
		// Only two folder levels can be opened. Example: tapping root folder F gives parent null
		// and selected F. Tapping its subfolder G then passes this check and gives parent F and
		// selected G. Any later tap returns here.
		if (selectedFolderId != null && parentFolderId != null) return;
		parentFolderId = trackEntity.getParentId();
		selectedFolderId = trackEntity.getItemId();

		// Filters the full list, so the opened folder's children come from every loaded entry, not
		// only from the rows on screen.
		tracksReceivedInSearch(trackEntities);
	}

	public List<TrackEntity> getTrackEntities() {
		return trackEntities;
	}

	// Recursively marks all children of the given folder as deleted
	void deleteTrack(TrackEntity trackEntity){
		for (TrackEntity entity: getTrackEntities()){
			// Matches children by comparing their parent id with this entry's item id. Each match
			// is recursed into, so grandchildren are reached too.
			if (entity.getParentId() != null && entity.getParentId().equals(trackEntity.getItemId())){
				getViewModel().getModel().deleteTrack(entity);
				entity.setOnDelete(true);
				getViewModel().getModel().saveTrack(entity);
				deleteTrack(entity);
			}
		}
	}

	// Folders first, otherwise order is kept
	void sortList(List<TrackEntity> trackEntities) {
		Collections.sort(trackEntities, new Comparator<TrackEntity>() {
			@Override
			public int compare(TrackEntity o1, TrackEntity o2) {
				// Returns 0 for two folders or two tracks, and Collections.sort is stable. So
				// [track A, folder B, track C, folder D] becomes [B, D, A, C].
				if (o1.isFolder()){
					if (o2.isFolder()) return 0;
					else return -1;
				}
				else{
					if (o2.isFolder()) return 1;
					else return 0;
				}
			}
		});
	}

}
