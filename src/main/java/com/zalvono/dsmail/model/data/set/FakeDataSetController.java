/*
 * Data-set controller whose insert, replace, update and remove accept any input and do nothing.
 * Data-source tracking, the two-argument replace and the null queryDataSet come unchanged from
 * AbsDataSetController.
 */
package com.zalvono.dsmail.model.data.set;

import com.zalvono.dsmail.model.data.MessageThread;

import java.util.List;

public class FakeDataSetController extends AbsDataSetController {
	@Override
	public void insert(List<MessageThread> items, int total) {

	}

	@Override
	public void replace(List<MessageThread> items, int total, boolean isJustifyItemDiff) {

	}

	@Override
	public void update(List<MessageThread> items) {

	}

	@Override
	public void remove(List<Long> ids) {

	}
}
