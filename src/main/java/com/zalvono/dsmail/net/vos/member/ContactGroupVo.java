/*
 * Holds one contact group from a group list; members are given by contact id, so naming them needs
 * the contacts of ContactVo.
 */
package com.zalvono.dsmail.net.vos.member;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact group with the ids of its member contacts.
 */
public class ContactGroupVo {
    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName = "";
    /**
     * Empty when the answer has no member list.
     */
    @SerializedName("member_id_list")
    private List<Integer> mMemberIdList = new ArrayList<>();

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public List<Integer> getMemberIdList() {
        return mMemberIdList;
    }
}
