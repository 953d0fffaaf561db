/*
 * Each notification button starts this service with an intent from getActionIntent. handleAction
 * builds the matching work, shows the undo notice, and posts a Runnable on a main-looper handler
 * that fires after UNDO_TIME_MS. Waiting runnables sit in sPendingActions keyed by notification
 * id, and whichever side takes the entry first wins. A cancel intent from getCancelIntent takes it
 * and restores the notification; otherwise the timer takes it and executes the work. The service
 * stops itself after every command, while the static handler and map keep the pending work.
 */
package com.zalvono.dsmail.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;

import com.zalvono.dsmail.FireBaseEvent;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.firebase.FirebaseEventUtil;
import com.zalvono.dsmail.model.notification.NotificationDisplayManagerRequireN;
import com.zalvono.dsmail.model.push.PushRecordHelper;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.MessageDeleteWork;
import com.zalvono.dsmail.model.work.MessageSetMailboxWork;
import com.zalvono.dsmail.model.work.MessageSetReadWork;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * Carries out the buttons of a new-mail notification: Archive, Delete and Read. The notification
 * first turns into an undo notice; unless the user taps it within UNDO_TIME_MS, the action goes to
 * the server and the notification goes away. Undo brings the notification back.
 */
public class NotificationActionService extends Service {
    /**
     * 3000 ms gives three seconds between tapping an action and sending it.
     */
    public static final long UNDO_TIME_MS = 3000;

    private static final String ACTION__MESSAGE_ARCHIVE = "ACTION__MESSAGE_ARCHIVE";
    private static final String ACTION__MESSAGE_DELETE = "ACTION__MESSAGE_DELETE";
    private static final String ACTION__MESSAGE_SET_READ = "ACTION__MESSAGE_SET_READ";
    private static final String ACTION__CANCEL = "ACTION__CANCEL";

    private static final String EXTRA__MESSAGE_ID = "EXTRA__MESSAGE_ID";
    private static final String EXTRA__NOTIFICATION_ID = "EXTRA__NOTIFICATION_ID";
    private static final String EXTRA__DS_ACCOUNT_ID = "EXTRA__DS_ACCOUNT_ID";

    /**
     * The actions waiting out their undo time, by notification id.
     */
    private static final SparseArray<Runnable> sPendingActions = new SparseArray<>();
    /**
     * The handler is static and bound to the main looper, so posted actions still run after
     * stopSelf ends this instance.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * key becomes the intent action that handleAction switches on. Any action other than archive,
     * delete, read or cancel does nothing.
     */
    public static Intent getActionIntent(Context context, long messageId, int notificationId, String dsAccountId, String key) {
        Intent intent = new Intent(context, NotificationActionService.class);
        intent.setAction(key);
        intent.putExtra(EXTRA__MESSAGE_ID, messageId);
        intent.putExtra(EXTRA__NOTIFICATION_ID, notificationId);
        intent.putExtra(EXTRA__DS_ACCOUNT_ID, dsAccountId);
        return intent;
    }

    public static Intent getCancelIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationActionService.class);
        intent.setAction(ACTION__CANCEL);
        intent.putExtra(EXTRA__NOTIFICATION_ID, notificationId);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or action skips handling, but the start is still stopped.
        if (intent != null && intent.getAction() != null) {
            handleAction(intent);
        }
        // stopSelf(startId) only stops the service if no newer start has come in. The pending
        // action lives in static state, not in the service.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void handleAction(Intent intent) {
        // A missing notification id reads as 0.
        int notificationId = intent.getIntExtra(EXTRA__NOTIFICATION_ID, 0);
        NotificationDisplayManagerRequireN displayManager =
                (NotificationDisplayManagerRequireN) StatusManager.getNotificationDisplayManagerInstance();
        if (ACTION__CANCEL.equals(intent.getAction())) {
            // Cancel has an effect only while the action is still pending. Once the timer has
            // taken it, nothing is undone and no undo event is logged.
            Runnable pending = takePendingAction(notificationId);
            if (pending != null) {
                sHandler.removeCallbacks(pending);
                FirebaseEventUtil.logEvent(FireBaseEvent.EVENT__NOTIFICATION_UNDO);
                displayManager.showNotificationForUndo(notificationId);
            }
            return;
        }

        String dsAccountId = intent.getStringExtra(EXTRA__DS_ACCOUNT_ID);
        // Actions for an account that is not the current one are dropped, with no undo notice and
        // no logging.
        if (!PushRecordHelper.isCurrentAccount(dsAccountId)) {
            return;
        }
        // A missing message id reads as 0.
        List<Long> messageIdList = Collections.singletonList(intent.getLongExtra(EXTRA__MESSAGE_ID, 0));
        WorkEnvironment environment = StatusManager.getMailWorkEnvironmentInstance();
        AbstractWork work;
        int actionString;
        String event;
        switch (intent.getAction()) {
            case ACTION__MESSAGE_ARCHIVE:
                work = new MessageSetMailboxWork(environment, messageIdList, MailboxInfo.ARCHIVED.getId());
                actionString = R.string.notification_archived;
                event = FireBaseEvent.EVENT__NOTIFICATION_ARCHIVE;
                break;
            case ACTION__MESSAGE_DELETE:
                // Delete is given an empty second list, and archive moves the message to
                // MailboxInfo.ARCHIVED's id.
                work = new MessageDeleteWork(environment, messageIdList, Collections.emptyList());
                actionString = R.string.notification_deleted;
                event = FireBaseEvent.EVENT__NOTIFICATION_DELETE;
                break;
            case ACTION__MESSAGE_SET_READ:
                work = new MessageSetReadWork(environment, messageIdList, true);
                actionString = R.string.notification_marked_read;
                event = FireBaseEvent.EVENT__NOTIFICATION_READ;
                break;
            default:
                return;
        }
        FirebaseEventUtil.logEvent(event);
        displayManager.showUndo(notificationId, dsAccountId, getString(actionString));

        Runnable action = new Runnable() {
            @Override
            public void run() {
                // The identity check makes a runnable do nothing if a cancel took its entry or a
                // later action for the same notification replaced it. At most one action per
                // notification reaches the server.
                if (takePendingAction(notificationId) == this) {
                    CacheManager.execute(work, new CacheManager.RequestStatusHandler());
                    displayManager.removeNotification(notificationId);
                }
            }
        };
        Runnable previous;
        // The old action is read and the new one stored under the map lock, then the old callback
        // is removed. A second tap within the undo time therefore replaces the first action and
        // restarts the timer, e.g. Archive then Delete within 3 s sends only the delete.
        synchronized (sPendingActions) {
            previous = sPendingActions.get(notificationId);
            sPendingActions.put(notificationId, action);
        }
        if (previous != null) {
            sHandler.removeCallbacks(previous);
        }
        sHandler.postDelayed(action, UNDO_TIME_MS);
    }

    /**
     * Reading and removing in one locked step means the cancel path and the timer can never both
     * get the same runnable.
     */
    private static Runnable takePendingAction(int notificationId) {
        synchronized (sPendingActions) {
            Runnable pending = sPendingActions.get(notificationId);
            sPendingActions.remove(notificationId);
            return pending;
        }
    }
}
