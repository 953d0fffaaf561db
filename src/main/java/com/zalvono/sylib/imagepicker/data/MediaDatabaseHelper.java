/*
 * Lists the pictures of the external media store as MediaStoreImage objects built from their ids
 * alone.
 */
package com.zalvono.sylib.imagepicker.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's pictures from the media store, newest first.
 */
public class MediaDatabaseHelper {
    private final Context mContext;

    public MediaDatabaseHelper(Context context) {
        mContext = context;
    }

    public List<MediaStoreImage> queryImages() {
        List<MediaStoreImage> images = new ArrayList<>();
        // Only the _ID column is read, sorted by DATE_ADDED descending; try-with-resources closes
        // the cursor, and a null cursor gives an empty list.
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // The content uri is the collection uri with the id appended as its last segment.
                images.add(new MediaStoreImage(id, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
            }
        }
        return images;
    }
}
