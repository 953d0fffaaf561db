/*
 * Names the mailbox table and its URI for MailProvider; id is the primary key, so a mailbox
 * written again replaces its row.
 */
package com.zalvono.dsmail.providers;

import android.net.Uri;

/**
 * Table mailbox: the mailboxes in server order.
 */
public class MailboxColumns {
    public static final String TABLE = "mailbox";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MailProvider.CONTENT_URI, "mailbox");

    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String PARENT_ID = "parent_id";
    public static final String PATH = "path";
    public static final String UNREAD_COUNT = "unread_count";
    public static final String POSITION = "position";
}
