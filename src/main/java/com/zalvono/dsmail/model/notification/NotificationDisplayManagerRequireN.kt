/*
 * Posts one new-mail notification per message plus a group summary per account, then tracks every
 * posted message notification in a map shared by all instances and keyed by notification id.
 * showNotification records each entry after posting it. showSummaryNotification reads the same map
 * to post a summary only when it holds no entry for the account, and the removal paths drop
 * entries and take the summary away once an account has none left. Message notifications can carry
 * archive, delete and read actions, and showUndo replaces one with a custom layout whose tap fires
 * a cancel intent.
 */
package com.zalvono.dsmail.model.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.RemoteViews

import androidx.annotation.NonNull
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat

import com.zalvono.dsmail.R
import com.zalvono.dsmail.model.data.newmail.NewMailInfo
import com.zalvono.dsmail.model.push.PushRecordHelper
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager
import com.zalvono.dsmail.services.NotificationActionService
import com.zalvono.dsmail.util.LogUtil
import com.zalvono.sylib.gdpr.GDPRHelper
import com.zalvono.sylib.switchaccount.history.ShareHistoryManager

import org.apache.commons.lang3.builder.HashCodeBuilder

open class NotificationDisplayManagerRequireN(private val mContext: Context) : NotificationDisplayManagerBelowN(mContext) {

    override fun handleOnForeground() {
        PushRecordHelper.getCurrentDsAccountId()?.let {
            removeNotifications(it)
        }
    }

    /**
     * The summary has to come first: showSummaryNotification skips posting when the map already
     * holds an entry for the account, and showNotification adds that entry, so the reverse order
     * would never show a summary.
     */
    override fun handleToAddNewMail(newMailInfo: NewMailInfo, unreadCount: Int, @DsAccountId dsAccountId: String) {
        showSummaryNotification(dsAccountId)

        showNotification(newMailInfo, dsAccountId)
    }

    /**
     * Reposts the stored Notification object under its old id, which puts the message notification
     * back in place of the one showUndo posted; a missing entry is only logged.
     */
    fun showNotificationForUndo(@NotificationId notificationId: Int) {
        val notificationData = getNotificationData(notificationId)

        if (notificationData != null) {
            notify(notificationId, notificationData.notification)
        } else {
            LogUtil.e(TAG, "notificationData is null.")
        }
    }

