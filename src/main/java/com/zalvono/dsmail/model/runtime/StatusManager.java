/*
 * Static shortcuts that fetch app-wide managers from the App's top manager component on every
 * call, without keeping any reference. The single exception builds a fresh
 * NotificationDisplayManager for a given notification type instead of returning the shared one.
 */
package com.zalvono.dsmail.model.runtime;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.model.notification.NotificationDisplayManager;
import com.zalvono.dsmail.model.push.PushNotificationManager;
import com.zalvono.dsmail.model.work.environment.MailWorkEnvironment;

/**
 * Reaches the app-wide managers from code that has no component at hand.
 */
public class StatusManager {
    public static MailWorkEnvironment getMailWorkEnvironmentInstance() {
        // Not cached here, so each call returns whatever instance the component provides at that
        // moment.
        return App.getInstance().getTopManagerComponent().mailWorkEnvironment();
    }

    public static CacheManager getCacheManagerInstance() {
        return App.getInstance().getTopManagerComponent().cacheManager();
    }

    public static AccountManager getAccountManagerInstance() {
        return App.getInstance().getTopManagerComponent().accountManager();
    }

    public static BackgroundSyncManager getBackgroundSyncManagerInstance() {
        return App.getInstance().getTopManagerComponent().backgroundSyncManager();
    }

    public static NewMailManager getNewMailManagerInstance() {
        return App.getInstance().getTopManagerComponent().newMailManager();
    }

    public static NotificationDisplayManager getNotificationDisplayManagerInstance() {
        return App.getInstance().getTopManagerComponent().notificationDisplayManager();
    }

    public static PushNotificationManager getPushNotificationManagerInstance() {
        return App.getInstance().getTopManagerComponent().pushNotificationManager();
    }

    public static com.zalvono.dsmail.model.notification.NotificationDisplayManager getNotificationDisplayManagerInstance(
            com.zalvono.dsmail.model.notification.NotificationType notificationType) {
        // Unlike the no-argument overload, this builds a new NotificationDisplayManager on every
        // call, bound to the App context. It is not the component's shared instance.
        return new com.zalvono.dsmail.model.notification.NotificationDisplayManager(App.getInstance(), notificationType);
    }
}
