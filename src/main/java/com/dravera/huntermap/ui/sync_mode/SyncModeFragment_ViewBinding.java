/*
 * Connects SyncModeFragment to its radio group and its two radio buttons, forwarding every
 * checked-state change of either button to onRadioButtonChecked. unbind nulls the three fields and
 * removes both listeners.
 */
package com.dravera.huntermap.ui.sync_mode;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class SyncModeFragment_ViewBinding implements Unbinder {
    private SyncModeFragment target;

    /**
     * The buttons are kept here so their listeners can be removed after the fragment's fields are
     * nulled.
     */
    private View rbAutoView;
    private View rbManualView;

    public SyncModeFragment_ViewBinding(final SyncModeFragment target, View source) {
        this.target = target;

        View view;
        target.rgMode = Utils.findRequiredViewAsType(source, R.id.rg_mode, "field 'rgMode'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.rb_auto, "field 'rbAuto' and method 'onRadioButtonChecked'");
        target.rbAuto = Utils.castView(view, R.id.rb_auto, "field 'rbAuto'", RadioButton.class);
        rbAutoView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onRadioButtonChecked(button, checked);
            }
        });
        // The view variable is reused for the second button, since the first is already saved in
        // rbAutoView.
        view = Utils.findRequiredView(source, R.id.rb_manual, "field 'rbManual' and method 'onRadioButtonChecked'");
        target.rbManual = Utils.castView(view, R.id.rb_manual, "field 'rbManual'", RadioButton.class);
        rbManualView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onRadioButtonChecked(button, checked);
            }
        });
    }

    @Override
    public void unbind() {
        SyncModeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are cleared first, then the listeners. target was nulled above, so a repeat
        // call throws before reaching this point.
        target.rgMode = null;
        target.rbAuto = null;
        target.rbManual = null;

        ((CompoundButton) rbAutoView).setOnCheckedChangeListener(null);
        rbAutoView = null;
        ((CompoundButton) rbManualView).setOnCheckedChangeListener(null);
        rbManualView = null;
    }
}
