/*
 * Shows a short toast over the application context through one shared instance, with either the
 * no-network text or a given string resource.
 */
package com.zalvono.dsmail.model.runtime;

import android.widget.Toast;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.R;

/**
 * Tells the user of the app's state after a request: no network, or a failure with its text.
 */
public class AppStateManager {
    private static final AppStateManager sInstance = new AppStateManager();

    public static AppStateManager getInstance() {
        return sInstance;
    }

    public void setAsNoNetwork() {
        show(R.string.error_network_not_available);
    }

    public void setAsFailed(int messageResId) {
        show(messageResId);
    }

    private void show(int messageResId) {
        // Toast.makeText needs a thread with a Looper, so a call from a worker thread without one
        // throws.
        Toast.makeText(App.getInstance(), messageResId, Toast.LENGTH_SHORT).show();
    }
}
