/*
 * Package-private helpers used by StickerUtils and ThreadUtils. applyBatch sends an operation list
 * to MailProvider's authority. inSelection and toArgs build a placeholder string and an argument
 * array that must be made from the same count. toJson and fromJson convert string lists through
 * one shared Gson instance.
 */
package com.zalvono.dsmail.providers.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvono.dsmail.providers.MailProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * What the *Utils classes share: running a batch in one transaction, "IN (?, ?)" selections and
 * string lists kept as JSON text.
 */
class StoreUtils {
    private static final Gson sGson = new Gson();

    /**
     * Both checked exceptions are wrapped in IllegalStateException, so callers declare no throws
     * clause and a failed batch shows up as an unchecked error.
     */
    static void applyBatch(Context context, ArrayList<ContentProviderOperation> operationList) {
        try {
            context.getContentResolver().applyBatch(MailProvider.AUTHORITY, operationList);
        } catch (RemoteException | OperationApplicationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "column IN (?, ?, ...)" with one placeholder per value; the values go as selection args.
     */
    static String inSelection(String column, int count) {
        // e.g. ("id", 3) gives "id IN (?, ?, ?)", and a count of 0 gives "id IN ()".
        StringBuilder builder = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ", ?");
        }
        return builder.append(")").toString();
    }

    /**
     * Each value becomes its String.valueOf text, in iteration order. The count given to
     * inSelection must be values.size() so that placeholders and arguments line up.
     */
    static String[] toArgs(Collection<?> values) {
        String[] args = new String[values.size()];
        int i = 0;
        for (Object value : values) {
            args[i++] = String.valueOf(value);
        }
        return args;
    }

    static String toJson(List<String> list) {
        return sGson.toJson(list);
    }

    /**
     * A null column gives an empty list.
     */
    static List<String> fromJson(String json) {
        if (json == null) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass carries the full List<String> type, which List.class
        // alone could not, so Gson builds a list of strings.
        return sGson.fromJson(json, new TypeToken<List<String>>() {}.getType());
    }
}
