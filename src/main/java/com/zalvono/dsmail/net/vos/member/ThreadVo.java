/*
 * Holds one listed thread: its id, change time and importance flag, and its preview, draft and
 * label lists, filled straight from the answer.
 */
package com.zalvono.dsmail.net.vos.member;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A thread as the server lists it: its message previews, its drafts and its labels. The lists
 * may be null; MessageThread turns null into empty.
 */
public class ThreadVo {
    @SerializedName("id")
    private long mId;
    @SerializedName("last_modified")
    private long mLastModified;
    /**
     * False when the key is absent.
     */
    @SerializedName("important")
    private boolean mIsImportant;
    @SerializedName("message_list")
    private List<MessagePreviewVo> mMessagePreviewList;
    /**
     * Drafts also come as MessagePreviewVo, kept apart from the messages in a list of their own.
     */
    @SerializedName("draft_list")
    private List<MessagePreviewVo> mDraftList;
    /**
     * Labels come as full LabelVo entries, with colors and unread counts, not as ids alone.
     */
    @SerializedName("label_list")
    private List<LabelVo> mLabelList;

    public long getId() {
        return mId;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public boolean isImportant() {
        return mIsImportant;
    }

    public List<MessagePreviewVo> getMessagePreviewList() {
        return mMessagePreviewList;
    }

    public List<MessagePreviewVo> getDraftList() {
        return mDraftList;
    }

    public List<LabelVo> getLabelList() {
        return mLabelList;
    }
}
