/*
 * Front for new-mail notifications. It owns a NewMailSourceConfigManager built together with it,
 * and forwards all display work to a NotificationDisplayManager that is set from outside.
 * setNotificationDisplayManager must be called before any handle, remove or clear call, since
 * those use the manager without a null check. The setter and getter share the instance lock, so a
 * manager set on one thread is visible to the others.
 */
package com.zalvono.dsmail.model.runtime;

import android.content.Context;

import com.zalvono.dsmail.model.data.newmail.NewMailInfo;
import com.zalvono.dsmail.model.notification.DsAccountId;
import com.zalvono.dsmail.model.notification.NotificationDisplayManager;

/**
 * New mail, whether pushed or found by the background sync, becomes a notification here; holds
 * the notification source settings.
 */
public class NewMailManager {
    private final NewMailSourceConfigManager mNewMailSourceConfigManager;
    /**
     * Null until setNotificationDisplayManager is called.
     */
    private NotificationDisplayManager mNotificationDisplayManager;

    public NewMailManager(Context context) {
        mNewMailSourceConfigManager = new NewMailSourceConfigManager(context);
    }

    public NewMailSourceConfigManager getNewMailSourceConfigManager() {
        return mNewMailSourceConfigManager;
    }

    public synchronized void setNotificationDisplayManager(NotificationDisplayManager notificationDisplayManager) {
        mNotificationDisplayManager = notificationDisplayManager;
    }

    public synchronized NotificationDisplayManager getNotificationDisplayManager() {
        return mNotificationDisplayManager;
    }

    /**
     * Notifies a new mail of the account; unreadCount is the account's count of unread new mail.
     */
    public void handleNewMail(NewMailInfo newMailInfo, int unreadCount, @DsAccountId String dsAccountId) {
        // Fetched through the locked getter on every call, so the manager most recently set is the
        // one used.
        getNotificationDisplayManager().handleToAddNewMail(newMailInfo, unreadCount, dsAccountId);
    }

    /**
     * The app shows its mail again: the new-mail notifications of the account go.
     */
    public void handleOnForeground() {
        getNotificationDisplayManager().handleOnForeground();
    }

    public void removeNotifications(@DsAccountId String dsAccountId) {
        getNotificationDisplayManager().removeNotifications(dsAccountId);
    }

    /**
     * Drops every new-mail notification and the sources chosen, at sign-out.
     */
    public void clear() {
        // Read once, so the cancel and the data clearing act on the same manager.
        NotificationDisplayManager notificationDisplayManager = getNotificationDisplayManager();
        if (notificationDisplayManager.getNotificationManager() != null) {
            // cancelAll removes every notification this app has posted through that
            // NotificationManager, not only new-mail ones.
            notificationDisplayManager.getNotificationManager().cancelAll();
        }
        notificationDisplayManager.clearData();
        // The sources go back to the default last, after the notifications are gone.
        mNewMailSourceConfigManager.clear();
    }
}
