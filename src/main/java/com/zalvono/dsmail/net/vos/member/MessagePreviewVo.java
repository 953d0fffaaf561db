/*
 * Holds one message row of a thread listing, with flat fields filled by their serialized names.
 * MessageVo extends it with the fields that only a full get returns, so listings and gets share
 * these getters.
 */
package com.zalvono.dsmail.net.vos.member;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One message row of a thread as the server lists it: addresses as "Name <address>" strings, no
 * body. Strings and lists start empty, so an absent key never reaches the model as null.
 */
public class MessagePreviewVo {
    @SerializedName("id")
    private long mId;
    @SerializedName("rfc_message_id")
    private String mRfcMessageId = "";
    @SerializedName("thread_id")
    private long mThreadId;
    @SerializedName("mailbox_id")
    private int mMailboxId;
    @SerializedName("from")
    private String mFrom = "";
    /**
     * Recipients come as one list, not split by field; MessageVo adds the to, cc and bcc lists.
     */
    @SerializedName("recipients")
    private List<String> mRecipients = new ArrayList<>();
    @SerializedName("subject")
    private String mSubject = "";
    /**
     * Unlike the other strings this one has no empty default, so it is null when the answer
     * carries no body_preview.
     */
    @SerializedName("body_preview")
    private String mBodyPreview;
    /**
     * Times are kept as the raw longs sent, with no conversion here.
     */
    @SerializedName("arrival_time")
    private long mArrivalTime;
    @SerializedName("last_modified_time")
    private long mLastModifiedTime;
    @SerializedName("type")
    private int mType;
    @SerializedName("reply_to")
    private long mReplyTo;
    /**
     * The flags default to false when their keys are absent.
     */
    @SerializedName("starred")
    private boolean mIsStarred;
    @SerializedName("read")
    private boolean mIsRead;
    @SerializedName("with_attachment")
    private boolean mIsWithAttachment;

    public long getId() {
        return mId;
    }

    public String getRfcMessageId() {
        return mRfcMessageId;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public int getMailboxId() {
        return mMailboxId;
    }

    public String getFrom() {
        return mFrom;
    }

    public List<String> getRecipients() {
        return mRecipients;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getBodyPreview() {
        return mBodyPreview;
    }

    public long getArrivalTime() {
        return mArrivalTime;
    }

    public long getLastModifiedTime() {
        return mLastModifiedTime;
    }

    public int getType() {
        return mType;
    }

    /**
     * The id of the message this one answers or forwards; 0 for none.
     */
    public long getReplyTo() {
        return mReplyTo;
    }

    public boolean isStarred() {
        return mIsStarred;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public boolean isWithAttachment() {
        return mIsWithAttachment;
    }
}
