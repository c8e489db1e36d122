package com.dravera.huntermap.ui.all_maps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.IapRegion;

import java.util.List;

/**
 * Shows one row per region offered for purchase: its name and, beside it, the monthly price, or
 * "Add" when the common subscription already covers every region. Without that subscription a
 * purchase needs the network, so offline rows are dimmed and a tap on them only drops the pending
 * purchase.
 */
public class AllMapsAdapter extends RecyclerView.Adapter<AllMapsAdapter.AllMapsViewHolder> {

    private List<IapRegion> items;
    private OnAllMapsClickListener listener;
    private boolean hasCommonSubscription;
    private Context context;
    private Boolean isOffline = false;

    public AllMapsAdapter(OnAllMapsClickListener listener, List<IapRegion> items, boolean hasCommonSubscription, Context context) {
        this.listener = listener;
        this.items = items;
        this.hasCommonSubscription = hasCommonSubscription;
        this.context = context;
    }

    public void setOffline(Boolean offline) {
        isOffline = offline;
    }

    /**
     * Keeps the passed list itself and redraws every row.
     */
    public void setItems(List<IapRegion> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AllMapsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_maps, parent, false);
        return new AllMapsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllMapsViewHolder holder, int position) {
        holder.init(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class AllMapsViewHolder extends RecyclerView.ViewHolder {

        private View mapContainer;
        private TextView name;
        private TextView price;

        AllMapsViewHolder(View itemView) {
            super(itemView);
            mapContainer = itemView.findViewById(R.id.map_container);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
        }

        void init(final IapRegion entity) {
            name.setText(entity.getRegion().getName());
            boolean canBuy = hasCommonSubscription || !isOffline;
            if (hasCommonSubscription) {
                price.setText(R.string.all_maps_add);
            } else if (isOffline) {
                price.setText(R.string.all_maps_offline);
            } else {
                price.setText(context.getString(R.string.payment_price, entity.getOneMonthIap().getPrice()));
            }
            mapContainer.setAlpha(canBuy ? 1f : 0.5f);
            // The lambda captures this bind's entity, so a tap reports the region shown at bind
            // time.
            mapContainer.setOnClickListener(v -> {
                if (canBuy) {
                    listener.onMapClicked(entity);
                } else {
                    listener.cleanIdReginForDialog();
                }
            });
        }
    }

    public interface OnAllMapsClickListener {
        void onMapClicked(IapRegion region);

        /**
         * Drops the region whose purchase the host is waiting to confirm.
         */
        void cleanIdReginForDialog();
    }
}
