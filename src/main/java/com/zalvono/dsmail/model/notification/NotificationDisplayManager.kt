package com.zalvono.dsmail.model.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zalvono.dsmail.R

/**
 * Shows the app's notifications on one channel (its NotificationType): here, a finished download
 * that opens the saved file when tapped.
 */
open class NotificationDisplayManager(private val mContext: Context,
                                      private val notificationType: NotificationType = NotificationType.Download) {

    fun showDownloadNotification(displayName: String, uri: Uri, mimeType: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = mContext.getSystemService(NotificationManager::class.java)
            manager?.createNotificationChannel(NotificationChannel(notificationType.channelId,
                    notificationType.name, NotificationManager.IMPORTANCE_LOW))
        }
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(mContext, notificationType.channelId)
                .setSmallIcon(R.drawable.ic_tab_mail)
                .setContentTitle(displayName)
                .setContentText(mContext.getString(R.string.attachment_saved))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        NotificationManagerCompat.from(mContext).notify(displayName.hashCode(), notification)
    }
}
