/*
 * Wires the adapter row's view holder fields to views found by id in the inflated row, and clears
 * them again on unbind. The constructor fills all seven fields, and only the single-info icon may
 * be absent. Unbind nulls the same seven fields and works once per binding object.
 */
package com.dravera.huntermap.ui.my_maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alexandrius.accordionswipelayout.library.SwipeLayout;
import com.dravera.huntermap.R;

public class MyMapsAdapter$MyMapsViewHolder_ViewBinding implements Unbinder {
  private MyMapsAdapter.MyMapsViewHolder target;

  @UiThread
  public MyMapsAdapter$MyMapsViewHolder_ViewBinding(MyMapsAdapter.MyMapsViewHolder target,
      View source) {
    this.target = target;

    // The optional lookup leaves iv_info_first_singl null when the row layout has no view with
    // that id. Every other lookup here is required and throws if the id is missing or the view has
    // another type.
    target.iv_info_first_singl = Utils.findOptionalViewAsType(source, R.id.iv_info_first_singl, "field 'iv_info_first_singl'", ImageView.class);
    target.layout_swipe_mymaps = Utils.findRequiredViewAsType(source, R.id.layout_swipe_mymaps_id, "field 'layout_swipe_mymaps'", SwipeLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mapContainer'", ViewGroup.class);
    target.tv_huntrules = Utils.findRequiredViewAsType(source, R.id.tv_huntrules_id, "field 'tv_huntrules'", TextView.class);
    target.iv_info_first = Utils.findRequiredViewAsType(source, R.id.iv_info_first, "field 'iv_info_first'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyMapsAdapter.MyMapsViewHolder target = this.target;
    // Clearing target before nulling the fields makes a second unbind call throw instead of
    // silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_info_first_singl = null;
    target.layout_swipe_mymaps = null;
    target.name = null;
    target.date = null;
    target.mapContainer = null;
    target.tv_huntrules = null;
    target.iv_info_first = null;
  }
}
