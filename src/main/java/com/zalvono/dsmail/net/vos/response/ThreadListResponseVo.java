/*
 * Gson reads data.total and data.thread, and the two getters return them as parsed; the list is
 * the same object on each call.
 */
package com.zalvono.dsmail.net.vos.response;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.net.vos.member.ThreadVo;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a thread list or get: one page of threads and the total the condition matches.
 */
public class ThreadListResponseVo extends BasicResponseVo {
    @SerializedName("data")
    private DataVo mData;

    /**
     * The number of threads the condition matches on the server, not the size of this page.
     */
    public int getTotal() {
        // For example, a total of 120 while the list holds 20 threads leaves 100 more on the
        // server.
        return mData.mTotal;
    }

    public List<ThreadVo> getThreadList() {
        return mData.mThreadList;
    }

    private static class DataVo {
        @SerializedName("total")
        private int mTotal;
        /**
         * An answer without a thread key keeps this list empty.
         */
        @SerializedName("thread")
        private List<ThreadVo> mThreadList = new ArrayList<>();
    }
}
