/*
 * Summarises one thread for a list view. The factories take the thread's messages and drafts and a
 * DisplayMode from the DataSourceInfo. setDisplayModeAndTotalMessageList stores the raw list,
 * passes it through MessageUtils.mergeMessagePreviewByRfcMessageId, and calls update. update
 * filters the merged list by DisplayMode and recomputes counts, flags, arrival times and subject
 * from the messages still visible. updateMessages and removeMessages edit the raw list and rerun
 * that same path, so the derived fields follow every change.
 */
package com.zalvono.dsmail.model.data;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.zalvono.dsmail.providers.util.MessageUtils;
import com.zalvono.dsmail.util.DateUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Entity class for the message thread preview.
 */
public class MessageThreadPreview {
    private long mId;
    private Date mArrivalDate;
    private long mArrivalTime;
    private Date mDraftArrivalDate;
    private long mDraftArrivalTime;
    private boolean mIsStarred;
    private int mUnreadCount;
    private int mMessageCount;
    private int mDraftCount;
    private boolean mIsWithAttachment;
    /**
     * Raw messages and drafts as given; updates, removals and the mailbox count all work on this
     * list.
     */
    private List<MessagePreview> mUnmergedMessagePreviewList = new ArrayList<MessagePreview>();
    /**
     * Merged result of the raw list, before DisplayMode filtering.
     */
    private List<MessagePreview> mTotalMessagePreviewList = new ArrayList<MessagePreview>();
    /**
     * Replaced by each update run; since every factory calls update, it is set once construction
     * returns.
     */
    private List<MessagePreview> mMessagePreviewList; // It's validated list by DisplayMode.

    private String mSubject;
    private List<Label> mLabelList = new ArrayList<Label>();
    private DisplayMode mDisplayMode = DisplayMode.All;

    private boolean mIsImportant;

    private long mLastModifiedTime;

    /**
     * Private, so instances come only from the factories, each of which ends in
     * setDisplayModeAndTotalMessageList.
     */
    private MessageThreadPreview(long id, long lastModifiedTime) {
        this.setId(id);
        this.setLastModifiedTime(lastModifiedTime);
    }

    private static MessageThreadPreview generateInstance(DisplayMode displayMode, MessageThread messageThread) {
        MessageThreadPreview messageThreadPreview = new MessageThreadPreview(messageThread.getId(), messageThread.getLastModified());

        messageThreadPreview.setLabelList(messageThread.getLabelList());
        messageThreadPreview.setImportant(messageThread.isImportant());
        messageThreadPreview.setDisplayModeAndTotalMessageList(displayMode, messageThread.getAllMessageAndDraftList());

        return messageThreadPreview;        
    }
    
    public static MessageThreadPreview generateInstanceForDataSource(DataSourceInfo dataSourceInfo, long id, List<MessagePreview> totalMessagePreviewList,
                                                                   Collection<Label> labelList, boolean isImportant, long lastModifiedTime) {
        MessageThreadPreview messageThreadPreview = new MessageThreadPreview(id, lastModifiedTime);

        // The data source decides which messages this preview shows, through its DisplayMode.
        DisplayMode displayMode = dataSourceInfo.getDisplayModeForMessageThreadPreview();
        messageThreadPreview.setLabelList(labelList);
        messageThreadPreview.setImportant(isImportant);
        messageThreadPreview.setDisplayModeAndTotalMessageList(displayMode, totalMessagePreviewList);

        return messageThreadPreview;
    }

    public static MessageThreadPreview generateInstanceForDataSource(DataSourceInfo dataSourceInfo, MessageThread messageThread) {
        return generateInstance(dataSourceInfo.getDisplayModeForMessageThreadPreview(), messageThread);
    }

    public DisplayMode getDisplayMode() {
        return mDisplayMode;
    }

    private void setId(long conversationId) {
        this.mId = conversationId;
    }

    public long getId() {
        return mId;
    }

    public String getSubject() {
        return mSubject;
    }

    public boolean isWithDraft() {
        boolean isWithDraft = getDraftCount() > 0;

        return isWithDraft;
    }
    
    public boolean isLocalDraft() {
        // A negative thread id marks a local draft, as with MessageBase.isLocalDraft.
        boolean isLocalDraft = getId() < 0;
        
        return isLocalDraft;
    }
    
    /**
     * All shows every message, Deleted shows only trash, and Junk shows only junk. Normal and Sent
     * both show only messages in neither trash nor junk; only isForSent tells those two apart.
     */
    public enum DisplayMode {
        All, Normal, Deleted, Junk, Sent, ;

        public boolean isToShowTrash() {
            return this == All || this == Deleted;
        }

        public boolean isToShowJunk() {
            return this == All || this == Junk;
        }
        
        public boolean isToShowNonTrashOrJunk() {
            return this == All || this == Normal || this == Sent;
        }
        
        public boolean isForSent() {
            return this == Sent;
        }

