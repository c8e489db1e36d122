/*
 * Connects SynchronizeDataDialogFragment to its inflated view. The progress bar is resolved into
 * the fragment's pbLoading field, and the no and yes buttons get debounced click listeners that
 * call onFabNoClick and onFabYesClick. Both button views are kept so unbind can detach their
 * listeners. unbind clears the target first, throws if that was already done, then nulls pbLoading
 * and both button references.
 */
package com.dravera.huntermap.ui.synchronize_data;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class SynchronizeDataDialogFragment_ViewBinding implements Unbinder {
  private SynchronizeDataDialogFragment target;

  private View fabNo;

  private View fabYes;

  @UiThread
  public SynchronizeDataDialogFragment_ViewBinding(final SynchronizeDataDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // A missing pb_loading id or a view that is not a ProgressBar stops binding with an error that
    // names the field.
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.fab_no, "method 'onFabNoClick'");
    fabNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabNoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_yes, "method 'onFabYesClick'");
    fabYes = view;
    // Debouncing limits rapid repeated yes taps, alongside the syncStarted guard inside the
    // fragment.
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
    SynchronizeDataDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbLoading = null;

    fabNo.setOnClickListener(null);
    fabNo = null;
    fabYes.setOnClickListener(null);
    fabYes = null;
  }
}
