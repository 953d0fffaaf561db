/*
 * Keeps single named values as key/value rows in the property table of the local store, with every
 * value stored as text. The only key in use is the contact fetch time:
 * updateContactLastUpdatedTime writes it and queryContactLastUpdatedTime parses it back into a
 * long.
 */
package com.zalvono.dsmail.providers.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalvono.dsmail.providers.PropertyColumns;

/**
 * Single named values kept in the local store.
 */
public class PropertyUtils {
    private static final String KEY_CONTACT_LAST_UPDATED_TIME = "contact_last_updated_time";

    /**
     * The server time of the last contact fetch, from which the next one asks only for changes.
     */
    public static void updateContactLastUpdatedTime(Context context, long serverTime) {
        ContentValues values = new ContentValues();
        values.put(PropertyColumns.KEY, KEY_CONTACT_LAST_UPDATED_TIME);
        // The value column holds text, so the long goes in as its decimal string, e.g. 12345
        // becomes "12345", and Long.parseLong turns it back into a number on read.
        values.put(PropertyColumns.VALUE, String.valueOf(serverTime));
        context.getContentResolver().insert(PropertyColumns.CONTENT_URI, values);
    }

    /**
     * The server time of the last contact fetch; 0 before the first one.
     */
    public static long queryContactLastUpdatedTime(Context context) {
        try (Cursor cursor = context.getContentResolver().query(PropertyColumns.CONTENT_URI, new String[]{PropertyColumns.VALUE},
                PropertyColumns.KEY + " = ?", new String[]{KEY_CONTACT_LAST_UPDATED_TIME}, null)) {
            // A null cursor and a missing row both give 0.
            return cursor != null && cursor.moveToFirst() ? Long.parseLong(cursor.getString(0)) : 0;
        }
    }
}
