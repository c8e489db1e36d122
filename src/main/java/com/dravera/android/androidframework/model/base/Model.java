package com.dravera.android.androidframework.model.base;

/**
 * Marker for the data layer a view model owns.
 */
public interface Model {
}
