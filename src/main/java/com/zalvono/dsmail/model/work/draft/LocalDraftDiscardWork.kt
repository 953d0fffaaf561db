/*
 * Discards a draft that exists only on the device by deleting its whole thread through
 * ThreadUtils; onWork makes no API call itself.
 */
package com.zalvono.dsmail.model.work.draft

import com.zalvono.dsmail.providers.util.ThreadUtils
import com.zalvono.lib.webapi.work.AbstractWork
import com.zalvono.lib.webapi.work.environment.WorkEnvironment

class LocalDraftDiscardWork(workEnvironment: WorkEnvironment, private val mDraftThreadId: Long): AbstractWork<Unit>(workEnvironment) {

    override fun onWork() {
        // deleteThread takes a list, so the single thread id is wrapped in a one-element list.
        val threadIdList: MutableList<Long> = ArrayList()
        threadIdList.add(mDraftThreadId)
        ThreadUtils.deleteThread(workEnvironment.context, threadIdList)
    }
}
