/*
 * A CoordinatorLayout behavior that follows any AppBarLayout sibling and shows the view with id
 * avatar while the bar has scrolled by no more than visibleHeightTrigger, hiding it beyond that.
 */
package com.dravera.huntermap.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.dravera.huntermap.R;

public class DummyViewBehavior extends CoordinatorLayout.Behavior<View> {

    public DummyViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        AppBarLayout appBarLayout = (AppBarLayout) dependency;
        updateAvatarVisibility(parent, child, appBarLayout);
        // True tells CoordinatorLayout that the child was changed in response to the dependency.
        return true;
    }

    private void updateAvatarVisibility(CoordinatorLayout parent, View child, AppBarLayout dependency) {

        // The bar's top goes negative as it scrolls off, so its magnitude is the scrolled
        // distance. Example: with a trigger of 48 px, a top of -30 keeps the avatar visible and
        // -60 hides it.
        int appBarDelta = Math.abs(dependency.getTop());
        int trigger = parent.getContext().getResources().getDimensionPixelSize(R.dimen.visibleHeightTrigger);
        View avatar = parent.findViewById(R.id.avatar);
        if (appBarDelta <= trigger) {
            avatar.setVisibility(View.VISIBLE);
        } else {
            avatar.setVisibility(View.GONE);
        }
    }
}
