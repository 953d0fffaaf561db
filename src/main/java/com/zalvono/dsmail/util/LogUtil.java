package com.zalvono.dsmail.util;

import android.util.Log;

/**
 * Error log lines; a privacy error leaves the exception's message (which may hold a path or an
 * address) out of the log.
 */
public class LogUtil {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void logPrivacyError(String tag, String message, Throwable throwable) {
        Log.e(tag, message + " (" + throwable.getClass().getSimpleName() + ")");
    }
}
