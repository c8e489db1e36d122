/*
 * Hosts a SyncModeFragment in a frame layout and lets the toolbar back arrow act like the system
 * back button.
 */
package com.dravera.huntermap.ui.sync_mode;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravera.android.androidframework.ui.base.BaseActivity;
import com.dravera.huntermap.R;

public class SyncModeActivity extends BaseActivity {
    @BindView(R.id.sync_mode_frame_layout) FrameLayout syncModeFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_mode);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * The same method serves both the back key and the toolbar_back click that ButterKnife binds.
     */
    @Override
    @OnClick(R.id.toolbar_back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.sync_mode_frame_layout) != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.sync_mode_frame_layout, new SyncModeFragment())
                .commit();
    }
}
