/*
 * Names the contact_group table; its URI path /contact/group maps to a table of its own, even
 * though it sits under the contact URI.
 */
package com.zalvono.dsmail.providers;

import android.net.Uri;

/**
 * Table contact_group: contact groups.
 */
public class ContactGroupColumns {
    public static final String TABLE = "contact_group";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MailProvider.CONTENT_URI, "contact/group");

    public static final String ID = "id";
    public static final String NAME = "name";
}
