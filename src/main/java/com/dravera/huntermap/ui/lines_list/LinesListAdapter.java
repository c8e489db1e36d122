/*
 * Shows a list of track entities in a RecyclerView, using separate row layouts and holders for
 * folders and lines, chosen by getItemViewType. Selection is kept in two places that the code
 * keeps in step: each entity's selected flag and the adapter's selectedLines list. That list is
 * rebuilt from the flags whenever a list is supplied, then updated on each tap. Tapping a row
 * toggles its radio button, copies the state into the entity and the list, and passes the whole
 * current selection to the listener. The menu icon reports a single entity instead.
 */
package com.dravera.huntermap.ui.lines_list;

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

public class LinesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TrackEntity> items;
    private OnTrackLineClickListener listener;
    /**
     * Holds the same objects as items. getSelectedLines returns this live list, so callers see
     * later taps.
     */
    private List<TrackEntity> selectedLines = new ArrayList<>();

    public LinesListAdapter(OnTrackLineClickListener listener, List<TrackEntity> items) {
        this.listener = listener;
        this.items = items;
        fillSelectedItems(items);
    }

    public List<TrackEntity> getSelectedLines() {
        return selectedLines;
    }

    /**
     * 0 marks a folder row and 1 a line row. onCreateViewHolder and onBindViewHolder depend on
     * these same two values.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isFolder()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only for its layout parameters.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_folder, parent, false);
            return new LinesListViewHolderFolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_line, parent, false);
            return new LinesListViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on RecyclerView having created or reused this holder for the same view
        // type.
        if (getItemViewType(position) == 0) {
            ((LinesListViewHolderFolder) holder).init(items.get(position));
        } else {
            ((LinesListViewHolder) holder).init(items.get(position));
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    /**
     * After the refresh is requested, selectedLines is rebuilt from the new entities' flags. A
     * null list empties the rows but keeps the old selection, because fillSelectedItems returns
     * early.
     */
    public void setItems(List<TrackEntity> items) {
        this.items = items;
        notifyDataSetChanged();
        fillSelectedItems(this.items);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Example: items A (selected), B and C (selected) give selectedLines [A, C], in list order.
     */
    private void fillSelectedItems(List<TrackEntity> items) {
        if (items == null) return;
        selectedLines.clear();
        for (TrackEntity item : items) {
            if (item.isSelected()) {
                selectedLines.add(item);
            }
        }
    }

    public List<TrackEntity> getItems() {
        return items;
    }

    class LinesListViewHolderFolder extends RecyclerView.ViewHolder {

        @BindView(R.id.folder_name)
        RadioButton name;

        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.folder_date)
        TextView date;

        @BindView(R.id.menu)
        ImageView ivMenu;

        LinesListViewHolderFolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void init(TrackEntity entity) {
            name.setText(entity.getName());
            name.setChecked(entity.isSelected());
            if (entity.isSynchronized()) {
                name.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.about_labels));
                date.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.about_labels));
            } else {
                name.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.mark_list_light_gray));
                date.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.mark_list_light_gray));
            }
            // A missing date is stored as "0" on the entity itself before formatting. Any other
            // value must be a decimal long in string form, because Long.valueOf parses it.
            if (entity.getDate() == null) entity.setDate("0");
            date.setText(DateFormatter.dateToString(Long.valueOf(entity.getDate()),
                    "d MMM '\u2018' yy, HH:mm"));
            // Listeners are set again on every bind, replacing those for the entity a reused
            // holder showed before, so a tap always acts on the current entity.
            itemView.setOnClickListener(v -> {
                onTrackSelected(entity);
                listener.onLineItemClick(selectedLines);
            });
            ivMenu.setOnClickListener(v -> listener.onFolderClick(entity));
        }

        /**
         * Toggles from the radio button's current state, not from the entity's flag; the two agree
         * because init sets the check from isSelected. Example: with selectedLines [A], tapping an
         * unselected B checks it, flags B and adds it, giving [A, B]. Tapping B again unchecks it
         * and removes it.
         */
        void onTrackSelected(TrackEntity track) {
            name.setChecked(!name.isChecked());
            track.setSelected(name.isChecked());
            if (track.isSelected()) {
                selectedLines.add(track);
            } else {
                selectedLines.remove(track);
            }
        }

        void clear() {
        }
    }

    class LinesListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.swipe_layout)
        SwipeLayout swlay;

        @BindView(R.id.bottom_wrapper)
        LinearLayout bwr;

        @BindView(R.id.cv_track_list)
        CardView cv;

        @BindView(R.id.track_name)
        RadioButton name;

        @BindView(R.id.track_date)
        TextView date;

        @BindView(R.id.button_save)
        LinearLayout save;

        @BindView(R.id.button_del)
        LinearLayout del;

        @BindView(R.id.button_select)
        LinearLayout select;

        @BindView(R.id.menu)
        ImageView ivMenu;

        LinesListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Same steps as the folder holder's init, except that colors come from the application
         * context held by ApplicationData, not from the row's own context.
         */
        void init(TrackEntity track) {
            name.setText(track.getName());
            name.setChecked(track.isSelected());
            if (track.getDate() == null) track.setDate("0");
            date.setText(DateFormatter.dateToString(Long.valueOf(track.getDate()),
                    "d MMM '\u2018' yy, HH:mm"));
            if (track.isSynchronized()) {
                name.setTextColor(ContextCompat.getColor(ApplicationData.getInstance()
                        .getAppContext(), R.color.about_labels));
                date.setTextColor(ContextCompat.getColor(ApplicationData.getInstance()
                        .getAppContext(), R.color.about_labels));
            } else {
                name.setTextColor(ContextCompat.getColor(ApplicationData.getInstance()
                        .getAppContext(), R.color.mark_list_light_gray));
                date.setTextColor(ContextCompat.getColor(ApplicationData.getInstance()
                        .getAppContext(), R.color.mark_list_light_gray));
            }
            itemView.setOnClickListener(v -> {
                onTrackSelected(track);
                listener.onLineItemClick(selectedLines);
            });
            // The bottom wrapper is attached as a left-edge pull-out panel, but both swipe
            // directions are then turned off, so the user cannot drag it open.
            swlay.setShowMode(SwipeLayout.ShowMode.PullOut);
            swlay.addDrag(SwipeLayout.DragEdge.Left, bwr);
            swlay.setLeftSwipeEnabled(false);
            swlay.setRightSwipeEnabled(false);

            // Folders' menu icon calls onFolderClick; a line's menu icon calls onLineMenuClick
            // with this track.
            ivMenu.setOnClickListener(v -> listener.onLineMenuClick(track));
        }

        /**
         * Same toggle as the folder holder's, keeping the radio state, the entity flag and
         * selectedLines in step.
         */
        private void onTrackSelected(TrackEntity track) {
            name.setChecked(!name.isChecked());
            track.setSelected(name.isChecked());
            if (track.isSelected()) {
                selectedLines.add(track);
            } else {
                selectedLines.remove(track);
            }
        }
    }
}
