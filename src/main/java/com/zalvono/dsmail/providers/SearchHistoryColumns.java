/*
 * Names the search_history table, keyed by keyword together with is_fts, so a keyword can be
 * stored twice, once per search kind; inserting it again replaces its time.
 */
package com.zalvono.dsmail.providers;

import android.net.Uri;

/**
 * Table search_history: past search keywords; is_fts marks full-text searches.
 */
public class SearchHistoryColumns {
    public static final String TABLE = "search_history";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MailProvider.CONTENT_URI, "search_history");

    public static final String KEYWORD = "keyword";
    public static final String IS_FTS = "is_fts";
    public static final String TIME = "time";
}
