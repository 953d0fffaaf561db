/*
 * Reads and replaces the mailbox list and the virtual mailbox mapping. Mailboxes come back sorted
 * by the position that replaceMailboxList stores, which is their index in the collection it is
 * given, so the iteration order of that collection becomes the stored order. The mapping pairs a
 * mailbox id with a real id and is read unsorted. Both tables are cleared and refilled in one
 * batch.
 */
package com.zalvono.dsmail.providers.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.data.VirtualMailboxInfo;
import com.zalvono.dsmail.providers.MailboxColumns;
import com.zalvono.dsmail.providers.VirtualMailboxColumns;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads and writes the mailboxes and the virtual mailbox mapping in the local store.
 */
public class MailboxUtils {

    /**
     * Each row gives id, name, parent id, path and unread count; a null name or path becomes an
     * empty string.
     */
    public static List<MailboxInfo> queryMailboxList(Context context) {
        List<MailboxInfo> mailboxList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MailboxColumns.CONTENT_URI, null, null, null, MailboxColumns.POSITION)) {
            while (cursor.moveToNext()) {
                mailboxList.add(new MailboxInfo(
                        MessageUtils.getInt(cursor, MailboxColumns.ID),
                        MessageUtils.getString(cursor, MailboxColumns.NAME),
                        MessageUtils.getInt(cursor, MailboxColumns.PARENT_ID),
                        MessageUtils.getString(cursor, MailboxColumns.PATH),
                        MessageUtils.getInt(cursor, MailboxColumns.UNREAD_COUNT)));
            }
        }
        return mailboxList;
    }

    /**
     * Reads every id and real id pair in the order the provider returns them.
     */
    public static List<VirtualMailboxInfo> queryVirtualMailboxList(Context context) {
        List<VirtualMailboxInfo> virtualMailboxList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(VirtualMailboxColumns.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                virtualMailboxList.add(new VirtualMailboxInfo(
                        MessageUtils.getInt(cursor, VirtualMailboxColumns.ID),
                        MessageUtils.getInt(cursor, VirtualMailboxColumns.REAL_ID)));
            }
        }
        return virtualMailboxList;
    }

    /**
     * The kept mailboxes and mapping become these.
     */
    public static void replaceMailboxList(Context context, Collection<MailboxInfo> mailboxInfos,
                                          Collection<VirtualMailboxInfo> virtualMailboxInfos) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // The delete has no selection and runs first, so a mailbox missing from mailboxInfos does
        // not survive.
        operationList.add(ContentProviderOperation.newDelete(MailboxColumns.CONTENT_URI).build());
        // Position follows the collection's iteration order, e.g. a list of Inbox, Sent, Trash
        // gets 0, 1, 2; a collection with no set order gives no set stored order.
        int position = 0;
        for (MailboxInfo mailboxInfo : mailboxInfos) {
            operationList.add(ContentProviderOperation.newInsert(MailboxColumns.CONTENT_URI)
                    .withValue(MailboxColumns.ID, mailboxInfo.getId())
                    .withValue(MailboxColumns.NAME, mailboxInfo.getName())
                    .withValue(MailboxColumns.PARENT_ID, mailboxInfo.getParentId())
                    .withValue(MailboxColumns.PATH, mailboxInfo.getPath())
                    .withValue(MailboxColumns.UNREAD_COUNT, mailboxInfo.getUnreadCount())
                    .withValue(MailboxColumns.POSITION, position++)
                    .build());
        }
        // The mapping is cleared and refilled in the same batch, after the mailboxes.
        operationList.add(ContentProviderOperation.newDelete(VirtualMailboxColumns.CONTENT_URI).build());
        for (VirtualMailboxInfo virtualMailboxInfo : virtualMailboxInfos) {
            operationList.add(ContentProviderOperation.newInsert(VirtualMailboxColumns.CONTENT_URI)
                    .withValue(VirtualMailboxColumns.ID, virtualMailboxInfo.getId())
                    .withValue(VirtualMailboxColumns.REAL_ID, virtualMailboxInfo.getRealId())
                    .build());
        }
        // Nothing is written before this call; the operations above only describe the changes.
        StoreUtils.applyBatch(context, operationList);
    }
}
