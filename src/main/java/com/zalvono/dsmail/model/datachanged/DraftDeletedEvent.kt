/*
 * Removes deleted drafts from cached thread previews and drops any preview left with no target
 * messages, then passes the result on through CacheDataSetActionEvent.
 */
package com.zalvono.dsmail.model.datachanged

import com.zalvono.dsmail.model.data.DataSourceInfo
import com.zalvono.dsmail.model.data.IfMessage
import com.zalvono.dsmail.model.data.MessageThreadPreview

class DraftDeletedEvent : CacheDataSetActionEvent {
    private val mDraftIdList: MutableList<Long> = ArrayList()
    private val mThreadIdList: MutableList<Long> = ArrayList()

    constructor(draftMessage: IfMessage) : super() {
        mDraftIdList.add(draftMessage.id)
        mThreadIdList.add(draftMessage.threadId)
    }

    /**
     * Draft ids and thread ids are kept as separate lists, so every listed thread has all listed
     * draft ids removed from it.
     */
    constructor(draftIdList: List<Long>, threadIdList: List<Long>) : super() {
        mDraftIdList.addAll(draftIdList)
        mThreadIdList.addAll(threadIdList)
    }

    override fun updateThreadList(threadPreviewList: MutableList<MessageThreadPreview>, dataSourceInfo: DataSourceInfo): Boolean {
        val toRemoveThreadPreviewList = ArrayList<MessageThreadPreview>()
        var contentUpdated = false
        threadPreviewList.forEach {
            contentUpdated = contentUpdated or updateMessageList(it)
            if (it.getTargetMessageCount(dataSourceInfo) == 0) {
                toRemoveThreadPreviewList.add(it)
            }
        }
        // Removal waits until after the loop so the list is not changed while forEach iterates it.
        threadPreviewList.removeAll(toRemoveThreadPreviewList)
        return contentUpdated
    }

    fun updateMessageList(messageThreadPreview: MessageThreadPreview): Boolean {
        // Returns true for any listed thread, whether or not it actually held one of the drafts.
        return if (mThreadIdList.contains(messageThreadPreview.id)) {
            messageThreadPreview.removeMessages(mDraftIdList)
            true
        } else {
            false
        }
    }
}
