/*
 * Parses the draft create answer's data object and exposes the new draft's id.
 */
package com.zalvono.dsmail.net.vos.response;

import com.google.gson.annotations.SerializedName;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

/**
 * Answer of a draft create: the new draft's id.
 */
public class DraftCreateVo extends BasicResponseVo {
    @SerializedName("data")
    private DataVo mData;

    public long getId() {
        // Throws NullPointerException when the answer has no data object.
        return mData.mId;
    }

    private static class DataVo {
        @SerializedName("id")
        private long mId;
    }
}
