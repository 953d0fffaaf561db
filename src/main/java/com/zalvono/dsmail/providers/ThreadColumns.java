/*
 * Names the thread table, its content URI under the mail provider and its columns; MessageUtils
 * adds thread rows here ahead of their first message in one batch.
 */
package com.zalvono.dsmail.providers;

import android.net.Uri;

/**
 * Table thread: one row per thread kept locally (negative ids are local drafts).
 */
public class ThreadColumns {
    public static final String TABLE = "thread";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MailProvider.CONTENT_URI, "thread");

    public static final String ID = "id";
    public static final String LAST_MODIFIED = "last_modified";
    public static final String IS_IMPORTANT = "is_important";
}
