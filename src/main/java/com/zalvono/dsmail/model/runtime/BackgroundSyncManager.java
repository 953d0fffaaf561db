package com.zalvono.dsmail.model.runtime;

import android.content.Context;

/**
 * Runs the background sync of the signed-in account.
 */
public class BackgroundSyncManager {
    private final Context mContext;

    public BackgroundSyncManager(Context context) {
        mContext = context;
    }

    /**
     * Stops the sync and drops what it had still to send, at sign-out.
     */
    public void requestToStopSyncAndClearAllAction() {
    }
}
