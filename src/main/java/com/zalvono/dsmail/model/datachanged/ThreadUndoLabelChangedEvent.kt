/*
 * Applies a stored label change to cached thread previews. For each thread listed in the map,
 * labels named in either list are removed and the labels listed to be added are re-attached. For a
 * label data source, the list then drops threads that no longer carry that label.
 */
package com.zalvono.dsmail.model.datachanged

import com.zalvono.dsmail.App
import com.zalvono.dsmail.model.data.DataSourceInfo
import com.zalvono.dsmail.model.data.DataSetController
import com.zalvono.dsmail.model.data.MessageThreadPreview

class ThreadUndoLabelChangedEvent(futureToOriginalThreadLabelMap: Map<Long, ThreadLabelChangedInfo>) : CacheDataSetActionEvent() {
    /**
     * Copied into a new HashMap, so later changes to the caller's map do not affect lookups here.
     */
    private val mFutureToOriginalThreadLabelMap: MutableMap<Long, ThreadLabelChangedInfo> = HashMap(futureToOriginalThreadLabelMap)

    override fun updateDataSet(dataSetController: DataSetController) {
        undoCacheDataSet(dataSetController)
    }

    override fun updateThreadList(threadPreviewList: MutableList<MessageThreadPreview>, dataSourceInfo: DataSourceInfo): Boolean {
        var isNeedUpdate = false

        for (thread in threadPreviewList) {
            // The non-short-circuit `or` makes sure every thread is updated, even after an earlier
            // one has returned true.
            isNeedUpdate = isNeedUpdate or updateThread(thread)
        }

        if (dataSourceInfo.isForLabel) {
            val labelId = dataSourceInfo.labelId
            // Only threads that still carry this label belong in a label data source
            val shouldLabelKeepList = threadPreviewList.filter {
                it.labelList.any { it.id == labelId }
            }

            // filter only removes items, so equal sizes mean no thread was dropped.
            if (threadPreviewList.size != shouldLabelKeepList.size) {
                threadPreviewList.clear()
                threadPreviewList.addAll(shouldLabelKeepList)
                isNeedUpdate = true
            }
        }

        return isNeedUpdate
    }

    private fun updateThread(messageThreadPreview: MessageThreadPreview): Boolean {
        var isNeedUpdate = false
        val labelManager = App.getInstance().getUserComponent().labelManager()
        val threadId = messageThreadPreview.id
        // Threads without an entry are left unchanged and report false.
        val labelChangedInfo = mFutureToOriginalThreadLabelMap[threadId]

        labelChangedInfo?.apply {
            val toAddLabelIds = toBeAddedLabelIdList
            val toRemoveLabelIds = toBeRemovedLabelIdList
            val newLabels = labelManager.convertLabelIdListToLabelList(toAddLabelIds)

            // For example, labels [1,2,3] with add [2] and remove [3] leave [1] here, and label 2
            // is appended next to give [1,2].
            val labels = messageThreadPreview.labelList.filter {
                !toAddLabelIds.contains(it.id) && !toRemoveLabelIds.contains(it.id)
            }.toMutableList()

            labels.addAll(newLabels)

            messageThreadPreview.setLabelList(labels)
            // This is set whenever an entry exists, even if the resulting labels match the old
            // ones.
            isNeedUpdate = true
        }

        return isNeedUpdate
    }
}
