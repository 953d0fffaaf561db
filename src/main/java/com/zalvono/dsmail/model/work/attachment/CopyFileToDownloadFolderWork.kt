/*
 * Copies one file into the shared Downloads folder on the work's thread. The outcome reaches the
 * caller through the work status handler as a Boolean.
 */
package com.zalvono.dsmail.model.work.attachment

import android.os.Environment
import com.zalvono.dsmail.util.FileUtilities
import com.zalvono.dsmail.util.UniqueFileNameGenerator
import com.zalvono.lib.webapi.work.AbstractWork
import com.zalvono.lib.webapi.work.environment.WorkEnvironment
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler
import java.io.File

/**
 * Before Android 10: copies a file into the public Downloads folder under a free name. The
 * result is whether the copy succeeded.
 */
class CopyFileToDownloadFolderWork(
        workEnvironment: WorkEnvironment,
        private val fileName: String,
        private val filePath: String) : AbstractWork<Boolean>(workEnvironment) {

    override fun onWork() {
        @Suppress("DEPRECATION")
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Creates Downloads if it is absent. The return value is not checked, because mkdirs also
        // returns false for a folder that already exists.
        downloads.mkdirs()
        // An existing file in Downloads is never overwritten; the generator picks a free File for
        // fileName in that folder.
        val target = UniqueFileNameGenerator(downloads, fileName).determineUniqueFile()
        setSuccess(FileUtilities.copy(File(filePath), target))
    }

    override fun onSetResult(workStatusHandler: WorkStatusHandler<Boolean>?) {
        // The result handed on is the success flag set in onWork; a null handler receives nothing.
        workStatusHandler?.setResult(isSuccess)
    }
}
