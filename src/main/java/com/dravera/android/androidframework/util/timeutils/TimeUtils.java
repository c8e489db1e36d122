/*
 * Gives the current epoch milliseconds as a decimal string.
 */
package com.dravera.android.androidframework.util.timeutils;

public class TimeUtils {
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
