/*
 * Reserves space below each row in getItemOffsets, and onDraw paints the divider into that space.
 * Both use the same last-row test, so the gaps and the drawn lines match. The lines are drawn
 * beneath the rows and run across the list's width inside its horizontal padding.
 */
package com.dravera.huntermap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider drawable under every row of a vertical list except the last one.
 */
public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Its intrinsic height sets both the gap and the drawn height, so it needs a positive
     * intrinsic height.
     */
    private final Drawable divider;

    public CustomDividerItemDecoration(Context context, Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with NO_POSITION, such as one being removed, gets no gap, and neither does the
        // last row.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // This uses the same test as getItemOffsets, so a line is drawn only where space was
            // reserved.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // A row ending at 200 px with an 8 px bottom margin and no translation gets its line
            // from 208 px down by the divider's height. translationY makes the line follow the row
            // during item animations.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                    + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
