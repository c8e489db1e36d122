/*
 * Shows map regions as RecyclerView rows and reports row taps, info taps and swipe-to-remove back
 * to a listener. The owner passes the listener and list, then sets the context and the
 * subscription flag before rows are bound, because the inner holder reads those adapter fields at
 * bind time. With hasCommonSubscription set, a row shows the info icon and a right-side swipe
 * action that removes the map by id. Without it, swiping is turned off and the row shows an expiry
 * date instead.
 */
package com.dravera.huntermap.ui.my_maps;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alexandrius.accordionswipelayout.library.SwipeLayout;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.utils.DateFormatter;
import com.dravera.huntermap.utils.DiffUtilCallback;

import java.util.List;

public class MyMapsAdapter extends RecyclerView.Adapter<MyMapsAdapter.MyMapsViewHolder> {

    /**
     * Shared with the caller: swapItems changes this list in place, while setItems replaces the
     * reference.
     */
    private List<IapRegion> items;
    private OnMyMapsClickListener listener;
    /**
     * Read by every holder during init, so a new value only reaches rows that are bound after it
     * is set.
     */
    private boolean hasCommonSubscription=false;
    /**
     * Needed by init to load the demo suffix string; it must be set before a demo row is bound,
     * since the context is not taken from the parent view.
     */
    private Context context;
    private Boolean isOffline=false;

    public MyMapsAdapter(OnMyMapsClickListener listener, List<IapRegion> items) {
        this.listener = listener;
        this.items = items;
    }

    public Boolean getOffline() {
        return isOffline;
    }

    public void setOffline(Boolean offline) {
        isOffline = offline;
    }

    public boolean isHasCommonSubscription() {
        return hasCommonSubscription;
    }

    public void setHasCommonSubscription(boolean hasCommonSubscription) {
        this.hasCommonSubscription = hasCommonSubscription;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public MyMapsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_maps, parent, false);
        return new MyMapsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyMapsViewHolder holder, int position) {
        holder.init(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to read from it.
        return items == null ? 0 : items.size();
    }

    public List<IapRegion> getItems() {
        return items;
    }

    public void swapItems(List<IapRegion> items){
        // The diff must be computed before clear and addAll overwrite the old contents it compares
        // against. dispatchUpdatesTo then sends per-item insert, remove and change events instead
        // of a full refresh.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtilCallback(this.items, items));
        this.items.clear();
        this.items.addAll(items);
        diffResult.dispatchUpdatesTo(this);
    }

    public void setItems(List<IapRegion> items) {
        // Swaps the list reference and redraws every row, with no item animations.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so each holder reads the adapter's items, listener, context and
     * flags directly.
     */
    class MyMapsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.map_container)
        ViewGroup mapContainer;
        @BindView(R.id.iv_info_first_singl)
        ImageView iv_info_first_singl;
        @BindView(R.id.layout_swipe_mymaps_id)
        SwipeLayout layout_swipe_mymaps;
        @BindView(R.id.tv_huntrules_id)
        TextView tv_huntrules;
        @BindView(R.id.iv_info_first)
        ImageView iv_info_first;
        View.OnTouchListener gestureListener;

        public MyMapsViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated binding class.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Runs on every bind, including for recycled holders. For a demo region the text is the
         * region name, a space and the localized demo string.
         */
        void init(final IapRegion entity) {
            if (entity.isDemo()){
                name.setText(entity.getRegion().getName() + " "+ context.getResources().getString(R.string.demo_try));
            }else {
                name.setText(entity.getRegion().getName());
            }
            // The lambda captures the entity of this bind, so a tap reports the region the row
            // currently shows.
            mapContainer.setOnClickListener(v -> listener.onMyMapClicked(entity));

            if (hasCommonSubscription){
                tv_huntrules.setVisibility(View.VISIBLE);
                date.setVisibility(View.GONE);
                iv_info_first.setVisibility(View.VISIBLE);
                iv_info_first_singl.setVisibility(View.GONE);
                iv_info_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMapInfoClicked(entity.getRegion());
                    }
                });

                layout_swipe_mymaps.setOnSwipeItemClickListener(new SwipeLayout.OnSwipeItemClickListener() {
                    @Override
                    public void onSwipeItemClick(boolean isLeft, int position) {
                        if (isLeft) {
                            Log.d("**", "**onSwipeItemClick: left");

                        } else {
                            Log.d("**", "**onSwipeItemClick: right");
                            // Only the first right-side swipe item, at position 0, triggers
                            // removal; any other item just logs.
                            if (position==0){

                                // Uses the holder's current adapter position rather than the
                                // captured entity, so the correct id is read even after items
                                // shift. NO_POSITION means the holder is detached or awaiting
                                // layout, and the click is dropped.
                                int position1 = getAdapterPosition();
                                if (position1 == RecyclerView.NO_POSITION) return;
                                listener.onMapRemoveClicked(items.get(position1).getId());

                            }else Log.d("**", "**onSwipeItemClick: clicked not first!");
                        }
                    }
                });

            }else {//if no common sub
                // Turns off swiping for this row.
                layout_swipe_mymaps.setSwipeEnabled(false);

                iv_info_first_singl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMapInfoClicked(entity.getRegion());
                    }
                });
                // The expiry date is shown only in this branch; the subscribed branch hides the
                // date view instead.
                date.setText(DateFormatter.mapExpireDate(entity.getExpireDate()));
            }


        }

        /**
         * Builds a new GestureDetector around SwipeGestureDetector and makes the panel forward
         * every touch event to it. A null panel is ignored.
         */
        public void setSwipeListener(View panel){

            if (panel==null)return;

            gestureDetector = new GestureDetector(context, new SwipeGestureDetector());
            panel.setOnTouchListener(gestureListener= new View.OnTouchListener() {//controller's listener
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d("**", "**onTouch: ");
                    return gestureDetector.onTouchEvent(event);
                }
            });

        }

        //detects when user makes strokes on the panel
        private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

            /**
             * These distances are in pixels and the velocity in pixels per second, so a fling of
             * just over 1 px at more than 3 px/s already counts.
             */
            private static final int SWIPE_MIN_DISTANCE = 1;
            private static final int SWIPE_MAX_OFF_PATH = 20;
            private static final int SWIPE_THRESHOLD_VELOCITY = 3;

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    // A left swipe means the start X is larger than the end X. For example,
                    // e1.x=200 and e2.x=150 give 50 > 1, and with velocityX=-500, |−500| > 3, so
                    // onLeftSwipe runs.
                    if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        // Left swipe
                        onLeftSwipe();
                    } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                        Log.d("**", "**onFling: right");
                    }
                } catch (Exception e) {
                    // Any exception while reading the two events is logged, and the fling is still
                    // reported as not handled.
                    Log.e("Home", "**Error on gestures" + e.getMessage());
                }
                // Returning false leaves the fling unconsumed.
                return false;
            }
        }

        private GestureDetector gestureDetector;
        private void onLeftSwipe() {

            Log.d("**", "**onLeftSwipe: "+layout_swipe_mymaps.getX());

        }

        
    }

    /**
     * The adapter fires three callbacks: a row tap with the whole IapRegion, an info tap with its
     * RegionEntity, and a remove with the item's id.
     */
    public interface OnMyMapsClickListener {
        void onMyMapClicked(IapRegion regionEntity);
        void onMapInfoClicked(RegionEntity regionEntity);
        void onMapRemoveClicked(String map_id);
    }
}
