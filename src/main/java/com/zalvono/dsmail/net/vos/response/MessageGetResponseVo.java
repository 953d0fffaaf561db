/*
 * Gson parses data.message into MessageVo entries, and getMessageList returns that list itself;
 * DraftGetResponseVo reuses the whole shape for drafts.
 */
package com.zalvono.dsmail.net.vos.response;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.net.vos.member.MessageVo;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a message get: the asked messages in full.
 */
public class MessageGetResponseVo extends BasicResponseVo {
    @SerializedName("data")
    private DataVo mData;

    public List<MessageVo> getMessageList() {
        // Throws when the answer has no data object.
        return mData.mMessageList;
    }

    private static class DataVo {
        @SerializedName("message")
        private List<MessageVo> mMessageList = new ArrayList<>();
    }
}
