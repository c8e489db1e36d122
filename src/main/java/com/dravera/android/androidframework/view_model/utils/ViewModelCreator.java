/*
 * Finds the ViewModel class for an activity, fragment, dialog fragment or custom view from generic
 * type arguments, then hands out one shared instance per class from a retained holder fragment
 * found by a fixed tag. The public entry points read the type argument from the caller's direct
 * superclass. The package-level entry points, used while walking the view tree, read it from the
 * view's first generic interface. Each host-specific private overload finds or adds the holder in
 * that host's FragmentManager, creates the model by reflection on the first request, and returns
 * the stored instance after that.
 */
package com.dravera.android.androidframework.view_model.utils;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dravera.android.androidframework.view_model.base.ViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ViewModelCreator {

    /**
     * Every lookup and every add uses this tag, so later calls against the same FragmentManager
     * find the same holder again.
     */
    static final String VIEW_MODEL_HOLDER_TAG = "view_model_holder_tag";

    private ViewModelCreator() {
        // This class has only static members, so creating an instance, even by reflection, fails
        // at once.
        throw new RuntimeException("Constructor creating is not allowed");
    }

    /**
     * Reuses the tagged holder if there is one. A new holder is retained so its map survives
     * activity recreation. Throws when the class cannot be instantiated.
     */
    private static <T extends ViewModel> T getViewModelObject(Class<T> viewModelClass, AppCompatActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        ViewModelHolder<T> holder = (ViewModelHolder<T>)
                fragmentManager.findFragmentByTag(VIEW_MODEL_HOLDER_TAG);
        if (holder == null) {
            holder = new ViewModelHolder<>();
            holder.setRetainInstance(true);
            fragmentManager.beginTransaction().add(holder, VIEW_MODEL_HOLDER_TAG).commit();
        }
        // Look up first, create only on a miss: each class is created once per holder. For
        // example, two views typed to the same model get the same object back.
        if (holder.getViewModel(viewModelClass) == null) {
            holder.addViewModel(createViewModel(viewModelClass));
        }
        return holder.getViewModel(viewModelClass);
    }

    public static <T extends ViewModel> T getViewModelObject(AppCompatActivity activity) {
        return getViewModelObject(getViewModelClass(activity), activity);
    }

    static ViewModel getViewModelObject(AppCompatActivity activity, View view) {
        return getViewModelObject(getViewModelClass(view), activity);
    }

    private static <T extends ViewModel> T getViewModelObject(Class<T> viewModelClass, Fragment frag) {
        // For a fragment added directly to an activity, this is the activity's support
        // FragmentManager. That activity and such fragments therefore share one holder and one
        // instance per model class.
        FragmentManager fragmentManager = frag.getFragmentManager();
        ViewModelHolder<T> holder = (ViewModelHolder<T>)
                fragmentManager.findFragmentByTag(VIEW_MODEL_HOLDER_TAG);
        if (holder == null) {
            holder = new ViewModelHolder<>();
            holder.setRetainInstance(true);
            fragmentManager.beginTransaction().add(holder, VIEW_MODEL_HOLDER_TAG).commit();
        }
        if (holder.getViewModel(viewModelClass) == null) {
            holder.addViewModel(createViewModel(viewModelClass));
        }
        return holder.getViewModel(viewModelClass);
    }

    private static <T extends ViewModel> T getViewModelObject(Class<T> viewModelClass, DialogFragment dialogFragment) {
        FragmentManager fragmentManager = dialogFragment.getFragmentManager();
        ViewModelHolder<T> holder = (ViewModelHolder<T>)
                fragmentManager.findFragmentByTag(VIEW_MODEL_HOLDER_TAG);
        if (holder == null) {
            holder = new ViewModelHolder<>();
            holder.setRetainInstance(true);
            fragmentManager.beginTransaction().add(holder, VIEW_MODEL_HOLDER_TAG).commit();
        }
        if (holder.getViewModel(viewModelClass) == null) {
            holder.addViewModel(createViewModel(viewModelClass));
        }
        return holder.getViewModel(viewModelClass);
    }

    static ViewModel getViewModelObject(Fragment fragment, View view) {
        return getViewModelObject(getViewModelClass(view), fragment);
    }

    static ViewModel getViewModelObject(DialogFragment dialogFragment, View view) {
        return getViewModelObject(getViewModelClass(view), dialogFragment);
    }

    public static <T extends ViewModel> T getViewModelObject(Fragment fragment) {
        return getViewModelObject(getViewModelClass(fragment), fragment);
    }

    /**
     * Needs a public no-argument constructor. Any failure is rethrown as a RuntimeException.
     */
    private static <T extends ViewModel> T createViewModel(Class<T> tClass) {
        T t = null;
        try {
            t = tClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create view model " + tClass.getName(), e);
        }
        return t;
    }

    private static <T extends ViewModel> Class<T> getViewModelClass(Activity activity) {
        // Takes the first type argument of the direct generic superclass. For example,
        // MainActivity extends BaseActivity<MainViewModel> gives MainViewModel. If the direct
        // superclass is not parameterized, the cast throws ClassCastException.
        return (Class<T>) ((ParameterizedType) activity.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    }

    private static <T extends ViewModel> Class<T> getViewModelClass(Fragment fragment) {
        return (Class<T>) ((ParameterizedType) fragment.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    }

    private static Class getViewModelClass(View view) {
        // Only declared interfaces count here, not those inherited from superclasses.
        Type[] interfaces = view.getClass().getGenericInterfaces();
        if (interfaces.length == 0) {
            throw new IllegalArgumentException("view must implement interface");
        }
        // Uses only the first declared interface. For example, implements View<ListViewModel>,
        // Runnable gives ListViewModel. If that interface is not parameterized, the cast throws
        // ClassCastException.
        return (Class) ((ParameterizedType) interfaces[0]).getActualTypeArguments()[0];
    }

}
