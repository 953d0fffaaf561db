/*
 * Parses the sticker upload answer's data object into an attachment id and a content id.
 */
package com.zalvono.dsmail.net.vos.response;

import com.google.gson.annotations.SerializedName;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

/**
 * Answer of a sticker upload: the attachment id and the cid the body refers to it by.
 */
public class AttachmentUploadStickerResponseVo extends BasicResponseVo {
    @SerializedName("data")
    private DataVo mData;

    public long getId() {
        return mData.mId;
    }

    /**
     * Empty, not null, when data has no content_id; an answer with no data object still throws
     * NullPointerException.
     */
    public String getContentId() {
        return mData.mContentId;
    }

    private static class DataVo {
        @SerializedName("id")
        private long mId;
        @SerializedName("content_id")
        private String mContentId = "";
    }
}
