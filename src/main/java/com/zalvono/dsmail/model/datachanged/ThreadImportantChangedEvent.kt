/*
 * Sets the important flag to one fixed value on each cached thread preview whose id is in a given
 * list. The ids are copied when the event is built. updateThreadList runs updateThread over every
 * preview and returns true if at least one preview matched.
 */
package com.zalvono.dsmail.model.datachanged

import com.zalvono.dsmail.model.data.DataSourceInfo
import com.zalvono.dsmail.model.data.MessageThreadPreview

class ThreadImportantChangedEvent(threadIdList: List<Long>, private val mImportant: Boolean) : CacheDataSetActionEvent() {

    private val mThreadList: ArrayList<Long> = ArrayList()

    init {
        mThreadList.addAll(threadIdList)
    }

    override fun updateThreadList(originalThreadList: MutableList<MessageThreadPreview>, dataSourceInfo: DataSourceInfo): Boolean {
        var isChanged = false
        for (messageThreadPreview in originalThreadList) {
            // The non-short-circuit `or` makes sure updateThread still runs for each remaining
            // preview after the first match.
            isChanged = isChanged or updateThread(messageThreadPreview)
        }
        return isChanged
    }

    fun updateThread(messageThreadPreview: MessageThreadPreview): Boolean {
        val threadId = messageThreadPreview.id
        var isChanged = false
        if (mThreadList.contains(threadId)) {
            messageThreadPreview.setImportant(mImportant)
            isChanged = true
        }
        return isChanged
    }
}
