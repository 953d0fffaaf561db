package com.zalvono.dsmail.util;

import android.util.Log;

/**
 * The app's log: errors, and errors whose details may hold private data (logged without the
 * exception's message).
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
