/*
 * Binds the single yes button of the finished-sync dialog. The constructor finds the required
 * fab_yes view and sets a debounced listener that calls onFabYesClick on the target fragment.
 * unbind clears the target first, so a second call throws, then removes the listener and drops the
 * button reference. No fragment fields are bound, so only the listener needs releasing.
 */
package com.dravera.huntermap.ui.synchronize_data;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class SynchronizeDataFinishedDialogFragment_ViewBinding implements Unbinder {
  private SynchronizeDataFinishedDialogFragment target;

  private View fabYes;

  @UiThread
  public SynchronizeDataFinishedDialogFragment_ViewBinding(
      final SynchronizeDataFinishedDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fab_yes, "method 'onFabYesClick'");
    fabYes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabYesClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SynchronizeDataFinishedDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    fabYes.setOnClickListener(null);
    fabYes = null;
  }
}
