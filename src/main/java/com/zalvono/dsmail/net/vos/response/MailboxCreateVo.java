/*
 * Gson reads the data object of a mailbox-create answer into mData, and getId returns its int id.
 */
package com.zalvono.dsmail.net.vos.response;

import com.google.gson.annotations.SerializedName;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

/**
 * Answer of a mailbox create: the new mailbox's id.
 */
public class MailboxCreateVo extends BasicResponseVo {
    @SerializedName("data")
    private DataVo mData;

    /**
     * With no data object, mData is null and this throws.
     */
    public int getId() {
        return mData.mId;
    }

    private static class DataVo {
        @SerializedName("id")
        private int mId;
    }
}
