/*
 * Looks up one stored attachment by its server id and turns an attachment row into an Attachment;
 * MessageUtils reuses the row reader when it loads a message's attachments in sequence order.
 */
package com.zalvono.dsmail.providers.util;

import android.content.Context;
import android.database.Cursor;

import com.zalvono.dsmail.model.data.attachment.Attachment;
import com.zalvono.dsmail.providers.AttachmentColumns;

/**
 * Reads the attachments kept with fetched messages.
 */
public class AttachmentUtils {

    /**
     * The attachment with this id; null if it is not kept.
     */
    public static Attachment queryAttachment(Context context, String attachmentId) {
        // The id is passed as a bound argument, so its text is never spliced into the selection.
        try (Cursor cursor = context.getContentResolver().query(AttachmentColumns.CONTENT_URI, null,
                AttachmentColumns.SERVER_ID + " = ?", new String[]{attachmentId}, null)) {
            return cursor.moveToFirst() ? readAttachment(cursor) : null;
        }
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first; a null name or
     * content id column becomes an empty string through MessageUtils.getString.
     */
    static Attachment readAttachment(Cursor cursor) {
        return new Attachment(
                MessageUtils.getLong(cursor, AttachmentColumns.SERVER_ID),
                MessageUtils.getLong(cursor, AttachmentColumns.SERVER_ID_MESSAGE),
                MessageUtils.getString(cursor, AttachmentColumns.NAME),
                MessageUtils.getLong(cursor, AttachmentColumns.SIZE),
                MessageUtils.getString(cursor, AttachmentColumns.CONTENT_ID));
    }
}
