/*
 * Hosts the topo layers mode screen. It sets the layout, binds the frame layout and the toolbar
 * back view, and places one TopoLayersModeFragment in the frame, and back clicks run the normal
 * back action.
 */
package com.dravera.huntermap.ui.topo_layers_mode;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravera.android.androidframework.ui.base.BaseActivity;
import com.dravera.huntermap.R;

public class TopoLayersModeActivity extends BaseActivity {

    @BindView(R.id.topo_layers_mode_frame_layout)
    FrameLayout topoLayersModeFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topo_layers_mode);
        ButterKnife.bind(this);
        initViews();
    }

    @OnClick(R.id.toolbar_back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        // This runs on every onCreate, so the check stops a second fragment from being added when
        // the fragment manager has already restored one after recreation.
        if (getSupportFragmentManager().findFragmentById(R.id.topo_layers_mode_frame_layout) != null) {
            return;
        }
        TopoLayersModeFragment topoLayersModeFragment = new TopoLayersModeFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.topo_layers_mode_frame_layout, topoLayersModeFragment).commit();
    }
}
