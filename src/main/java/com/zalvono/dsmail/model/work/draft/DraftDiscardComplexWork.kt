/*
 * Picks, at construction, the work that discards a message and returns it as the base work of a
 * proxy work. A local draft is removed by deleting its thread, and a server draft is discarded by
 * its draft id. A message that is not a draft gets a DummyWork.
 */
package com.zalvono.dsmail.model.work.draft

import android.util.Log

import com.zalvono.dsmail.model.data.Message
import com.zalvono.dsmail.model.work.DraftDiscardWork
import com.zalvono.lib.webapi.work.AbstractProxyWork
import com.zalvono.lib.webapi.work.AbstractWork
import com.zalvono.lib.webapi.work.DummyWork
import com.zalvono.lib.webapi.work.environment.WorkEnvironment

class DraftDiscardComplexWork(workEnvironment: WorkEnvironment, draftMessage: Message): AbstractProxyWork<Unit>(workEnvironment) {

    private val mBaseWork: AbstractWork<*>

    init {
        // The choice is made once, from the flags the message has now, and getBaseWork returns
        // that same work every time. The Log lines record which branch was taken.
        mBaseWork = if (draftMessage.isDraft) {
            if (draftMessage.isLocalDraft) {
                Log.d(LOG_TAG, "LocalDraftDiscardWork with threadId: " + draftMessage.threadId)
                LocalDraftDiscardWork(workEnvironment, draftMessage.threadId)
            } else {
                Log.d(LOG_TAG, "DraftDiscardWork with draftId: " + draftMessage.id)
                DraftDiscardWork(workEnvironment, draftMessage.id)
            }
        } else {
            Log.d(LOG_TAG, "DummyWork")
            DummyWork<Unit>(workEnvironment)
        }
    }

    override fun getBaseWork(): AbstractWork<*> {
        return mBaseWork
    }

    companion object {
        private val LOG_TAG = DraftDiscardComplexWork::class.java.simpleName
    }
}
