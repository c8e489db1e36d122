/*
 * Hosts the topo layer list screen. It sets the layout, binds the frame layout with ButterKnife
 * and places one TopoLayersFragment inside it, and the toolbar back button runs the normal back
 * action.
 */
package com.dravera.huntermap.ui.topo_layers;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravera.android.androidframework.ui.base.BaseActivity;
import com.dravera.huntermap.R;

public class TopoLayersActivity extends BaseActivity {

    @BindView(R.id.topo_layers_frame_layout)
    FrameLayout topoLayersFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topo_layers_activity);
        ButterKnife.bind(this);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the earlier one, and adding another would stack two lists in the frame.
        if (savedInstanceState == null) {
            initViews();
        }
    }

    /**
     * Bound to the toolbar back view, so tapping it behaves like the system back key.
     */
    @OnClick(R.id.toolbar_back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        TopoLayersFragment topoLayersFragment = new TopoLayersFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.topo_layers_frame_layout, topoLayersFragment).commit();
    }
}
