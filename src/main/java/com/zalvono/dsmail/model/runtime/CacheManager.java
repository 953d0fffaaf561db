package com.zalvono.dsmail.model.runtime;

import android.content.Context;

/**
 * Keeps the mail that the app has fetched, and the works that bring it up to date.
 */
public class CacheManager {
    private final Context mContext;

    public CacheManager(Context context) {
        mContext = context;
    }

    /**
     * Prepares the works that run once the signed-in app starts.
     */
    public void setupInitializationWork() {
    }

    /**
     * Drops all the mail kept for the account, at sign-out.
     */
    public void clearAllData() {
    }
}
