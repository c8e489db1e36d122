/*
 * Formats epoch milliseconds with SimpleDateFormat in the default locale and time zone. The two
 * map-expiry helpers differ only in whether hours and minutes are shown.
 */
package com.dravera.huntermap.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in epoch milliseconds as text.
 */
public class DateFormatter {

    private static final String MAP_EXPIRE_PATTERN = "dd.MM.yyyy HH:mm";
    private static final String MAP_EXPIRE_SIMPLE_PATTERN = "dd.MM.yyyy";

    public static String dateToString(long millis, String pattern) {
        // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String mapExpireDate(long millis) {
        return dateToString(millis, MAP_EXPIRE_PATTERN);
    }

    public static String mapExpireDateSimple(long millis) {
        return dateToString(millis, MAP_EXPIRE_SIMPLE_PATTERN);
    }
}
