/*
 * Formats a duration given in milliseconds as zero-padded hours, minutes and seconds.
 */
package com.dravera.huntermap.utils;

import android.content.Context;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    /**
     * A track's record time, kept in milliseconds, as hours:minutes:seconds: 300000 gives
     * "00:05:00".
     */
    public static String formatNumber(Context context, int recordTime) {
        // Any part of a second is dropped: 3725999 ms gives 3725 s, which shows as "01:02:05".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(recordTime);
        // Hours do not wrap at 24, so 90000 s prints "25:00:00".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
