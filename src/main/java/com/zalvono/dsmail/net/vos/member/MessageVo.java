/*
 * Holds a fully fetched message by extending the preview row, so one object answers both the row
 * getters and the getters for addresses by field, body and attachments.
 */
package com.zalvono.dsmail.net.vos.member;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A fully fetched message (message or draft get): the row of MessagePreviewVo with its
 * addresses by field, body and attachments.
 */
public class MessageVo extends MessagePreviewVo {
    /**
     * Address lists start empty, so an absent field reads as an empty list.
     */
    @SerializedName("to")
    private List<String> mTo = new ArrayList<>();
    @SerializedName("cc")
    private List<String> mCc = new ArrayList<>();
    @SerializedName("bcc")
    private List<String> mBcc = new ArrayList<>();
    @SerializedName("rfc_reply_to")
    private List<String> mRfcReplyTo = new ArrayList<>();
    /**
     * No default, so this is null when the answer has no body, as for an entry whose hasFail is
     * true.
     */
    @SerializedName("body")
    private MessageBodyVo mBody;
    /**
     * Empty when the message has none; inline images come in this list too and are told apart by a
     * non-empty content id.
     */
    @SerializedName("attachment")
    private List<AttachmentVo> mAttachment = new ArrayList<>();
    @SerializedName("has_fail")
    private boolean mHasFail;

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

    public MessageBodyVo getBody() {
        return mBody;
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
