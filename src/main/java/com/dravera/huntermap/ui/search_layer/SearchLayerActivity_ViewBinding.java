/*
 * Connects SearchLayerActivity's annotated view fields to views found under a root view and wires
 * the toolbar back button to the activity's onBackPressed. The one-argument constructor uses the
 * window's decor view as that root. unbind reverses every assignment, detaches the click listener
 * and may run only once.
 */
package com.dravera.huntermap.ui.search_layer;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class SearchLayerActivity_ViewBinding implements Unbinder {
  private SearchLayerActivity target;

  private View view7f09029a;

  @UiThread
  public SearchLayerActivity_ViewBinding(SearchLayerActivity target) {
    // The decor view covers the whole activity window, so lookups reach the toolbar as well as the
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchLayerActivity_ViewBinding(final SearchLayerActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_layer_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    target.noLayers = Utils.findRequiredViewAsType(source, R.id.no_layers, "field 'noLayers'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_region_view, "field 'searchView'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onBackPressed'");
    // Kept so that unbind can remove the listener from this same view.
    view7f09029a = view;
    // The debouncing listener ignores a quick repeat tap, so a double tap does not run back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchLayerActivity target = this.target;
    // A second unbind call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
    target.title = null;
    target.empty = null;
    target.noLayers = null;
    target.searchView = null;

    // Removing the listener drops its reference to the activity.
    view7f09029a.setOnClickListener(null);
    view7f09029a = null;
  }
}
