/*
 * Names the data_source_thread table; its key is data_source together with thread_id, so one list
 * holds a thread once, ordered by position.
 */
package com.zalvono.dsmail.providers;

import android.net.Uri;

/**
 * Table data_source_thread: which threads a thread list (data source, by its text key) shows, in
 * order.
 */
public class DataSourceThreadColumns {
    public static final String TABLE = "data_source_thread";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MailProvider.CONTENT_URI, "data_source_thread");

    public static final String DATA_SOURCE = "data_source";
    public static final String THREAD_ID = "thread_id";
    public static final String POSITION = "position";
}
