/*
 * The flag is a static field that starts false in every process and is not saved, so it must be
 * set again after each start.
 */
package com.zalvono.dsmail.util;

/**
 * Switches usage analytics on and off as the user's consent says; FirebaseEventUtil logs only
 * while it is on. Its host (Firebase Analytics) is not part of this build.
 */
public class FirebaseAnalyticsUtil {
    private static boolean sEnabled;

    public static void setEnabled(boolean enable) {
        sEnabled = enable;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }
}
