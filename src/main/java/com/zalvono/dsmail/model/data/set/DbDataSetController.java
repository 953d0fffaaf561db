/*
 * Persists message-thread lists to storage through ThreadUtils, using the Context given at
 * construction. Insert and update both end in insertOrUpdateThread, and remove deletes by id.
 * Replace swaps out the threads of the data source held by the base class. setDataSourceInfo must
 * therefore run before replace, or the generateByNone default is the source used. The
 * isJustifyItemDiff flag has no effect here.
 */
package com.zalvono.dsmail.model.data.set;

import android.content.Context;

import com.zalvono.dsmail.model.data.MessageThread;
import com.zalvono.dsmail.providers.util.ThreadUtils;

import java.util.List;

public class DbDataSetController extends AbsDataSetController {
	private Context mContext;

	public DbDataSetController(Context context) {
		mContext = context;
	}

	@Override
	public void insert(List<MessageThread> items, int totalCount) {
		// Threads are written before the count step, and an empty insert still reaches
		// updateTotalCount.
		insertThreadListInDb(items);
		updateTotalCount(totalCount);
	}

	@Override
	public void replace(List<MessageThread> items, int totalCount, boolean isJustifyItemDiff) {
		replaceThreadListInDb(items);
		updateTotalCount(totalCount);
	}

	@Override
	public void update(List<MessageThread> items) {
		updateThreadListInDb(items);
	}

	@Override
	public void remove(List<Long> ids) {
		removeThreadListInDb(ids);
	}

	private void insertThreadListInDb(List<MessageThread> items) {
		// Null or empty lists are skipped, so no storage call is made for them.
		if (items != null && items.size() > 0) {
			ThreadUtils.insertOrUpdateThread(mContext, items);
		}
	}

	private void replaceThreadListInDb(List<MessageThread> items) {
		// Only null is skipped: an empty list is still handed to replaceAllThreadByDataSource for
		// the current data source.
		if (items != null) {
			ThreadUtils.replaceAllThreadByDataSource(mContext, getDataSourceInfo(), items);
		}
	}

	private void updateThreadListInDb(List<MessageThread> items) {
		// Unlike insert, an empty non-null list is still passed to insertOrUpdateThread.
		if (items != null) {
			ThreadUtils.insertOrUpdateThread(mContext, items);
		}
	}

	private void removeThreadListInDb(List<Long> ids) {
		// A null or empty id list returns before any delete call.
		if (ids == null || ids.size() == 0) {
			return;
		}
		ThreadUtils.deleteThread(mContext, ids);
	}

	private void updateTotalCount(int totalCount) {
	}
}
