/*
 * An immutable link that joins a group id to a contact id; a contact in several groups needs one
 * record per group.
 */
package com.zalvono.dsmail.model.data;

/**
 * One membership: a contact in a group.
 */
public class ContactGroupMember {
    private final int mContactGroupId;
    private final int mContactId;

    public ContactGroupMember(int contactGroupId, int contactId) {
        mContactGroupId = contactGroupId;
        mContactId = contactId;
    }

    public int getContactGroupId() {
        return mContactGroupId;
    }

    public int getContactId() {
        return mContactId;
    }
}
