package com.dravera.android.androidframework.model.base;

import io.reactivex.Flowable;

/**
 * Model of a load-content-error screen: the data the screen shows.
 */
public interface LCEModel<T> extends Model {

    Flowable<T> getData();
}
