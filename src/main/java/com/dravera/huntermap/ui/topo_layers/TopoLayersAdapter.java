/*
 * Shows topo layers as a list of single-choice radio rows. Each bound row takes its checked state
 * and label from its TopoLayer. Tapping a row unchecks the previously checked button, checks its
 * own and reports the layer to the listener. The adapter-wide lastCheckedRB field carries the one
 * checked button across all rows.
 */
package com.dravera.huntermap.ui.topo_layers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.topo_layers.TopoLayer;

import java.util.List;

public class TopoLayersAdapter  extends RecyclerView.Adapter<TopoLayersAdapter.TopoLayersViewHolder> {

    private List<TopoLayer> items;
    private OnTopoLayersClickListener listener;
    /**
     * Shared by every row, it holds the button last checked either by binding a selected layer or
     * by a tap.
     */
    private RadioButton lastCheckedRB = null;

    public interface OnTopoLayersClickListener {
        void onTopoLayerClicked(TopoLayer topoLayer);
    }

    public TopoLayersAdapter(OnTopoLayersClickListener listener, List<TopoLayer> items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public TopoLayersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topo_layer, parent, false);
        return new TopoLayersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopoLayersViewHolder holder, int position) {
        // Binding reinstalls the click listener, so a recycled holder reports the layer now at
        // this position and not the one it showed before.
        holder.init(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list reads as an empty one.
        return items == null ? 0 : items.size();
    }

    public List<TopoLayer> getItems() {
        return items;
    }

    class TopoLayersViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.topo_layer_container)
        RelativeLayout topoLayerContainer;

        @BindView(R.id.rb_topo_layer)
        RadioButton rbTopoLayer;

        public TopoLayersViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void init(final TopoLayer topoLayer) {
            if (topoLayer.isSelected()) {
                rbTopoLayer.setChecked(true);
                lastCheckedRB = rbTopoLayer;
            } else {
                rbTopoLayer.setChecked(false);
            }

            rbTopoLayer.setText(topoLayer.getName());

            topoLayerContainer.setOnClickListener(view -> {
                // Example: row A is bound as selected, so lastCheckedRB is A's button. Tapping row
                // B unchecks A, checks B, stores B's button and passes B's layer on. Tapping A
                // again finds lastCheckedRB equal to its own button and skips the uncheck.
                if (lastCheckedRB != null && lastCheckedRB != rbTopoLayer)
                    lastCheckedRB.setChecked(false);

                lastCheckedRB = rbTopoLayer;
                rbTopoLayer.setChecked(true);

                listener.onTopoLayerClicked(topoLayer);
            });
        }
    }
}
