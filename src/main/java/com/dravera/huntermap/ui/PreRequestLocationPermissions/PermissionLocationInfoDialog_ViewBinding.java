/*
 * Connects PermissionLocationInfoDialog's two fields to views in its inflated layout and forwards
 * the button click and checkbox change to the dialog's handlers. unbind reverses this once,
 * clearing the fields and listeners.
 */
package com.dravera.huntermap.ui.PreRequestLocationPermissions;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class PermissionLocationInfoDialog_ViewBinding implements Unbinder {
  private PermissionLocationInfoDialog target;

  /**
   * The bound views are kept here so unbind can detach their listeners.
   */
  private View view2131296366;

  private View view2131296332;

  public PermissionLocationInfoDialog_ViewBinding(final PermissionLocationInfoDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in source; the message names the field and method
    // that need it.
    view = Utils.findRequiredView(source, R.id.bn_next_info, "field 'bn_next_info' and method 'onBnNextClick'");
    target.bn_next_info = Utils.castView(view, R.id.bn_next_info, "field 'bn_next_info'", Button.class);
    view2131296366 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls onBnNextClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBnNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.agree_chb_id, "field 'agree_chb' and method 'checkChange'");
    target.agree_chb = Utils.castView(view, R.id.agree_chb_id, "field 'agree_chb'", CheckBox.class);
    view2131296332 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkChange();
      }
    });
  }

  @Override
  public void unbind() {
    PermissionLocationInfoDialog target = this.target;
    // target is cleared right after this check, so a second call to unbind always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bn_next_info = null;
    target.agree_chb = null;

    // Clearing the listeners stops the views from holding on to the dialog through these closures.
    view2131296366.setOnClickListener(null);
    view2131296366 = null;
    ((CompoundButton) view2131296332).setOnCheckedChangeListener(null);
    view2131296332 = null;
  }
}
