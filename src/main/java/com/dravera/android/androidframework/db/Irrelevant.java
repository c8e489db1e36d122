package com.dravera.android.androidframework.db;

/**
 * Placeholder value for generic results that carry no data.
 */
public enum Irrelevant {
    /**
     * A single-constant enum gives one shared instance.
     */
    INSTANCE
}
