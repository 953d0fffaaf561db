/*
 * Groups file helpers used around mail attachments: stream copying, writing base-64 data to a
 * cache file, making timestamp-named files, and measuring or deleting folder trees. The size and
 * delete helpers return byte counts, summed over files as they recurse. The copy-to-Downloads path
 * picks a work class by API level, asks for write permission below Q, and runs the work on the
 * attachment executor. A failure alert is shown only when the activity can still show a dialog.
 */
package com.zalvono.dsmail.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Base64
import com.zalvono.dsmail.Common
import com.zalvono.dsmail.R
import com.zalvono.dsmail.ext.isValidForDialog
import com.zalvono.dsmail.model.notification.NotificationType
import com.zalvono.dsmail.model.runtime.CacheManager
import com.zalvono.dsmail.model.runtime.StatusManager
import com.zalvono.dsmail.model.work.attachment.CopyFileToDownloadFolderWork
import com.zalvono.dsmail.model.work.attachment.CopyFileToDownloadWorkRequireQ
import com.zalvono.dsmail.model.work.environment.MailWorkEnvironment
import com.zalvono.dsmail.util.alert.AlertUtil
import com.zalvono.lib.webapi.work.AbstractWork
import com.zalvono.lib.webapi.work.executor.CoroutineWorkExecutorFactory
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler
import com.zalvono.lib.util.IOUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

object FileUtilities {
    private val LOG_TAG = FileUtilities::class.java.simpleName

    @JvmStatic
    fun copy(src: File, dst: File): Boolean {
        return try {
            copy(src, BufferedOutputStream(FileOutputStream(dst)))
        } catch (e: FileNotFoundException) {
            LogUtil.logPrivacyError(LOG_TAG, "copy failed.", e)
            false
        }
    }

    /**
     * Copy src to dst through outputStream.
     * Closed outputStream before return.
     *
     * @param src The input file
     * @param outputStream The dist output stream
     * @return Whether success or not.
     */
    fun copy(src: File, outputStream: OutputStream): Boolean {
        // Reads in 2048-byte chunks until read returns -1, and flushes before reporting success.
        val buf = ByteArray(2048)
        var len: Int
        var `in`: BufferedInputStream? = null
        var result = false
        try {
            `in` = BufferedInputStream(FileInputStream(src))
            len = `in`.read(buf, 0, buf.size)
            while (len != -1) {
                outputStream.write(buf, 0, len)
                len = `in`.read(buf, 0, buf.size)
            }
            outputStream.flush()
            result = true
        } catch (e: IOException) {
            LogUtil.logPrivacyError(LOG_TAG, "copy failed.", e)
        } finally {
            // Both streams are closed on success and on failure, so the caller must not reuse
            // outputStream.
            IOUtils.closeSilently(`in`)
            IOUtils.closeSilently(outputStream)
        }

        return result
    }

    /**
     * Convert data from base-64 string to temp file
     *
     * @return If success, then return the temp file with data in it; Otherwise, return null.
     */
    fun convertToTempFile(context: Context, base64DataString: String): File? {
        val tmpCacheFolder = Common.getCacheDir(context)
        var tmpFile: File? = null
        val decodedData: ByteArray
        try {
            // Input that is not valid base-64 returns null before any file is created.
            decodedData = Base64.decode(base64DataString, Base64.NO_WRAP)
        } catch (e: IllegalArgumentException) {
            LogUtil.logPrivacyError(LOG_TAG, "convertToTempFile Base64.decode failed.", e)
            return null
        }

        var fileOutputStream: FileOutputStream? = null
        try {
            // The file lands in the app cache folder with a "DSmail." prefix and ".tmp" suffix,
            // and the caller owns it afterwards.
            tmpFile = File.createTempFile("DSmail.", ".tmp", tmpCacheFolder)
            fileOutputStream = FileOutputStream(tmpFile)
            fileOutputStream.write(decodedData)
        } catch (e: IOException) {
            LogUtil.logPrivacyError(LOG_TAG, "convertToTempFile failed.", e)
            // Removes a partly written file so a failed call leaves nothing behind.
            tmpFile?.delete()
            tmpFile = null
        } finally {
            IOUtils.closeSilently(fileOutputStream)
        }

        return tmpFile
    }

    @JvmStatic
    fun createFileOnMessageAttachmentFolder(context: Context, attachmentFolder: String, extension: String): File {
        val saveFolder = File(Common.getLocalAttachmentFilesDir(context), attachmentFolder).apply {
            // Makes any missing parent folders, and the result is not checked.
            mkdirs()
        }

        return createUniqueFileInFolderByNow(saveFolder, extension)
    }

