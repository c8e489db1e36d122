/*
 * Replaces ViewPager's private scroller with a subclass at construction and gives it ViewPager's
 * own interpolator, so the motion curve stays the same. The subclass multiplies each scroll's
 * duration by a factor, and setScrollDurationFactor changes that factor on the live scroller.
 */
package com.dravera.huntermap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page scroll lasts setScrollDurationFactor times its usual duration. Its
 * private scroller is replaced by reflection.
 */
public class ViewPagerCustomDuration extends ViewPager {

    /**
     * Null when the reflection failed, and setScrollDurationFactor then does nothing.
     */
    private ScrollerCustomDuration scroller;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        // Both constructors do this because a pager inflated from XML uses the two-argument one.
        postInitViewPager();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * Takes effect on the next scroll: a factor of 3 turns a 200 ms scroll into 600 ms.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller != null) {
            scroller.scrollFactor = scrollFactor;
        }
    }

    private void postInitViewPager() {
        try {
            // sInterpolator is static, so it is read below with a null instance.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // the pager keeps its own scroller and durations
        }
    }

    private static class ScrollerCustomDuration extends Scroller {

        /**
         * A factor of 1 keeps the pager's usual duration until another factor is set.
         */
        private double scrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The cast drops any fraction: 250 ms at a factor of 1.5 gives 375 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
