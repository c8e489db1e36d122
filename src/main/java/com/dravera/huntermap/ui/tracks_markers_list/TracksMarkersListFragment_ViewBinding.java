/*
 * ButterKnife binder that fills the fragment's progress and recyclerView fields from the inflated
 * view and clears them again on unbind.
 */
package com.dravera.huntermap.ui.tracks_markers_list;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class TracksMarkersListFragment_ViewBinding implements Unbinder {
  private TracksMarkersListFragment target;

  public TracksMarkersListFragment_ViewBinding(TracksMarkersListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view with that id is missing or has another type.
    target.progress = Utils.findRequiredViewAsType(source, R.id.markers_list_progress, "field 'progress'", ContentLoadingProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_marker_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TracksMarkersListFragment target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.recyclerView = null;
  }
}
