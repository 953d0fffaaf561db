package com.zalvono.dsmail.model.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.activities.EmptyGuardActivity;
import com.zalvono.dsmail.model.data.newmail.NewMailInfo;
import com.zalvono.dsmail.model.preference.NotificationPreferenceHelper;

/**
 * Shows the new-mail notifications: the base of the version for Android N and later (one
 * notification a mail, grouped by account) and the one before it (one notification for all).
 */
public abstract class NotificationDisplayManager {
    public static final String CHANNEL_ID = "MailPlusNewMailNotification";
    /**
     * The one notification of all new mail, as shown before Android N.
     */
    private static final int RAW_DATA_NOTIFICATION_ID = 268435456;

    public static final String EXTRA__MESSAGE_ID = "notification_message_id";
    public static final String EXTRA__THREAD_ID = "notification_thread_id";
    public static final String EXTRA__DS_ACCOUNT_ID = "notification_ds_account_id";
    public static final String EXTRA__MATCHED_CRITERIA = "notification_matched_criteria";

    private final Context mContext;
    private final NotificationPreferenceHelper mPreferenceHelper;

    public NotificationDisplayManager(Context context) {
        mContext = context;
        mPreferenceHelper = new NotificationPreferenceHelper(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getNotificationManager() != null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_new_mail),
                    NotificationManager.IMPORTANCE_HIGH);
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    /**
     * The app came to the foreground: the user sees the new mail there.
     */
    public void handleOnForeground() {
    }

    public void clearData() {
    }

    public void clearData(@NotificationId int notificationId) {
    }

    public abstract void handleToAddNewMail(NewMailInfo newMailInfo, int unreadCount, @DsAccountId String dsAccountId);

    public NotificationManager getNotificationManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationPreferenceHelper getMPreferenceHelper() {
        return mPreferenceHelper;
    }

    /**
     * Posts the notification built with the user's alert settings, and returns it.
     */
    public Notification notify(int notificationId, NotificationCompat.Builder builder) {
        Notification notification = buildNotification(builder);
        notify(notificationId, notification);
        return notification;
    }

    public void notify(int notificationId, Notification notification) {
        NotificationManager notificationManager = getNotificationManager();
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }
    }

    public Notification buildNotification(NotificationCompat.Builder builder) {
        return builder.build();
    }

    /**
     * Opens the app at the mail's thread.
     */
    public PendingIntent getPendingIntent(NewMailInfo newMailInfo, @DsAccountId String dsAccountId) {
        Intent intent = new Intent(mContext, EmptyGuardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA__MESSAGE_ID, newMailInfo.getMessageId());
        intent.putExtra(EXTRA__THREAD_ID, newMailInfo.getThreadInfo().getId());
        intent.putExtra(EXTRA__DS_ACCOUNT_ID, dsAccountId);
        intent.putExtra(EXTRA__MATCHED_CRITERIA, newMailInfo.getMatchedCriteria().toBundle());
        return PendingIntent.getActivity(mContext, (int) newMailInfo.getMessageId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void removeNotifications(@DsAccountId String dsAccountId) {
        NotificationManager notificationManager = getNotificationManager();
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        clearData();
    }

    public void removeNotification(@NotificationId int notificationId) {
        NotificationManager notificationManager = getNotificationManager();
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    public void removeRawDataNotification() {
        removeNotification(RAW_DATA_NOTIFICATION_ID);
    }
}
