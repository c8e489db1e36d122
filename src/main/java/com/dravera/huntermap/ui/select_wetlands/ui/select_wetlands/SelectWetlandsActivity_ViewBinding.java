/*
 * Ties SelectWetlandsActivity's view fields and its toolbar back tap to views in the window, and
 * undoes that on unbind. The one-argument constructor searches the activity's decor view. Each
 * lookup fails with an exception naming the field if the view is missing or has the wrong type.
 * unbind nulls the fields, detaches the listener and may run only once.
 */
package com.dravera.huntermap.ui.select_wetlands.ui.select_wetlands;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class SelectWetlandsActivity_ViewBinding implements Unbinder {
  private SelectWetlandsActivity target;

  /**
   * Kept so unbind can remove the click listener from the same back-button view.
   */
  private View view2131296922;

  public SelectWetlandsActivity_ViewBinding(SelectWetlandsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectWetlandsActivity_ViewBinding(final SelectWetlandsActivity target, View source) {
    this.target = target;

    View view;
    target.progress = Utils.findRequiredViewAsType(source, R.id.select_wetlands_progress, "field 'progress'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.select_wetlands_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_region_view, "field 'searchView'", SearchView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onBackPressed'");
    view2131296922 = view;
    // A toolbar back tap calls the activity's onBackPressed, so it takes the same save-then-finish
    // path as system back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    SelectWetlandsActivity target = this.target;
    // target is cleared straight after this check, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.recyclerView = null;
    target.searchView = null;
    target.title = null;

    // Removing the listener drops the anonymous listener's hold on the activity.
    view2131296922.setOnClickListener(null);
    view2131296922 = null;
  }
}