        public boolean isMessageValidToShow(MessagePreview messagePreview) {
            // Trash is tested first, then junk. For example, a junk message under Deleted falls to
            // isToShowJunk, which returns false, so it is hidden.
            if (messagePreview.isDeleted()) {
                return isToShowTrash();
            } else if (messagePreview.isJunk()) {
                return isToShowJunk();
            }
            
            return isToShowNonTrashOrJunk();
        }
    }

    public boolean isStarred() {
        return mIsStarred;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }
    
    public int getTotalCount() {
        // Both counts come from update, so only messages visible under the current DisplayMode are
        // included.
        return mMessageCount + mDraftCount;
    }

    /**
     * A draft data source counts drafts, a mailbox its own non-draft messages; every other source
     * counts non-draft messages.
     */
    public int getTargetMessageCount(DataSourceInfo dataSourceInfo) {
        int messageCount = 0;
        
        if (dataSourceInfo.isForDraft()) {
            messageCount = mDraftCount;
        } else if (dataSourceInfo.isForMailbox()) {
            // A mailbox lists the threads with a mail in it, so a thread moved away leaves it.
            for (MessagePreview messagePreview : mUnmergedMessagePreviewList) {
                // This loop reads the raw list, so a focused-mailbox message still counts even if
                // merging or the DisplayMode filter hides it.
                if (!messagePreview.isDraft() && dataSourceInfo.isFocusOnMailbox(messagePreview.getMailboxId())) {
                    messageCount++;
                }
            }
        } else {
            messageCount = mMessageCount;
        }
        
        return messageCount;
    }
    
    public int getMessageCount() {
        return mMessageCount;
    }
    
    public int getDraftCount() {
        return mDraftCount;
    }

    public long getDisplayArrivalTime(DataSourceInfo dataSourceInfo) {
        long displayArrivalTime = 0;
        
        // Draft sources sort by the newest draft. Other sources use the newest non-draft time,
        // which update replaces with the draft time when the thread has no visible non-draft.
        if (dataSourceInfo.isForDraft()) {
            displayArrivalTime = mDraftArrivalTime;
        } else {
            displayArrivalTime = mArrivalTime;
        }
        
        return displayArrivalTime;
    }
    
    public Date getArrivalDate() {
        return mArrivalDate;
    }

    public Date getDraftArrivalDate() {
        return mDraftArrivalDate;
    }
    
    public void setSubject(String subject) {
        mSubject = subject;
    }

    public boolean isWithUnread() {
        return mUnreadCount > 0;
    }

    
    private void setArrivalTime(long arrivalTime, long draftArrivalTime) {
        this.mArrivalTime = arrivalTime;
        this.mArrivalDate = DateUtilities.convertTimestampToDate(arrivalTime);
        
        this.mDraftArrivalTime = draftArrivalTime;
        this.mDraftArrivalDate = DateUtilities.convertTimestampToDate(draftArrivalTime);
    }

    public boolean isWithAttachment() {
        return mIsWithAttachment;
    }

    public long getLastModifiedTime() {
        return mLastModifiedTime;
    }

    private void setLastModifiedTime(long lastModifiedTime) {
        this.mLastModifiedTime = lastModifiedTime;
    }

    private void setDisplayModeAndTotalMessageList(DisplayMode displayMode, Collection<MessagePreview> messageList) {
        // The list is locked only while it is refilled; the merge below reads it after the lock is
        // released.
        synchronized (mUnmergedMessagePreviewList) {
            mUnmergedMessagePreviewList.clear();
            mUnmergedMessagePreviewList.addAll(messageList);
        }

        List<MessagePreview> mergedList = MessageUtils.mergeMessagePreviewByRfcMessageId(mUnmergedMessagePreviewList, displayMode);

        // The mode must be stored before update, because update's filter reads mDisplayMode.
        mDisplayMode = displayMode;

        mTotalMessagePreviewList.clear();
        mTotalMessagePreviewList.addAll(mergedList);

        this.update();
    }

    public List<? extends MessageBase> getUnmergedMessageList() {
        return mUnmergedMessagePreviewList;
    }

    public List<? extends MessageBase> getTotalMessageList() {
        return mTotalMessagePreviewList;
    }

    public List<? extends MessageBase> getMessageList() {
        return mMessagePreviewList;
    }

    public List<? extends MessageBase> getDraftPreviewList() {
        List<MessagePreview> messagePreviewList = new ArrayList<MessagePreview>();

        // Only drafts that are visible under the current DisplayMode are returned.
        for (MessagePreview messagePreview : mMessagePreviewList) {
            if (messagePreview.isDraft()) {
                messagePreviewList.add(messagePreview);
            }
        }

        return messagePreviewList;
    }

