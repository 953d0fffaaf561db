/*
 * Records adding labels to threads: doLocalSync applies the labels to local storage through
 * ThreadUtils, and generateRemoteSyncWork builds a ThreadAddLabelWork with the same thread ids and
 * label ids for the server.
 */
package com.zalvono.dsmail.model.sync;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.model.datachanged.IfDataChangedEvent;
import com.zalvono.dsmail.model.work.ThreadAddLabelWork;
import com.zalvono.dsmail.providers.util.ThreadUtils;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LabelAddAction extends SyncAction {


	@SerializedName("id_list")
	private List<Long> mIdList;
	

	@SerializedName("label_id_list")
	private List<Integer> mLabelIdList;

	
	public LabelAddAction(List<Long> idList, List<Integer> labelIdList) {
		// Copies both lists, so later changes to the caller's lists do not alter this action; a
		// null list throws NullPointerException.
		mIdList = new ArrayList<Long>(idList);
		mLabelIdList = new ArrayList<Integer>(labelIdList);
	}

	
	@Override
	protected void doLocalSync(Context context) {
		ThreadUtils.addLabels(context, mIdList, mLabelIdList);
		
	}

	
	@Override
	public IfDataChangedEvent generateDataChangedEvent() {
		// This action produces no data-changed event.
		return null;
	}

	
	@Override
	public AbstractApiRequestWork generateRemoteSyncWork(WorkEnvironment workEnvironment) {
		return new ThreadAddLabelWork(workEnvironment, mIdList, mLabelIdList);
	}
	

}
