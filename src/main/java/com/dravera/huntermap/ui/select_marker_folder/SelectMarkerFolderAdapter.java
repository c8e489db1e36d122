/*
 * Lists marker folders as radio-button rows. Each row shows the folder name, is checked when the
 * folder is selected and is coloured by whether the folder is synchronized. Tapping a row passes
 * that folder to the click listener's onSelect. setItems replaces the whole list and redraws every
 * row.
 */
package com.dravera.huntermap.ui.select_marker_folder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.ui.marker_list.OnMarkerClickListener;

import java.util.List;

public class SelectMarkerFolderAdapter extends RecyclerView.Adapter<SelectMarkerFolderAdapter.SimpleMarkersListFolderViewHolder> {
	/**
	 * Called on every row tap without a null check, so it must be non-null before rows can be
	 * tapped.
	 */
	private OnMarkerClickListener clickListener;

	private List<MarkerEntity> markers;

	class SimpleMarkersListFolderViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.folder_name) RadioButton name;
		@BindView(R.id.icon) ImageView icon;

		void clear() {
		}

		SimpleMarkersListFolderViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		void init(MarkerEntity markerFolder) {
			name.setText(markerFolder.getName());
			// Each bind resets the check from isSelected, so a recycled row never keeps the
			// previous folder's check mark.
			name.setChecked(markerFolder.isSelected());
			// Synchronized folders use the label colour and the others use the light grey.
			if (markerFolder.isSynchronized()) {
				name.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.about_labels));
			} else {
				name.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.mark_list_light_gray));
			}
			// Replaced on each bind, so the listener captures the folder the row now shows.
			itemView.setOnClickListener(v -> clickListener.onSelect(markerFolder));
		}
	}

	public SelectMarkerFolderAdapter(List<MarkerEntity> markers, OnMarkerClickListener clickListener) {
		this.markers = markers;
		this.clickListener = clickListener;
	}

	@Override
	@NonNull
	public SimpleMarkersListFolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_folder, parent, false);
		return new SimpleMarkersListFolderViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull SimpleMarkersListFolderViewHolder holder, int position) {
		holder.init(markers.get(position));
	}

	@Override
	public void onViewRecycled(SimpleMarkersListFolderViewHolder holder) {
	}

	@Override
	public int getItemCount() {
		// A null list means no rows.
		return markers == null ? 0 : markers.size();
	}

	public List<MarkerEntity> getItems() {
		return markers;
	}

	public void setItems(List<MarkerEntity> items) {
		markers = items;
		// Swaps the reference without a diff and redraws all rows.
		notifyDataSetChanged();
	}
}
