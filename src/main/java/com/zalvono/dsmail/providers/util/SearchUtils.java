/*
 * Stores and reads search keywords in the search-history table. Each row carries a flag for
 * whether it came from full-text search and the time it was kept. insertSearchHistory stamps the
 * current time, and querySearchHistory sorts on that time so the newest comes first, then wraps
 * the keywords in FtsFilteredSearchHistory.
 */
package com.zalvono.dsmail.providers.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalvono.dsmail.model.data.FtsFilteredSearchHistory;
import com.zalvono.dsmail.providers.SearchHistoryColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the search history kept in the local store.
 */
public class SearchUtils {

    /**
     * The kept keywords, newest first; full-text ones only when full-text search is enabled.
     */
    public static FtsFilteredSearchHistory querySearchHistory(Context context, boolean isFtsEnabled) {
        // With full-text search off, the selection keeps only rows whose flag is 0. With it on
        // there is no selection, so rows of both kinds come back.
        String selection = isFtsEnabled ? null : SearchHistoryColumns.IS_FTS + " = ?";
        String[] selectionArgs = isFtsEnabled ? null : new String[]{"0"};
        List<String> keywordList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(SearchHistoryColumns.CONTENT_URI,
                new String[]{SearchHistoryColumns.KEYWORD}, selection, selectionArgs, SearchHistoryColumns.TIME + " DESC")) {
            while (cursor.moveToNext()) {
                keywordList.add(cursor.getString(0));
            }
        }
        // An empty table gives an empty keyword list, not null.
        return new FtsFilteredSearchHistory(keywordList);
    }

    /**
     * Keeps a searched keyword as the newest of the history.
     */
    public static void insertSearchHistory(Context context, String keyword, boolean isFts) {
        ContentValues values = new ContentValues();
        values.put(SearchHistoryColumns.KEYWORD, keyword);
        values.put(SearchHistoryColumns.IS_FTS, isFts ? 1 : 0);
        // The wall-clock time in milliseconds is the column the query orders by, so a keyword
        // inserted later sorts ahead of earlier ones.
        values.put(SearchHistoryColumns.TIME, System.currentTimeMillis());
        context.getContentResolver().insert(SearchHistoryColumns.CONTENT_URI, values);
    }
}
