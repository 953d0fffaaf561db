/*
 * Keeps the DataSourceInfo a data-set controller is bound to, starting from
 * DataSourceInfo.generateByNone() until setDataSourceInfo replaces it. It also supplies defaults
 * for IfDataSetController: the two-argument replace forwards with isJustifyItemDiff false, and
 * queryDataSet returns null.
 */
package com.zalvono.dsmail.model.data.set;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvono.dsmail.model.data.DataSetController;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.MessageThread;

import java.util.List;

public abstract class AbsDataSetController implements IfDataSetController {
	private DataSourceInfo mDataSourceInfo = DataSourceInfo.generateByNone();

	public void setDataSourceInfo(@NonNull DataSourceInfo dataSourceInfo) {
		mDataSourceInfo = dataSourceInfo;
	}

	public final DataSourceInfo getDataSourceInfo() {
		return mDataSourceInfo;
	}

	/**
	 * Compares with the stored info's equals, so the result follows DataSourceInfo's equality
	 * rules.
	 */
	public boolean isTheSameDataSourceInfo(DataSourceInfo dataSourceInfo) {
		return mDataSourceInfo.equals(dataSourceInfo);
	}

	@Override
	public void replace(List<MessageThread> items, int totalCount) {
		// Subclasses see this form only as a call to the three-argument replace with false.
		replace(items, totalCount, false);
	}

	@Nullable
	@Override
	public DataSetController.QueryDataSetResult queryDataSet() {
		return null;
	}
}
