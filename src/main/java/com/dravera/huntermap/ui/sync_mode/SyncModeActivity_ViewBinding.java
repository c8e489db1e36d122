/*
 * Binds SyncModeActivity's frame layout field and hooks the toolbar back view to onBackPressed;
 * unbind clears both.
 */
package com.dravera.huntermap.ui.sync_mode;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class SyncModeActivity_ViewBinding implements Unbinder {
    private SyncModeActivity target;

    private View toolbarBackView;

    /**
     * With no explicit root, views are searched in the activity window's decor view.
     */
    public SyncModeActivity_ViewBinding(SyncModeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SyncModeActivity_ViewBinding(final SyncModeActivity target, View source) {
        this.target = target;

        View view;
        target.syncModeFrameLayout = Utils.findRequiredViewAsType(source, R.id.sync_mode_frame_layout, "field 'syncModeFrameLayout'", FrameLayout.class);
        // toolbar_back has no field in the activity, only a click method, so the view is stored
        // here only for unbind.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onBackPressed'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        SyncModeActivity target = this.target;
        // Unbinding a second time throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.syncModeFrameLayout = null;

        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
    }
}
