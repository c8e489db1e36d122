/*
 * Connects the three clickable views of the subscr_bought layout to AlertSubscriptionBought. The
 * constructor finds each view by id, stores it and gives it a debouncing listener that calls
 * onBnNextClick, onToMapsClick or onBnCancelClick. unbind removes the listeners and drops the
 * references so the fragment and its views are no longer tied together. The fragment's
 * onCreateDialog creates an instance through ButterKnife.bind, and unbind may run once.
 */
package com.dravera.huntermap.ui.GoogleAlert;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class AlertSubscriptionBought_ViewBinding implements Unbinder {
  private AlertSubscriptionBought target;

  private View view2131296365;

  private View view2131296360;

  private View view2131296575;

  public AlertSubscriptionBought_ViewBinding(final AlertSubscriptionBought target, View source) {
    this.target = target;

    View view;
    // If bn_next_google_sub is missing from the inflated layout, findRequiredView throws with the
    // method name in its message.
    view = Utils.findRequiredView(source, R.id.bn_next_google_sub, "method 'onBnNextClick'");
    view2131296365 = view;
    // Debouncing stops a quick double tap from running onBnNextClick twice before the main thread
    // has handled the first tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBnNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bn_goto_mymaps_google_sub, "method 'onToMapsClick'");
    view2131296360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToMapsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgv_cancel_banner_bought_id, "method 'onBnCancelClick'");
    view2131296575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBnCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    // After the first unbind target and every view field are null, so this check reports a repeat
    // call as an IllegalStateException instead of failing on a null view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296365.setOnClickListener(null);
    view2131296365 = null;
    view2131296360.setOnClickListener(null);
    view2131296360 = null;
    view2131296575.setOnClickListener(null);
    view2131296575 = null;
  }
}
