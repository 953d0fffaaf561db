/*
 * Holds one attachment entry parsed from a message answer; the strings start empty, so an absent
 * name or content id reads as empty rather than null.
 */
package com.zalvono.dsmail.net.vos.member;

import com.google.gson.annotations.SerializedName;

/**
 * One attachment of a fetched message.
 */
public class AttachmentVo {
    @SerializedName("id")
    private long mId;
    @SerializedName("message_id")
    private long mMessageId;
    @SerializedName("name")
    private String mName = "";
    /**
     * Size as the server sends it, with no unit conversion here.
     */
    @SerializedName("size")
    private long mSize;
    @SerializedName("content_id")
    private String mContentId = "";

    public long getId() {
        return mId;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public String getName() {
        return mName;
    }

    public long getSize() {
        return mSize;
    }

    /**
     * The cid an inline image is referred to by in the HTML body; empty for a plain attachment.
     */
    public String getContentId() {
        return mContentId;
    }
}
