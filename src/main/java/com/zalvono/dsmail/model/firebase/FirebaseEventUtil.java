package com.zalvono.dsmail.model.firebase;

import android.util.Log;

import com.zalvono.dsmail.util.FirebaseAnalyticsUtil;

/**
 * Logs the app's analytics events (names in FireBaseEvent) while the user allows analytics. The
 * analytics host is not part of this build: events go to the Android log.
 */
public class FirebaseEventUtil {
    private static final String TAG = "FirebaseEvent";
    private static final String EVENT__INSTALL_REFERRER = "syno_install_referrer";

    public static void logEvent(String event) {
        if (FirebaseAnalyticsUtil.isEnabled()) {
            Log.i(TAG, event);
        }
    }

    public static void logInstallRefererUrl(String referrerUrl) {
        if (FirebaseAnalyticsUtil.isEnabled()) {
            Log.i(TAG, EVENT__INSTALL_REFERRER + " " + referrerUrl);
        }
    }
}
