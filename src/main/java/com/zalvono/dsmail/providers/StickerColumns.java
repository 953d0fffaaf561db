/*
 * Names the sticker table, its content URI under the mail provider and its columns, so every query
 * and write uses the same strings.
 */
package com.zalvono.dsmail.providers;

import android.net.Uri;

/**
 * Table sticker: the stickers of each category, in server order.
 */
public class StickerColumns {
    public static final String TABLE = "sticker";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MailProvider.CONTENT_URI, "sticker");

    public static final String ID = "id";
    public static final String CATEGORY = "category";
    public static final String NAME = "name";
    public static final String POSITION = "position";
}
