/*
 * Writers (loadFromDb, replace, insert, update, remove, updateDataSetForActionEvent) change the
 * list, count and loading type inside a synchronized block. They notify observers only after
 * leaving it, and readers take the same lock. Database threads arrive first through loadFromDb,
 * and replace then swaps in the server's first page. After that, insert and action events merge
 * into the list and re-sort it newest first.
 */
package com.zalvono.dsmail.model.data;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The thread list of one data source held in memory for the screens: fed with server threads,
 * changed by data-changed events, and watched by loaders through DataSetChangedObserver. It
 * writes nothing to the database.
 */
public class UiCacheDataSet extends DataSetController {
    private final Context mContext;
    /**
     * A separate bus for this instance, not the library's default one, so events posted here reach
     * only its own subscribers.
     */
    private final EventBus mEventBus = new EventBus();
    private final List<DataSetChangedObserver> mObserverList = new ArrayList<>();

    /**
     * Guarded by the instance lock, as are mTotalCount and mDataLoadingType.
     */
    private final List<MessageThreadPreview> mThreadList = new ArrayList<>();
    /**
     * The count reported to loaders; it can differ from the list size, since replace and insert
     * take it from their callers and remove only subtracts threads actually found.
     */
    private int mTotalCount;
    private DataLoadingType mDataLoadingType = DataLoadingType.None;

    public UiCacheDataSet(Context context) {
        mContext = context;
    }

    public interface DataSetChangedObserver {
        /**
         * The list as a whole changed (replaced, reordered, threads added or dropped).
         */
        void onDataSetChanged();

        /**
         * These threads changed in place.
         */
        void onThreadListChanged(List<Long> threadIdList);

        /**
         * Messages of these threads were fetched anew.
         */
        void onMessageListChanged(List<Long> threadIdList);
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    public synchronized void registerDataSetChangedObserver(DataSetChangedObserver observer) {
        mObserverList.add(observer);
    }

    public synchronized void unregisterDataSetChangedObserver(DataSetChangedObserver observer) {
        mObserverList.remove(observer);
    }

    /**
     * Copies the observers under the lock, so the notify loops run without it and an observer that
     * registers or unregisters during a callback cannot break the iteration.
     */
    private synchronized List<DataSetChangedObserver> getObserverList() {
        return new ArrayList<>(mObserverList);
    }

    /**
     * Every writer here calls the notify methods after leaving its synchronized block, so observer
     * callbacks never run while holding this lock.
     */
    private void notifyDataSetChanged() {
        for (DataSetChangedObserver observer : getObserverList()) {
            observer.onDataSetChanged();
        }
    }

    private void notifyThreadListChanged(List<Long> threadIdList) {
        for (DataSetChangedObserver observer : getObserverList()) {
            observer.onThreadListChanged(threadIdList);
        }
    }

    public void notifyMessageListChanged(List<Long> threadIdList) {
        for (DataSetChangedObserver observer : getObserverList()) {
            observer.onMessageListChanged(threadIdList);
        }
    }

    private MessageThreadPreview toPreview(MessageThread messageThread) {
        return MessageThreadPreview.generateInstanceForDataSource(getDataSourceInfo(), messageThread);
    }

