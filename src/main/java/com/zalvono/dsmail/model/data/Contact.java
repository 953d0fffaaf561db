/*
 * An immutable address-book entry that can be built directly or from the server's ContactVo.
 */
package com.zalvono.dsmail.model.data;

import com.zalvono.dsmail.net.vos.member.ContactVo;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the address book: its id, name and mail addresses.
 */
public class Contact {
    private final int mContactId;
    private final String mName;
    private final List<String> mEmailList;

    public Contact(int contactId, String name, List<String> emailList) {
        mContactId = contactId;
        mName = name;
        // Copied, so later changes to the caller's list do not reach the contact; a null list
        // throws here.
        mEmailList = new ArrayList<>(emailList);
    }

    /**
     * Delegates to the main constructor, so the VO's mail list is copied as well.
     */
    public Contact(ContactVo contactVo) {
        this(contactVo.getId(), contactVo.getName(), contactVo.getEmailList());
    }

    public int getContactId() {
        return mContactId;
    }

    public String getName() {
        return mName;
    }

    public List<String> getEmailList() {
        return mEmailList;
    }
}
