/*
 * Puts messages back into the mailboxes they came from, using one MessageMailboxSetEvent per
 * original mailbox.
 */
package com.zalvono.dsmail.model.datachanged

import com.zalvono.dsmail.model.data.DataSourceInfo
import com.zalvono.dsmail.model.data.DataSetController
import com.zalvono.dsmail.model.data.MessageThreadPreview

class MessageUndoSetMailboxEvent(originalMailboxToMessageList: Map<Int, List<Long>>) : CacheDataSetActionEvent() {

    /**
     * Marked transient, so serializers that honor that modifier skip this list.
     */
    @Transient
    private val mDelegateEventList: List<MessageMailboxSetEvent> = originalMailboxToMessageList.map { (mailboxId, messageIds) ->
        MessageMailboxSetEvent(messageIds, mailboxId)
    }

    /**
     * Applying this event runs the base undo path: stored threads are re-added before the mailbox
     * ids are reset.
     */
    override fun updateDataSet(dataSetController: DataSetController) = undoCacheDataSet(dataSetController)

    override fun updateThreadList(threadPreviewList: MutableList<MessageThreadPreview>, dataSourceInfo: DataSourceInfo): Boolean {
        var contentUpdated = false
        mDelegateEventList.forEach {
            contentUpdated = contentUpdated or it.updateThreadListContent(threadPreviewList)
        }
        // All delegates change mailbox ids first, then a single prune drops threads with no target
        // messages left.
        if (contentUpdated) {
            MessageMailboxSetEvent.updateThreadListSize(threadPreviewList, dataSourceInfo)
        }
        return contentUpdated
    }

    /**
     * Per-thread form of the same delegate pass, without pruning.
     */
    fun updateMessageList(messageThreadPreview: MessageThreadPreview): Boolean {
        var contentUpdated = false
        mDelegateEventList.forEach {
            contentUpdated = contentUpdated or it.updateMessageList(messageThreadPreview)
        }
        return contentUpdated
    }
}
