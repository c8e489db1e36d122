/*
 * Passes topographic layer requests to TopoLayerModel: the layer list, the selected layer chosen
 * from that list, and saving or clearing the selection.
 */
package com.dravera.huntermap.view_model.topo_layer;

import com.dravera.android.androidframework.view_model.base.AbstractViewModel;
import com.dravera.huntermap.api.entities.topo_layers.TopoLayer;
import com.dravera.huntermap.model.topo_layer.TopoLayerModel;

import java.util.List;

public class TopoLayerViewModel extends AbstractViewModel<TopoLayerModel> {

    public List<TopoLayer> getTopoLayers() {
        return getModel().getTopoLayers();
    }

    public TopoLayer getSelectedTopoLayer() {
        // Fetches the list again on each call and lets the model pick the selected entry from it.
        return getModel().getSelectedTopoLayer(getTopoLayers());
    }

    public void saveTopoLayer(TopoLayer topoLayer) {
        getModel().saveSelectedTopoLayer(topoLayer);
    }

    public void removeTopoLayer() {
        getModel().removeSelectedTopoLayer();
    }
}
