/*
 * Gson parses data.mailbox into a list of MailboxInfo; getMailBoxList hands back that list, typed
 * only as a Collection, so callers get no index access.
 */
package com.zalvono.dsmail.net.vos.response;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Answer of a mailbox list; the entries are read straight into MailboxInfo.
 */
public class MailboxListResponseVo extends BasicResponseVo {
    @SerializedName("data")
    private DataVo mData;

    public Collection<MailboxInfo> getMailBoxList() {
        return mData.mMailboxList;
    }

    private static class DataVo {
        /**
         * Stays this empty list when the answer has no mailbox key.
         */
        @SerializedName("mailbox")
        private List<MailboxInfo> mMailboxList = new ArrayList<>();
    }
}
