/*
 * Holds three maps under this object's lock: each opened data source to its UiCacheDataSet, the
 * last fetched full messages by id, and decrypted PGP text by message id. setUiCacheDataSourceInfo
 * opens caches lazily and getUiCacheDataSet hands them out; event and message-list changes reach
 * every open cache through a snapshot list. Message reads look here first and fall back to the
 * store, and message writes go to both. Slow work such as store queries and writes runs outside
 * the lock.
 */
package com.zalvono.dsmail.model.runtime;

import android.content.Context;

import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.Message;
import com.zalvono.dsmail.model.data.UiCacheDataSet;
import com.zalvono.dsmail.model.datachanged.IfDataChangedEvent;
import com.zalvono.dsmail.providers.util.MessageUtils;
import com.zalvono.dsmail.providers.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory data of the signed-in user's screens: one UiCacheDataSet per data source opened,
 * the fully fetched messages, and the decrypted text of PGP messages.
 */
public class DataSetManager {
    private final Context mContext;
    /**
     * Keyed by DataSourceInfo equality; a cache, once opened, stays for the life of this manager.
     */
    private final Map<DataSourceInfo, UiCacheDataSet> mUiCacheDataSetMap = new HashMap<>();
    /**
     * Only the latest fetch per id is kept; a later fetch of the same id replaces it.
     */
    private final Map<Long, Message> mMessageMap = new HashMap<>();
    private final Map<Long, String> mDecryptedContentMap = new HashMap<>();

    public DataSetManager(Context context) {
        mContext = context;
    }

    /**
     * The cache of this data source; null until setUiCacheDataSourceInfo opened it.
     */
    public synchronized UiCacheDataSet getUiCacheDataSet(DataSourceInfo dataSourceInfo) {
        return mUiCacheDataSetMap.get(dataSourceInfo);
    }

    /**
     * Opens a cache for the data source (if none is open), filled with what the store kept of it.
     */
    public void setUiCacheDataSourceInfo(DataSourceInfo dataSourceInfo) {
        synchronized (this) {
            // Fast path: an already open cache is kept, and no store query runs.
            if (mUiCacheDataSetMap.containsKey(dataSourceInfo)) {
                return;
            }
        }
        UiCacheDataSet uiCacheDataSet = new UiCacheDataSet(mContext);
        uiCacheDataSet.setDataSourceInfo(dataSourceInfo);
        // The store query runs outside the lock, so other callers are not held up by it.
        uiCacheDataSet.loadFromDb(ThreadUtils.queryMessageThreadPreviewListByDataSource(mContext, dataSourceInfo));
        synchronized (this) {
            // Checked again because another caller may have opened the same source meanwhile; its
            // cache stays and this one is thrown away, so all callers share one instance.
            if (!mUiCacheDataSetMap.containsKey(dataSourceInfo)) {
                mUiCacheDataSetMap.put(dataSourceInfo, uiCacheDataSet);
            }
        }
    }

    public synchronized List<UiCacheDataSet> getUiCacheDataSetList() {
        // A copy, so callers can loop over it without the lock while other sources are opened.
        return new ArrayList<>(mUiCacheDataSetMap.values());
    }

    /**
     * Applies a data change to every open cache; each cache's event bus gets the event first.
     */
    public void applyDataChangedEvent(IfDataChangedEvent event) {
        // The loop runs over a snapshot, so a cache opened during it misses this event.
        for (UiCacheDataSet uiCacheDataSet : getUiCacheDataSetList()) {
            uiCacheDataSet.getEventBus().post(event);
            event.updateCacheDataSet(uiCacheDataSet);
        }
    }

    /**
     * Keeps freshly fetched messages, here and in the store (where AttachmentProvider finds their
     * attachments), and tells the caches their threads' messages changed.
     */
    public void updateMessageList(List<Message> messageList) {
        List<Long> threadIdList = new ArrayList<>();
        // Memory is updated under the lock first, so a queryMessage that runs during the store
        // writes already sees the new message.
        synchronized (this) {
            for (Message message : messageList) {
                mMessageMap.put(message.getId(), message);
                threadIdList.add(message.getThreadId());
            }
        }
        for (Message message : messageList) {
            // The store writes run outside the lock, one message at a time.
            MessageUtils.updateMessage(mContext, message);
        }
        for (UiCacheDataSet uiCacheDataSet : getUiCacheDataSetList()) {
            // Every open cache is told, whether or not it holds those threads; the id list repeats
            // a thread that had several messages.
            uiCacheDataSet.notifyMessageListChanged(threadIdList);
        }
    }

    /**
     * A message with a body to show: the one fetched last, else the one in the store. With
     * isToTryLoadTruncated a truncated body is enough; otherwise the full body is needed. Null
     * if no such body is at hand. A decrypted text kept for it is set as its PGP text.
     */
    public Message queryMessage(long messageId, boolean isToTryLoadTruncated) {
        Message message;
        synchronized (this) {
            message = mMessageMap.get(messageId);
        }
        if (message == null) {
            // The store is queried only when no fetched message is held in memory.
            message = MessageUtils.queryMessage(mContext, messageId);
        }
        if (message == null) {
            return null;
        }
        // For example, when only the truncated body has data, isToTryLoadTruncated true returns
        // the message and false returns null.
        boolean isWithBody = message.getBody().isWithData()
                || (isToTryLoadTruncated && message.getTruncatedBody().isWithData());
        if (!isWithBody) {
            return null;
        }
        String decryptedContent;
        synchronized (this) {
            decryptedContent = mDecryptedContentMap.get(messageId);
        }
        if (decryptedContent != null) {
            // The text is set on the object returned, which for a fetched message is the one held
            // in the map, so later readers get it already set.
            message.getBody().setPgpText(decryptedContent);
            message.getTruncatedBody().setPgpText(decryptedContent);
        }
        return message;
    }

    public synchronized void putCachedDecryptedContent(long messageId, String decryptedContent) {
        // A later call for the same id replaces the text; nothing here removes it.
        mDecryptedContentMap.put(messageId, decryptedContent);
    }
}
