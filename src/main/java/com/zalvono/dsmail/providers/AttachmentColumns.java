/*
 * Names the attachment table and its columns; MailProvider maps the path of this CONTENT_URI,
 * /attachment, to the table and creates the columns with SQL types.
 */
package com.zalvono.dsmail.providers;

import android.net.Uri;

/**
 * Table attachment: the attachments of fetched messages (the columns AttachmentCursor reads).
 */
public class AttachmentColumns {
    public static final String TABLE = "attachment";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MailProvider.CONTENT_URI, "attachment");

    /**
     * Primary key: inserting an attachment whose server_id already exists replaces the old row
     * whole.
     */
    public static final String SERVER_ID = "server_id";
    public static final String SERVER_ID_MESSAGE = "server_id_message";
    public static final String SEQUENCE = "sequence";
    public static final String NAME = "name";
    public static final String SIZE = "size";
    public static final String CONTENT_ID = "content_id";
}
