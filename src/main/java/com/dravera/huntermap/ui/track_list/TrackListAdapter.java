/*
 * Shows TrackEntity rows from the item_track layout in a RecyclerView and tracks which ones the
 * user has checked. selectedTracks starts with the entries already flagged selected; each row tap
 * flips the radio button, writes the new state into the entity and adds or removes it from that
 * list. Save and delete buttons in each row hand the entity to OnTrackClickListener, and the
 * caller reads the selection with getSelectedTracks().
 */
package com.dravera.huntermap.ui.track_list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.TrackListViewHolder> {
    private OnTrackClickListener listener;
    private List<TrackEntity> tracks;
    /**
     * Holds the same entity objects as tracks, kept in step by the row click handler;
     * getSelectedTracks() returns this live list, not a copy.
     */
    private List<TrackEntity> selectedTracks = new ArrayList<>();

    public TrackListAdapter(OnTrackClickListener listener, List<TrackEntity> tracks) {
        this.listener = listener;
        this.tracks = tracks;

        // Seeds the selection from isSelected() flags; a null tracks list leaves it empty and
        // getItemCount() then reports 0.
        fillSelectedItems(tracks);
    }

    public List<TrackEntity> getSelectedTracks() {
        return selectedTracks;
    }

    @Override
    public TrackListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track, parent, false);
        return new TrackListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrackListViewHolder holder, int position) {
        holder.init(tracks.get(position));
    }

    @Override
    public int getItemCount() {
        return tracks == null ? 0 : tracks.size();
    }

    private void fillSelectedItems(List<TrackEntity> tracks) {
        if (tracks == null) return;
        for (TrackEntity track : tracks) {
            // Entities are added in list order; an entity appearing twice in tracks is added
            // twice.
            if (track.isSelected()) selectedTracks.add(track);
        }
    }

    public List<TrackEntity> getItems() {
        return tracks;
    }

    class TrackListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.swipe_layout) SwipeLayout swlay;
        @BindView(R.id.bottom_wrapper) LinearLayout bwr;
        @BindView(R.id.cv_track_list) CardView cv;
        @BindView(R.id.track_name) RadioButton name;
        @BindView(R.id.track_date) TextView date;
        @BindView(R.id.button_save) LinearLayout save;
        @BindView(R.id.button_del) LinearLayout del;

        TrackListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void init(TrackEntity track) {
            name.setText(track.getName());
            name.setChecked(track.isSelected());
            // A missing date is stored back on the entity as "0" so Long.valueOf gets digits; any
            // other non-numeric date string makes it throw NumberFormatException.
            if (track.getDate() == null) track.setDate("0");
            date.setText(DateFormatter.dateToString(Long.valueOf(track.getDate()), "d MMM '‘' yy, HH:mm"));
            // The listener is replaced on every bind, so a recycled holder toggles the entity it
            // currently shows. The new state comes from the button: a row shown checked becomes
            // unchecked, the entity's flag becomes false and it is removed from selectedTracks.
            itemView.setOnClickListener(v -> {
                name.setChecked(!name.isChecked());
                track.setSelected(name.isChecked());
                if (track.isSelected()) {
                    selectedTracks.add(track);
                } else {
                    selectedTracks.remove(track);
                }
            });
            // bwr is attached to the left edge and left swipe is then disabled, so dragging from
            // that side does not open it.
            swlay.setShowMode(SwipeLayout.ShowMode.PullOut);
            swlay.addDrag(SwipeLayout.DragEdge.Left, bwr);
            swlay.setLeftSwipeEnabled(false);
            save.setOnClickListener(v -> listener.onSaveTrackClick(track));
            del.setOnClickListener(v -> listener.onDeleteTrackClick(track));
        }
    }

    /**
     * Implemented by the host to act on one entity from a row's save or delete button; neither
     * call touches the adapter's lists.
     */
    public interface OnTrackClickListener {
        void onSaveTrackClick(TrackEntity track);
        void onDeleteTrackClick(TrackEntity track);
    }
}
