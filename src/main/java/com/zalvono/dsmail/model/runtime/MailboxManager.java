/*
 * Keeps the user's mailboxes together with a mapping from fixed mailbox ids to real ones. Both
 * lists are read from the local store together on first use and are then held in memory. Updates
 * write both to the store, swap the cached lists under the instance lock, and post a change
 * callback to each registered observer on the main looper. getRealMailboxId resolves a fixed id
 * through the mapping, and isMapToArchive uses it to recognize the archive by either of its ids.
 */
package com.zalvono.dsmail.model.runtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.data.VirtualMailboxInfo;
import com.zalvono.dsmail.providers.util.MailboxUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The signed-in user's mailboxes and which real mailbox stands behind a fixed id (the archive may
 * be one the user chose): kept in the local store, held in memory once read, and announced to
 * observers (the drawer's loader, on the main thread) when the server's list replaces them.
 */
public class MailboxManager {
    private final Context mContext;
    private final List<OnMailboxChangedObserver> mObserverList = new ArrayList<>();
    private List<MailboxInfo> mMailboxList;
    /**
     * Fixed id to real id pairs; always loaded or replaced together with mMailboxList.
     */
    private List<VirtualMailboxInfo> mVirtualMailboxList;

    public MailboxManager(Context context) {
        mContext = context;
    }

    public interface OnMailboxChangedObserver {
        void onMailboxChanged();
    }

    public synchronized void addMailboxChangedObserver(OnMailboxChangedObserver observer) {
        if (!mObserverList.contains(observer)) {
            mObserverList.add(observer);
        }
    }

    public synchronized void removeMailboxChangedObserver(OnMailboxChangedObserver observer) {
        mObserverList.remove(observer);
    }

    private synchronized void loadIfNeeded() {
        // One null check covers both lists, because this class only ever sets them together.
        if (mMailboxList == null) {
            mMailboxList = MailboxUtils.queryMailboxList(mContext);
            mVirtualMailboxList = MailboxUtils.queryVirtualMailboxList(mContext);
        }
    }

    /**
     * All mailboxes in server order, each naming its parent; MailboxTree nests them.
     */
    public synchronized List<MailboxInfo> queryMailboxTree() {
        loadIfNeeded();
        return new ArrayList<>(mMailboxList);
    }

    /**
     * The mailboxes and the mapping become the server's, in memory and in the store.
     */
    public void updateMailboxInCacheAndDb(Collection<MailboxInfo> mailboxInfos, Collection<VirtualMailboxInfo> virtualMailboxInfos) {
        // The store write runs outside the lock; the cached lists change only after it returns.
        MailboxUtils.replaceMailboxList(mContext, mailboxInfos, virtualMailboxInfos);
        List<OnMailboxChangedObserver> observerList;
        synchronized (this) {
            mMailboxList = new ArrayList<>(mailboxInfos);
            mVirtualMailboxList = new ArrayList<>(virtualMailboxInfos);
            // The observers are copied under the lock, so the posted loop walks a fixed list even
            // if observers register or unregister before it runs.
            observerList = new ArrayList<>(mObserverList);
        }
        // Observers are loaders, which take a change on the main thread only.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnMailboxChangedObserver observer : observerList) {
                observer.onMailboxChanged();
            }
        });
    }

    /**
     * The real mailbox behind a fixed id; any other id (or a fixed one with no mapping) is
     * itself.
     */
    public synchronized int getRealMailboxId(int mailboxId) {
        loadIfNeeded();
        // Linear search in which the first matching pair wins. Example: with the pair 5 to 12,
        // getRealMailboxId(5) is 12, and an unmapped 7 gives 7.
        for (VirtualMailboxInfo virtualMailboxInfo : mVirtualMailboxList) {
            if (virtualMailboxInfo.getId() == mailboxId) {
                return virtualMailboxInfo.getRealId();
            }
        }
        return mailboxId;
    }

    /**
     * Whether the data source shows the archive, by its fixed id or by the real one.
     */
    public boolean isMapToArchive(DataSourceInfo dataSourceInfo) {
        // Checks both ids, so a data source opened on the archive by its fixed id or by the
        // mailbox it maps to counts as the archive; with no mapping both checks use the same id.
        int archiveId = MailboxInfo.ARCHIVED.getId();
        return dataSourceInfo.isFocusOnMailbox(archiveId) || dataSourceInfo.isFocusOnMailbox(getRealMailboxId(archiveId));
    }
}