    /**
     * Linear scan returning the first match or -1; it reads mThreadList unlocked, so callers must
     * already hold the lock.
     */
    private int indexOf(long threadId) {
        for (int i = 0; i < mThreadList.size(); i++) {
            if (mThreadList.get(i).getId() == threadId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fills the cache with threads read from the database, before the server answers.
     */
    public void loadFromDb(List<MessageThreadPreview> threadList) {
        synchronized (this) {
            mThreadList.clear();
            mThreadList.addAll(threadList);
            // No separate total is passed, so the count is the number of threads loaded: three
            // threads give 3 until replace or updateTotalCount sets another.
            mTotalCount = threadList.size();
            mDataLoadingType = DataLoadingType.FromDb;
        }
        notifyDataSetChanged();
    }

    /**
     * The server's first page: the list becomes these threads, in the server's order.
     */
    @Override
    public void replace(List<MessageThread> items, int totalCount, boolean isJustifyItemDiff) {
        synchronized (this) {
            // Everything held before is dropped, database threads included; the new threads keep
            // the given order with no re-sort.
            mThreadList.clear();
            for (MessageThread messageThread : items) {
                mThreadList.add(toPreview(messageThread));
            }
            mTotalCount = totalCount;
            mDataLoadingType = DataLoadingType.FromServer;
        }
        notifyDataSetChanged();
    }

    /**
     * More threads (a further page or newer ones): known threads are replaced, new ones added, and
     * the list is kept newest first.
     */
    @Override
    public void insert(List<MessageThread> items, int totalCount) {
        synchronized (this) {
            for (MessageThread messageThread : items) {
                // A thread already held is overwritten in place, so a page that overlaps the list
                // by one thread still leaves a single copy.
                int index = indexOf(messageThread.getId());
                if (index >= 0) {
                    mThreadList.set(index, toPreview(messageThread));
                } else {
                    mThreadList.add(toPreview(messageThread));
                }
            }
            // Appending puts new threads at the end whatever their time, so the sort restores
            // newest first; it runs before the lock is released, so no reader sees the list
            // unsorted.
            sortNewestFirst();
            mTotalCount = totalCount;
            mDataLoadingType = DataLoadingType.FromServer;
        }
        notifyDataSetChanged();
    }

    private void sortNewestFirst() {
        final DataSourceInfo dataSourceInfo = getDataSourceInfo();
        Collections.sort(mThreadList, new Comparator<MessageThreadPreview>() {
            @Override
            public int compare(MessageThreadPreview lhs, MessageThreadPreview rhs) {
                // The arguments are swapped to sort descending: arrival times 100 and 200 put the
                // 200 thread first. Collections.sort is stable, so equal times keep their current
                // order.
                return Long.compare(rhs.getDisplayArrivalTime(dataSourceInfo), lhs.getDisplayArrivalTime(dataSourceInfo));
            }
        });
    }

    /**
     * Refreshes threads already in the list; others are ignored.
     */
    @Override
    public void update(List<MessageThread> items) {
        List<Long> updatedIdList = new ArrayList<>();
        synchronized (this) {
            for (MessageThread messageThread : items) {
                int index = indexOf(messageThread.getId());
                if (index >= 0) {
                    mThreadList.set(index, toPreview(messageThread));
                    updatedIdList.add(messageThread.getId());
                }
            }
        }
        if (!updatedIdList.isEmpty()) {
            // Observers get only the changed ids rather than a whole-set change, since update
            // never moves, adds or removes a thread; an update that matched nothing notifies no
            // one.
            notifyThreadListChanged(updatedIdList);
        }
    }

    @Override
    public void remove(List<Long> ids) {
        boolean isRemoved = false;
        synchronized (this) {
            for (Long id : ids) {
                // The index is looked up again for each id because every removal shifts later
                // threads down; a duplicated id is found only once, so the count drops only once
                // for it.
                int index = indexOf(id);
                if (index >= 0) {
                    mThreadList.remove(index);
                    // Adjusted by hand, one per thread removed: a total of 50 becomes 48 after two
                    // ids are found.
                    mTotalCount--;
                    isRemoved = true;
                }
            }
        }
        if (isRemoved) {
            notifyDataSetChanged();
        }
    }

    /**
     * Changes the count only and notifies no observer.
     */
    public synchronized void updateTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    /**
     * Where the list last came from.
     */
    public synchronized DataLoadingType getDataLoadingType() {
        return mDataLoadingType;
    }

    @Override
    public synchronized QueryDataSetResult queryDataSet() {
        // Runs under the lock, so no writer changes the list while the result is built.
        return new QueryDataSetResult(mThreadList);
    }

    /**
     * A copy of the list; local drafts (negative ids, unknown to the server) only if asked for.
     */
    public synchronized List<MessageThreadPreview> queryDataSet(boolean isWithLocalDraft) {
        // A new list, so callers can keep or change it without touching the cache; the previews
        // themselves are shared.
        List<MessageThreadPreview> threadList = new ArrayList<>();
        for (MessageThreadPreview threadPreview : mThreadList) {
            if (isWithLocalDraft || !threadPreview.isLocalDraft()) {
                threadList.add(threadPreview);
            }
        }
        return threadList;
    }

    @Override
    public synchronized int queryTotalCount() {
        return mTotalCount;
    }

    @Override
    public void updateDataSetForActionEvent(List<MessageThreadPreview> threadList, int totalCount) {
        synchronized (this) {
            // Takes the list as given, re-sorts it newest first and leaves mDataLoadingType as it
            // was.
            mThreadList.clear();
            mThreadList.addAll(threadList);
            sortNewestFirst();
            mTotalCount = totalCount;
        }
        notifyDataSetChanged();
    }

    /**
     * The preview and loading type are read under one lock, so they describe the same state; a
     * thread not held gives a null preview with the current type.
     */
    public synchronized QueryThreadResult queryThread(long threadId) {
        int index = indexOf(threadId);
        MessageThreadPreview threadPreview = index >= 0 ? mThreadList.get(index) : null;
        return new QueryThreadResult(threadPreview, mDataLoadingType);
    }

    /**
     * One thread of the list (null if it is not there) and where the list came from.
     */
    public static class QueryThreadResult {
        private final MessageThreadPreview mMessageThreadPreview;
        private final DataLoadingType mDataLoadingType;

        QueryThreadResult(MessageThreadPreview messageThreadPreview, DataLoadingType dataLoadingType) {
            mMessageThreadPreview = messageThreadPreview;
            mDataLoadingType = dataLoadingType;
        }

        public MessageThreadPreview getMessageThreadPreview() {
            return mMessageThreadPreview;
        }

        public DataLoadingType getDataLoadingType() {
            return mDataLoadingType;
        }
    }
}
