/*
 * Binds TopoLayersFragment's recycler view and data container from the inflated fragment view, and
 * clears both on unbind, which throws if called twice.
 */
package com.dravera.huntermap.ui.topo_layers;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class TopoLayersFragment_ViewBinding implements Unbinder {
  private TopoLayersFragment target;

  public TopoLayersFragment_ViewBinding(TopoLayersFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field description when the id is missing from the layout
    // or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.topo_layers_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.dataContainer = Utils.findRequiredViewAsType(source, R.id.data_container, "field 'dataContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    TopoLayersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.dataContainer = null;
  }
}
