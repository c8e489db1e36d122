/*
 * Connects the buttons bn_next_cancelsub_id and bn_next_not_cancelsub_id in DenySubBanner's layout
 * to its onBnNextClick and onBnExitClick through debouncing listeners. Each view is kept in a
 * field so unbind can remove its listener and release it; unbind may run once.
 */
package com.dravera.huntermap.ui.GoogleAlert;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class DenySubBanner_ViewBinding implements Unbinder {
  private DenySubBanner target;

  private View view2131296363;

  private View view2131296367;

  public DenySubBanner_ViewBinding(final DenySubBanner target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bn_next_cancelsub_id, "method 'onBnNextClick'");
    view2131296363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBnNextClick();
      }
    });
    // This second id goes to onBnExitClick, and the message string names that method for the error
    // raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.bn_next_not_cancelsub_id, "method 'onBnExitClick'");
    view2131296367 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBnExitClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners drops the anonymous classes that capture target, so the fragment is
    // no longer reachable from its views.
    view2131296363.setOnClickListener(null);
    view2131296363 = null;
    view2131296367.setOnClickListener(null);
    view2131296367 = null;
  }
}
