/*
 * Handles the clear-new-mail broadcast by updating the shared NotificationDisplayManager that
 * StatusManager provides. With a notification id extra, only that notification's data is removed;
 * without one, all of it is cleared.
 */
package com.zalvono.dsmail.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvono.dsmail.model.notification.NotificationDisplayManager;
import com.zalvono.dsmail.model.runtime.StatusManager;

/**
 * Hears that the user dismissed a new-mail notification (ACTION_CLEAR_NEW_MAIL): the mail it
 * showed is forgotten, so it is not shown again with the next new mail.
 */
public class NotificationEventReceiver extends BroadcastReceiver {
    public static final String ACTION_CLEAR_NEW_MAIL = "com.zalvono.dsmail.ACTION_CLEAR_NEW_MAIL";
    private static final String EXTRA__NOTIFICATION_ID = "notification_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!ACTION_CLEAR_NEW_MAIL.equals(intent.getAction())) {
            return;
        }
        NotificationDisplayManager notificationDisplayManager = StatusManager.getNotificationDisplayManagerInstance();
        // hasExtra is checked first because getIntExtra alone cannot tell a missing id from an id
        // of 0.
        if (intent.hasExtra(EXTRA__NOTIFICATION_ID)) {
            notificationDisplayManager.removeNotification(intent.getIntExtra(EXTRA__NOTIFICATION_ID, 0));
        } else {
            notificationDisplayManager.clearData();
        }
    }
}
