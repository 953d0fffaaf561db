package com.zalvono.dsmail.net.vos.member;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A fully fetched message (message or draft get). Addresses are "Name <address>" strings.
 */
public class MessageVo {
    @SerializedName("id")
    private long mId;
    @SerializedName("rfc_message_id")
    private String mRfcMessageId = "";
    @SerializedName("thread_id")
    private long mThreadId;
    @SerializedName("mailbox_id")
    private int mMailboxId;
    @SerializedName("arrival_time")
    private long mArrivalTime;
    @SerializedName("last_modified_time")
    private long mLastModifiedTime;
    @SerializedName("starred")
    private boolean mIsStarred;
    @SerializedName("read")
    private boolean mIsRead;
    @SerializedName("type")
    private int mType;
    @SerializedName("reply_to")
    private long mReplyTo;
    @SerializedName("from")
    private String mFrom = "";
    @SerializedName("to")
    private List<String> mTo = new ArrayList<>();
    @SerializedName("cc")
    private List<String> mCc = new ArrayList<>();
    @SerializedName("bcc")
    private List<String> mBcc = new ArrayList<>();
    @SerializedName("rfc_reply_to")
    private List<String> mRfcReplyTo = new ArrayList<>();
    @SerializedName("subject")
    private String mSubject = "";
    @SerializedName("body")
    private MessageBodyVo mBody;
    @SerializedName("body_preview")
    private String mBodyPreview;
    @SerializedName("attachment")
    private List<AttachmentVo> mAttachment = new ArrayList<>();
    @SerializedName("has_fail")
    private boolean mHasFail;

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

    public long getArrivalTime() {
        return mArrivalTime;
    }

    public long getLastModifiedTime() {
        return mLastModifiedTime;
    }

    public boolean isStarred() {
        return mIsStarred;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public int getType() {
        return mType;
    }

    public long getReplyTo() {
        return mReplyTo;
    }

    public String getFrom() {
        return mFrom;
    }

    public List<String> getTo() {
        return mTo;
    }

    public List<String> getCc() {
        return mCc;
    }

    public List<String> getBcc() {
        return mBcc;
    }

    public List<String> getRfcReplyTo() {
        return mRfcReplyTo;
    }

    public String getSubject() {
        return mSubject;
    }

    public MessageBodyVo getBody() {
        return mBody;
    }

    public String getBodyPreview() {
        return mBodyPreview;
    }

    public List<AttachmentVo> getAttachment() {
        return mAttachment;
    }

    /**
     * True for an entry the server could not load (e.g. an id that no longer exists); such an
     * entry carries only its id.
     */
    public boolean hasFail() {
        return mHasFail;
    }
}
