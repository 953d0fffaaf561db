/*
 * Parses the group list answer, where the list sits under the group key of a data object.
 */
package com.zalvono.dsmail.net.vos.response;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.net.vos.member.ContactGroupVo;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a contact group list.
 */
public class ContactGroupResponseVo extends BasicResponseVo {
    @SerializedName("data")
    private DataVo mData;

    public List<ContactGroupVo> getContactGroupList() {
        // Empty when data has no group key; throws NullPointerException when data itself is
        // absent.
        return mData.mGroupList;
    }

    private static class DataVo {
        @SerializedName("group")
        private List<ContactGroupVo> mGroupList = new ArrayList<>();
    }
}
