/*
 * Names the virtual_mailbox table, its content URI and its columns; MailboxUtils reads these id
 * and real id pairs and replaces them all at once.
 */
package com.zalvono.dsmail.providers;

import android.net.Uri;

/**
 * Table virtual_mailbox: the real mailbox behind a fixed mailbox id.
 */
public class VirtualMailboxColumns {
    public static final String TABLE = "virtual_mailbox";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MailProvider.CONTENT_URI, "virtual_mailbox");

    public static final String ID = "id";
    public static final String REAL_ID = "real_id";
}
