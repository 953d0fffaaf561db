/*
 * Keeps each category's sticker list as rows tagged with the category and a position.
 * updateStickerList rewrites one category in a single batch, and queryStickerList reads it back
 * sorted by position, so a list comes back in the order it was written.
 */
package com.zalvono.dsmail.providers.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import com.zalvono.dsmail.model.data.Sticker;
import com.zalvono.dsmail.providers.StickerColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes and reads the sticker lists in the local store.
 */
public class StickerUtils {

    /**
     * The kept stickers of the category become these, in this order.
     */
    public static void updateStickerList(Context context, int category, List<Sticker> stickerList) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // The delete comes first in the same batch, so stickers missing from the new list are
        // dropped and the inserts never sit beside the category's old rows. An empty list leaves
        // the category with no rows.
        operationList.add(ContentProviderOperation.newDelete(StickerColumns.CONTENT_URI)
                .withSelection(StickerColumns.CATEGORY + " = ?", new String[]{String.valueOf(category)})
                .build());
        // Positions count from 0 in list order, e.g. three stickers get 0, 1 and 2.
        int position = 0;
        for (Sticker sticker : stickerList) {
            operationList.add(ContentProviderOperation.newInsert(StickerColumns.CONTENT_URI)
                    .withValue(StickerColumns.ID, sticker.getId())
                    .withValue(StickerColumns.CATEGORY, category)
                    .withValue(StickerColumns.NAME, sticker.getName())
                    .withValue(StickerColumns.POSITION, position++)
                    .build());
        }
        // The delete and all the inserts go in one call, and a failure comes back as
        // IllegalStateException.
        StoreUtils.applyBatch(context, operationList);
    }

    /**
     * The kept stickers of the category, in their order.
     */
    public static List<Sticker> queryStickerList(Context context, int category) {
        List<Sticker> stickerList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(StickerColumns.CONTENT_URI,
                new String[]{StickerColumns.ID, StickerColumns.NAME}, StickerColumns.CATEGORY + " = ?",
                new String[]{String.valueOf(category)}, StickerColumns.POSITION)) {
            // When the resolver gives no cursor, the null check ends the loop at once and the
            // result is an empty list.
            while (cursor != null && cursor.moveToNext()) {
                stickerList.add(new Sticker(cursor.getString(0), cursor.getString(1)));
            }
        }
        return stickerList;
    }
}
