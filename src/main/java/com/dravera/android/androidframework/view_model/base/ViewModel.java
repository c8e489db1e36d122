package com.dravera.android.androidframework.view_model.base;

import com.dravera.android.androidframework.model.base.Model;

/**
 * View model owning a model of type T.
 */
public interface ViewModel<T extends Model> {

    T getModel();

    boolean hasModel();

    void unSubscribeOfModel();
}
