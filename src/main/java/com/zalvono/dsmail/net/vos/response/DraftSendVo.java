/*
 * Gson fills mData from the answer's data object; getId reads the id through it.
 */
package com.zalvono.dsmail.net.vos.response;

import com.google.gson.annotations.SerializedName;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

/**
 * Answer of a draft send: the id of the sent message.
 */
public class DraftSendVo extends BasicResponseVo {
    @SerializedName("data")
    private DataVo mData;

    /**
     * Throws if the answer had no data object.
     */
    public long getId() {
        return mData.mId;
    }

    private static class DataVo {
        @SerializedName("id")
        private long mId;
    }
}
