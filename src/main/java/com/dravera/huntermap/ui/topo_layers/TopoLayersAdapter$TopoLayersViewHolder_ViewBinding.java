/*
 * Binds a topo layer row's view holder. The constructor finds the radio button and the row
 * container inside the item view and stores them on the holder, and unbind clears both fields.
 */
package com.dravera.huntermap.ui.topo_layers;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class TopoLayersAdapter$TopoLayersViewHolder_ViewBinding implements Unbinder {
  private TopoLayersAdapter.TopoLayersViewHolder target;

  public TopoLayersAdapter$TopoLayersViewHolder_ViewBinding(
      TopoLayersAdapter.TopoLayersViewHolder target, View source) {
    this.target = target;

    // Both lookups are required, so a row layout lacking either id fails here rather than later in
    // init.
    target.rbTopoLayer = Utils.findRequiredViewAsType(source, R.id.rb_topo_layer, "field 'rbTopoLayer'", RadioButton.class);
    target.topoLayerContainer = Utils.findRequiredViewAsType(source, R.id.topo_layer_container, "field 'topoLayerContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TopoLayersAdapter.TopoLayersViewHolder target = this.target;
    // A second unbind call throws, since the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbTopoLayer = null;
    target.topoLayerContainer = null;
  }
}
