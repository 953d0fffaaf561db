package com.zalvono.dsmail.net.vos.response;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.net.vos.member.ContactVo;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a contact list.
 */
public class ContactResponseVo extends BasicResponseVo {
    @SerializedName("data")
    private DataVo mData;

    public List<ContactVo> getContactList() {
        return mData.mContactList;
    }

    private static class DataVo {
        @SerializedName("contact")
        private List<ContactVo> mContactList = new ArrayList<>();
    }
}
