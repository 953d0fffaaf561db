/*
 * Gson reads data.id, a JSON array of numbers, into a list of Long, which getIdList returns as is.
 */
package com.zalvono.dsmail.net.vos.response;

import com.google.gson.annotations.SerializedName;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a thread check-exist: the asked ids that are still in the mailbox or label.
 */
public class ThreadCheckExistResponseVo extends BasicResponseVo {
    @SerializedName("data")
    private DataVo mData;

    public List<Long> getIdList() {
        return mData.mIdList;
    }

    private static class DataVo {
        /**
         * Empty, not null, when the id key is missing.
         */
        @SerializedName("id")
        private List<Long> mIdList = new ArrayList<>();
    }
}
