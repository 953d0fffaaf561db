/*
 * Names the contact table, its URI and its three columns for MailProvider and for the code that
 * queries it.
 */
package com.zalvono.dsmail.providers;

import android.net.Uri;

/**
 * Table contact: the address book. Its URI is the parent of the group, member and frequent
 * contact URIs, so one observer with descendants sees every contact change.
 */
public class ContactColumns {
    public static final String TABLE = "contact";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MailProvider.CONTENT_URI, "contact");

    /**
     * Primary key, so an insert with a known contact_id replaces that contact.
     */
    public static final String CONTACT_ID = "contact_id";
    public static final String NAME = "name";
    public static final String EMAIL_LIST = "email_list";
}
