/*
 * Base for data-change events that edit the cached thread list in place through the subclass hook
 * updateThreadList. When the hook reports a change, the list is written back with an adjusted
 * total count, and the threads the hook removed are stored on the controller for undo.
 * undoCacheDataSet appends those stored threads back and then clears them.
 */
package com.zalvono.dsmail.model.data;

import com.zalvono.dsmail.model.datachanged.IfDataChangedEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class CacheDataSetActionEvent implements IfDataChangedEvent {

	/**
	 * When false, a successful update leaves whatever undo list the controller already held in
	 * place instead of replacing it.
	 */
	public boolean shouldUpdateThreadListForUndo = true;

	/**
	 * Edits threadList in place and returns true only if the data set should be replaced.
	 */
	protected abstract boolean updateThreadList(List<MessageThreadPreview> threadList, DataSourceInfo dataSourceInfo);

	private void replaceCacheDataSet(DataSetController dataSetController, List<MessageThreadPreview> newThreadList,
			int newTotalCount) {
		dataSetController.updateDataSetForActionEvent(newThreadList, newTotalCount);
	}

	private DataSourceInfo getDataSourceInfo(DataSetController dataSetController) {
		return dataSetController.getDataSourceInfo();
	}

	protected final void undoCacheDataSet(DataSetController dataSetController) {
		List<MessageThreadPreview> threadList = dataSetController.queryDataSet().getThreadList();
		int totalCount = dataSetController.queryTotalCount();
		int originalListSize = threadList.size();
		// Restored threads are appended at the end, not returned to their old positions.
		threadList.addAll(dataSetController.getMessageThreadListForUndo());
		// Example: total 40, list of 20, and 3 undo threads give a list of 23 and a total of 43.
		int updatedTotalCount = totalCount + (threadList.size() - originalListSize);
		replaceCacheDataSet(dataSetController, threadList, updatedTotalCount);
		dataSetController.clearMessageThreadListForUndo();
	}

	@Override
	public void updateDataSet(DataSetController dataSetController) {
		List<MessageThreadPreview> threadList = dataSetController.queryDataSet().getThreadList();
		// clone threadList
		List<MessageThreadPreview> messageThreadListForUndo = new ArrayList<>(threadList);

		DataSourceInfo dataSourceInfo = getDataSourceInfo(dataSetController);
		int totalCount = dataSetController.queryTotalCount();
		int originalListSize = threadList.size();
		boolean shouldUpdate = updateThreadList(threadList, dataSourceInfo);
		if (shouldUpdate) {
			int updatedTotalCount = totalCount + (threadList.size() - originalListSize);
			replaceCacheDataSet(dataSetController, threadList, updatedTotalCount);
			// Keeps only the threads the hook removed. For a snapshot [A,B,C] edited to [A,C], the
			// undo list becomes [B]. Threads the hook added are not in the snapshot, so they never
			// appear here.
			messageThreadListForUndo.removeAll(threadList);
			if (shouldUpdateThreadListForUndo) {
				dataSetController.setMessageThreadListForUndo(messageThreadListForUndo);
			}
		} else {
			// An event that changes nothing discards any pending undo list.
			dataSetController.clearMessageThreadListForUndo();
		}
	}
}
