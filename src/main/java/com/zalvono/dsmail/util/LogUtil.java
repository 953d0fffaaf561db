package com.zalvono.dsmail.util;

import android.util.Log;

/**
 * The app's error log, written to the Android log; a privacy error leaves out the details.
 */
public class LogUtil {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /**
     * Logs an error whose exception may carry the user's data: only its type is written.
     */
    public static void logPrivacyError(String tag, String message, Throwable throwable) {
        Log.e(tag, message + (throwable != null ? " (" + throwable.getClass().getSimpleName() + ")" : ""));
    }
}