    @JvmStatic
    fun createTempFileByNowOnPackageCache(context: Context, extension: String): File =
            createUniqueFileInFolderByNow(Common.getCacheDir(context), extension)

    private fun createUniqueFileInFolderByNow(dir: File, extension: String): File {
        // The name is the current timestamp string followed by extension, handed to
        // UniqueFileNameGenerator, which picks the final file.
        val fileNameFormat = DateUtilities.getNowTimestampString() + extension

        val uniqueFileNameGenerator = UniqueFileNameGenerator(dir, fileNameFormat)
        return uniqueFileNameGenerator.determineUniqueFile()
    }

    @JvmStatic
    fun dirSize(dir: File): Long {
        if (dir.exists() && dir.isDirectory) {
            var result: Long = 0
            val fileList = dir.listFiles()
            if (fileList == null) {
                LogUtil.e(LOG_TAG, "fileList is null when getting dirSize.")
                return 0
            }

            for (file in fileList) {
                if (file.isDirectory) {
                    result += dirSize(file)
                } else {
                    result += file.length()
                }
            }
            return result
        }
        return 0
    }

    @JvmStatic
    fun removeFile(file: File): Long {
        var result: Long = 0
        // The length is read before deleting, so the count does not depend on whether delete
        // succeeds, and directories give 0.
        if (file.exists() && file.isFile) {
            result += file.length()
            file.delete()
        }
        return result
    }

    @JvmStatic
    @JvmOverloads
    fun removeDirRecursively(dir: File, excludeChildren: List<String> = emptyList()): Long {
        var excluded = false
        if (dir.exists() && dir.isDirectory) {
            var result: Long = 0
            val fileList = dir.listFiles()
            if (fileList == null) {
                LogUtil.e(LOG_TAG, "fileList is null when removeDirRecursively.")
                return 0
            }

            for (file in fileList) {
                // Exclusions are matched by name only among dir's direct children, because the
                // recursive call passes the empty default.
                if (excludeChildren.contains(file.name)) {
                    excluded = true
                    continue
                }

                if (file.isDirectory) {
                    result += removeDirRecursively(file)
                } else {
                    result += file.length()
                    file.delete()
                }
            }

            // Any excluded child keeps dir itself, so the kept entry still has a parent.
            if (!excluded) {
                dir.delete()
            }

            return result
        }
        return 0
    }

    @JvmStatic
    @Throws(IllegalArgumentException::class, SecurityException::class)
    fun touchIfExists(file: File) {
        if (file.exists()) {
            // Only updates an existing file and never creates one.
            file.setLastModified(System.currentTimeMillis())
        }
    }

    @JvmStatic
    fun copyFileToDownloadFolder(fileName: String, filePath: String, activity: Activity?) {
        val mailWorkEnvironment: MailWorkEnvironment = StatusManager.getMailWorkEnvironmentInstance()

        // From Q on, the RequireQ work runs at once with a Download notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //We don't need WRITE_EXTERNAL_STORAGE permission from API level 29 on
            executeCopyFileToDownloadWork(
                    CopyFileToDownloadWorkRequireQ(mailWorkEnvironment, fileName, filePath, NotificationType.Download), activity
            )
        } else {
            // Below Q, the work is started from the callback given to the permission request.
            PermissionUtilities.requestWriteExternalPerm(activity) {
                executeCopyFileToDownloadWork(
                        CopyFileToDownloadFolderWork(mailWorkEnvironment, fileName, filePath), activity
                )
            }
        }
    }

    private fun executeCopyFileToDownloadWork(work: AbstractWork<Boolean>, activity: Activity?) {
        CoroutineWorkExecutorFactory.generateWorkTask(
                work,
                object : SimpleWorkStatusHandler<Boolean>() {
                    override fun onPostResult(isSuccess: Boolean) {
                        // Success shows nothing, and failure shows a retry-later alert only when
                        // activity passes isValidForDialog.
                        if (!isSuccess) {
                            //do not show error message if activity is in invalid state
                            //exclude the case when activity is null
                            if (activity.isValidForDialog()) {
                                AlertUtil.showAlert(activity, R.string.error, R.string.error_try_again_later)
                            }
                        }
                    }
                }
        ).apply {
            // Runs on the shared attachment executor instead of the factory's default.
            executeOnExecutor(CacheManager.ATTACHMENT_EXECUTOR)
        }
    }
}
