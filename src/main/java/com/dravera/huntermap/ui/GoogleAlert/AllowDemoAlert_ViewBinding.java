/*
 * Wires the accept and cancel buttons of the layout bound to AllowDemoAlert to that fragment's
 * onBnNextClick and cancelDialog, each through a debouncing click listener. unbind detaches both
 * listeners and forgets the views. Both views are required: a layout lacking either id fails in
 * the constructor.
 */
package com.dravera.huntermap.ui.GoogleAlert;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class AllowDemoAlert_ViewBinding implements Unbinder {
  private AllowDemoAlert target;

  private View view2131296355;

  private View view2131296358;

  public AllowDemoAlert_ViewBinding(final AllowDemoAlert target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bn_accept_demo_sub_id, "method 'onBnNextClick'");
    view2131296355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBnNextClick();
      }
    });
    // The string passed here names cancelDialog, and it appears in the error thrown when
    // bn_cancel_demo_sub_id is missing.
    view = Utils.findRequiredView(source, R.id.bn_cancel_demo_sub_id, "method 'cancelDialog'");
    view2131296358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelDialog();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are cleared before the fields are nulled because each anonymous listener captures
    // the final target parameter and would otherwise keep the fragment reachable from its view.
    view2131296355.setOnClickListener(null);
    view2131296355 = null;
    view2131296358.setOnClickListener(null);
    view2131296358 = null;
  }
}
