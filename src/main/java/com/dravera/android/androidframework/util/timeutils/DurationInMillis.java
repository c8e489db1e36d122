/*
 * Shared duration constants in milliseconds, including two special values, -1 and 0.
 */
package com.dravera.android.androidframework.util.timeutils;

/**
 * Interface with duration constants in milliseconds
 */
public interface DurationInMillis {


    long ALWAYS_EXPIRED = -1;
    long ALWAYS_RETURNED = 0;
    long ONE_SECOND = 1000;
    /**
     * Each builds on the one before: 60000, 3600000, 86400000, 604800000.
     */
    long ONE_MINUTE = ONE_SECOND * 60;
    long ONE_HOUR = ONE_MINUTE * 60;
    long ONE_DAY = ONE_HOUR * 24;
    long ONE_WEEK = ONE_DAY * 7;
}
