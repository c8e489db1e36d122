/*
 * Binds the fragment's progress bar and RecyclerView fields to the views with those ids in the
 * given layout, and unbind sets both back to null.
 */
package com.dravera.huntermap.ui.simple_markers_list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class SimpleMarkersListFragment_ViewBinding implements Unbinder {
  private SimpleMarkersListFragment target;

  @UiThread
  public SimpleMarkersListFragment_ViewBinding(SimpleMarkersListFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup throw.
    target.progress = Utils.findRequiredViewAsType(source, R.id.markers_list_progress, "field 'progress'", ContentLoadingProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_marker_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleMarkersListFragment target = this.target;
    // target is cleared before the fields, so calling unbind a second time throws instead of
    // repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.recyclerView = null;
  }
}
