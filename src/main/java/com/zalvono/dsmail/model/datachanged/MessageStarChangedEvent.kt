/*
 * Sets or clears the star on listed messages in cached thread previews without removing any
 * thread, so list size and total count stay the same.
 */
package com.zalvono.dsmail.model.datachanged

import com.zalvono.dsmail.model.data.DataSourceInfo
import com.zalvono.dsmail.model.data.MessageThreadPreview

class MessageStarChangedEvent(messageIdList: List<Long>, val isForStar: Boolean) : CacheDataSetActionEvent() {
    private val mMessageIdList = ArrayList<Long>()

    /**
     * Exposes the internal copy, not a fresh one.
     */
    val messageIds: Collection<Long>
        get() = mMessageIdList

    init {
        mMessageIdList.addAll(messageIdList)
    }

    override fun updateThreadList(threadPreviewList: MutableList<MessageThreadPreview>, dataSourceInfo: DataSourceInfo): Boolean {
        var contentUpdated = false
        // The non-short-circuit or makes sure every thread is visited.
        threadPreviewList.forEach {
            contentUpdated = contentUpdated or updateThread(it)
        }
        return contentUpdated
    }

    fun updateThread(messageThreadPreview: MessageThreadPreview): Boolean {
        return messageThreadPreview.updateMessages(mMessageIdList) { message ->
            message.isStarred = isForStar
        }
    }
}
