/*
 * Walks a window's or fragment's view tree depth-first. Every view that implements the framework
 * View interface gets the view model that ViewModelCreator resolves for that host. The bound views
 * are collected in a weakly keyed map. The three public variants differ only in the root view they
 * start from and the host they pass to ViewModelCreator. The private recursive helper applies the
 * consumer to every descendant.
 */
package com.dravera.android.androidframework.view_model.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewUtils {

    private static void constructViews(ViewGroup viewGroup, Consumer<View> consumer)
            throws Exception {
        // The child count is read once. The consumer runs on a child before that child's own
        // subtree, so parents are bound before their children.
        for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
            View childAt = viewGroup.getChildAt(i);
            consumer.accept(childAt);
            if (childAt instanceof ViewGroup) {
                // Recursion depth follows view nesting depth.
                constructViews((ViewGroup) childAt, consumer);
            }
        }
    }

    public static Map<com.dravera.android.androidframework.ui.base.View, com.dravera.android.androidframework.ui.base.View> constructViews(AppCompatActivity activity)
            throws Exception {
        // Each view is both key and value. Every view is visited once, so no entry is overwritten.
        final Map<com.dravera.android.androidframework.ui.base.View, com.dravera.android.androidframework.ui.base.View> views = new WeakHashMap<>();
        final Consumer<View> consumer = view -> {
            if (view instanceof com.dravera.android.androidframework.ui.base.View) {
                com.dravera.android.androidframework.ui.base.View rxView = (com.dravera.android.androidframework.ui.base.View) view;
                // The view model lookup goes through the activity's support FragmentManager, so
                // views typed to the same model class share one instance.
                rxView.setViewModel(ViewModelCreator.getViewModelObject(activity, view));
                views.put(rxView, rxView);
            }
        };
        View decorView = activity.getWindow().getDecorView();
        // The helper visits only children, so the root is passed to the consumer separately first.
        consumer.accept(decorView);
        if (decorView instanceof ViewGroup) {
            constructViews((ViewGroup) decorView, consumer);
        }
        return views;
    }

    public static Map<com.dravera.android.androidframework.ui.base.View, com.dravera.android.androidframework.ui.base.View> constructViews(Fragment fragment)
            throws Exception {
        final Map<com.dravera.android.androidframework.ui.base.View, com.dravera.android.androidframework.ui.base.View> views = new WeakHashMap<>();
        final Consumer<View> consumer = view -> {
            if (view instanceof com.dravera.android.androidframework.ui.base.View) {
                com.dravera.android.androidframework.ui.base.View rxView = (com.dravera.android.androidframework.ui.base.View) view;
                rxView.setViewModel(ViewModelCreator.getViewModelObject(fragment, view));
                views.put(rxView, rxView);
            }
        };
        // getView() is null before the fragment's view is created or after it is destroyed. In
        // that case the consumer does nothing, the instanceof check fails, and an empty map is
        // returned.
        View decorView = fragment.getView();
        consumer.accept(decorView);
        if (decorView instanceof ViewGroup) {
            constructViews((ViewGroup) decorView, consumer);
        }
        return views;
    }

    public static Map<com.dravera.android.androidframework.ui.base.View, com.dravera.android.androidframework.ui.base.View> constructViews(DialogFragment dialogFragment)
            throws Exception {
        final Map<com.dravera.android.androidframework.ui.base.View, com.dravera.android.androidframework.ui.base.View> views = new WeakHashMap<>();
        final Consumer<View> consumer = view -> {
            if (view instanceof com.dravera.android.androidframework.ui.base.View) {
                com.dravera.android.androidframework.ui.base.View rxView = (com.dravera.android.androidframework.ui.base.View) view;
                // Resolved through the dialog fragment's FragmentManager rather than the
                // activity's.
                rxView.setViewModel(ViewModelCreator.getViewModelObject(dialogFragment, view));
                views.put(rxView, rxView);
            }
        };
        View decorView = dialogFragment.getView();
        consumer.accept(decorView);
        if (decorView instanceof ViewGroup) {
            constructViews((ViewGroup) decorView, consumer);
        }
        return views;
    }


}
