/*
 * Runs the push path of a signed-in app against the STAND_IN server. setUp hands a token to
 * FcmService and runs the registration job, after which the server records the pairing.
 * deliverAndPush takes the push the server sends for new mail, feeds it to FcmService, runs the
 * received-message job and finds the resulting notification. The tests check the pairing, the
 * notification's actions, and how archiving or dismissing the notification clears notifications.
 */
package com.zalvono.dsmail.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.zalvono.dsmail.App;
import com.zalvono.dsmail.SignIn;
import com.zalvono.dsmail.StandIn;
import com.zalvono.dsmail.model.push.PushRecordHelper;
import com.zalvono.sylib.gdpr.GDPRHelper;
import com.zalvono.standin.PersonalNotificationApi;
import com.zalvono.standin.Store;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    @ClassRule
    public static final StandIn STAND_IN = new StandIn();

    /**
     * Shadow of the app's NotificationManager, taken anew in setUp for each test.
     */
    private ShadowNotificationManager mNotifications;

    @Before
    public void setUp() {
        SignIn.signIn(STAND_IN);
        // The agreement info is set before the token reaches the app, so the registration job runs
        // with it in place.
        GDPRHelper.setAgreementInfo(App.getInstance(), new GDPRHelper.AgreementInfo(true, false));
        mNotifications = shadowOf((NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
        // The push service hands the new token to the app (FCM calls onNewToken); the job it
        // enqueues is run here.
        Robolectric.buildService(FcmService.class).get().onNewToken("token-1");
        runJob(new Intent("ACTION__GCM_REGISTER").putExtra("EXTRA__TOKEN", "token-1"));
    }

    private static void runJob(Intent intent) {
        // Calls onHandleWork on the test's own thread, so the job has finished when runJob
        // returns.
        Robolectric.buildService(TaskIntentService.class).create().get().onHandleWork(intent);
    }

    /** New mail arrives on the stand-in; its push reaches the app as FCM would deliver it. */
    private Notification deliverAndPush(String subject) {
        Store.Message mail = new Store.Message();
        mail.from = new Store.Address("Bob", "bob@example.com");
        mail.subject = subject;
        mail.bodyText = "See you";
        STAND_IN.server().getStore().deliver(mail);
        // takePushes hands over the pushes the server has sent, and the first one must target the
        // registered token.
        List<PersonalNotificationApi.Push> pushes = PersonalNotificationApi.of(STAND_IN.server()).takePushes();
        assertEquals("token-1", pushes.get(0).token);
        Robolectric.buildService(FcmService.class).get()
                .onMessageReceived(new RemoteMessage.Builder("server").addData("msg", pushes.get(0).msg).build());
        runJob(new Intent("ACTION__MESSAGE_RECEIVED").putExtra("EXTRA__MESSAGE", pushes.get(0).msg));
        for (Notification notification : mNotifications.getAllNotifications()) {
            // Only notifications that have actions and text equal to the subject match; if none
            // does, the test fails with an AssertionError.
            if (notification.actions != null && subject.equals(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
                return notification;
            }
        }
        throw new AssertionError("no notification of " + subject);
    }

    @Test
    public void pairingRegistersTheTokenOnTheServer() {
        // The pairing made in setUp is the first one the server holds, and it must carry the token
        // and the current account id.
        PersonalNotificationApi.Pairing pairing = PersonalNotificationApi.of(STAND_IN.server()).pairs().values().iterator().next();
        assertEquals("token-1", pairing.token);
        assertEquals(PushRecordHelper.getCurrentDsAccountId(), pairing.dsAccountId);
    }

    @Test
    public void pushedMailIsNotifiedAndArchiveActsOnTheServer() {
        Notification notification = deliverAndPush("Lunch");
        assertEquals("Archive", notification.actions[0].title.toString());
        assertEquals("Delete", notification.actions[1].title.toString());
        assertEquals("Read", notification.actions[2].title.toString());
        assertNotEquals(0, notification.defaults & Notification.DEFAULT_VIBRATE);
        // The count before archiving, compared with the count after the action has run.
        int notifications = mNotifications.size();

        Intent archive = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // The Archive action's saved intent is sent to NotificationActionService as a start
        // command.
        Robolectric.buildService(NotificationActionService.class, archive).create().startCommand(0, 1);
        // Advancing the main looper past UNDO_TIME_MS lets that time pass, after which the server
        // moves the mail to the archive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotificationActionService.UNDO_TIME_MS));
        // The delivered mail is the store's first message.
        long messageId = STAND_IN.server().getStore().messages().get(0).id;
        StandIn.waitUntil(() -> STAND_IN.server().getStore().message(messageId).mailboxId == Store.ARCHIVE);
        assertEquals(notifications - 2, mNotifications.size()); // the mail's and its account summary
    }

    @Test
    public void dismissingClearsTheNotification() {
        Notification notification = deliverAndPush("Dinner");
        // An account summary notification exists after the push.
        assertTrue(mNotifications.getAllNotifications().stream().anyMatch(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0));
        App.getInstance().sendBroadcast(shadowOf(notification.deleteIntent).getSavedIntent());
        // Idling the main looper lets the delete-intent broadcast be handled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mNotifications.getAllNotifications().stream().noneMatch(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0));
    }
}
