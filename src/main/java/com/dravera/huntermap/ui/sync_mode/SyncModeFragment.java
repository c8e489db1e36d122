/*
 * Lets the user choose between automatic and manual sync, stored as a boolean in SharedPref where
 * true means automatic. initUI checks the radio button that matches the saved value. Each newly
 * checked button writes its value back.
 */
package com.dravera.huntermap.ui.sync_mode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.android.androidframework.ui.base.BaseFragment;
import com.dravera.huntermap.R;

public class SyncModeFragment extends BaseFragment {

    SharedPref sharedPref;

    @BindView(R.id.rg_mode) RadioGroup rgMode;
    @BindView(R.id.rb_auto) RadioButton rbAuto;
    @BindView(R.id.rb_manual) RadioButton rbManual;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sync_mode, container, false);
        ButterKnife.bind(this, view);
        // sharedPref must exist before initUI. Bind has already attached the checked-change
        // listeners, so setChecked there calls onRadioButtonChecked, which writes the same value
        // back.
        sharedPref = new SharedPref(getContext());
        initUI();
        return view;
    }

    void initUI() {
        if (sharedPref.getSyncMode()) {
            rbAuto.setChecked(true);
        } else {
            rbManual.setChecked(true);
        }
    }

    @OnCheckedChanged({R.id.rb_auto, R.id.rb_manual})
    void onRadioButtonChecked(CompoundButton button, boolean checked){
        // Switching buttons also reports the one being unchecked. Only the event with checked true
        // writes, so each switch stores one value.
        if(checked) {
            switch (button.getId()) {
                case R.id.rb_auto: {
                    sharedPref.setSyncMode(true);
                    break;
                }
                case R.id.rb_manual: {
                    sharedPref.setSyncMode(false);
                    break;
                }
            }
        }
    }
}