    public MessageBase getLastNonDraftMessageIfPossible() {
        MessageBase targetMessagePreview = null;

        List<? extends MessageBase> messagePreviewList = this.getMessageList();
        // The last non-draft in the visible order wins. For example, [A, D1, B, D2] gives B; [D1,
        // D2] falls back to D2; an empty list gives null.
        for (MessageBase messagePreview : messagePreviewList) {
            if (! messagePreview.isDraft()) {
                targetMessagePreview = messagePreview;
            }
        }

        if (targetMessagePreview == null && messagePreviewList.size() > 0) {
            targetMessagePreview = messagePreviewList.get(messagePreviewList.size() -1);
        }

        return targetMessagePreview;
    }

    public List<Label> getLabelList() {
        return mLabelList;
    }

    public void setLabelList(Collection<Label> labelList) {
        mLabelList.clear();

        if (labelList != null) {
            mLabelList.addAll(labelList);
        }
    }

    public boolean isImportant() {
        return mIsImportant;
    }

    public void setImportant(boolean isImportant) {
        this.mIsImportant = isImportant;
    }

    public void update() {

        long arrivalTime = 0;
        long draftArrivalTime = 0;
        boolean isStarred = false;
        int unreadCount = 0;
        boolean isWithAttachment = false;
        int messageCount = 0;
        int draftCount = 0;

        // Collections2.filter returns a lazy view. Copying it into an ArrayList applies the mode
        // now, so later changes to the merged list do not show through.
        mMessagePreviewList = new ArrayList<MessagePreview>(Collections2.filter(this.mTotalMessagePreviewList, new Predicate<MessagePreview>() {
            @Override
            public boolean apply(MessagePreview input) {
                return mDisplayMode.isMessageValidToShow(input);
            }
        }));

        for (MessagePreview messagePreview : mMessagePreviewList) {
            if (messagePreview.isRead() == false) {
                unreadCount++;
            }

            if (messagePreview.isStarred()) {
                isStarred = true;
            }

            if (messagePreview.isDraft()) {
                draftCount++;
            } else {
                messageCount++;
            }

            if (messagePreview.isWithAttachment()) {
                isWithAttachment = true;
            }

            if (messagePreview.isDraft()) {
                // Only a larger time replaces the running maximum, so times of 0 or below leave it
                // at 0.
                if (messagePreview.getArrivalTime() > draftArrivalTime) {
                    draftArrivalTime = messagePreview.getArrivalTime();
                }
            } else {
                if (messagePreview.getArrivalTime() > arrivalTime) {
                    arrivalTime = messagePreview.getArrivalTime();
                }
            }

        }

        this.mIsStarred = isStarred;
        this.mUnreadCount = unreadCount;
        this.mIsWithAttachment = isWithAttachment;
        
        this.mMessageCount = messageCount;
        this.mDraftCount = draftCount;

        // With no visible non-draft, the thread takes its newest draft time. For example, drafts
        // at 100 and 200 alone set both times to 200.
        if (arrivalTime == 0) {
            arrivalTime = draftArrivalTime;
        }
        this.setArrivalTime(arrivalTime, draftArrivalTime);

        if (mMessagePreviewList.size() > 0) {
            // The subject comes from the first visible message. When none is visible, the earlier
            // subject is kept.
            this.mSubject = mMessagePreviewList.get(0).getSubject();
        }
    }

    /**
     * Changes the messages (merged copies included) whose id is listed, then merges and counts
     * again, as a moved message may now be hidden or shown. True if any id matched.
     */
    public boolean updateMessages(List<Long> messageIdList, MessageUpdater updater) {
        boolean isUpdated = false;
        for (MessagePreview messagePreview : mUnmergedMessagePreviewList) {
            // contains is called on a List, so each message costs a linear scan of the id list.
            if (messageIdList.contains(messagePreview.getId())) {
                updater.update(messagePreview);
                isUpdated = true;
            }
        }
        if (isUpdated) {
            // A copy is passed because the callee clears mUnmergedMessagePreviewList before
            // adding. Passing the list itself would clear it and then add nothing.
            setDisplayModeAndTotalMessageList(mDisplayMode, new ArrayList<MessagePreview>(mUnmergedMessagePreviewList));
        }
        return isUpdated;
    }

    /**
     * Drops the messages (merged copies included) whose id is listed, then merges and counts
     * again. True if any id matched.
     */
    public boolean removeMessages(List<Long> messageIdList) {
        List<MessagePreview> keptList = new ArrayList<MessagePreview>();
        for (MessagePreview messagePreview : mUnmergedMessagePreviewList) {
            if (!messageIdList.contains(messagePreview.getId())) {
                keptList.add(messagePreview);
            }
        }
        // Comparing sizes detects a removal however many times an id repeats in the input.
        boolean isRemoved = keptList.size() != mUnmergedMessagePreviewList.size();
        if (isRemoved) {
            setDisplayModeAndTotalMessageList(mDisplayMode, keptList);
        }
        return isRemoved;
    }

    /**
     * A change applied to one cached message.
     */
    public interface MessageUpdater {
        /**
         * Changes the given message in place; updateMessages then merges and counts the thread
         * again.
         */
        void update(MessageBase message);
    }
}
