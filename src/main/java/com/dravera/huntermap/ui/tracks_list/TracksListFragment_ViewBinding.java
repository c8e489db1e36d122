/*
 * Fills the fragment's progress and recyclerView fields with the views in the given layout root
 * that carry their ids, and sets them back to null on unbind. Utils.findRequiredViewAsType throws
 * when a view is missing or has another type.
 */
package com.dravera.huntermap.ui.tracks_list;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class TracksListFragment_ViewBinding implements Unbinder {
  private TracksListFragment target;

  public TracksListFragment_ViewBinding(TracksListFragment target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.tracks_list_progress, "field 'progress'", ContentLoadingProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.tracks_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TracksListFragment target = this.target;
    // Each binding can be cleared once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.recyclerView = null;
  }
}
