/*
 * Shows wetlands as rows of a name and a radio button, and toggles each entity's selected flag on
 * tap. Selection lives in the WetlandsEntity objects, not the views, so getSelectedItems only has
 * to filter the current list. swapItems replaces the contents through a DiffUtil diff, so
 * RecyclerView updates only the rows that changed.
 */
package com.dravera.huntermap.ui.select_wetlands.ui.select_wetlands;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.WetlandsEntity;
import com.dravera.huntermap.utils.DiffUtilCallback;

import java.util.ArrayList;
import java.util.List;

public class SelectWetlandsAdapter extends RecyclerView.Adapter<SelectWetlandsAdapter.SelectWetlandsViewHolder> {

    /**
     * The list given to the constructor is held as is, and swapItems clears and refills that same
     * object.
     */
    private List<WetlandsEntity> items;

    public SelectWetlandsAdapter(List<WetlandsEntity> items) {
        this.items = items;
    }

    @Override
    public SelectWetlandsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_wetlands, parent, false);
        return new SelectWetlandsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectWetlandsViewHolder holder, int position) {
        holder.init(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows here.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onViewRecycled(SelectWetlandsViewHolder holder) {
        holder.clear();
    }

    class SelectWetlandsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.select_wetlands_radio)
        RadioButton selectWetland;

        public SelectWetlandsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Runs on every bind, so the row's listener is replaced each time and always acts on the
         * entity now shown. A tap flips the flag first and then syncs the radio: an unselected
         * entity becomes selected and its radio becomes checked.
         */
        void init(final WetlandsEntity wetlandsEntity) {
            name.setText(wetlandsEntity.getName());
            selectWetland.setChecked(wetlandsEntity.isSelected());
            itemView.setOnClickListener(v -> {
                wetlandsEntity.setSelected(!wetlandsEntity.isSelected());
                selectWetland.setChecked(wetlandsEntity.isSelected());
            });
        }

        void clear() {
        }
    }

    public List<WetlandsEntity> getItems() {
        return items;
    }

    public void swapItems(List<WetlandsEntity> items) {
        // The diff is worked out while this.items still holds the old rows. Only then is the list
        // cleared and refilled, and the result dispatched as inserts, removals and changes.
        DiffUtilCallback dif = new DiffUtilCallback(this.items, items);
        DiffUtil.DiffResult cardDif = DiffUtil.calculateDiff(dif);
        this.items.clear();
        this.items.addAll(items);
        cardDif.dispatchUpdatesTo(this);
    }

    /**
     * Builds a new list on every call, in display order. It is empty when nothing is ticked.
     */
    public List<WetlandsEntity> getSelectedItems() {
        List<WetlandsEntity> selectedWetlands = new ArrayList<>();
        for (WetlandsEntity item : items) {
            if (item.isSelected()) {
                selectedWetlands.add(item);
            }
        }
        return selectedWetlands;
    }
}
