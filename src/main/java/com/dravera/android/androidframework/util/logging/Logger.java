/*
 * Forwards each call with its arguments to the static method of the same name on
 * com.orhanobut.logger.Logger, so callers depend on this class and not on the library.
 */
package com.dravera.android.androidframework.util.logging;

/**
 * Wrapper for the Logger library.
 */
public class Logger {
    public static void d(String message) {
        com.orhanobut.logger.Logger.d(message);
    }

    public static void e(String message) {
        com.orhanobut.logger.Logger.e(message);
    }

    /**
     * Passes the throwable's own message as the log text, so the message appears along with the
     * throwable.
     */
    public static void e(Throwable throwable) {
        com.orhanobut.logger.Logger.e(throwable, throwable.getMessage());
    }

    public static void w(String message) {
        com.orhanobut.logger.Logger.w(message);
    }

    public static void v(String message) {
        com.orhanobut.logger.Logger.v(message);
    }

    public static void wtf(String message) {
        com.orhanobut.logger.Logger.wtf(message);
    }

    public static void json(String json) {
        com.orhanobut.logger.Logger.json(json);
    }

    public static void xml(String xml) {
        com.orhanobut.logger.Logger.xml(xml);
    }
}
