/*
 * Parses the upload answer's data object and exposes only its id.
 */
package com.zalvono.dsmail.net.vos.response;

import com.google.gson.annotations.SerializedName;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

/**
 * Answer of an attachment upload: the id the server gave the uploaded file.
 */
public class AttachmentUploadResponseVo extends BasicResponseVo {
    @SerializedName("data")
    private DataVo mData;

    /**
     * Reads through mData, so an answer with no data object makes this throw NullPointerException.
     */
    public long getId() {
        return mData.mId;
    }

    private static class DataVo {
        @SerializedName("id")
        private long mId;
    }
}
