/*
 * Names the label table and its URI; id is the primary key, so writing a label again replaces it.
 */
package com.zalvono.dsmail.providers;

import android.net.Uri;

/**
 * Table label: the user's labels in server order.
 */
public class LabelColumns {
    public static final String TABLE = "label";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MailProvider.CONTENT_URI, "label");

    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String FG_COLOR = "fg_color";
    public static final String BG_COLOR = "bg_color";
    public static final String UNREAD_COUNT = "unread_count";
    /**
     * Kept as an INTEGER column, like the two colors and unread_count.
     */
    public static final String POSITION = "position";
}
