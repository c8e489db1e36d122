/*
 * Shows tracks as a list of radio-button rows for picking a folder. Each row's radio button takes
 * the track name and selected state, and its text colour shows whether the track is synchronized.
 * A tap on a row hands that track to the click listener. setItems swaps the whole list and redraws
 * every row.
 */
package com.dravera.huntermap.ui.select_track_folder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.ui.track_list.OnTrackLineClickListener;

import java.util.List;

public class SelectTrackFolderAdapter extends RecyclerView.Adapter<SelectTrackFolderAdapter.SimpleTracksListFolderViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero.
     */
    private List<TrackEntity> markers;

    private OnTrackLineClickListener clickListener;

    public SelectTrackFolderAdapter(List<TrackEntity> markers, OnTrackLineClickListener clickListener) {
        this.markers = markers;
        this.clickListener = clickListener;
    }

    @Override
    public SimpleTracksListFolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_folder, parent, false);

        return new SimpleTracksListFolderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SimpleTracksListFolderViewHolder holder, int position) {
        // Rebinding resets the text, check state, colour and click listener, so a recycled row
        // keeps nothing from its previous track.
        holder.init(markers.get(position));
    }

    @Override
    public void onViewRecycled(SimpleTracksListFolderViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return markers == null ? 0 : markers.size();
    }

    /**
     * Returns the list the adapter holds, not a copy.
     */
    public List<TrackEntity> getItems() {
        return markers;
    }

    public void setItems(List<TrackEntity> markers) {
        this.markers = markers;
        // No per-item changes are tracked, so every row is redrawn.
        notifyDataSetChanged();
    }

    class SimpleTracksListFolderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.folder_name)
        RadioButton name;

        @BindView(R.id.icon)
        ImageView icon;

        SimpleTracksListFolderViewHolder(View itemView) {
            super(itemView);
            // Fills name and icon from the row view through the generated binding.
            ButterKnife.bind(this, itemView);
        }

        void init(TrackEntity track) {
            name.setText(track.getName());
            name.setChecked(track.isSelected());

            if (track.isSynchronized()) {
                name.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.about_labels));
            }
            else {
                name.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.mark_list_light_gray));
            }

            // The listener captures the track bound now, and rebinding replaces it.
            itemView.setOnClickListener(v -> {
                clickListener.onTrackClicked(track);
            });
        }

        void clear() {
        }
    }
}
