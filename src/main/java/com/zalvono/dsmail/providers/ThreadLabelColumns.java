/*
 * Names the thread_label table, its content URI under the mail provider and its two columns, which
 * pair a thread id with a label id.
 */
package com.zalvono.dsmail.providers;

import android.net.Uri;

/**
 * Table thread_label: the labels of each thread, one row per pair.
 */
public class ThreadLabelColumns {
    public static final String TABLE = "thread_label";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MailProvider.CONTENT_URI, "thread_label");

    public static final String THREAD_ID = "thread_id";
    public static final String LABEL_ID = "label_id";
}
