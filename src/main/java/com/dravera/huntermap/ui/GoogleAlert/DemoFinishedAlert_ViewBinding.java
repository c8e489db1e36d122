/*
 * Attaches three buttons in DemoFinishedAlert's layout to its onBnNextClick, onBnWatchWebsite and
 * cancelDialog handlers. Each button is looked up as a required view, stored in a field and given
 * a debouncing listener. unbind reverses this in the same order and may run once.
 */
package com.dravera.huntermap.ui.GoogleAlert;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class DemoFinishedAlert_ViewBinding implements Unbinder {
  private DemoFinishedAlert target;

  private View view2131296356;

  private View view2131296373;

  private View view2131296357;

  public DemoFinishedAlert_ViewBinding(final DemoFinishedAlert target, View source) {
    this.target = target;

    View view;
    // Each lookup throws at construction if its id is absent, so all three buttons must exist for
    // the binding to succeed and none is optional.
    view = Utils.findRequiredView(source, R.id.bn_buy_real_sub_id, "method 'onBnNextClick'");
    view2131296356 = view;
    // DebouncingOnClickListener disables clicks for all its instances until the main thread runs
    // again, so tapping two of these buttons at once fires only the first handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBnNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bn_watch_on_web_id, "method 'onBnWatchWebsite'");
    view2131296373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBnWatchWebsite();
      }
    });
    view = Utils.findRequiredView(source, R.id.bn_cancel_demo_finished_sub_id, "method 'cancelDialog'");
    view2131296357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelDialog();
      }
    });
  }

  @Override
  public void unbind() {
    // After the first unbind target is null, so this check turns a repeat call into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296356.setOnClickListener(null);
    view2131296356 = null;
    view2131296373.setOnClickListener(null);
    view2131296373 = null;
    view2131296357.setOnClickListener(null);
    view2131296357 = null;
  }
}
