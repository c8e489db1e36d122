/*
 * Binds TopoLayersModeFragment's radio group and its two radio buttons, and routes checked-state
 * changes from both buttons to onRadioButtonChecked. The button views are also kept in their own
 * fields so unbind can detach the listeners after clearing the fragment's fields. unbind throws if
 * called a second time.
 */
package com.dravera.huntermap.ui.topo_layers_mode;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class TopoLayersModeFragment_ViewBinding implements Unbinder {
  private TopoLayersModeFragment target;

  private View view7f0901fa;

  private View view7f0901fb;

  public TopoLayersModeFragment_ViewBinding(final TopoLayersModeFragment target, View source) {
    this.target = target;

    View view;
    target.rgMode = Utils.findRequiredViewAsType(source, R.id.rg_mode, "field 'rgMode'", RadioGroup.class);
    // One lookup serves both the rbOffline field and the listener, so the description names both,
    // and castView then fails if the view is not a RadioButton.
    view = Utils.findRequiredView(source, R.id.rb_offline, "field 'rbOffline' and method 'onRadioButtonChecked'");
    target.rbOffline = Utils.castView(view, R.id.rb_offline, "field 'rbOffline'", RadioButton.class);
    view7f0901fa = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onRadioButtonChecked(buttonView,isChecked);
      }
    });
    // Same pattern for the online button: one required lookup, a RadioButton cast, and the view
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.rb_online, "field 'rbOnline' and method 'onRadioButtonChecked'");
    target.rbOnline = Utils.castView(view, R.id.rb_online, "field 'rbOnline'", RadioButton.class);
    view7f0901fb = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onRadioButtonChecked(buttonView,isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    TopoLayersModeFragment target = this.target;
    // A second call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgMode = null;
    target.rbOffline = null;
    target.rbOnline = null;

    ((CompoundButton) view7f0901fa).setOnCheckedChangeListener(null);
    // With both listeners detached and their views released, later check changes no longer reach
    // the released fragment.
    view7f0901fa = null;
    ((CompoundButton) view7f0901fb).setOnCheckedChangeListener(null);
    view7f0901fb = null;
  }
}
