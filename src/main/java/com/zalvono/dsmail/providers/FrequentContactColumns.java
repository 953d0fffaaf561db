/*
 * Names the frequent_contact table, keyed by name together with mail; one address under two names
 * gives two rows.
 */
package com.zalvono.dsmail.providers;

import android.net.Uri;

/**
 * Table frequent_contact: the name and mail pairs the user picked, with how often.
 */
public class FrequentContactColumns {
    public static final String TABLE = "frequent_contact";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MailProvider.CONTENT_URI, "contact/frequent");

    public static final String NAME = "name";
    public static final String MAIL = "mail";
    /**
     * An insert replaces the whole row, so it must carry the new total count.
     */
    public static final String COUNT = "count";
}
