/*
 * Writes named usage events to the Android log at info level under the FirebaseEvent tag, and only
 * while FirebaseAnalyticsUtil reports analytics as enabled. The two helpers send fixed event
 * names; the referrer helper appends its URL after a space.
 */
package com.zalvono.dsmail.model.firebase;

import android.util.Log;

import com.zalvono.dsmail.util.FirebaseAnalyticsUtil;

/**
 * The app's usage events (names in FireBaseEvent), logged while the user allows analytics. The
 * analytics service they were sent to is not part of this build, so they go to the log.
 */
public class FirebaseEventUtil {
    private static final String LOG_TAG = "FirebaseEvent";

    public static void logEvent(String event) {
        if (FirebaseAnalyticsUtil.isEnabled()) {
            Log.i(LOG_TAG, event);
        }
    }

    public static void logMessageSwipe() {
        logEvent("message_swipe");
    }

    public static void logInstallRefererUrl(String url) {
        logEvent("install_referrer " + url);
    }
}
