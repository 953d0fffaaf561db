/*
 * Moves listed messages to a target mailbox inside cached thread previews and prunes previews that
 * no longer have target messages for the current data source. The undo event reuses the per-thread
 * update and the static pruning step separately.
 */
package com.zalvono.dsmail.model.datachanged

import com.zalvono.dsmail.model.data.DataSourceInfo
import com.zalvono.dsmail.model.data.MessageThreadPreview

class MessageMailboxSetEvent(messageIdList: List<Long>, private val mToMailboxId: Int) : CacheDataSetActionEvent() {
    private val mMessageIdList = ArrayList<Long>()

    init {
        mMessageIdList.addAll(messageIdList)
    }

    override fun updateThreadList(threadPreviewList: MutableList<MessageThreadPreview>, dataSourceInfo: DataSourceInfo): Boolean {
        val toKeepThreadPreviewList = ArrayList<MessageThreadPreview>()
        var contentUpdated = false
        threadPreviewList.forEach {
            // Kotlin's or does not short-circuit, so every thread is updated even after one has
            // reported a change.
            contentUpdated = contentUpdated or updateMessageList(it)
            if (it.getTargetMessageCount(dataSourceInfo) > 0) {
                toKeepThreadPreviewList.add(it)
            }
        }
        // Pruning only happens when a message changed; otherwise the list is left untouched.
        if (contentUpdated) {
            threadPreviewList.clear()
            threadPreviewList.addAll(toKeepThreadPreviewList)
        }
        return contentUpdated
    }

    /**
     * Updates mailbox ids without pruning, so a caller can run several events before pruning once.
     */
    internal fun updateThreadListContent(threadPreviewList: List<MessageThreadPreview>): Boolean {
        var contentUpdated = false
        threadPreviewList.forEach {
            contentUpdated = contentUpdated or updateMessageList(it)
        }
        return contentUpdated
    }

    fun updateMessageList(messageThreadPreview: MessageThreadPreview): Boolean {
        return messageThreadPreview.updateMessages(mMessageIdList) { message ->
            message.mailboxId = mToMailboxId
        }
    }

    companion object {

        internal fun updateThreadListSize(threadPreviewList: MutableList<MessageThreadPreview>, dataSourceInfo: DataSourceInfo) {
            threadPreviewList.filter {
                it.getTargetMessageCount(dataSourceInfo) > 0
            }.let {
                // The filtered copy is written back into the same list so the caller's reference
                // sees the result.
                threadPreviewList.clear()
                threadPreviewList.addAll(it)
            }
        }
    }
}
