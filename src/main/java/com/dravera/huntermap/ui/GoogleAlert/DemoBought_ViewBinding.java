/*
 * Binds the single button bn_to_mymaps_sub_id in DemoBought's layout to its onBnNextClick through
 * a debouncing listener, and removes that listener on unbind, which throws if called a second
 * time.
 */
package com.dravera.huntermap.ui.GoogleAlert;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class DemoBought_ViewBinding implements Unbinder {
  private DemoBought target;

  private View view2131296372;

  public DemoBought_ViewBinding(final DemoBought target, View source) {
    this.target = target;

    View view;
    // The view is kept in a field so unbind can still reach it after the constructor's local
    // variable is gone.
    view = Utils.findRequiredView(source, R.id.bn_to_mymaps_sub_id, "method 'onBnNextClick'");
    view2131296372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBnNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296372.setOnClickListener(null);
    view2131296372 = null;
  }
}
