package com.zalvono.dsmail.model.runtime;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.SignIn;
import com.zalvono.dsmail.StandIn;
import com.zalvono.dsmail.activities.EmptyGuardActivity;
import com.zalvono.dsmail.activities.SettingsActivity;
import com.zalvono.standin.Store;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncManagerTest {
    @ClassRule
    public static final StandIn STAND_IN = new StandIn();

    private static void waitOneSyncInterval() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BackgroundSyncManager.SYNC_INTERVAL_MS));
    }

    @Test
    public void theSignedInStartFetchesTheWorkingInfo() {
        SignIn.signIn(STAND_IN);
        STAND_IN.server().getStore().setNotificationSource("star", 0, true);
        Robolectric.buildActivity(EmptyGuardActivity.class).create();
        StandIn.waitUntil(() -> StatusManager.getNewMailManagerInstance().getNewMailSourceConfigManager().isWithStar()
                && !App.getInstance().getUserComponent().mailboxManager().queryMailboxTree().isEmpty());
    }

    @Test
    public void inTheBackgroundNewMailIsFetchedAndNotifiedAndTheForegroundClearsIt() {
        SignIn.signIn(STAND_IN).pause().stop();
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        screen.pause().stop();
        NewMailSourceConfigManager config = StatusManager.getNewMailManagerInstance().getNewMailSourceConfigManager();
        waitOneSyncInterval(); // the first look marks where new mail starts
        StandIn.waitUntil(() -> config.getLastSyncTime() > 0);

        Store.Message mail = new Store.Message();
        mail.from = new Store.Address("Carol", "carol@example.com");
        mail.subject = "Garden";
        mail.bodyText = "Roses";
        STAND_IN.server().getStore().deliver(mail);
        waitOneSyncInterval();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
        StandIn.waitUntil(() -> notifications.getAllNotifications().stream()
                .anyMatch(n -> "Garden".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));

        screen.start(); // the account's notification group goes (the system drops a group with its summary)
        assertTrue(notifications.getAllNotifications().stream().noneMatch(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0));
        assertTrue(config.getLastSyncTime() >= mail.lastModified);
    }
}
