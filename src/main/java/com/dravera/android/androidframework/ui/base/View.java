package com.dravera.android.androidframework.ui.base;

import com.dravera.android.androidframework.view_model.base.ViewModel;

/**
 * Screen or widget bound to one view model of type T.
 */
public interface View<T extends ViewModel> {

    void setViewModel(T viewModel);

    boolean hasViewModel();

    T getViewModel();

    void bindToViewModel();
}
