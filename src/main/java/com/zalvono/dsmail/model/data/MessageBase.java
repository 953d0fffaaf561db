/*
 * Holds the shared state of one mail message: its ids, mailbox, subject, sender, recipients,
 * labels, read and star flags, arrival and modified times, and a link to a message it refers to.
 * Subclasses fill it through setters. The list setters refill lists the object owns, while the
 * getters hand out those live lists. The object serves as its own info and status view. Messages
 * set through setRelativeMessageList are grouped with this one by getAllMessageList and
 * getAllIdList, which put this message first.
 */
package com.zalvono.dsmail.model.data;

import com.google.common.collect.Collections2;
import com.zalvono.dsmail.util.DateUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Base entity class for message.
 */
public abstract class MessageBase implements IfMessage {

    private long mId;
    private long mThreadId;
    private String mSubject;
    private String mBodyPreview;
    private EmailAddress mFrom;
    /**
     * Created once and only refilled by setRecipients, so this list is never null.
     */
    private List<EmailAddress> mRecipients = new ArrayList<EmailAddress>();
    private List<Label> mLabelList;

    private boolean mIsRead;
    private boolean mIsStarred;
    private long mArrivalTime;
    /**
     * Kept in step with mArrivalTime by setArrivalTime and null until that setter first runs.
     */
    private Date mArrivalDate;
    private long mLastModifiedTime;
    private int mMailboxId;
    private String mRfcMessageId = "";

    /**
     * setTypeAsDraft and setTypeAsNormal store only the constants below, but setType stores any
     * int. A value that matches none of the constants makes isNormal, isDraft and isSent all
     * false.
     */
    private int mType = MESSAGE_TYPE_NORMAL;

    private CompositionType mCompositionType = CompositionType.None;
    private boolean mIsReferToDraft;
    /**
     * Id of the message this one refers to; mIsReferToDraft says whether that id belongs to a
     * draft.
     */
    private long mReferTo;

    private static final int MESSAGE_TYPE_NORMAL = 0;
    private static final int MESSAGE_TYPE_DRAFT = 1;
    private static final int MESSAGE_TYPE_SENT = 2;


    /**
     * Messages grouped with this one; getAllMessageList returns them after this message.
     */
    private List<MessageBase> mRelativeMessageList = new ArrayList<MessageBase>();

    public MessageBase() {
        mLabelList = new ArrayList<Label>();
    }

    public final void setId(long mailId) {
        this.mId = mailId;
    }

    public final long getId() {
        return mId;
    }

    public final boolean isLocalDraft() {
        // A negative id marks a local draft: -3 gives true, while 0 and 12 give false.
        return mId < 0;
    }

    public final void setThreadId(long conversationId) {
        this.mThreadId = conversationId;
    }

    public final long getThreadId() {
        return mThreadId;
    }

    public final void setMailboxId(int mailboxId) {
        this.mMailboxId = mailboxId;
    }

    public final int getMailboxId() {
        return mMailboxId;
    }

    // Mailbox id -6 is the deleted items mailbox
    public final boolean isDeleted() {
        // DisplayMode filters on this check and on isJunk to decide whether a message is shown in
        // trash, junk or normal views.
        return getMailboxId() == MailboxInfo.TRASH.getId();
    }

    // Mailbox id -5 is the junk mailbox
    public final boolean isJunk() {
        return getMailboxId() == MailboxInfo.JUNK.getId();
    }

    public final void setRfcMessageId(String id) {
        this.mRfcMessageId = id;
    }

    public final String getRfcMessageId() {
        return mRfcMessageId;
    }

    public void setType(int type) {
        this.mType = type;
    }

    protected final void setTypeAsDraft() {
        mType = MESSAGE_TYPE_DRAFT;
    }

    protected final void setTypeAsNormal() {
        mType = MESSAGE_TYPE_NORMAL;
    }

    public final int getType() {
        return mType;
    }

    public final boolean isNormal() {
        return mType == MESSAGE_TYPE_NORMAL;
    }

    public final boolean isDraft() {
        return mType == MESSAGE_TYPE_DRAFT;
    }

    public final boolean isSent() {
        return mType == MESSAGE_TYPE_SENT;
    }

    public final void setCompositionType(CompositionType type) {
        this.mCompositionType = type;
    }

    public final CompositionType getCompositionType() {
        return mCompositionType;
    }
  
    public final void setReferTo(long mailId) {
        this.mReferTo = mailId;
    }

    public final long getReferTo() {
        return mReferTo;
    }
    
