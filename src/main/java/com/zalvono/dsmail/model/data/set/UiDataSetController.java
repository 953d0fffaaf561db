/*
 * Subclass of AbsDataSetController with empty insert, replace, update and remove bodies. All its
 * behaviour comes from the base class: storing data-source info, forwarding the two-argument
 * replace, and returning null from queryDataSet.
 */
package com.zalvono.dsmail.model.data.set;

import com.zalvono.dsmail.model.data.MessageThread;

import java.util.List;

public class UiDataSetController extends AbsDataSetController {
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
