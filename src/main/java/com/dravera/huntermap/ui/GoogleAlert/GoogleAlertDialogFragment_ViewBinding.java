/*
 * Binds GoogleAlertDialogFragment's check box field and its two clickable views. The constructor
 * assigns cb_google_not_show_again as a CheckBox and installs debouncing listeners that call
 * onBnNextClick and onCancelBnClick. unbind clears the field, the listeners and the stored views.
 * Both handlers read the check box, so they depend on this constructor having run.
 */
package com.dravera.huntermap.ui.GoogleAlert;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class GoogleAlertDialogFragment_ViewBinding implements Unbinder {
  private GoogleAlertDialogFragment target;

  private View view2131296364;

  private View view2131296577;

  public GoogleAlertDialogFragment_ViewBinding(final GoogleAlertDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a CheckBox, so the
    // field is never left null once construction finishes.
    target.cb_google_not_show_again = Utils.findRequiredViewAsType(source, R.id.cb_google_not_show_again, "field 'cb_google_not_show_again'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.bn_next_google, "method 'onBnNextClick'");
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBnNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgv_cancel_banner_yand_id, "method 'onCancelBnClick'");
    view2131296577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBnClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is taken because this.target is cleared before the fragment's bound field is
    // nulled through that reference.
    GoogleAlertDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's check box field is null, so a handler called after unbind would
    // find no check box.
    target.cb_google_not_show_again = null;

    view2131296364.setOnClickListener(null);
    view2131296364 = null;
    view2131296577.setOnClickListener(null);
    view2131296577 = null;
  }
}
