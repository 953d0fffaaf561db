/*
 * Contract for objects that apply changes to a set of message threads from one data source:
 * whole-list replace with a total count, insert, update, removal by id, a data-source identity
 * check and an optional query result.
 */
package com.zalvono.dsmail.model.data.set;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvono.dsmail.model.data.DataSetController;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.MessageThread;

import java.util.List;

public interface IfDataSetController {
	void replace(@NonNull List<MessageThread> items, int totalCount);

	/**
	 * isJustifyItemDiff is an extra flag each implementation interprets. The two-argument form
	 * leaves it to the implementation's default.
	 */
	void replace(@NonNull List<MessageThread> items, int totalCount, boolean isJustifyItemDiff);

	void insert(@NonNull List<MessageThread> items, int totalCount);

	boolean isTheSameDataSourceInfo(@NonNull DataSourceInfo dataSourceInfo);

	void update(@NonNull List<MessageThread> items);

	void remove(@NonNull List<Long> ids);

	/**
	 * Null is allowed when the controller has no query result to offer.
	 */
	@Nullable
	DataSetController.QueryDataSetResult queryDataSet();
}
