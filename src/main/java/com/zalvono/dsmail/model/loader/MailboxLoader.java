package com.zalvono.dsmail.model.loader;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import com.zalvono.dsmail.model.data.MailboxTree;
import com.zalvono.dsmail.model.runtime.MailboxManager;

public class MailboxLoader extends AsyncTaskLoader<MailboxTree> {
    /**
     * When started, a mailbox change reloads at once. When stopped, it is remembered and picked up
     * on the next start.
     */
    private MailboxManager.OnMailboxChangedObserver mMailboxChangedObserver = new MailboxManager.OnMailboxChangedObserver() {
        @Override
        public void onMailboxChanged() {
            onContentChanged();
        }
    };

    private MailboxManager mMailboxManager;
    private MailboxTree mMailboxTree;

    /**
     * Creates a new {@link MailboxLoader}
     *
     */
    public MailboxLoader(Context context, MailboxManager mailboxManager) {
        super(context);
        mMailboxManager = mailboxManager;
        // Bursts of mailbox changes trigger at most one reload per 1000 ms.
        setUpdateThrottle(1000); // 1 second
    }

    /**
     * This loads data in a background thread.
     */
    @Override
    public MailboxTree loadInBackground() {
        // The loaded tree is cached so it can be handed back immediately on the next start.
        mMailboxTree = new MailboxTree(mMailboxManager.queryMailboxTree());
        return mMailboxTree;
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // set up observer
        mMailboxManager.addMailboxChangedObserver(mMailboxChangedObserver);

        if (mMailboxTree != null) {
            // Deliver any previously loaded data immediately.
            deliverResult(mMailboxTree);
        }

        // Unlike an empty result, a cached tree is reused unless a change was flagged while the
        // loader was stopped.
        if (takeContentChanged() || mMailboxTree == null) {
            // When the observer detects a change, it should call onContentChanged()
            // on the Loader, which will cause the next call to takeContentChanged()
            // to return true. If this is ever the case (or if the current data is
            // null), we force a new load.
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
    public void onCanceled(MailboxTree data) {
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
        mMailboxTree = null;
        // Stops and unregisters the observer after the cache is dropped. The next start performs
        // a full load.
        onStopLoading();
        mMailboxManager.removeMailboxChangedObserver(mMailboxChangedObserver);
    }
}
