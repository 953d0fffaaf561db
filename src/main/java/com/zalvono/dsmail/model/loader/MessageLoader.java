/*
 * An AsyncTaskLoader that looks the message up in the DataSetManager and, when it is absent and
 * fetching is allowed, stores it through MessageFetchAndInsertWork and queries again. It then
 * builds the thread's steps from the UI cache. The constructor registers a cache observer that
 * marks content changed; onStartLoading reloads when a change arrived or nothing is loaded yet.
 * deliverResult keeps the last result for the observer's thread check, and onReset unregisters the
 * observer.
 */
package com.zalvono.dsmail.model.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.IfMessageInfo;
import com.zalvono.dsmail.model.data.Message;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.data.UiCacheDataSet;
import com.zalvono.dsmail.model.runtime.DataSetManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.MessageFetchAndInsertWork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads one message with a body to show (truncated if allowed), fetching it from the server into
 * the store when it is not kept and fetching is asked for, and the steps of its thread (one per
 * mail that is no draft, oldest first) to go to the previous or next one. Reloads when the cache
 * reports the thread's messages changed.
 */
public class MessageLoader extends AsyncTaskLoader<MessageLoader.Result> {
    private final DataSetManager mDataSetManager;
    private final UiCacheDataSet mUiCacheDataSet;
    private final boolean mIsToFetch;
    private final long mMessageId;
    private final boolean mIsToTryTruncated;
    /**
     * The last delivered result. The observer compares its message's thread id to decide whether a
     * message-list change concerns this loader.
     */
    private Result mResult;

    public static class Result {
        private final Message mMessage;
        /**
         * One inner list per step, each holding a single message id, oldest first.
         */
        private final List<List<Long>> mMessageRelativeIdsList;
        /**
         * Set only when fetching failed; the message and the steps are null in that case.
         */
        private final Exception mException;

        Result(Message message, List<List<Long>> messageRelativeIdsList, Exception exception) {
            mMessage = message;
            mMessageRelativeIdsList = messageRelativeIdsList;
            mException = exception;
        }

        public boolean isWithException() {
            return mException != null;
        }

        public Exception getException() {
            return mException;
        }

        /**
         * The message's labels and star; null when no message was loaded.
         */
        public IfMessageInfo getMessageInfo() {
            return mMessage != null ? mMessage.getMessageInfo() : null;
        }

        public Message getMessage() {
            return mMessage;
        }

        public List<List<Long>> getMessageRelativeIdsList() {
            return mMessageRelativeIdsList;
        }
    }

    public MessageLoader(Context context, DataSetManager dataSetManager, DataSourceInfo dataSourceInfo, boolean isToFetch,
                         long messageId, boolean isToTryTruncated) {
        super(context);
        mDataSetManager = dataSetManager;
        // May be null. Then no observer is registered, and the steps fall back to the message id
        // alone.
        mUiCacheDataSet = dataSetManager.getUiCacheDataSet(dataSourceInfo);
        mIsToFetch = isToFetch;
        mMessageId = messageId;
        mIsToTryTruncated = isToTryTruncated;
        if (mUiCacheDataSet != null) {
            // The field initializer of mUiCacheObserver runs before this constructor body, so a
            // non-null observer is registered even though the field is declared below.
            mUiCacheDataSet.registerDataSetChangedObserver(mUiCacheObserver);
        }
    }

    private final UiCacheDataSet.DataSetChangedObserver mUiCacheObserver = new UiCacheDataSet.DataSetChangedObserver() {
        @Override
        public void onDataSetChanged() {
            // onContentChanged forces a load while the loader is started, or flags one for the
            // next onStartLoading while it is stopped.
            onContentChanged();
        }

        @Override
        public void onThreadListChanged(List<Long> threadIdList) {
        }

        @Override
        public void onMessageListChanged(List<Long> threadIdList) {
            // Only a change to the shown message's thread reloads; before the first result, or
            // after a failed fetch, nothing matches.
            if (mResult != null && mResult.mMessage != null && threadIdList.contains(mResult.mMessage.getThreadId())) {
                onContentChanged();
            }
        }
    };

    @Override
    public Result loadInBackground() {
        // Runs on a worker thread; null means the message is not stored.
        Message message = mDataSetManager.queryMessage(mMessageId, mIsToTryTruncated);
        // Without isToFetch, a missing message gives a result with a null message and the one-step
        // fallback, not an exception.
        if (message == null && mIsToFetch) {
            MessageFetchAndInsertWork work = new MessageFetchAndInsertWork(StatusManager.getMailWorkEnvironmentInstance(), mMessageId);
            work.doWork();
            if (work.isWithException()) {
                // A failure returns at once with no steps and carries the work's exception.
                return new Result(null, null, work.getException());
            }
            message = mDataSetManager.queryMessage(mMessageId, mIsToTryTruncated);
        }
        List<List<Long>> relativeIdsList = new ArrayList<>();
        MessageThreadPreview thread = message != null && mUiCacheDataSet != null
                ? mUiCacheDataSet.queryThread(message.getThreadId()).getMessageThreadPreview() : null;
        if (thread != null) {
            // Copied before sorting so the preview's own list keeps its order. The sort is stable,
            // so mails with equal arrival times keep the preview's order.
            List<MessageBase> messageList = new ArrayList<>(thread.getMessageList());
            messageList.sort((lhs, rhs) -> Long.compare(lhs.getArrivalTime(), rhs.getArrivalTime()));
            for (MessageBase item : messageList) {
                // Drafts are skipped, except the message being shown. For example, with A at time
                // 1, draft B at 2 and C at 3, showing C gives [[A],[C]] and showing B gives
                // [[A],[B],[C]].
                if (!item.isDraft() || item.getId() == mMessageId) {
                    relativeIdsList.add(Collections.singletonList(item.getId()));
                }
            }
        }
        // A thread that is not cached, or a missing message, still gives one step: the requested
        // id.
        if (relativeIdsList.isEmpty()) {
            relativeIdsList.add(Collections.singletonList(mMessageId));
        }
        return new Result(message, relativeIdsList, null);
    }

    @Override
    public void deliverResult(Result data) {
        // Stored before delivery so the observer can already check against it.
        mResult = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // takeContentChanged also clears the flag, so one cache change causes only one reload.
        if (takeContentChanged() || mResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        if (mUiCacheDataSet != null) {
            mUiCacheDataSet.unregisterDataSetChangedObserver(mUiCacheObserver);
        }
    }
}
