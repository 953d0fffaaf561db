/*
 * Keeps the signed-in user's labels. The first query reads them from the local store through
 * LabelUtils and keeps them in memory, and each later query hands out a copy of that list.
 * updateLabelList writes the new list to the store, swaps the cached list, and then posts one
 * change callback to every registered observer on the main looper. convertLabelIdListToLabelList
 * works on top of queryLabelList. The instance monitor guards both the cache and the observer
 * list.
 */
package com.zalvono.dsmail.model.runtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.providers.util.LabelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's labels: kept in the local store, held in memory once read, and announced
 * to observers (the drawer's loader, on the main thread) when the server's list replaces them.
 */
public class LabelManager {
    private final Context mContext;
    /**
     * Registration skips an observer already present, so an observer added twice is called once
     * per change and one removal drops it.
     */
    private final List<OnLabelChangedObserver> mObserverList = new ArrayList<>();
    /**
     * Null until the first queryLabelList or updateLabelList call, so the store is read at most
     * once unless an update replaces the list first.
     */
    private List<Label> mLabelList;

    public LabelManager(Context context) {
        mContext = context;
    }

    public interface OnLabelChangedObserver {
        void onLabelChanged();
    }

    public synchronized void addLabelChangedObserver(OnLabelChangedObserver observer) {
        if (!mObserverList.contains(observer)) {
            mObserverList.add(observer);
        }
    }

    public synchronized void removeLabelChangedObserver(OnLabelChangedObserver observer) {
        mObserverList.remove(observer);
    }

    public synchronized List<Label> queryLabelList() {
        if (mLabelList == null) {
            mLabelList = LabelUtils.queryLabelList(mContext);
        }
        // A copy, so a caller may change the returned list without touching the cache.
        return new ArrayList<>(mLabelList);
    }

    /**
     * The labels become the server's list, in memory and in the store.
     */
    public void updateLabelList(List<Label> labelList) {
        // The store write runs outside the lock, so readers are not held up by it; the cached list
        // changes only after the write returns.
        LabelUtils.replaceLabelList(mContext, labelList);
        List<OnLabelChangedObserver> observerList;
        synchronized (this) {
            mLabelList = new ArrayList<>(labelList);
            // The observers are copied under the lock, so the posted loop walks a fixed list even
            // if observers register or unregister before it runs.
            observerList = new ArrayList<>(mObserverList);
        }
        // Observers are loaders, which take a change on the main thread only.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnLabelChangedObserver observer : observerList) {
                observer.onLabelChanged();
            }
        });
    }

    /**
     * The labels with these ids, in the order given; an id not known yet gives a label with no
     * name, so the id is not lost.
     */
    public List<Label> convertLabelIdListToLabelList(List<Integer> labelIdList) {
        List<Label> knownLabelList = queryLabelList();
        List<Label> labelList = new ArrayList<>();
        // Each id is auto-unboxed, so a null element throws NullPointerException; each id is a
        // linear search of the known labels.
        for (int labelId : labelIdList) {
            Label found = null;
            for (Label label : knownLabelList) {
                if (label.getId() == labelId) {
                    found = label;
                    break;
                }
            }
            // Example: ids [3, 9] with only label 3 known give [label 3, Label(9, "", 0, 0, 0)]; a
            // repeated id gives a repeated label.
            labelList.add(found != null ? found : new Label(labelId, "", 0, 0, 0));
        }
        return labelList;
    }
}
