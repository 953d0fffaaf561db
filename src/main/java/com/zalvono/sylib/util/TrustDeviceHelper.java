/*
 * Stores trusted-device ids in a private preferences file through an application-wide singleton.
 */
package com.zalvono.sylib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device ids that servers gave this device when the user chose to trust it, one per
 * address and account.
 */
public class TrustDeviceHelper {
    private static final String PREF_NAME = "trust_device";
    private static TrustDeviceHelper sInstance;

    private final SharedPreferences mPreferences;

    private TrustDeviceHelper(Context context) {
        // A preferences file of its own, readable only by this app.
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized TrustDeviceHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton holds no activity.
            sInstance = new TrustDeviceHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public void addDeviceId(String address, String account, String did) {
        // The key joins address and account with '/', e.g. "h:5000/alice"; a second id for the
        // same pair replaces the first, and apply writes in the background.
        mPreferences.edit().putString(address + "/" + account, did).apply();
    }
}
