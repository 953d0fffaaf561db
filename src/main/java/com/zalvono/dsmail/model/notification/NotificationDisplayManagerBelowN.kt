/*
 * Keeps an in-memory list of new mails and shows them as one notification under a fixed id,
 * rebuilt from the whole list each time a mail arrives. A single mail gets a big-text view with
 * its subject and preview. Several mails get an inbox view of up to ten sender and subject lines.
 * The list and unread count are cleared through clearData, and also when the app comes to the
 * foreground, which cancels the notifications as well. buildNotification adds the user's light,
 * vibration, sound and screen-wake preferences to the built notification.
 */
package com.zalvono.dsmail.model.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.PowerManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import androidx.core.app.NotificationCompat

import com.zalvono.dsmail.R
import com.zalvono.dsmail.model.data.newmail.NewMailInfo
import com.zalvono.dsmail.model.runtime.StatusManager
import com.zalvono.dsmail.receivers.NotificationEventReceiver

import java.util.Locale

import kotlin.math.min

open class NotificationDisplayManagerBelowN(
    private val mContext: Context
) : NotificationDisplayManager(mContext) {

    /**
     * Holds the title, collapsed text, sub text and expanded style, chosen by how many mails are
     * pending.
     */
    private class NotificationDisplayData(
            val title: String,
            val content: SpannableStringBuilder,
            val subText: String?,
            val style: NotificationCompat.Style)

    private val mNotificationEventReceiver = NotificationEventReceiver()
    /**
     * Newest mail is at index 0. Every access locks on the list itself.
     */
    private val mNewMailList: ArrayList<NewMailInfo> = ArrayList()
    /**
     * Holds the count passed with the most recent mail, not the list size. It is shown as the
     * notification's content info.
     */
    private var mUnreadCount: Int = 0

    companion object {
        private const val NOTIFICATION__LED_ON_MS = 500
        private const val NOTIFICATION__LED_OFF_MS = 2000
        private const val NOTIFICATION__WAKE_UP_TIME_OUT: Long = 5000
        /**
         * The inbox view lists at most this many mails. The title still counts all of them.
         */
        private const val COUNT_DESC_MAX = 10
        private const val COUNT_INFO_MAX = 999
    }

    init {
        // This is the same action that getDeleteIntent broadcasts, so dismissing the notification
        // reaches mNotificationEventReceiver.
        val intentFilter = IntentFilter("com.zalvono.dsmail.ACTION_CLEAR_NEW_MAIL")
        mContext.registerReceiver(mNotificationEventReceiver, intentFilter)
    }

    override fun handleOnForeground() {
        removeNotifications()
    }

    override fun clearData() {
        synchronized(mNewMailList) {
            mNewMailList.clear()
        }
        mUnreadCount = 0
    }

    private fun removeNotifications() {
        // The data is cleared even when no notification manager is returned.
        getNotificationManager()?.cancelAll()
        clearData()
    }

    private fun addNewMail(newMailInfo: NewMailInfo, unreadCount: Int) {
        synchronized(mNewMailList) {
            // Inserting at index 0 keeps the list newest-first. The content intent and the inbox
            // lines rely on this order.
            mNewMailList.add(0, newMailInfo)
        }
        mUnreadCount = unreadCount
    }

    override fun handleToAddNewMail(newMailInfo: NewMailInfo, unreadCount: Int, dsAccountId: String) {
        addNewMail(newMailInfo, unreadCount)
        showNotification(dsAccountId)
    }

    private fun showNotification(dsAccountId: String) {
        val newMailList: List<NewMailInfo>
        synchronized(mNewMailList) {
            // The copy is taken under the lock, so the rest of the build neither holds the lock
            // nor sees mails added or cleared meanwhile.
            newMailList = mNewMailList.toList()
        }
        val newMailCount = newMailList.size

        val accountAddress = StatusManager.getAccountManagerInstance().getMainEmail().address.orEmpty()
        // For example, 3 pending mails give the inbox view and 1 gives the big-text view. 0 mails,
        // which happens if the list was cleared before the copy, posts nothing.
        val notificationDisplayData: NotificationDisplayData = when {
            newMailCount > 1 -> getMultiMailNotificationData(newMailList, accountAddress)
            newMailCount == 1 -> getSingleMailNotificationData(newMailList[0], accountAddress)
            else -> // no new mail
                return
        }
        // The unread count passed with the latest mail; over 999 it shows as "> 999".
        val infoCount: String = if (mUnreadCount > COUNT_INFO_MAX) {
            // Locale.ENGLISH keeps the digits in ASCII whatever the device locale is.
            String.format(Locale.ENGLISH, "> %d", COUNT_INFO_MAX)
        } else {
            String.format(Locale.ENGLISH, "%d", mUnreadCount)
        }

        val notificationBuilder: NotificationCompat.Builder = NotificationCompat
                .Builder(mContext, "MailPlusNewMailNotification")
                .setSmallIcon(R.drawable.notification_icon)
                .setStyle(notificationDisplayData.style)
                .setContentTitle(notificationDisplayData.title)
                .setContentText(notificationDisplayData.content)
                .setSubText(notificationDisplayData.subText)
                .setContentIntent(getPendingIntent(newMailList[0], dsAccountId))
                .setDeleteIntent(getDeleteIntent())
                .setContentInfo(infoCount)
                .setAutoCancel(true)
        // Because the id is fixed, each call replaces the previous new-mail notification instead
        // of adding another one.
        notify(RAW_DATA_NOTIFICATION_ID, notificationBuilder)
    }

    private fun getMultiMailNotificationData(newMailList: List<NewMailInfo>, mainAddress: String): NotificationDisplayData {
        val newMailCount = newMailList.size
        val title = mContext.getString(R.string.num_new_mail, newMailCount)
        val content = SpannableStringBuilder(mainAddress)
        val text: String? = null
        val foregroundColorSpan = ForegroundColorSpan(Color.BLACK)
        // For example, with 12 mails the title reports 12, but only the 10 newest get a line.
        val newMailSubList = newMailList.subList(0, min(newMailCount, COUNT_DESC_MAX))
        val inboxStyle = NotificationCompat.InboxStyle()
                .setBigContentTitle(title)
                .setSummaryText(mainAddress)

        for (newMailInfo in newMailSubList) {
            val from = newMailInfo.from.name
            val desc = "$from ${newMailInfo.subject}"
            val line = SpannableStringBuilder().append(desc)
            // Only the sender part is coloured. For sender "Ann" and subject "Hi", the line is
            // "Ann Hi" and the span covers characters 0 to 3.
            line.setSpan(foregroundColorSpan, 0, from.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            inboxStyle.addLine(line)
        }
        return NotificationDisplayData(title, content, text, inboxStyle)
    }

    private fun getSingleMailNotificationData(mail: NewMailInfo, mainAddress: String): NotificationDisplayData {
        val foregroundColorSpan = ForegroundColorSpan(Color.BLACK)
        val subject = mail.subject
        val from = mail.from.name
        val content = SpannableStringBuilder(subject)
        // The collapsed text is the subject alone, coloured across its full length.
        content.setSpan(foregroundColorSpan, 0, subject.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val desc = "$subject\n${mail.bodyPreview}"
        val line = SpannableStringBuilder().append(desc)
        // The expanded text is the subject, a newline and the body preview. Only the leading
        // subject range is coloured.
        line.setSpan(foregroundColorSpan, 0, subject.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val bigTextStyle = NotificationCompat.BigTextStyle()
                .setBigContentTitle(from)
                .bigText(line)
                .setSummaryText(mainAddress)
        // The sender becomes the title, and the account address fills the sub text.
        return NotificationDisplayData(from, content, mainAddress, bigTextStyle)
    }

    private fun getDeleteIntent(): PendingIntent {
        val intent = Intent("com.zalvono.dsmail.ACTION_CLEAR_NEW_MAIL")
        // A fixed request code together with FLAG_UPDATE_CURRENT means repeated calls reuse one
        // PendingIntent and only update its extras.
        return PendingIntent.getBroadcast(mContext, RAW_DATA_NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override fun buildNotification(builder: NotificationCompat.Builder): Notification {
        if (getPreferenceHelper().notificationLight) {
            // The LED blinks 500 ms on and 2000 ms off.
            builder.setLights(4, NOTIFICATION__LED_ON_MS, NOTIFICATION__LED_OFF_MS)
        }

        val notification = builder.build()
        if (getPreferenceHelper().notificationVibration) {
            // Vibration and sound are ORed into defaults on the built Notification, so they add to
            // whatever the builder already set.
            notification.defaults = notification.defaults or Notification.DEFAULT_VIBRATE
        }
        if (getPreferenceHelper().notificationSound) {
            notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
        }
        if (getPreferenceHelper().notificationScreen) {
            // Waking the screen happens as a side effect of building, separate from posting.
            setUpScreenOn()
        }
        return notification
    }

    /**
     * POWER ON the screen if it currently is not
     */
    private fun setUpScreenOn() {
        val powerManager = mContext.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return

        if (!powerManager.isInteractive) {
            val screenBright = PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                    PowerManager.ACQUIRE_CAUSES_WAKEUP
            // The wake lock is only taken while the screen is off. The timed acquire releases it
            // by itself after 5000 ms.
            powerManager.newWakeLock(screenBright, "MailPlus:WakeLock").acquire(NOTIFICATION__WAKE_UP_TIME_OUT)
        }
    }
}
