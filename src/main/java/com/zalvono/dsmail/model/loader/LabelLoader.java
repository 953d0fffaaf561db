package com.zalvono.dsmail.model.loader;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.model.runtime.LabelManager;

import java.util.ArrayList;
import java.util.List;

public class LabelLoader extends AsyncTaskLoader<List<Label>> {
    /**
     * onContentChanged reloads at once while the loader is started. Otherwise it flags the change
     * for takeContentChanged on the next start.
     */
    private LabelManager.OnLabelChangedObserver mLabelChangedObserver = new LabelManager.OnLabelChangedObserver() {
        @Override
        public void onLabelChanged() {
            onContentChanged();
        }
    };

    private LabelManager mLabelManager;
    private List<Label> mLabelList;

    /**
     * Creates a new {@link LabelLoader}
     *
     */
    public LabelLoader(Context context, LabelManager labelManager) {
        super(context);
        mLabelManager = labelManager;
        // Bursts of label changes trigger at most one reload per 1000 ms.
        setUpdateThrottle(1000); // 1 second
    }

    /**
     * This loads data in a background thread.
     */
    @Override
    public List<Label> loadInBackground() {
        // The result is a fresh copy of the manager's list and is kept for redelivery when the
        // loader starts again.
        mLabelList = new ArrayList<>(mLabelManager.queryLabelList());
        return mLabelList;
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // set up observer
        mLabelManager.addLabelChangedObserver(mLabelChangedObserver);

        if (mLabelList != null) {
            // Deliver any previously loaded data immediately.
            deliverResult(mLabelList);
        }

        // An empty cached list also forces a query, so a label set that is still empty is fetched
        // again on every start, even with no change.
        if (takeContentChanged() || mLabelList == null || mLabelList.isEmpty()) {
            // When the observer detects a change, it should call onContentChanged()
            // on the Loader, which will cause the next call to takeContentChanged()
            // to return true. If this is ever the case (or if the current data is
            // null or empty), we force a new load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        super.onStopLoading();

        // Keeps listening, so a change while stopped is flagged for the next start
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override
    public void onCanceled(List<Label> data) {
        super.onCanceled(data);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // Handle a reset
        super.onReset();

        // Drop the cached data and ensure the loader is stopped
        mLabelList = null;
        // Called after dropping the cache, and the observer is unregistered. The next start then
        // reloads from scratch.
        onStopLoading();
        mLabelManager.removeLabelChangedObserver(mLabelChangedObserver);
    }
}
