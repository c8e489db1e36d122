/*
 * Names the enter and exit animation resources of a screen transition. SlideOutAnimation pairs
 * push_from_left with pull_to_right, and SlideInAnimation pairs push_from_right with pull_to_left,
 * so each plays the other in reverse direction.
 */
package com.dravera.android.androidframework.util.animation;

import com.dravera.android.androidframework.R;

public interface Animation {
    int getEnterAnimationResource();

    int getExitAnimationResource();

    class SlideOutAnimation implements Animation {

        @Override
        public int getEnterAnimationResource() {
            return R.anim.push_from_left;
        }

        @Override
        public int getExitAnimationResource() {
            return R.anim.pull_to_right;
        }
    }

    class SlideInAnimation implements Animation {

        @Override
        public int getEnterAnimationResource() {
            return R.anim.push_from_right;
        }

        @Override
        public int getExitAnimationResource() {
            return R.anim.pull_to_left;
        }
    }
}
