/*
 * A headless fragment that keeps at most one view model per runtime class in a map.
 * ViewModelCreator adds it under a fixed tag and marks it retained, so the map lives through
 * configuration changes.
 */
package com.dravera.android.androidframework.view_model.utils;

import androidx.fragment.app.Fragment;

import com.dravera.android.androidframework.view_model.base.ViewModel;

import java.util.HashMap;

public final class ViewModelHolder<T extends ViewModel> extends Fragment {

    private HashMap<Class, T> viewModels = new HashMap<Class, T>();

    public void addViewModel(T viewModel) {
        // The key is the runtime class, so adding a second instance of the same class replaces the
        // first.
        viewModels.put(viewModel.getClass(), viewModel);
    }

    public T getViewModel(Class<T> viewModelClass) {
        return viewModels.get(viewModelClass);
    }
}
