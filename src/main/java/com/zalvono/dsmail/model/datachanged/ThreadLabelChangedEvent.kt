/*
 * Rewrites the label lists of listed threads in cached previews, and in a label view drops threads
 * that no longer carry that label. Added labels are resolved from ids to Label objects once, at
 * construction.
 */
package com.zalvono.dsmail.model.datachanged

import com.zalvono.dsmail.App
import com.zalvono.dsmail.model.data.DataSourceInfo
import com.zalvono.dsmail.model.data.Label
import com.zalvono.dsmail.model.data.MessageThreadPreview

class ThreadLabelChangedEvent(threadIdList: List<Long>, toBeAddedLabelIdList: MutableList<Int>, toBeRemovedLabelIdList: MutableList<Int>) : CacheDataSetActionEvent() {

    private val mThreadList = ArrayList<Long>()
    private val mAddedLabelList = ArrayList<Label>()
    private val mToBeAddedLabelList = ArrayList<Int>()
    private val mToBeRemovedLabelList = ArrayList<Int>()

    init {
        // App's user component must be ready whenever this event is constructed.
        val labelManager = App.getInstance().userComponent.labelManager()
        val addedLabelList = labelManager.convertLabelIdListToLabelList(toBeAddedLabelIdList)
        mThreadList.addAll(threadIdList)
        mAddedLabelList.addAll(addedLabelList)
        mToBeAddedLabelList.addAll(toBeAddedLabelIdList)
        mToBeRemovedLabelList.addAll(toBeRemovedLabelIdList)
    }

    override fun updateThreadList(threadPreviewList: MutableList<MessageThreadPreview>, dataSourceInfo: DataSourceInfo): Boolean {
        var contentUpdated = false

        threadPreviewList.forEach {
            contentUpdated = contentUpdated or updateThread(it)
        }
        // Only a label view filters. Threads without its labelId are removed, and the change is
        // reported even if no thread was listed.
        if (dataSourceInfo.isForLabel) {
            val labelId = dataSourceInfo.labelId
            val toKeepList = threadPreviewList.filter { thread ->
                thread.labelList.map { label -> label.id }.contains(labelId)
            }
            // Rebuilt only when something was filtered out.
            if (threadPreviewList.size != toKeepList.size) {
                contentUpdated = true
                threadPreviewList.clear()
                threadPreviewList.addAll(toKeepList)
            }
        }

        return contentUpdated
    }

    /**
     * Drops labels that are being added or removed, then appends the resolved added labels, so
     * none repeat: labels 1,2,3 with add 3,4 and remove 2 become 1,3,4.
     */
    fun updateThread(messageThreadPreview: MessageThreadPreview): Boolean {
        val threadId = messageThreadPreview.id
        return if (mThreadList.contains(threadId)) {
            val threadLabelList = messageThreadPreview.labelList
            val newLabelList = ArrayList<Label>()
            for (label: Label in threadLabelList) {
                val labelId = label.id
                // Skipping labels in the add list keeps ones the thread already had from being
                // duplicated.
                if (!mToBeAddedLabelList.contains(labelId) && !mToBeRemovedLabelList.contains(labelId)) {
                    newLabelList.add(label)
                }
            }
            newLabelList.addAll(mAddedLabelList)
            messageThreadPreview.setLabelList(newLabelList)
            true
        } else {
            false
        }
    }
}
