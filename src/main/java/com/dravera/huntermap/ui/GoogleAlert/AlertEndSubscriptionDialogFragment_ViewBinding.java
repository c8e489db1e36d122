/*
 * Connects the two clickable views of the end_subscription_dialog layout to
 * AlertEndSubscriptionDialogFragment. The constructor finds each required view in the inflated
 * source, keeps it in a field and gives it a debouncing listener that calls the matching handler.
 * unbind clears those listeners and references. ButterKnife.bind in the fragment's onCreateDialog
 * creates an instance, and unbind may run only once.
 */
package com.dravera.huntermap.ui.GoogleAlert;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class AlertEndSubscriptionDialogFragment_ViewBinding implements Unbinder {
  private AlertEndSubscriptionDialogFragment target;

  private View view2131296364;

  private View view2131296576;

  public AlertEndSubscriptionDialogFragment_ViewBinding(
      final AlertEndSubscriptionDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the inflated layout and names the handler
    // in its message, so a layout without this button fails at bind time instead of leaving the
    // button inert.
    view = Utils.findRequiredView(source, R.id.bn_next_google, "method 'onBnNextClick'");
    view2131296364 = view;
    // DebouncingOnClickListener ignores clicks until the main thread has handled the previous one,
    // so a double tap does not start WebViewActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBnNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgv_cancel_banner_id, "method 'onBnCancelClick'");
    view2131296576 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBnCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The first unbind nulls target, so a second call throws here instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296364.setOnClickListener(null);
    view2131296364 = null;
    view2131296576.setOnClickListener(null);
    view2131296576 = null;
  }
}
