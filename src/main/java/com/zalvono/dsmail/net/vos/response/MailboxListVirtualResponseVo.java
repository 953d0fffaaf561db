/*
 * Gson parses data.virtual_mailbox into VirtualMailboxInfo entries, and getVirtualMailboxInfoList
 * returns that list itself as a Collection, so changes to it reach this object.
 */
package com.zalvono.dsmail.net.vos.response;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.model.data.VirtualMailboxInfo;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Answer of a virtual mailbox list: which real mailbox stands for each fixed mailbox id.
 */
public class MailboxListVirtualResponseVo extends BasicResponseVo {
    @SerializedName("data")
    private DataVo mData;

    public Collection<VirtualMailboxInfo> getVirtualMailboxInfoList() {
        return mData.mVirtualMailboxList;
    }

    private static class DataVo {
        /**
         * Left as this empty list when the answer lacks the virtual_mailbox key.
         */
        @SerializedName("virtual_mailbox")
        private List<VirtualMailboxInfo> mVirtualMailboxList = new ArrayList<>();
    }
}
