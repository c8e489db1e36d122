package com.dravera.huntermap.ui.main_screen;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Brings the hidden toolbar back when the screen behind the map controls is tapped. A touch counts
 * as a tap only if it stays within the system touch slop; drags are left alone.
 */
public class ToolbarTouchListener implements View.OnTouchListener {

    private final OnToolbarStateChange listener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public ToolbarTouchListener(Context context, OnToolbarStateChange listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Claiming the down event is what delivers the matching up event here.
                return true;
            case MotionEvent.ACTION_UP:
                boolean isTap = Math.abs(event.getX() - downX) < touchSlop
                        && Math.abs(event.getY() - downY) < touchSlop;
                // A tap on the open bottom sheet belongs to the sheet, not to the toolbar.
                boolean onSheet = listener.isBottomMenuOpen()
                        && event.getY() > v.getHeight() - listener.getBottomHeight();
                if (isTap && !onSheet && !listener.isToolbarOpen()) {
                    listener.changeToolbarState();
                }
                return isTap;
            default:
                return false;
        }
    }

    /**
     * Implemented by the screen that owns the toolbar and the bottom sheet.
     */
    public interface OnToolbarStateChange {

        boolean isToolbarOpen();

        boolean isBottomMenuOpen();

        int getBottomHeight();

        void changeToolbarState();
    }
}
