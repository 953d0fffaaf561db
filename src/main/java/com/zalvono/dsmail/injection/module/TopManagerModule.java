/*
 * Holds the context the display manager is built with. Its one provider both builds and wires, so
 * it must be given the NewMailManager that the rest of the app uses.
 */
package com.zalvono.dsmail.injection.module;

import android.content.Context;

import com.zalvono.dsmail.model.notification.NotificationDisplayManagerRequireN;
import com.zalvono.dsmail.model.runtime.NewMailManager;

/**
 * Makes the app-wide managers that need more than their constructor: the new-mail notifications
 * of Android N and later, which the NewMailManager shows its new mail with.
 */
public class TopManagerModule {
    private final Context mContext;

    public TopManagerModule(Context context) {
        mContext = context;
    }

    public NotificationDisplayManagerRequireN provideNotificationDisplayManagerRequireN(NewMailManager newMailManager) {
        NotificationDisplayManagerRequireN notificationDisplayManager = new NotificationDisplayManagerRequireN(mContext);
        // Attached before returning, so no caller gets a display manager that the new-mail manager
        // does not yet use.
        newMailManager.setNotificationDisplayManager(notificationDisplayManager);
        return notificationDisplayManager;
    }
}
