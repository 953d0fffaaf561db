/*
 * Reads the labels in their stored position order and replaces them all in one batch.
 * replaceLabelList writes each label's index in the given list as its position, and queryLabelList
 * sorts by that column, so labels come back in the order they were written. queryLabelMap indexes
 * the same list by label id for lookups.
 */
package com.zalvono.dsmail.providers.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.providers.LabelColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the user's labels in the local store.
 */
public class LabelUtils {

    public static List<Label> queryLabelList(Context context) {
        List<Label> labelList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(LabelColumns.CONTENT_URI, null, null, null, LabelColumns.POSITION)) {
            while (cursor.moveToNext()) {
                labelList.add(new Label(
                        MessageUtils.getInt(cursor, LabelColumns.ID),
                        MessageUtils.getString(cursor, LabelColumns.NAME),
                        MessageUtils.getInt(cursor, LabelColumns.FG_COLOR),
                        MessageUtils.getInt(cursor, LabelColumns.BG_COLOR),
                        MessageUtils.getInt(cursor, LabelColumns.UNREAD_COUNT)));
            }
        }
        return labelList;
    }

    /**
     * Builds on queryLabelList; if two labels shared an id, the one later in position order would
     * win.
     */
    static Map<Integer, Label> queryLabelMap(Context context) {
        Map<Integer, Label> labelMap = new HashMap<>();
        for (Label label : queryLabelList(context)) {
            labelMap.put(label.getId(), label);
        }
        return labelMap;
    }

    /**
     * The kept labels become these, in this order.
     */
    public static void replaceLabelList(Context context, List<Label> labelList) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // Clears every label before inserting, so a label missing from labelList is gone
        // afterwards.
        operationList.add(ContentProviderOperation.newDelete(LabelColumns.CONTENT_URI).build());
        // Positions count up from 0 in list order, e.g. labels A, B, C get 0, 1, 2 and come back
        // in that order; only these numbers fix the order.
        int position = 0;
        for (Label label : labelList) {
            operationList.add(ContentProviderOperation.newInsert(LabelColumns.CONTENT_URI)
                    .withValue(LabelColumns.ID, label.getId())
                    .withValue(LabelColumns.NAME, label.getName())
                    .withValue(LabelColumns.FG_COLOR, label.getFgColor())
                    .withValue(LabelColumns.BG_COLOR, label.getBgColor())
                    .withValue(LabelColumns.UNREAD_COUNT, label.getUnreadCount())
                    .withValue(LabelColumns.POSITION, position++)
                    .build());
        }
        StoreUtils.applyBatch(context, operationList);
    }
}
