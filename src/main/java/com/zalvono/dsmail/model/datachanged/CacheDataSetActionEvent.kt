/*
 * Base for events that edit the cached thread list in place and hand it back to the
 * DataSetController with an adjusted total count. updateDataSet snapshots the list, lets the
 * subclass's updateThreadList mutate it, then stores the dropped threads for undo.
 * undoCacheDataSet later appends those threads back and reruns updateThreadList over the merged
 * list.
 */
package com.zalvono.dsmail.model.datachanged

import com.zalvono.dsmail.model.data.DataSourceInfo
import com.zalvono.dsmail.model.data.DataSetController
import com.zalvono.dsmail.model.data.MessageThreadPreview

abstract class CacheDataSetActionEvent : IfDataChangedEvent {
    /**
     * When false, a successful update leaves the controller's stored undo list as it was instead
     * of replacing it.
     */
    var shouldUpdateThreadListForUndo = true

    override fun updateDataSet(dataSetController: DataSetController) {
        val threadList = dataSetController.queryDataSet().threadList
        // Copied before updateThreadList mutates threadList in place, so the dropped threads can
        // be found afterwards.
        val beforeUpdate = ArrayList(threadList)
        val dataSourceInfo = dataSetController.dataSourceInfo
        val totalCount = dataSetController.queryTotalCount()
        val oldSize = threadList.size
        if (updateThreadList(threadList, dataSourceInfo)) {
            val newSize = threadList.size
            // Total shifts by the net size change: a total of 50 with 20 shown and 17 left
            // afterwards gives 47.
            replaceCacheDataSet(dataSetController, threadList, totalCount + newSize - oldSize)
            // What is left are the threads this update dropped from the list
            beforeUpdate.removeAll(threadList)
            if (shouldUpdateThreadListForUndo) {
                dataSetController.messageThreadListForUndo = beforeUpdate
            }
        } else {
            dataSetController.clearMessageThreadListForUndo()
        }
    }

    protected abstract fun updateThreadList(threadPreviewList: MutableList<MessageThreadPreview>, dataSourceInfo: DataSourceInfo): Boolean


    /**
     * Appends the saved threads and reruns this event's updateThreadList over the merged list,
     * with the total adjusted the same way. It then clears the undo list, so one stored list is
     * restored once.
     */
    protected fun undoCacheDataSet(dataSetController: DataSetController) {
        val threadList = dataSetController.queryDataSet().threadList
        val dataSourceInfo = dataSetController.dataSourceInfo
        val totalCount = dataSetController.queryTotalCount()
        val oldSize = threadList.size
        val messageThreadList = dataSetController.messageThreadListForUndo
        threadList.addAll(messageThreadList)
        updateThreadList(threadList, dataSourceInfo)
        val newSize = threadList.size
        replaceCacheDataSet(dataSetController, threadList, totalCount + newSize - oldSize)
        dataSetController.clearMessageThreadListForUndo()
    }

    private fun replaceCacheDataSet(dataSetController: DataSetController, updatedDataList: MutableList<MessageThreadPreview>, totalCount: Int) {
        dataSetController.updateDataSetForActionEvent(updatedDataList, totalCount)
    }
}