    public final void setIsReferToDraft(boolean isDraft) {
        this.mIsReferToDraft = isDraft;
    }

    public final boolean isReferToDraft() {
        return mIsReferToDraft;
    }

    public final void setStarred(boolean isStarred) {
        this.mIsStarred = isStarred;
    }

    public final boolean isStarred() {
        return mIsStarred;
    }

    public final void setRead(boolean isRead) {
        this.mIsRead = isRead;
    }

    public final boolean isRead() {
        return mIsRead;
    }

    public final void setArrivalTime(long arrivalTime) {
        mArrivalTime = arrivalTime;
        // The date is derived here, so setArrivalTime is the only path that sets both fields and
        // they cannot drift apart.
        mArrivalDate = DateUtilities.convertTimestampToDate(arrivalTime);
    }

    public final void setLastModifiedTime(long lastModifiedTime) {
        mLastModifiedTime = lastModifiedTime;
    }

    public void setRelativeMessageList(List<? extends MessageBase> list) {
        // Clearing first replaces the group instead of appending to it; a null list leaves the
        // group empty.
        mRelativeMessageList.clear();

        if (list != null) {
            mRelativeMessageList.addAll(list);
        }
    }

    public final long getArrivalTime() {
        return mArrivalTime;
    }

    public final Date getArrivalDate() {
        return mArrivalDate;
    }

    public final long getLastModifiedTime() {
        return mLastModifiedTime;
    }

    @Override
    public String getSubject() {
        return mSubject;
    }

    @Override
    public void setSubject(String subject) {
        this.mSubject = subject;
    }

    @Override
    public String getBodyPreview() {
        return mBodyPreview;
    }

    @Override
    public void setBodyPreview(String bodyPreview) {
        this.mBodyPreview = bodyPreview;
    }

    @Override
    public EmailAddress getFrom() {
        return mFrom;
    }

    public String getFromTextForDisplay() {
        // The helper dereferences its argument, so calling this before setFrom throws
        // NullPointerException.
        return convertEmailAddressToTextList(mFrom, true);
    }

    @Override
    public void setFrom(EmailAddress from) {
        this.mFrom = from;
    }

    @Override
    public List<EmailAddress> getRecipients() {
        // Returns the live list, so a caller's edits change this message's recipients.
        return mRecipients;
    }

    public List<String> getRecipientTextList() {
        return convertEmailAddressListToTextList(mRecipients, false);
    }

    @Override
    public void setRecipients(List<EmailAddress> recipients) {
        mRecipients.clear();
        // The old entries are dropped first. A null argument throws from addAll, whereas
        // setLabelList treats null as empty.
        mRecipients.addAll(recipients);
    }

    @Override
    public List<Label> getLabelList() {
        return mLabelList;
    }

    @Override
    public void setLabelList(Collection<Label> labelList) {
        mLabelList.clear();

        if (labelList != null) {
            mLabelList.addAll(labelList);
        }
    }

    public final List<MessageBase> getAllMessageList() {
        // A new list is built on each call, with this message first. For example, message 3 with
        // related messages 5 and 7 gives [3, 5, 7].
        List<MessageBase> messageList = new ArrayList<MessageBase>();
        messageList.add(this);
        messageList.addAll(mRelativeMessageList);
        return messageList;
    }

    public final List<Long> getAllIdList() {
        // Collections2.transform returns a lazy view; copying it into an ArrayList fixes the ids
        // at call time.
        return new ArrayList<>(Collections2.transform(MessageBase.this.getAllMessageList(), (messageBase) -> messageBase.getId()));
    }

    private static String convertEmailAddressToTextList(EmailAddress emailAddress, boolean isForDisplayName) {
        return emailAddress.getAllDescription(isForDisplayName);
    }

    /**
     * Keeps the input order, one text per address. With isForDisplayName false, as
     * getRecipientTextList passes, the non-display form of each description is used.
     */
    static List<String> convertEmailAddressListToTextList(List<EmailAddress> emailAddressList, boolean isForDisplayName) {
        List<String> textList = new ArrayList<>();

        for (EmailAddress emailAddress : emailAddressList) {
            String emailAddressString = convertEmailAddressToTextList(emailAddress, isForDisplayName);
            textList.add(emailAddressString);
        }

        return textList;
    }

    @Override
    public IfMessageInfo getMessageInfo() {
        // Returning this compiles because the class's interfaces make it an IfMessageInfo;
        // getMessageStatus does the same for IfMessageStatus.
        return this;
    }

    @Override
    public IfMessageStatus getMessageStatus() {
        return this;
    }
}
