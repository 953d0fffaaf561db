/*
 * Deletes messages by id from cached thread previews. updateThreadList runs updateMessageList on
 * each thread, combines their results with OR, then drops every thread whose total count is zero.
 * A thread is refreshed through update() after each pass.
 */
package com.zalvono.dsmail.model.datachanged;

import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.data.MessageThreadPreview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MessageDeletedEvent extends CacheDataSetActionEvent {
    /**
     * Duplicate ids are kept; lookups scan this list linearly.
     */
    private List<Long> mMessageIdList =  new ArrayList<>();

    public MessageDeletedEvent(long messageId) {
        mMessageIdList.add(messageId);
    }

    public MessageDeletedEvent(List<Long> messageIdList) {
        mMessageIdList.addAll(messageIdList);
    }

    public Collection<Long> getMessageIds() {
        // Returns the internal list itself, so callers see and share its contents.
        return mMessageIdList;
    }

    @Override
    protected boolean updateThreadList(List<MessageThreadPreview> threadPreviewList, DataSourceInfo dataSourceInfo) {
        boolean isUpdated = false;
        // Empty threads are collected and removed after the loop, because removing them inside it
        // would change the list being iterated.
        List<MessageThreadPreview> toBeRemovedThreadList = new ArrayList<>();
        for(MessageThreadPreview threadPreview : threadPreviewList) {
            boolean isUpdatedForThread = updateMessageList(threadPreview, dataSourceInfo);
            isUpdated |= isUpdatedForThread;
            // A thread that was already empty is dropped too, even if this event removed nothing
            // from it.
            if(threadPreview.getTotalCount()==0) {
                toBeRemovedThreadList.add(threadPreview);
            }
        }

        // filter out empty thread
        threadPreviewList.removeAll(toBeRemovedThreadList);

        return isUpdated;
    }

    public boolean updateMessageList(MessageThreadPreview messageThreadPreview, DataSourceInfo dataSourceInfo) {
        boolean isUpdated = false;
        // Removal acts on the list returned here. For example, with ids [5, 7] and a thread
        // holding messages 5 and 6, message 5 is removed and the method returns true.
        List<? extends MessageBase> messageList = messageThreadPreview.getTotalMessageList();
        List<MessageBase> toBeRemovedMessageList = new ArrayList<>();
        for(MessageBase message : messageList) {
            if(mMessageIdList.contains(message.getId())) {
                toBeRemovedMessageList.add(message);
                isUpdated = true;
            }
        }
        messageList.removeAll(toBeRemovedMessageList);
        // Runs even when nothing was removed, so every thread passed in is refreshed.
        messageThreadPreview.update();
        return isUpdated;
    }
}
