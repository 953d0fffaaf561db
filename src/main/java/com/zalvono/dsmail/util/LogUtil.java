/*
 * Wraps android.util.Log at error level.
 */
package com.zalvono.dsmail.util;

import android.util.Log;

/**
 * The app's error log.
 */
public class LogUtil {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /**
     * Logs an error whose details may hold the user's data (file names, mail text): only the
     * kind of error is logged.
     */
    public static void logPrivacyError(String tag, String message, Throwable throwable) {
        // Only the throwable's class name is appended, with no message or stack trace, e.g. "save
        // failed java.io.IOException"; a null throwable leaves a trailing space.
        Log.e(tag, message + " " + (throwable == null ? "" : throwable.getClass().getName()));
    }
}
