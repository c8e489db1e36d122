/*
 * Shows the topo layer list and turns taps into view-model changes. bindToViewModel hands the view
 * model's layers to onDataReceived, which builds the adapter with this fragment as its click
 * listener and attaches it along with the layout manager created in onCreate. A tapped layer is
 * saved through the view model, except the -1 entry, which removes the saved layer instead.
 */
package com.dravera.huntermap.ui.topo_layers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravera.android.androidframework.ui.base.ViewFragment;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.topo_layers.TopoLayer;
import com.dravera.huntermap.view_model.topo_layer.TopoLayerViewModel;

import java.util.List;

public class TopoLayersFragment extends ViewFragment<TopoLayerViewModel> implements TopoLayersAdapter.OnTopoLayersClickListener {

    @BindView(R.id.topo_layers_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.data_container)
    ViewGroup dataContainer;

    public static final String BUNDLE_MANAGER_STATE = "bundle_topo_layers_manager_state";

    private LinearLayoutManager layoutManager;

    private TopoLayersAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so it outlives view recreation, and its state is
        // what onSaveInstanceState writes under BUNDLE_MANAGER_STATE.
        layoutManager = new LinearLayoutManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topo_layers, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BUNDLE_MANAGER_STATE, layoutManager.onSaveInstanceState());
    }

    @Override
    public void bindToViewModel() {
        onDataReceived(getViewModel().getTopoLayers());
    }

    @Override
    public void onTopoLayerClicked(TopoLayer topoLayer) {
        // An id of -1 marks the entry that clears the saved layer
        if (topoLayer.getId() != -1)
            getViewModel().saveTopoLayer(topoLayer);
        else
            getViewModel().removeTopoLayer();
    }

    public void onDataReceived(List<TopoLayer> topoLayers) {
        // The adapter is built only on the first call. Later calls keep its original list and
        // ignore the topoLayers argument.
        if (adapter == null)
            adapter = new TopoLayersAdapter(this, topoLayers);

        // recyclerView must already be bound by onCreateView, or this call fails.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }
}
