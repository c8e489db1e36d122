/*
 * Lets the user choose whether topo layers work online or offline and keeps the choice in
 * SharedPref. On view creation it reads the stored mode and checks the matching radio button.
 * Checking either button afterwards writes true for online or false for offline.
 */
package com.dravera.huntermap.ui.topo_layers_mode;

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

public class TopoLayersModeFragment extends BaseFragment {

    @BindView(R.id.rg_mode)
    RadioGroup rgMode;
    @BindView(R.id.rb_offline)
    RadioButton rbOffline;
    @BindView(R.id.rb_online)
    RadioButton rbOnline;

    SharedPref sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topo_layers_mode, container, false);
        ButterKnife.bind(this, view);
        // Assigned before initUI because checking a button there fires onRadioButtonChecked, which
        // writes to sharedPref.
        sharedPref = new SharedPref(getContext());

        initUI();
        return view;
    }

    void initUI() {
        // True from getTopoLayersMode means online. The resulting check writes the same value
        // straight back through the listener.
        if (sharedPref.getTopoLayersMode())
            rbOnline.setChecked(true);
        else
            rbOffline.setChecked(true);
    }

    @OnCheckedChanged({R.id.rb_offline, R.id.rb_online})
    void onRadioButtonChecked(CompoundButton compoundButton, boolean isChecked) {
        // Calls with isChecked false are ignored, so only the button becoming checked writes a
        // mode.
        if (isChecked) {
            switch (compoundButton.getId()) {
                case R.id.rb_offline:
                    sharedPref.setTopoLayersMode(false);
                    break;
                case R.id.rb_online:
                    sharedPref.setTopoLayersMode(true);
                    break;
            }
        }
    }
}
