/*
 * Copies a local file into the shared Downloads collection through MediaStore. It first inserts an
 * entry marked pending, carrying the file's name and MIME type. It then writes the file into that
 * entry and clears the pending flag. On success it reads back the stored display name and posts a
 * download notification. The outcome is kept through setSuccess and handed to the status handler
 * in onSetResult.
 */
package com.zalvono.dsmail.model.work.attachment

import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.zalvono.dsmail.model.notification.NotificationType
import com.zalvono.dsmail.model.runtime.StatusManager
import com.zalvono.dsmail.util.FileUtilities
import com.zalvono.lib.webapi.work.AbstractWork
import com.zalvono.lib.webapi.work.environment.WorkEnvironment
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler
import com.zalvono.sylib.ui3.util.FileInfoHelper
import com.zalvono.lib.util.IOUtils
import java.io.File

class CopyFileToDownloadWorkRequireQ(
        workEnvironment: WorkEnvironment,
        private val fileName: String,
        private val filePath: String,
        private val notificationType: NotificationType) : AbstractWork<Boolean>(workEnvironment) {

    override fun onWork() {
        val context = workEnvironment.context
        val contentResolver = context.contentResolver
        var mimeType = FileInfoHelper.getInstance().getMimeTypeByFileName(fileName)
        // A null or empty MIME lookup falls back to the wildcard type, so the insert always gets a
        // MIME value.
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "*/*"
        }
        val values = ContentValues().apply {
            put(MediaStore.Downloads.TITLE, fileName)
            put(MediaStore.Downloads.DISPLAY_NAME, fileName)
            put(MediaStore.Downloads.MIME_TYPE, mimeType)
            // While IS_PENDING is 1, MediaStore hides the entry from other apps; it is reset to 0
            // after the copy.
            put(MediaStore.Downloads.IS_PENDING, 1)
        }
        // A null insert result ends the work without copying, updating or notifying.
        val uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return
        // If no stream opens, setSuccess is not called here, but the pending flag is still cleared
        // below.
        contentResolver.openOutputStream(uri)?.let { fos ->
            setSuccess(FileUtilities.copy(File(filePath), fos))
        }
        values.clear()
        values.put(MediaStore.Downloads.IS_PENDING, 0)
        // A failed update marks the work as failed even when the copy succeeded, so no
        // notification is posted.
        try {
            contentResolver.update(uri, values, null, null)
        } catch (ex: java.lang.Exception) {
            setSuccess(false)
        }
        if (isSuccess) {
            setAsCompletedDownload(uri, mimeType)
        }
    }

    private fun setAsCompletedDownload(uri: Uri, mimeType: String) {
        // read back the display name actually stored for the uri
        val context = workEnvironment.context
        val contentResolver = context.contentResolver
        var displayName = fileName
        // A null cursor ends the method without posting a notification.
        val cursor = contentResolver.query(uri, arrayOf(MediaStore.Downloads.DISPLAY_NAME), null, null, null) ?: return
        if (cursor.moveToFirst()) {
            // If the cursor has no row, the requested fileName is used instead.
            displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Downloads.DISPLAY_NAME))
        }
        IOUtils.closeSilently(cursor)
        StatusManager.getNotificationDisplayManagerInstance(notificationType).showDownloadNotification(displayName, uri, mimeType)
    }

    override fun onSetResult(workStatusHandler: WorkStatusHandler<Boolean>?) {
        // A null handler means the result is not delivered.
        workStatusHandler?.setResult(isSuccess)
    }
}
