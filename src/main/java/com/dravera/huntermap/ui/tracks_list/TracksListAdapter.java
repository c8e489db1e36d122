/*
 * Shows a mixed list of folder and track entries in a RecyclerView, choosing the item_folder or
 * item_track layout from each entity's isFolder() flag. Both row kinds share one selectedTracks
 * list: a row tap toggles its entity, updates that list and passes it to
 * OnTrackLineClickListener.onTrackItemClick. The list is rebuilt from isSelected() flags whenever
 * items arrive through the constructor or setItems(). Menu icons report a single entity, via
 * onTrackMenuClick for tracks and onFolderClick for folders.
 */
package com.dravera.huntermap.ui.tracks_list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.dravera.apifactory.ApplicationData;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.ui.track_list.OnTrackLineClickListener;
import com.dravera.huntermap.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class TracksListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnTrackLineClickListener listener;
    private List<TrackEntity> items;
    /**
     * Live list handed to the listener and returned by getSelectedTracks(); receivers see later
     * toggles because no copy is made.
     */
    private List<TrackEntity> selectedTracks = new ArrayList<>();

    public TracksListAdapter(OnTrackLineClickListener listener, List<TrackEntity> items) {
        this.listener = listener;
        this.items = items;

        fillSelectedItems(items);
    }

    public List<TrackEntity> getSelectedTracks() {
        return selectedTracks;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks a folder and 1 a track; onCreateViewHolder and onBindViewHolder depend on
        // exactly these two values.
        return items.get(position).isFolder() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
            return new TracksListViewHolderFolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track, parent, false);
            return new TracksListViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the entity, so the cast matches the holder only if
        // isFolder() has not changed since that holder was created.
        if (getItemViewType(position) == 0) {
            ((TracksListViewHolderFolder) holder).init(items.get(position));
        } else {
            ((TracksListViewHolder) holder).init(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private void fillSelectedItems(List<TrackEntity> items) {
        if (items == null) return;

        // Clearing first makes setItems() replace the old selection rather than add to it; a null
        // list returns before this, leaving the previous selection in place.
        selectedTracks.clear();
        for (TrackEntity track : items) {
            if (track.isSelected()) selectedTracks.add(track);
        }
    }

    public List<TrackEntity> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself, so the caller's later edits reach the rows only after
     * another notify call.
     */
    public void setItems(List<TrackEntity> items) {
        this.items = items;
        notifyDataSetChanged();

        fillSelectedItems(items);
    }

    public void clearItems() {
        // Empties the caller's list in place; selectedTracks is left as it was, so it can still
        // hold entities no longer shown.
        items.clear();
        notifyDataSetChanged();
    }

    class TracksListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.swipe_layout) SwipeLayout swlay;
        @BindView(R.id.bottom_wrapper) LinearLayout bwr;
        @BindView(R.id.cv_track_list) CardView cv;
        @BindView(R.id.track_name) RadioButton name;
        @BindView(R.id.track_date) TextView date;
        @BindView(R.id.button_save) LinearLayout save;
        @BindView(R.id.button_del) LinearLayout del;
        @BindView(R.id.button_select) LinearLayout select;
        @BindView(R.id.menu) ImageView ivMenu;

        TracksListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void init(TrackEntity track) {
            name.setText(track.getName());
            name.setChecked(track.isSelected());
            if (track.getDate() == null) track.setDate("0");
            date.setText(DateFormatter.dateToString(Long.valueOf(track.getDate()), "d MMM '‘' yy, HH:mm"));
            // Synchronized entries use about_labels and others mark_list_light_gray, for both name
            // and date.
            if (track.isSynchronized()) {
                name.setTextColor(ContextCompat.getColor(ApplicationData.getInstance().getAppContext(), R.color.about_labels));
                date.setTextColor(ContextCompat.getColor(ApplicationData.getInstance().getAppContext(), R.color.about_labels));
            } else {
                name.setTextColor(ContextCompat.getColor(ApplicationData.getInstance().getAppContext(), R.color.mark_list_light_gray));
                date.setTextColor(ContextCompat.getColor(ApplicationData.getInstance().getAppContext(), R.color.mark_list_light_gray));
            }

            // Toggling before reporting means the listener receives the list already including or
            // excluding this entity.
            itemView.setOnClickListener(v -> {
                onTrackSelected(track);
                listener.onTrackItemClick(selectedTracks);
            });

            // Both swipe directions are disabled, so the bwr panel on the left edge cannot be
            // opened by dragging.
            swlay.setShowMode(SwipeLayout.ShowMode.PullOut);
            swlay.addDrag(SwipeLayout.DragEdge.Left, bwr);
            swlay.setLeftSwipeEnabled(false);
            swlay.setRightSwipeEnabled(false);
            // The menu icon reports only this entity, independent of the current selection.
            ivMenu.setOnClickListener(v -> listener.onTrackMenuClick(track));
        }

        /**
         * Driven by the button's displayed state: for example, a row bound with isSelected() true
         * shows checked, so a tap unchecks it, sets the flag false and removes the entity from
         * selectedTracks.
         */
        void onTrackSelected(TrackEntity track) {
            name.setChecked(!name.isChecked());
            track.setSelected(name.isChecked());
            if (track.isSelected()) {
                selectedTracks.add(track);
            } else {
                selectedTracks.remove(track);
            }
        }

        void clear() {

        }
    }

    /**
     * Folder rows use the same toggle logic and the same selectedTracks, so folders and tracks are
     * selected together in one list.
     */
    class TracksListViewHolderFolder extends RecyclerView.ViewHolder {
        @BindView(R.id.folder_name) RadioButton name;
        @BindView(R.id.icon) ImageView icon;
        @BindView(R.id.folder_date) TextView date;
        @BindView(R.id.menu) ImageView ivMenu;

        TracksListViewHolderFolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void init(TrackEntity track) {
            name.setText(track.getName());
            name.setChecked(track.isSelected());
            // Colors resolve against the row's own context here, while track rows use the
            // application context from ApplicationData.
            if (track.isSynchronized()) {
                name.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.about_labels));
                date.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.about_labels));
            } else {
                name.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.mark_list_light_gray));
                date.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.mark_list_light_gray));
            }
            // As with tracks, a null date is written back as "0" before parsing; a non-numeric
            // string makes Long.valueOf throw NumberFormatException.
            if (track.getDate() == null) track.setDate("0");
            date.setText(DateFormatter.dateToString(Long.valueOf(track.getDate()), "d MMM '‘' yy, HH:mm"));


            // Same order as track rows: toggle this folder, then report the shared selection.
            itemView.setOnClickListener(v -> {
                onTrackSelected(track);
                listener.onTrackItemClick(selectedTracks);
            });
            // A folder's menu icon goes to onFolderClick, not to onTrackMenuClick.
            ivMenu.setOnClickListener(v -> listener.onFolderClick(track));
        }

        void onTrackSelected(TrackEntity track) {
            name.setChecked(!name.isChecked());
            track.setSelected(name.isChecked());
            if (track.isSelected()) {
                selectedTracks.add(track);
            } else {
                selectedTracks.remove(track);
            }
        }

        void clear() {

        }
    }
}
