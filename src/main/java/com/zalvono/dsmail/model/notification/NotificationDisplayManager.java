/*
 * Creates the channel of its NotificationType on Android O and later when constructed, then posts
 * through the system NotificationManager, skipping the post when no manager is available.
 * notify(id, builder) passes through buildNotification, which here simply builds the builder as
 * given. getPendingIntent makes the tap intent for a new mail, with one request code per message.
 * The new-mail hooks do nothing in this class, and removeNotifications cancels everything and then
 * calls clearData.
 */
package com.zalvono.dsmail.model.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.activities.EmptyGuardActivity;
import com.zalvono.dsmail.model.data.newmail.NewMailInfo;
import com.zalvono.dsmail.model.preference.NotificationPreferenceHelper;

/**
 * Shows the app's notifications on the channel of their NotificationType: a finished download
 * here, and new mail in the version for Android N and later (one notification a mail, grouped by
 * account) and the one before it (one notification for all).
 */
public class NotificationDisplayManager {
    /**
     * The one notification of all new mail, as shown before Android N.
     */
    protected static final int RAW_DATA_NOTIFICATION_ID = 268435456;

    /**
     * Keys of the extras that getPendingIntent puts on the intent opening EmptyGuardActivity.
     */
    public static final String EXTRA__MESSAGE_ID = "notification_message_id";
    public static final String EXTRA__THREAD_ID = "notification_thread_id";
    public static final String EXTRA__DS_ACCOUNT_ID = "notification_ds_account_id";
    public static final String EXTRA__MATCHED_CRITERIA = "notification_matched_criteria";

    private final Context mContext;
    private final NotificationType mNotificationType;
    private final NotificationPreferenceHelper mPreferenceHelper;

    public NotificationDisplayManager(Context context) {
        this(context, NotificationType.NewMail);
    }

    public NotificationDisplayManager(Context context, NotificationType notificationType) {
        mContext = context;
        mNotificationType = notificationType;
        mPreferenceHelper = new NotificationPreferenceHelper(context);
        // Channels exist only from Android O, and creating one with an id that already exists does
        // not reset an importance the user changed. New mail gets a localized name and high
        // importance; other types get the enum name and low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getNotificationManager() != null) {
            boolean isNewMail = notificationType == NotificationType.NewMail;
            NotificationChannel channel = new NotificationChannel(notificationType.getChannelId(),
                    isNewMail ? context.getString(R.string.notification_channel_new_mail) : notificationType.name(),
                    isNewMail ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW);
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

    /**
     * Notifies a new mail; the new-mail versions show it.
     */
    public void handleToAddNewMail(NewMailInfo newMailInfo, int unreadCount, @DsAccountId String dsAccountId) {
    }

    /**
     * A finished download, which opens the saved file when tapped.
     */
    public void showDownloadNotification(String displayName, Uri uri, String mimeType) {
        // The read grant lets the viewing app open the uri it is handed.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Every download uses request code 0. Intents with a different uri or type still give
        // separate PendingIntents, because data and type count in intent equality.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(mContext, mNotificationType.getChannelId())
                .setSmallIcon(R.drawable.ic_tab_mail)
                .setContentTitle(displayName)
                .setContentText(mContext.getString(R.string.attachment_saved))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Posted through NotificationManagerCompat under the display name's hash, so saving a file
        // with the same name again replaces the earlier notification.
        NotificationManagerCompat.from(mContext).notify(displayName.hashCode(), notification);
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationPreferenceHelper getPreferenceHelper() {
        return mPreferenceHelper;
    }

    /**
     * Posts the notification built with the user's alert settings, and returns it.
     */
    public Notification notify(int notificationId, NotificationCompat.Builder builder) {
        // buildNotification turns the builder into the Notification that is both posted and
        // returned.
        Notification notification = buildNotification(builder);
        notify(notificationId, notification);
        return notification;
    }

    public void notify(int notificationId, Notification notification) {
        NotificationManager notificationManager = getNotificationManager();
        // Without a NotificationManager nothing is posted and no error is raised.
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
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TOP drops activities
        // above an existing EmptyGuardActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA__MESSAGE_ID, newMailInfo.getMessageId());
        intent.putExtra(EXTRA__THREAD_ID, newMailInfo.getThreadInfo().getId());
        intent.putExtra(EXTRA__DS_ACCOUNT_ID, dsAccountId);
        intent.putExtra(EXTRA__MATCHED_CRITERIA, newMailInfo.getMatchedCriteria().toBundle());
        // The message id cast to int, which keeps its low 32 bits, is the request code, so each
        // mail gets its own PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras when the same
        // mail is notified again.
        return PendingIntent.getActivity(mContext, (int) newMailInfo.getMessageId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void removeNotifications(@DsAccountId String dsAccountId) {
        NotificationManager notificationManager = getNotificationManager();
        if (notificationManager != null) {
            // cancelAll removes every notification this app posted, download notifications
            // included.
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
