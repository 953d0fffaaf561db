/*
 * Holds one address-book contact parsed from a contact list; the name and the address list start
 * empty, so an absent key reads as empty.
 */
package com.zalvono.dsmail.net.vos.member;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the address book: a name and its mail addresses.
 */
public class ContactVo {
    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName = "";
    @SerializedName("email_list")
    private List<String> mEmailList = new ArrayList<>();

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public List<String> getEmailList() {
        return mEmailList;
    }
}
