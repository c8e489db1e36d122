/*
 * Connects SyncModeInfoDialogFragment to its inflated view. The constructor resolves the checkbox
 * into the fragment's field and installs a debounced click listener on the next button that calls
 * onBnNextClick. unbind undoes this exactly once: it clears the target reference first, so a
 * second call throws, then nulls the field and detaches the listener.
 */
package com.dravera.huntermap.ui.sync_mode_info;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class SyncModeInfoDialogFragment_ViewBinding implements Unbinder {
  private SyncModeInfoDialogFragment target;

  private View bnNext;

  @UiThread
  public SyncModeInfoDialogFragment_ViewBinding(final SyncModeInfoDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type fails the lookup, and the quoted text names the field
    // in that error.
    target.cbNotShowAgain = Utils.findRequiredViewAsType(source, R.id.cb_not_show_again, "field 'cbNotShowAgain'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.bn_next, "method 'onBnNextClick'");
    bnNext = view;
    // Debouncing drops clicks that arrive in quick succession, so a double tap reaches
    // onBnNextClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBnNextClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SyncModeInfoDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbNotShowAgain = null;

    // Removing the listener drops the view's reference to the anonymous class, which holds the
    // fragment.
    bnNext.setOnClickListener(null);
    bnNext = null;
  }
}
