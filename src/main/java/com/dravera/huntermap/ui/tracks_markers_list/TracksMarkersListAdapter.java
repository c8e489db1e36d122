/*
 * Lists markers in a RecyclerView, one swipeable card per marker, and sends each card's save,
 * delete and select buttons to an OnMarkerClickListener. onBindViewHolder passes the marker at the
 * row's position to the holder's init. init sets the name, two status icons, a text color that
 * separates synchronized markers from the rest, and a formatted date. The list is held by
 * reference, not copied; setItems swaps it and redraws every row.
 */
package com.dravera.huntermap.ui.tracks_markers_list;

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
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.ui.marker_list.OnMarkerClickListener;
import com.dravera.huntermap.utils.DateFormatter;

import java.util.List;

public class TracksMarkersListAdapter extends RecyclerView.Adapter<TracksMarkersListAdapter.SimpleMarkersListViewHolder> {

    private List<MarkerEntity> markers;
    private OnMarkerClickListener clickListener;

    public TracksMarkersListAdapter(List<MarkerEntity> markers, OnMarkerClickListener listener) {
        this.markers = markers;
        this.clickListener = listener;
    }

    @Override
    public SimpleMarkersListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marker, parent, false);
        return new SimpleMarkersListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleMarkersListViewHolder holder, int position) {
        holder.init(markers.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any markers are loaded.
        return markers == null ? 0 : markers.size();
    }


    @Override
    public void onViewRecycled(SimpleMarkersListViewHolder holder) {
        holder.clear();
    }

    public List<MarkerEntity> getItems() {
        return markers;
    }


    public void setItems(List<MarkerEntity> markers) {
        this.markers = markers;
        // notifyDataSetChanged rebinds every row, because nothing says which entries changed.
        notifyDataSetChanged();
    }


    class SimpleMarkersListViewHolder extends RecyclerView.ViewHolder {
        SimpleMarkersListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.swipe_layout) SwipeLayout swlay;
        @BindView(R.id.bottom_wrapper) LinearLayout bwr;
        @BindView(R.id.cv_marker_list) CardView cv;
        @BindView(R.id.marker_name) RadioButton name;
        @BindView(R.id.isVisible) ImageView isVisible;
        @BindView(R.id.isNavigated) ImageView isNavigated;
        @BindView(R.id.marker_date) TextView date;
        @BindView(R.id.button_select) LinearLayout select;
        @BindView(R.id.button_save) LinearLayout save;
        @BindView(R.id.button_del) LinearLayout del;
        @BindView(R.id.marker_container) ViewGroup markerContainer;
        @BindView(R.id.menu) ImageView ivMenu;

        void init(MarkerEntity marker) {
            name.setText(marker.getName());

            if (marker.isNavigated()) {
                isNavigated.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space so the row layout stays the same. The
                // visibility icon below uses GONE and gives up its space.
                isNavigated.setVisibility(View.INVISIBLE);
            }

            // getTrack must not be null here; the icon follows whether the marker's track is
            // selected.
            if (marker.getTrack().isSelected()) {
                isVisible.setVisibility(View.VISIBLE);
            } else {
                isVisible.setVisibility(View.GONE);
            }

            if (marker.isSynchronized()) {
               name.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.about_labels));
               date.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.about_labels));
            }else{
              name.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.mark_list_light_gray));
              date.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.mark_list_light_gray));
            }

            if (marker.getDate() == null) {
                // A missing date is written back to the marker as "0" and is formatted from the
                // value 0. Any other non-numeric date makes Long.valueOf throw
                // NumberFormatException.
                marker.setDate("0");
            }
            date.setText(DateFormatter.dateToString(Long.valueOf(marker.getDate()), "d MMM '\u2018' yy, HH:mm"));

            swlay.setShowMode(SwipeLayout.ShowMode.PullOut);
            swlay.addDrag(SwipeLayout.DragEdge.Left, bwr);
            swlay.setLeftSwipeEnabled(false);
            // A transparent button drawable hides the radio circle; setPadding takes pixels, so
            // the 32 is not in dp.
            name.setButtonDrawable(android.R.color.transparent);
            name.setPadding(32, 0, 0, 0);
            ivMenu.setVisibility(View.INVISIBLE);

            // Listeners are set on each bind and replace the ones from the holder's earlier
            // marker, so a recycled row acts on the marker it now shows.
            save.setOnClickListener((view) -> {
                clickListener.onSave(marker);
            });

            del.setOnClickListener((view) -> {
                // The position is read at tap time, so it follows moves made after binding. It is
                // NO_POSITION (-1) while the row is being removed or laid out again, and then the
                // tap is ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                clickListener.onDelete(marker, position);
            });

            select.setOnClickListener((view) -> {
                clickListener.onSelect(marker);
            });

        }

        void clear() {

        }
    }
}
