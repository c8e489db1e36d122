/*
 * Draws a progress indicator from four step images and a gradient strip inflated from
 * view_progress, sweeping the strip sideways while the view is attached. Attaching waits for the
 * first global layout so the gradient's width is known, then starts an endless animator whose
 * cancellation is kept in a CompositeDisposable. Detaching or stopProgress disposes it, and
 * stopProgress also dims all four images to half alpha. timeUpdated lights the images in sequence
 * over a twelve-tick cycle.
 */
package com.dravera.huntermap.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravera.huntermap.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;

public class LocationProgressView extends LinearLayout {

    private ImageView first;
    private ImageView second;
    private ImageView third;
    private ImageView fourth;
    private ImageView animationGradient;
    private LinearLayout animationContainer;
    /**
     * Tick counter that timeUpdated advances before use.
     */
    private int count;
    /**
     * Recreated on each attach and disposed and nulled on detach, so stopProgress needs the view
     * attached.
     */
    private CompositeDisposable compositeDisposable;

    public LocationProgressView(Context context) {
        super(context);
        init();
    }

    public LocationProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocationProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LocationProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View root = inflate(getContext(), R.layout.view_progress, this);
        first = root.findViewById(R.id.first);
        second = root.findViewById(R.id.second);
        third = root.findViewById(R.id.third);
        fourth = root.findViewById(R.id.fourth);
        animationGradient = root.findViewById(R.id.animation);
        animationContainer = root.findViewById(R.id.animation_container);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new composite each attach, because one that is already disposed immediately disposes
        // anything later added to it.
        compositeDisposable = new CompositeDisposable();
        animationGradient.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself keeps the animator from being started again on later layouts.
                animationGradient.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startAnimator();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        compositeDisposable.dispose();
        compositeDisposable = null;
        super.onDetachedFromWindow();
    }

    public void stopProgress() {
        compositeDisposable.dispose();
        // 127 is about half of the 0 to 255 image alpha range.
        first.setImageAlpha(127);
        second.setImageAlpha(127);
        third.setImageAlpha(127);
        fourth.setImageAlpha(127);
    }

    private void startAnimator() {
        // Sweeps from twice the gradient width on the left to twice on the right: a 100 px
        // gradient moves from -200 to 200. Each 3 s pass restarts from the left and speeds up as
        // it goes.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(-animationGradient.getWidth() * 2, (float) animationGradient.getWidth() * 2);
        valueAnimator.setDuration(3000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                animationContainer.setTranslationX(value);
            }
        });
        valueAnimator.start();
        // Disposing the composite runs this action and cancels the otherwise endless animator.
        compositeDisposable.add(Disposables.fromAction(new Action() {
            @Override
            public void run() {
                valueAnimator.cancel();
            }
        }));
    }

    private void timeUpdated(Long aLong) {
        // Count is incremented first, so index runs 1 to 11 and then 0. Each block of three ticks
        // brightens one image through factors 0.5, 0.75 and 1.0, which is alpha 127, 191 and 255
        // after truncation. Earlier images stay at 255 and later ones at 127. Example: index 4
        // gives the second image alpha 191.
        int index = ++count % 12;
        if (index < 3) {
            second.setImageAlpha(127);
            third.setImageAlpha(127);
            fourth.setImageAlpha(127);
            changeAlpha(first, (float) (0.5 + 0.25 * (index % 3)) * 255);
        } else if (index < 6) {
            first.setImageAlpha(255);
            third.setImageAlpha(127);
            fourth.setImageAlpha(127);
            changeAlpha(second, (float) (0.5 + 0.25 * (index % 3)) * 255);
        } else if (index < 9) {
            first.setImageAlpha(255);
            second.setImageAlpha(255);
            fourth.setImageAlpha(127);
            changeAlpha(third, (float) (0.5 + 0.25 * (index % 3)) * 255);
        } else {
            first.setImageAlpha(255);
            second.setImageAlpha(255);
            third.setImageAlpha(255);
            changeAlpha(fourth, (float) (0.5 + 0.25 * (index % 3)) * 255);
        }
    }

    private void changeAlpha(ImageView view, float alphaFactor) {
        view.setImageAlpha((int) alphaFactor);
    }
}
