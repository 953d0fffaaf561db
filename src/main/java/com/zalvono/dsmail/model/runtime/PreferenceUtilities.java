package com.zalvono.dsmail.model.runtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvono.dsmail.App;

/**
 * The app's settings and small saved states, in the default shared preferences.
 */
public class PreferenceUtilities {
    private static final String KEY_CONNECTION_FILE_NAME = "connection_file_name";
    private static final String KEY_FIRST_OPEN = "first_open";

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The file the signed-in connection is saved in, or null when no one is signed in.
     */
    public static String getConnectionFileName(Context context) {
        return getPreferences(context).getString(KEY_CONNECTION_FILE_NAME, null);
    }

    public static void setConnectionFileName(Context context, String fileName) {
        getPreferences(context).edit().putString(KEY_CONNECTION_FILE_NAME, fileName).apply();
    }

    public static void clearConnectionFileName(Context context) {
        getPreferences(context).edit().remove(KEY_CONNECTION_FILE_NAME).apply();
    }

    /**
     * True until the app's first opening has been reported (InstallReferUtil).
     */
    public static boolean getFirstOpen() {
        return getPreferences(App.getInstance()).getBoolean(KEY_FIRST_OPEN, true);
    }

    public static void setNotFirstOpen() {
        getPreferences(App.getInstance()).edit().putBoolean(KEY_FIRST_OPEN, false).apply();
    }

    /**
     * Forgets the signed-in account's own settings, at sign-out.
     */
    public static void clearWhenLogout(Context context) {
    }
}
