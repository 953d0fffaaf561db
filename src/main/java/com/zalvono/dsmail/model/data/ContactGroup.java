/*
 * An immutable id and name pair; membership is kept separately in ContactGroupMember records.
 */
package com.zalvono.dsmail.model.data;

/**
 * A group of contacts, which a recipient field can expand to its members.
 */
public class ContactGroup {
    private final int mId;
    private final String mName;

    public ContactGroup(int id, String name) {
        mId = id;
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
