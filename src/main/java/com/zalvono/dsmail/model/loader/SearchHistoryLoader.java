/*
 * Loads search history filtered by whether full-text search is on, and reloads when the account
 * manager reports a change to that setting. Loads are throttled to one per second. onReset
 * unregisters the observer and drops the cached history so the next start loads afresh.
 */
package com.zalvono.dsmail.model.loader;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import com.zalvono.dsmail.model.data.FtsFilteredSearchHistory;
import com.zalvono.dsmail.model.runtime.AccountManager;
import com.zalvono.dsmail.providers.util.SearchUtils;

public class SearchHistoryLoader extends AsyncTaskLoader<FtsFilteredSearchHistory> {
	private FtsFilteredSearchHistory mSearchHistory;
	private AccountManager mAccountManager;

	public SearchHistoryLoader(Context context, AccountManager accountManager) {
		super(context);
		mAccountManager = accountManager;
		// Loads are spaced at least 1000 ms apart. A change that arrives sooner after the last
		// load waits until that gap has passed.
		setUpdateThrottle(1000);
		mAccountManager.registerOnConfigChangeObserver(mOnConfigChangeObserver);
	}

	private AccountManager.OnConfigChangeObserver mOnConfigChangeObserver = new AccountManager.OnConfigChangeObserver() {
		@Override
		public void onFtsChanged(boolean isWithFts) {
			onContentChanged();
		}

		@Override
		public void onMaxUploadSizeChanged(int maxUploadSize) {

		}
	};

	@Override
	public FtsFilteredSearchHistory loadInBackground() {
		// The setting is read when the load runs, so a load that starts after a change uses the
		// new value.
		mSearchHistory = SearchUtils.querySearchHistory(getContext(), mAccountManager.isFtsEnabled());
		return mSearchHistory;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// Loads when a change is pending or no history is held. After onReset clears the history,
		// this forces a fresh load.
		if (takeContentChanged() || mSearchHistory == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		super.onStopLoading();
	}

	@Override
	public void onCanceled(FtsFilteredSearchHistory data) {
		super.onCanceled(data);
	}

	@Override
	protected void onReset() {
		super.onReset();
		mAccountManager.unregisterOnConfigChangeObserver(mOnConfigChangeObserver);
		mSearchHistory = null;
		onStopLoading();
	}
}
