/*
 * Binds the fragment's two @BindView fields to the views with the matching ids in the given root
 * view, and sets them back to null in unbind. ButterKnife.bind(this, view) in onCreateView creates
 * this binder.
 */
package com.dravera.huntermap.ui.lines_list;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class LinesListFragment_ViewBinding implements Unbinder {
  private LinesListFragment target;

  public LinesListFragment_ViewBinding(LinesListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The
    // description string names the field in that error.
    target.progress = Utils.findRequiredViewAsType(source, R.id.lines_list_progress, "field 'progress'", ContentLoadingProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lines_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LinesListFragment target = this.target;
    // The target is cleared on the first unbind, so a second call fails here instead of touching
    // the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.recyclerView = null;
  }
}
