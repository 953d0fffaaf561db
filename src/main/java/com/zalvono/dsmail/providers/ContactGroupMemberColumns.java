/*
 * Names the contact_group_member table, whose key is the pair of group id and contact id, so each
 * pairing is stored once.
 */
package com.zalvono.dsmail.providers;

import android.net.Uri;

/**
 * Table contact_group_member: which contact is in which group.
 */
public class ContactGroupMemberColumns {
    public static final String TABLE = "contact_group_member";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MailProvider.CONTENT_URI, "contact/member");

    public static final String CONTACT_GROUP_ID = "contact_group_id";
    public static final String CONTACT_ID = "contact_id";
}
