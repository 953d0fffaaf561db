/*
 * Names the property table; key is a TEXT primary key, so inserting an existing key overwrites its
 * value.
 */
package com.zalvono.dsmail.providers;

import android.net.Uri;

/**
 * Table property: single named values the app keeps (key, value).
 */
public class PropertyColumns {
    public static final String TABLE = "property";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MailProvider.CONTENT_URI, "property");

    public static final String KEY = "key";
    public static final String VALUE = "value";
}
