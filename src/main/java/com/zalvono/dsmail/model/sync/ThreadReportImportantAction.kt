/*
 * Describes a sync action that marks one or more threads as important or not important. It keeps
 * only the thread ids and the flag, and each override turns them into one output: a local database
 * change through ThreadUtils, a changed-data event, or a remote API work. Undo has nothing to do,
 * because both undo generators return null and undoLocalSync is empty.
 */
package com.zalvono.dsmail.model.sync

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.zalvono.dsmail.model.datachanged.CacheDataSetActionEvent
import com.zalvono.dsmail.model.data.MessageThreadPreview
import com.zalvono.dsmail.model.datachanged.ThreadImportantChangedEvent
import com.zalvono.dsmail.model.work.thread.ThreadReportImportantWork
import com.zalvono.dsmail.providers.util.ThreadUtils
import com.zalvono.lib.webapi.work.AbstractApiRequestWork
import com.zalvono.lib.webapi.work.environment.WorkEnvironment

class ThreadReportImportantAction private constructor(threadList: List<MessageThreadPreview>,
                                                 reportAsImportant: Boolean) : SyncAction() {

    /**
     * Gson writes this list under the key "id_list" and the flag below under "is_important".
     */
    @SerializedName("id_list")
    private val mThreadIdList: List<Long>

    @SerializedName("is_important")
    private val mReportAsImportant: Boolean

    init {
        // Only the ids are kept, not the previews, so an empty thread list gives an empty id list.
        mThreadIdList = threadList.map {
            it.id
        }.toMutableList()
        mReportAsImportant = reportAsImportant
    }

    override fun generateDataChangedEvent(): CacheDataSetActionEvent {
        return ThreadImportantChangedEvent(mThreadIdList, mReportAsImportant)
    }

    override fun generateRemoteSyncWork(workEnvironment: WorkEnvironment): AbstractApiRequestWork<*, *> {
        return ThreadReportImportantWork(workEnvironment, mThreadIdList, mReportAsImportant)
    }

    /**
     * A null result means there is no undo event, which matches the null undo work and the empty
     * undoLocalSync.
     */
    override fun generateUndoDataChangedEvent(): CacheDataSetActionEvent? {
        return null
    }

    override fun generateRemoteUndoSyncWork(workEnvironment: WorkEnvironment): AbstractApiRequestWork<*, *>? {
        return null
    }

    override fun undoLocalSync(context: Context) {
        // nothing to do
    }

    override fun doLocalSync(context: Context) {
        ThreadUtils.updateImportant(context, mThreadIdList, mReportAsImportant)
    }

    /**
     * Changing the important flag is reported as possibly changing the mailbox unread count, but
     * not the label unread count.
     */
    override fun mayAffectMailboxUnReadCount(): Boolean {
        return true
    }

    override fun mayAffectLabelUnReadCount(): Boolean {
        return false
    }

    companion object {
        @JvmStatic
        fun generateInstance(thread: MessageThreadPreview, reportAsImportant: Boolean): ThreadReportImportantAction {
            // The single thread is wrapped in a one-element list so that both factories go through
            // the same private constructor.
            return ThreadReportImportantAction(arrayListOf(thread), reportAsImportant)
        }
        fun generateInstance(threadList: List<MessageThreadPreview>, reportAsImportant: Boolean): ThreadReportImportantAction {
            return ThreadReportImportantAction(threadList, reportAsImportant)
        }
    }
}