    private fun showNotification(newMailInfo: NewMailInfo, @DsAccountId dsAccountId: String) {
        val subject = newMailInfo.subject
        val body = newMailInfo.from.name

        // set title color of Notification to black
        val blackColorSpan = ForegroundColorSpan(Color.BLACK)
        val title = SpannableStringBuilder(subject).apply {
            setSpan(blackColorSpan, 0, subject.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

        // the expanded text starts with the subject in black, followed by the preview
        val preview = "$subject\n${newMailInfo.bodyPreview}"
        val previewBody = SpannableStringBuilder().append(preview)
        // The span covers indices 0 to subject.length of "subject\npreview", so only the subject
        // line turns black and the preview after the newline keeps its default color.
        previewBody.setSpan(blackColorSpan, 0, subject.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        val style = NotificationCompat.BigTextStyle()
            .setBigContentTitle(body)
            .bigText(previewBody)

        val accountString = getAccountString(dsAccountId)

        // The id hashes the account and message id together and adds 0x10000000, with Int
        // wrap-around on overflow; a hash of 5 gives 0x10000005. The summary id hashes the account
        // alone, so both kinds of notification come from the same scheme but from different
        // inputs.
        val messageNotificationId: Int = HashCodeBuilder().append(dsAccountId).append(newMailInfo.messageId).build() + 0x10000000

        val builder = NotificationCompat.Builder(mContext, "MailPlusNewMailNotification")
            .setGroup("$GROUP_KEY_MAIL$dsAccountId")
            .setSmallIcon(R.drawable.notification_icon)
            .setStyle(style)
            .setContentTitle(body)
            .setContentText(title)
            .setSubText(accountString)
            .setContentIntent(getPendingIntent(newMailInfo, dsAccountId))
            .setDeleteIntent(getDeleteIntent(messageNotificationId))
            .setAutoCancel(true)

        addAction(builder, newMailInfo, messageNotificationId, dsAccountId)

        // The map entry is added only after posting; containsNotification, getNotificationIds and
        // showNotificationForUndo all read it.
        val notification = notify(messageNotificationId, builder)
        synchronized(notificationMap) {
            notificationMap.put(messageNotificationId, NotificationData(notification, dsAccountId))
        }
    }

    /**
     * Actions are added only for the current account, when server info reports apply-to-same-RFC
     * support and the GDPR agreement is accepted; server info that is absent counts as no support.
     */
    private fun addAction(builder: NotificationCompat.Builder, newMailInfo: NewMailInfo, @NotificationId notificationId: Int, @DsAccountId dsAccountId: String) {
        if (!PushRecordHelper.isCurrentAccount(dsAccountId)) {
            return
        }

        val isSupportApplyToSameRfc = MailPlusServerInfoManager.getInstance()?.isSupportApplyToSameRfc
        if (isSupportApplyToSameRfc != true) {
            return
        }

        val isGDPRAgreed = GDPRHelper.getAgreementInfo(mContext).isAgreed
        if (!isGDPRAgreed) {
            return
        }

        // Actions appear in the order they are added, so the buttons read Archive, Delete, then
        // Read.
        NotificationAction.Archive.bindTo(mContext, builder, newMailInfo, notificationId, dsAccountId)
        NotificationAction.Delete.bindTo(mContext, builder, newMailInfo, notificationId, dsAccountId)
        NotificationAction.SetRead.bindTo(mContext, builder, newMailInfo, notificationId, dsAccountId)
    }

    private fun showSummaryNotification(@DsAccountId dsAccountId: String) {
        if (containsNotification(dsAccountId)) {
            return
        }

        val accountString = getAccountString(dsAccountId)

        val inboxStyle = NotificationCompat.InboxStyle().setSummaryText(accountString)

        val builder = NotificationCompat.Builder(mContext, "MailPlusNewMailNotification")
            .setGroup("$GROUP_KEY_MAIL$dsAccountId")
            .setGroupSummary(true)
            .setSmallIcon(R.drawable.notification_icon)
            .setStyle(inboxStyle)

        // The summary id depends only on the account id, so removeSummary can rebuild it later
        // without storing it.
        notify(getSummaryNotificationId(dsAccountId), builder)
    }

    /**
     * Builds "account | userInputAddress" from the switch history, or returns an empty string when
     * there is no record hash or no history entry.
     */
    private fun getAccountString(@DsAccountId dsAccountId: String): String {
        val recordHash = PushRecordHelper.getRecordHashToSwitch(dsAccountId)
        if (recordHash != null) {
            ShareHistoryManager.getInstance(mContext).getHistory(recordHash)?.let {
                val account = it.account
                val userInputAddress = it.userInputAddress
                return "$account$GROUP_SUMMARY_DIVIDER$userInputAddress"
            }
        }
        return ""
    }

    private fun getSummaryNotificationId(@DsAccountId dsAccountId: String): Int {
        return HashCodeBuilder().append(dsAccountId).build()
    }

    /**
     * Posting under the message's own id replaces that notification with the undo layout. Both the
     * button and the whole layout fire the cancel intent, and setOnlyAlertOnce keeps the
     * replacement from alerting again. The map entry stays as it is, so showNotificationForUndo
     * can restore the original later.
     */
    fun showUndo(@NotificationId notificationId: Int, @DsAccountId dsAccountId: String, @NonNull actionString: String) {
        val remoteViews = RemoteViews(mContext.packageName, R.layout.notification_undo)
        val pendingIntent = getCancelIntent(notificationId)

        remoteViews.setTextViewText(R.id.description, actionString)
        remoteViews.setOnClickPendingIntent(R.id.undo_button, pendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.undo_layout, pendingIntent)

        val notification = NotificationCompat.Builder(mContext, "MailPlusNewMailNotification")
            .setGroup("$GROUP_KEY_MAIL$dsAccountId")
            .setSmallIcon(R.drawable.notification_icon)
            .setContent(remoteViews)
            .setOnlyAlertOnce(true)
            .build()

        notificationManager?.notify(notificationId, notification)
    }

    /**
     * PendingIntents with equal intents and equal request codes are shared, and
     * FLAG_UPDATE_CURRENT would overwrite their extras. A request code per notification keeps each
     * delete intent with its own notification_id.
     */
    private fun getDeleteIntent(@NotificationId notificationId: Int): PendingIntent {
        val intent = Intent("com.zalvono.dsmail.ACTION_CLEAR_NEW_MAIL")
        intent.putExtra("notification_id", notificationId)
        return PendingIntent.getBroadcast(mContext, 0x10000000 + notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun getCancelIntent(@NotificationId notificationId: Int): PendingIntent {
        val cancelIntent = NotificationActionService.getCancelIntent(mContext, notificationId)
        return PendingIntent.getService(mContext, REQUEST_CODE__CANCEL_BASE + notificationId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Drops the account's summary and its map entries, then calls removeRawDataNotification.
     */
    override fun removeNotifications(@DsAccountId dsAccountId: String) {
        removeSummary(dsAccountId)

        clearData(dsAccountId)

        removeRawDataNotification()
    }

    /**
     * After the parent call, a tracked entry is dropped and the summary goes only when it was the
     * account's last one. Example: with two mails, removing the first keeps the summary and
     * removing the second removes it.
     */
    override fun removeNotification(@NotificationId notificationId: Int) {
        super.removeNotification(notificationId)

        getNotificationData(notificationId)?.let {
            clearData(notificationId)

            removeSummaryIfNecessary(it.dsAccountId)
        }
    }

    private fun removeSummaryIfNecessary(@DsAccountId dsAccountId: String) {
        if (!containsNotification(dsAccountId)) {
            removeSummary(dsAccountId)
        }
    }

    private fun removeSummary(@DsAccountId dsAccountId: String) {
        super.removeNotification(getSummaryNotificationId(dsAccountId))
    }

    /**
     * filterValues builds a new map, so removing entries from notificationMap inside this loop
     * does not disturb the iteration.
     */
    private fun clearData(@DsAccountId dsAccountId: String) {
        getNotificationIds(dsAccountId).forEach {
            clearData(it)
        }
    }

    override fun clearData(@NotificationId notificationId: Int) {
        synchronized(notificationMap) {
            notificationMap.remove(notificationId)
        }
    }

    override fun clearData() {
        synchronized(notificationMap) {
            notificationMap.clear()
        }
    }

    /**
     * Keeps the posted Notification for undo reposting and the account id for grouping and summary
     * checks.
     */
    class NotificationData(val notification: Notification, @DsAccountId val dsAccountId: String)

    companion object {

        private val TAG = NotificationDisplayManagerRequireN::class.java.simpleName

        private const val GROUP_KEY_MAIL = "com.zalvono.dsmail.group"
        private const val GROUP_SUMMARY_DIVIDER = " | "

        // separate request code ranges keep the pending intents of each kind apart
        private const val REQUEST_CODE__MESSAGE_SET_READ_BASE = 0x20000000
        private const val REQUEST_CODE__MESSAGE_DELETE_BASE = 0x30000000
        private const val REQUEST_CODE__MESSAGE_ARCHIVE_BASE = 0x40000000
        private const val REQUEST_CODE__CANCEL_BASE = 0x70000000

        /**
         * A companion-object field, so every instance reads and writes one map; each access is
         * synchronized on the map itself.
         */
        private val notificationMap = HashMap<Int, NotificationData>()

        private fun getNotificationData(@NotificationId notificationId: Int): NotificationData? {
            synchronized(notificationMap) {
                return notificationMap[notificationId]
            }
        }

        private fun getNotificationIds(@DsAccountId dsAccountId: String): Set<Int> {
            synchronized(notificationMap) {
                // Returns the key set of a filtered copy, not a live view of notificationMap.
                return notificationMap.filterValues { it.dsAccountId == dsAccountId }.keys
            }
        }

        private fun containsNotification(@DsAccountId dsAccountId: String): Boolean {
            synchronized(notificationMap) {
                return notificationMap.values.any { it.dsAccountId == dsAccountId }
            }
        }
    }

    /**
     * Each action has its own request code range, so its PendingIntent is not matched with another
     * action's PendingIntent for the same message.
     */
    enum class NotificationAction constructor(private val key: String, private val requestCodeBase: Int, @param:StringRes private val stringRes: Int) {

        SetRead("ACTION__MESSAGE_SET_READ", REQUEST_CODE__MESSAGE_SET_READ_BASE, R.string.action_read),
        Delete("ACTION__MESSAGE_DELETE", REQUEST_CODE__MESSAGE_DELETE_BASE, R.string.action_delete),
        Archive("ACTION__MESSAGE_ARCHIVE", REQUEST_CODE__MESSAGE_ARCHIVE_BASE, R.string.action_archive);

        fun bindTo(context: Context, builder: NotificationCompat.Builder, newMailInfo: NewMailInfo, @NotificationId notificationId: Int, @DsAccountId dsAccountId: String) {
            // The request code is the base plus messageId.toInt(); Delete for message 42 gives
            // 0x30000000 + 42 = 0x3000002A.
            val pendingIntent = PendingIntent.getService(context, requestCodeBase + newMailInfo.messageId.toInt(), NotificationActionService.getActionIntent(context, newMailInfo.messageId, notificationId, dsAccountId, key), PendingIntent.FLAG_UPDATE_CURRENT)

            // The icon argument is 0, so the action supplies only a label and an intent.
            builder.addAction(0, context.getString(stringRes), pendingIntent)
        }
    }
}
