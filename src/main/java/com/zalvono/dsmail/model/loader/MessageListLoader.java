/*
 * Loads the preview of one message thread on a background thread from a data source's UI cache
 * data set, and reloads it when that set reports a change. The constructor registers an observer
 * on the cache. A whole-set change, or a thread-list change that names this thread, clears the
 * query-new flag and marks the content changed. loadInBackground queries the thread, and
 * deliverResult re-wraps the result with the flag's value at delivery time. onReset unregisters
 * the observer.
 */
package com.zalvono.dsmail.model.loader;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import com.zalvono.dsmail.model.data.DataLoadingType;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.data.UiCacheDataSet;
import com.zalvono.dsmail.model.runtime.DataSetManager;

import java.util.List;

public class MessageListLoader extends AsyncTaskLoader<MessageListLoader.Result> {

	private long mThreadId;
	/**
	 * Starts true so the first load counts as a new query. The observer clears it, and nothing in
	 * this class sets it back to true.
	 */
	private boolean mIsQueryNew = true;
	private DataSourceInfo mDataSourceInfo;
	private UiCacheDataSet mUiCacheDataSet;
	/**
	 * Null until the first load finishes, which makes onStartLoading force that first load.
	 */
	private Result mResult;

	public static class Result{
		private DataLoadingType mDataLoadingType;
		private MessageThreadPreview mMessageThreadPreview;
		private boolean mIsQueryNew;

		public Result(DataLoadingType dataLoadingType, MessageThreadPreview threadPreview, boolean isQueryNew){
			mDataLoadingType = dataLoadingType;
			mMessageThreadPreview = threadPreview;
			mIsQueryNew = isQueryNew;
		}

		/**
		 * Keeps the loading type and preview of the given result and replaces only the query-new
		 * flag.
		 */
		public Result(Result result, boolean isQueryNew){
			mDataLoadingType = result.getDataLoadingType();
			mMessageThreadPreview = result.getMessageThreadPreview();
			mIsQueryNew = isQueryNew;
		}

		public DataLoadingType getDataLoadingType() {
			return mDataLoadingType;
		}

		public MessageThreadPreview getMessageThreadPreview(){
			return mMessageThreadPreview;
		}

		public boolean isQueryNew(){
			return mIsQueryNew;
		}
	}

	public MessageListLoader(Context context, DataSetManager dataSetManager, DataSourceInfo dataSourceInfo, long threadId) {
		super(context);
		mThreadId = threadId;
		mDataSourceInfo = dataSourceInfo;

		mUiCacheDataSet = dataSetManager.getUiCacheDataSet(mDataSourceInfo);
		// The assertion runs only when enabled. Otherwise a null data set fails at the register
		// call with a NullPointerException.
		assert mUiCacheDataSet != null;

		mUiCacheDataSet.registerDataSetChangedObserver(mUiCacheObserver);
	}

	private UiCacheDataSet.DataSetChangedObserver mUiCacheObserver = new UiCacheDataSet.DataSetChangedObserver() {
		@Override
		public void onDataSetChanged() {
			mIsQueryNew = false;
			onContentChanged();
		}

		@Override
		public void onThreadListChanged(List<Long> threadIdList) {
			// The long is boxed to a Long and matched with equals. For example, thread 42 matches
			// a list entry of 42L.
			if (threadIdList.contains(mThreadId)){
				mIsQueryNew = false;
				onContentChanged();
			}
		}

		// Message-list changes do not trigger a reload of this thread's preview.
		@Override
		public void onMessageListChanged(List<Long> threadIdList) {
		}
	};

	@Override
	public Result loadInBackground() {
		UiCacheDataSet.QueryThreadResult queryThreadResult= mUiCacheDataSet.queryThread(mThreadId);
		MessageThreadPreview messageThreadPreview = queryThreadResult.getMessageThreadPreview();
		DataLoadingType dataLoadingType = queryThreadResult.getDataLoadingType();

		mResult = new Result(dataLoadingType, messageThreadPreview, mIsQueryNew);

		return mResult;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// A load starts only if a change arrived or nothing has been loaded yet. Otherwise
		// starting triggers no load.
		if (takeContentChanged() || mResult == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		super.onStopLoading();
	}

	@Override
	public void onCanceled(Result data) {
		super.onCanceled(data);
	}

	@Override
	protected void onReset() {
		super.onReset();
		mUiCacheDataSet.unregisterDataSetChangedObserver(mUiCacheObserver);
		onStopLoading();
	}

	@Override
	public void deliverResult(Result data) {
		if (data != null){
			// The flag is read when the result is delivered, not when it was loaded. A change that
			// arrives between the two makes the delivered copy report false.
			super.deliverResult(new Result(data, mIsQueryNew));
		}else{
			super.deliverResult(null);
		}
	}
}
