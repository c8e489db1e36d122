/*
 * Shows a mixed list of folders and markers in a RecyclerView, with one row layout per kind, and
 * keeps a running list of the entries the user has ticked. The row type is 0 for folders and 1 for
 * markers, and it picks both the inflated layout and the holder class. Both holders are inner
 * classes, so their tap handlers update the adapter's shared selection list before reporting it to
 * the click listener. setItems swaps the list and rebuilds the selection from the entities' own
 * flags.
 */
package com.dravera.huntermap.ui.simple_markers_list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.ui.marker_list.OnMarkerClickListener;
import com.dravera.huntermap.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class SimpleMarkersListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MarkerEntity> markers;
    private OnMarkerClickListener clickListener;
    /**
     * Holds the same entity objects as the list; it is seeded from isSelected flags, then grows on
     * a check and shrinks on an uncheck, with removal matched by equals.
     */
    private List<MarkerEntity> selectedMarkers = new ArrayList<>();

    /**
     * The list is kept as given rather than copied. The selection is seeded from items already
     * flagged selected, as setItems does again for each new list.
     */
    public SimpleMarkersListAdapter(List<MarkerEntity> markers, OnMarkerClickListener clickListener) {
        this.markers = markers;
        this.clickListener = clickListener;
        fillSelectedItems(markers);
    }

    /**
     * Returns the live list, so callers see later taps, and any change they make alters the
     * adapter's selection.
     */
    public List<MarkerEntity> getSelectedMarkers() {
        return selectedMarkers;
    }

    /**
     * 0 means folder and 1 means marker; onCreateViewHolder and onBindViewHolder both depend on
     * exactly these two values.
     */
    @Override
    public int getItemViewType(int position) {
        if(markers.get(position).isFolder()){
            return 0;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
            return new SimpleMarkersListFolderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marker, parent, false);
            return new SimpleMarkersListViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the entity at this position; it matches the holder's class
        // because RecyclerView supplies a holder created for that same type.
        if(getItemViewType(position) == 0){
            ((SimpleMarkersListFolderViewHolder) holder).init(markers.get(position));
        } else {
            ((SimpleMarkersListViewHolder) holder).init(markers.get(position));
        }

    }

    @Override
    public int getItemCount() {
        // A null list, which setItems accepts, counts as empty.
        return markers == null ? 0 : markers.size();
    }

    class SimpleMarkersListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.marker_container)
        ViewGroup markerContainer;

        @BindView(R.id.swipe_layout)
        SwipeLayout swlay;

        @BindView(R.id.button_select)
        LinearLayout select;

        @BindView(R.id.button_save)
        LinearLayout save;

        @BindView(R.id.button_del)
        LinearLayout del;

        @BindView(R.id.bottom_wrapper)
        LinearLayout bwr;

        @BindView(R.id.marker_date)
        TextView date;

        @BindView(R.id.marker_name)
        RadioButton name;

        @BindView(R.id.cv_marker_list)
        CardView cv;

        @BindView(R.id.menu)
        ImageView ivMenu;

        @BindView(R.id.isNavigated)
        ImageView isNavigated;

        SimpleMarkersListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void init(@NonNull final MarkerEntity entity) {
            name.setText(entity.getName());
            name.setChecked(entity.isSelected());
            // Both visibility branches are needed because holders are reused, so a row that showed
            // the icon for an earlier entity must hide it again.
            if (entity.isNavigated()) {
                isNavigated.setVisibility(View.VISIBLE);
            } else {
                isNavigated.setVisibility(View.GONE);
            }

            if (entity.isSynchronized()) {
                name.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.about_labels));
                date.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.about_labels));
            } else {
                name.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.mark_list_light_gray));
                date.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.mark_list_light_gray));
            }

            // A missing date is written back onto the entity as "0" so Long.valueOf can parse it
            // and DateFormatter receives 0; a non-numeric date string makes Long.valueOf throw
            // NumberFormatException.
            if(entity.getDate() == null){
                entity.setDate("0");
            }
            date.setText(DateFormatter.dateToString(Long.valueOf(entity.getDate()), "d MMM '‘' yy, HH:mm"));

            // The bottom wrapper is registered as the left-edge pull-out view, but both swipe
            // directions are then disabled, so the user cannot drag it open.
            swlay.setShowMode(SwipeLayout.ShowMode.PullOut);
            swlay.addDrag(SwipeLayout.DragEdge.Left, bwr);
            swlay.setLeftSwipeEnabled(false);
            swlay.setRightSwipeEnabled(false);
            // Listeners are set again on every bind because each lambda captures the entity for
            // the current position; a reused holder would otherwise act on the previous entity.
            // The delete handler reads the adapter position at click time.
            save.setOnClickListener(view -> clickListener.onSave(entity));
            del.setOnClickListener(view1 -> clickListener.onDelete(entity, SimpleMarkersListViewHolder.this.getAdapterPosition()));
            select.setOnClickListener(view12 -> clickListener.onSelect(entity));
            // The selection is toggled first, then the whole shared selection list, not just this
            // entity, goes to onItemClick.
            itemView.setOnClickListener(view13 -> {
                onMarkerSelected(entity);
                clickListener.onItemClick(selectedMarkers);
            });
            ivMenu.setOnClickListener(view14 -> clickListener.onItemMenu(entity));
        }

        /**
         * Flips the radio button, copies its new state onto the entity, and adds or removes the
         * entity in selectedMarkers. Example: an unselected entity tapped once is checked and
         * appended; a second tap unchecks and removes it.
         */
        void onMarkerSelected(MarkerEntity entity) {
            name.setChecked(!name.isChecked());
            entity.setSelected(name.isChecked());
            if (entity.isSelected()) {
                selectedMarkers.add(entity);
            } else {
                selectedMarkers.remove(entity);
            }
        }

        void clear() {

        }
    }

    /**
     * Folder row, sharing the marker row's selection and coloring logic but with no swipe buttons
     * or navigated icon.
     */
    class SimpleMarkersListFolderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.folder_name)
        RadioButton name;

        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.folder_date)
        TextView date;

        @BindView(R.id.menu)
        ImageView ivMenu;

        SimpleMarkersListFolderViewHolder(View itemView) { super(itemView);
            ButterKnife.bind(this, itemView); }

        void init(@NonNull final MarkerEntity entity) {
            name.setText(entity.getName());
            name.setChecked(entity.isSelected());

            if (entity.isSynchronized()) {
                name.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.about_labels));
                date.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.about_labels));
            } else {
                name.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.mark_list_light_gray));
                date.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.mark_list_light_gray));
            }

            if(entity.getDate() == null){
                entity.setDate("0");
            }
            date.setText(DateFormatter.dateToString(Long.valueOf(entity.getDate()), "d MMM '‘' yy, HH:mm"));

            itemView.setOnClickListener(view13 -> {
                onMarkerSelected(entity);
                clickListener.onItemClick(selectedMarkers);
            });
            // The folder's menu icon reports onFolderClick instead of onItemMenu;
            // SimpleMarkersListFragment uses it to switch the list to that folder's contents.
            ivMenu.setOnClickListener(view14 -> clickListener.onFolderClick(entity));
        }

        void onMarkerSelected(MarkerEntity entity) {
            name.setChecked(!name.isChecked());
            entity.setSelected(name.isChecked());
            if (entity.isSelected()) {
                selectedMarkers.add(entity);
            } else {
                selectedMarkers.remove(entity);
            }
        }

        void clear() {

        }
    }

    /**
     * Rebuilds the selection from entities whose isSelected flag is set, so for [A(selected), B,
     * C(selected)] it becomes [A, C]. On null it returns before clearing, so the previous
     * selection stays.
     */
    private void fillSelectedItems(List<MarkerEntity> items) {
        if (items == null) return;
        selectedMarkers.clear();
        for (MarkerEntity entity: items) {
            if (entity.isSelected())
                selectedMarkers.add(entity);
        }
    }

    /**
     * Returns the adapter's own list reference; the fragment edits it in place and then calls the
     * matching notify methods.
     */
    public List<MarkerEntity> getItems() {
        return markers;
    }

    /**
     * Replaces the list reference and redraws every row. The selection is rebuilt from the new
     * items' isSelected flags.
     */
    public void setItems(@Nullable List<MarkerEntity> markerEntityList) {
        this.markers = markerEntityList;
        notifyDataSetChanged();
        fillSelectedItems(markerEntityList);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
    }
}
