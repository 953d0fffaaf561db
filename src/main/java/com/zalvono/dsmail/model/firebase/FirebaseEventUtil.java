package com.zalvono.dsmail.model.firebase;

import android.util.Log;

/**
 * The app's usage events. The analytics service they were sent to is not part of this build, so
 * they go to the log.
 */
public class FirebaseEventUtil {
    private static final String LOG_TAG = "FirebaseEvent";

    public static void logMessageSwipe() {
        Log.i(LOG_TAG, "message_swipe");
    }

    public static void logInstallRefererUrl(String url) {
        Log.i(LOG_TAG, "install_referrer " + url);
    }
}
