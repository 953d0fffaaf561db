/*
 * Drives the signed-in app against the STAND_IN server through Robolectric. It covers a fresh
 * start that fetches account settings, an action made offline and later sent by the background
 * sync, and new-mail notification in the background that is cleared on return. It also covers a
 * list refreshed on return without notifying, a scheduled sync with no data source, and a
 * sequential work that fails once. Background syncs are triggered by advancing the main looper's
 * clock one SYNC_INTERVAL_MS at a time, and StandIn.waitUntil polls for results that arrive off
 * the main thread.
 */
package com.zalvono.dsmail.model.runtime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.SignIn;
import com.zalvono.dsmail.StandIn;
import com.zalvono.dsmail.activities.EmptyGuardActivity;
import com.zalvono.dsmail.activities.MainActivity;
import com.zalvono.dsmail.adapters.ThreadListAdapter;
import com.zalvono.dsmail.fragments.MailFragment;
import com.zalvono.dsmail.model.calendar.CalendarPreferenceUtils;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.preference.SwipePreferenceUtils;
import com.zalvono.dsmail.model.sync.ThreadReportImportantAction;
import com.zalvono.dsmail.model.work.BackgroundAllWork;
import com.zalvono.dsmail.providers.util.ThreadUtils;
import com.zalvono.lib.webapi.work.AbstractProxyWork;
import com.zalvono.lib.webapi.work.AbstractSequentialWork;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.WebApiFetchWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.standin.Store;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncManagerTest {
    /**
     * A single STAND_IN server is a class rule and serves every test in the class.
     */
    @ClassRule
    public static final StandIn STAND_IN = new StandIn();

    private static void waitOneSyncInterval() {
        // idleFor runs the main-looper tasks due within one sync interval, so a scheduled sync
        // fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BackgroundSyncManager.SYNC_INTERVAL_MS));
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Store.Message deliver(String subject) {
        Store.Message mail = new Store.Message();
        mail.from = new Store.Address("Carol", "carol@example.com");
        mail.subject = subject;
        mail.bodyText = "Roses";
        // Returns the message as stored, whose lastModified a test compares with the last sync
        // time.
        return STAND_IN.server().getStore().deliver(mail);
    }

    /**
     * The signed-in main screen, its inbox shown.
     */
    private static ActivityController<MainActivity> openInbox() {
        CalendarPreferenceUtils.setNotShownCalendarWizard(App.getInstance());
        SwipePreferenceUtils.setShownThreadSwipeTutorial(App.getInstance());
        STAND_IN.signIn();
        // The guard activity is created first, and the intent it starts is used to build
        // MainActivity, so the main screen opens the way the app's own start opens it.
        EmptyGuardActivity guard = Robolectric.buildActivity(EmptyGuardActivity.class).create().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(guard).getNextStartedActivity()).setup();
        // openInbox returns only after the list has loaded from the server.
        StandIn.waitUntil(() -> subjects(main).contains("Team lunch on Friday"));
        return main;
    }

    private static List<String> subjects(ActivityController<MainActivity> main) {
        List<String> subjects = new ArrayList<>();
        MailFragment mail = (MailFragment) main.get().getSupportFragmentManager().findFragmentByTag("mail");
        // While the mail fragment or its thread_list child is missing, an empty list is returned,
        // so the polling in waitUntil keeps going instead of failing.
        if (mail == null || mail.getChildFragmentManager().findFragmentByTag("thread_list") == null) {
            return subjects;
        }
        RecyclerView threads = mail.getChildFragmentManager().findFragmentByTag("thread_list").requireView().findViewById(R.id.rv_threads);
        for (MessageThreadPreview thread : ((ThreadListAdapter) threads.getAdapter()).getThreadList()) {
            subjects.add(thread.getSubject());
        }
        return subjects;
    }

    @Test
    public void theSignedInStartFetchesTheWorkingInfo() {
        SignIn.signIn(STAND_IN);
        // The star notification source set on the server must reach the app's config, together
        // with a non-empty mailbox tree, merely from creating the guard activity.
        STAND_IN.server().getStore().setNotificationSource("star", 0, true);
        Robolectric.buildActivity(EmptyGuardActivity.class).create();
        StandIn.waitUntil(() -> StatusManager.getNewMailManagerInstance().getNewMailSourceConfigManager().isWithStar()
                && !App.getInstance().getUserComponent().mailboxManager().queryMailboxTree().isEmpty());
    }

    @Test
    public void inTheBackgroundAnUnsentActionIsSentAndNewMailNotifiedAndTheForegroundClearsIt() {
        ActivityController<MainActivity> main = openInbox();
        // The server cannot be reached: the action stays done, waiting to be sent.
        STAND_IN.server().setUnreachable(true);
        MessageThreadPreview lunch = ThreadUtils.queryMessageThreadPreviewByThreadId(App.getInstance(), 21);
        // Marks thread 21 important while the server is unreachable, so the action is applied
        // locally but its request fails.
        StatusManager.getCacheManagerInstance().applySyncAction(ThreadReportImportantAction.generateInstance(lunch, true));
        long settled = System.currentTimeMillis() + 1000; // the app hears its request fail
        StandIn.waitUntil(() -> System.currentTimeMillis() > settled);
        STAND_IN.server().setUnreachable(false);

        // Pausing and stopping MainActivity puts the app in the background before the interval
        // syncs are run.
        main.pause().stop();
        waitOneSyncInterval(); // the first look marks where new mail starts
        Store store = STAND_IN.server().getStore();
        NewMailSourceConfigManager config = StatusManager.getNewMailManagerInstance().getNewMailSourceConfigManager();
        // Message 101 turning important on the server shows that the queued action was sent by
        // this sync, and a non-zero last sync time shows that the look took place.
        StandIn.waitUntil(() -> store.message(101).important && config.getLastSyncTime() > 0);
        StandIn.waitUntil(() -> Store.now() > config.getLastSyncTime()); // new mail is of a later second than the look

        Store.Message mail = deliver("Garden");
        // The next interval sync finds the Garden mail and posts a notification whose text is its
        // subject.
        waitOneSyncInterval();
        StandIn.waitUntil(() -> notifications().getAllNotifications().stream()
                .anyMatch(n -> "Garden".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));

        main.start(); // the account's notification group goes (the system drops a group with its summary)
        assertTrue(notifications().getAllNotifications().stream().noneMatch(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0));
        // The foreground return has moved the last sync time at least up to the delivered mail's
        // lastModified.
        assertTrue(config.getLastSyncTime() >= mail.lastModified);
    }

    @Test
    public void theReturnToTheForegroundBringsTheListUpToDateWithoutNotifying() {
        ActivityController<MainActivity> main = openInbox();
        // Going to the background and running one interval sync sets the last sync time, so Plums,
        // delivered afterwards, counts as new mail.
        main.pause().stop();
        waitOneSyncInterval();
        StandIn.waitUntil(() -> StatusManager.getNewMailManagerInstance().getNewMailSourceConfigManager().getLastSyncTime() > 0);

        deliver("Plums");
        // Coming back to the foreground must load Plums into the list without any notification
        // being posted.
        main.start().resume();
        StandIn.waitUntil(() -> subjects(main).contains("Plums"));
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void theScheduledSyncWithNoDataSourceStillChecksTheScheduledMail() {
        SignIn.signIn(STAND_IN);
        // A schedule-triggered BackgroundAllWork given a null data source must still run through
        // without an exception.
        BackgroundAllWork work = BackgroundAllWork.generateInstanceForSchedule(StatusManager.getMailWorkEnvironmentInstance(), null);
        work.doWork();
        assertFalse(work.isWithException());
    }

    @Test
    public void aSequenceOfProxiedStepsReportsTheFailureOfEachRunOnly() {
        STAND_IN.signIn();
        WorkEnvironment environment = StatusManager.getMailWorkEnvironmentInstance();
        // The sequence has two steps, each a proxy around its own WebApiFetchWork;
        // onPrepareRequestWork builds a new proxy on every call, so each run gets fresh step
        // works.
        AbstractSequentialWork sequence = new AbstractSequentialWork(environment) {
            @Override
            protected int getWorkCount() {
                return 2;
            }

            @Override
            protected AbstractWork onPrepareRequestWork(int index, AbstractWork lastWork) {
                return new AbstractProxyWork<Object>(environment) {
                    private final AbstractWork mBaseWork = new WebApiFetchWork<Object>(environment);

                    @Override
                    protected AbstractWork getBaseWork() {
                        return mBaseWork;
                    }
                };
            }

            @Override
            protected boolean onDoneRequestWork(int index, AbstractWork currentWork) {
                // Returning false for a failed step ends the run at that step.
                return !currentWork.isWithException();
            }
        };
        STAND_IN.server().setUnreachable(true);
        sequence.doWork(); // the first step fails and the run stops there
        STAND_IN.server().setUnreachable(false);
        assertTrue(sequence.isWithException());
        // With the server reachable again, a second run on the same object reports no exception,
        // so the first run's failure is not carried over.
        sequence.doWork();
        assertFalse(sequence.isWithException());
    }
}
