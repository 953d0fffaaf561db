/*
 * Parses the contact list answer. All three getters read fields of one data object, so each throws
 * NullPointerException when the answer has no data.
 */
package com.zalvono.dsmail.net.vos.response;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.net.vos.member.ContactVo;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a contact list: the contacts, the ids of all the contacts kept, and the server's time.
 */
public class ContactResponseVo extends BasicResponseVo {
    @SerializedName("data")
    private DataVo mData;

    public List<ContactVo> getContactList() {
        return mData.mContactList;
    }

    public List<Integer> getExistIdList() {
        return mData.mExistIdList;
    }

    public long getServerTime() {
        // The raw long as sent, with no unit conversion here.
        return mData.mServerTime;
    }

    /**
     * The lists start empty and the time at 0 when their keys are absent.
     */
    private static class DataVo {
        @SerializedName("contact")
        private List<ContactVo> mContactList = new ArrayList<>();
        @SerializedName("exist_id_list")
        private List<Integer> mExistIdList = new ArrayList<>();
        @SerializedName("server_time")
        private long mServerTime;
    }
}
