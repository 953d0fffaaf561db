/*
 * Sets the read flag on listed messages across cached thread previews. It never removes threads,
 * so the total count passed on stays the same.
 */
package com.zalvono.dsmail.model.datachanged

import com.zalvono.dsmail.model.data.DataSourceInfo
import com.zalvono.dsmail.model.data.MessageThreadPreview

class MessageReadChangedEvent(messageIdList: List<Long>, val isRead: Boolean) : CacheDataSetActionEvent() {
    private val mMessageIdList = ArrayList<Long>()

    /**
     * Returns the internal list itself, read-only only by its type.
     */
    val messageIds: Collection<Long>
        get() = mMessageIdList

    /**
     * Copied so that later changes to the caller's list do not reach this event.
     */
    init {
        mMessageIdList.addAll(messageIdList)
    }

    override fun updateThreadList(threadPreviewList: MutableList<MessageThreadPreview>, dataSourceInfo: DataSourceInfo): Boolean {
        var contentUpdated = false
        threadPreviewList.forEach {
            contentUpdated = contentUpdated or updateMessageList(it)
        }
        return contentUpdated
    }

    private fun updateMessageList(messageThreadPreview: MessageThreadPreview): Boolean {
        return messageThreadPreview.updateMessages(mMessageIdList) {message ->
            message.isRead = isRead
        }
    }

}
