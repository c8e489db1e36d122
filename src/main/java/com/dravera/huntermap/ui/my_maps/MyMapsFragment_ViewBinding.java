/*
 * Binds the fragment's six view fields to views found by id in the inflated fragment layout, and
 * clears them on unbind. Every lookup is required, so a missing id or a wrong view type fails when
 * the binding is created. Unbind works once, and a second call throws.
 */
package com.dravera.huntermap.ui.my_maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class MyMapsFragment_ViewBinding implements Unbinder {
  private MyMapsFragment target;

  @UiThread
  public MyMapsFragment_ViewBinding(MyMapsFragment target, View source) {
    this.target = target;

    // The quoted field description is what appears in the exception message if this lookup fails.
    target.progress = Utils.findRequiredViewAsType(source, R.id.my_maps_progress, "field 'progress'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.my_maps_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.dataContainer = Utils.findRequiredViewAsType(source, R.id.data_container, "field 'dataContainer'", ViewGroup.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    target.tv_mymaps_title2 = Utils.findRequiredViewAsType(source, R.id.tv_mymaps_title2_id, "field 'tv_mymaps_title2'", TextView.class);
    target.map_name = Utils.findRequiredViewAsType(source, R.id.map_name, "field 'map_name'", TextView.class);
  }

  @Override
  public void unbind() {
    MyMapsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw. Nulling the fields drops the fragment's
    // references to the destroyed view hierarchy.
    this.target = null;

    target.progress = null;
    target.recyclerView = null;
    target.dataContainer = null;
    target.empty = null;
    target.tv_mymaps_title2 = null;
    target.map_name = null;
  }
}
