/*
 * Moves mail threads between model objects and the provider's tables. The tables hold thread rows,
 * thread-label rows, message rows, attachment rows, and data-source rows that record which threads
 * a list shows and in what order. Writes are built as ContentProviderOperation lists and sent
 * through StoreUtils.applyBatch. Both write paths share addInsertOrUpdateThreadOperations, so a
 * data source's rows go in the same batch as the threads they point at. Reads start from the
 * data-source rows, load the label map once, and build each MessageThreadPreview from its thread,
 * label and message rows.
 */
package com.zalvono.dsmail.providers.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.model.data.MessagePreview;
import com.zalvono.dsmail.model.data.MessageThread;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.providers.AttachmentColumns;
import com.zalvono.dsmail.providers.DataSourceThreadColumns;
import com.zalvono.dsmail.providers.MessageColumns;
import com.zalvono.dsmail.providers.ThreadColumns;
import com.zalvono.dsmail.providers.ThreadLabelColumns;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes threads in the local store: the thread rows, their labels, their messages,
 * and which threads each thread list (data source) shows.
 */
public class ThreadUtils {

    /**
     * The key a data source's rows are kept under; DataSourceInfo's text names all its fields.
     */
    private static String getDataSourceKey(DataSourceInfo dataSourceInfo) {
        // Two data sources share rows exactly when their toString texts are equal. If that text
        // changes, rows stored under the earlier text are no longer found by later reads or
        // deletes.
        return dataSourceInfo.toString();
    }

    /**
     * Writes the threads but leaves every data-source row as it is, so which lists show the
     * threads does not change.
     */
    public static void insertOrUpdateThread(Context context, List<MessageThread> threadList) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        addInsertOrUpdateThreadOperations(context, operationList, threadList);
        StoreUtils.applyBatch(context, operationList);
    }

    /**
     * Stores the threads and makes them, in this order, all the threads the data source shows.
     */
    public static void replaceAllThreadByDataSource(Context context, DataSourceInfo dataSourceInfo, List<MessageThread> threadList) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        addInsertOrUpdateThreadOperations(context, operationList, threadList);
        String dataSourceKey = getDataSourceKey(dataSourceInfo);
        // The data source's old rows are deleted after the thread writes and before the new rows,
        // so afterwards the listing is exactly threadList. Thread rows dropped from this list stay
        // stored for other data sources.
        operationList.add(ContentProviderOperation.newDelete(DataSourceThreadColumns.CONTENT_URI)
                .withSelection(DataSourceThreadColumns.DATA_SOURCE + " = ?", new String[]{dataSourceKey})
                .build());
        // Positions count from 0 in list order; queryMessageThreadPreviewListByDataSource sorts on
        // them.
        int position = 0;
        for (MessageThread thread : threadList) {
            operationList.add(ContentProviderOperation.newInsert(DataSourceThreadColumns.CONTENT_URI)
                    .withValue(DataSourceThreadColumns.DATA_SOURCE, dataSourceKey)
                    .withValue(DataSourceThreadColumns.THREAD_ID, thread.getId())
                    .withValue(DataSourceThreadColumns.POSITION, position++)
                    .build());
        }
        StoreUtils.applyBatch(context, operationList);
    }

    /**
     * Drops the threads with their labels, messages and attachments, from every data source.
     */
    public static void deleteThread(Context context, List<Long> threadIdList) {
        // One args array serves all five selections, because each has count placeholders. e.g. ids
        // 7 and 9 give two placeholders and the args "7" and "9".
        String[] args = StoreUtils.toArgs(threadIdList);
        int count = threadIdList.size();
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // Attachments are deleted first because they are found through a subquery on the message
        // table by thread id. Once the messages are gone, that subquery would match nothing.
        operationList.add(ContentProviderOperation.newDelete(AttachmentColumns.CONTENT_URI)
                .withSelection(AttachmentColumns.SERVER_ID_MESSAGE + " IN (SELECT " + MessageColumns.ID + " FROM " + MessageColumns.TABLE
                        + " WHERE " + StoreUtils.inSelection(MessageColumns.THREAD_ID, count) + ")", args)
                .build());
        operationList.add(ContentProviderOperation.newDelete(MessageColumns.CONTENT_URI)
                .withSelection(StoreUtils.inSelection(MessageColumns.THREAD_ID, count), args).build());
        operationList.add(ContentProviderOperation.newDelete(ThreadLabelColumns.CONTENT_URI)
                .withSelection(StoreUtils.inSelection(ThreadLabelColumns.THREAD_ID, count), args).build());
        operationList.add(ContentProviderOperation.newDelete(DataSourceThreadColumns.CONTENT_URI)
                .withSelection(StoreUtils.inSelection(DataSourceThreadColumns.THREAD_ID, count), args).build());
        // The thread rows go last, after every row that refers to them.
        operationList.add(ContentProviderOperation.newDelete(ThreadColumns.CONTENT_URI)
                .withSelection(StoreUtils.inSelection(ThreadColumns.ID, count), args).build());
        StoreUtils.applyBatch(context, operationList);
    }

    /**
     * Adds one insert per thread-label pair, e.g. 2 threads and 3 labels make 6 inserts.
     */
    public static void addLabels(Context context, List<Long> threadIdList, List<Integer> labelIdList) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        for (Long threadId : threadIdList) {
            for (Integer labelId : labelIdList) {
                operationList.add(ContentProviderOperation.newInsert(ThreadLabelColumns.CONTENT_URI)
                        .withValue(ThreadLabelColumns.THREAD_ID, threadId)
                        .withValue(ThreadLabelColumns.LABEL_ID, labelId)
                        .build());
            }
        }
        StoreUtils.applyBatch(context, operationList);
    }

    public static void removeLabels(Context context, List<Long> threadIdList, List<Integer> labelIdList) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        for (Long threadId : threadIdList) {
            for (Integer labelId : labelIdList) {
                // Each pair gets its own delete matching both ids, so other labels of the thread
                // stay.
                operationList.add(ContentProviderOperation.newDelete(ThreadLabelColumns.CONTENT_URI)
                        .withSelection(ThreadLabelColumns.THREAD_ID + " = ? AND " + ThreadLabelColumns.LABEL_ID + " = ?",
                                new String[]{String.valueOf(threadId), String.valueOf(labelId)})
                        .build());
            }
        }
        StoreUtils.applyBatch(context, operationList);
    }

    public static void updateImportant(Context context, List<Long> threadIdList, boolean isImportant) {
        ContentValues values = new ContentValues();
        values.put(ThreadColumns.IS_IMPORTANT, isImportant ? 1 : 0);
        // A single update sets the flag on all listed threads, using one placeholder per id.
        context.getContentResolver().update(ThreadColumns.CONTENT_URI, values,
                StoreUtils.inSelection(ThreadColumns.ID, threadIdList.size()), StoreUtils.toArgs(threadIdList));
    }

    /**
     * The kept thread as a list row (display mode of no particular data source); null if it is
     * not kept.
     */
    public static MessageThreadPreview queryMessageThreadPreviewByThreadId(Context context, long threadId) {
        // A fresh label map is read for this single thread. generateByNone supplies the data
        // source handed on to generateInstanceForDataSource.
        return queryMessageThreadPreview(context, DataSourceInfo.generateByNone(), threadId, LabelUtils.queryLabelMap(context));
    }

    /**
     * The threads the data source showed when last stored, in their stored order.
     */
    public static List<MessageThreadPreview> queryMessageThreadPreviewListByDataSource(Context context, DataSourceInfo dataSourceInfo) {
        List<Long> threadIdList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(DataSourceThreadColumns.CONTENT_URI,
                new String[]{DataSourceThreadColumns.THREAD_ID}, DataSourceThreadColumns.DATA_SOURCE + " = ?",
                new String[]{getDataSourceKey(dataSourceInfo)}, DataSourceThreadColumns.POSITION)) {
            while (cursor.moveToNext()) {
                threadIdList.add(cursor.getLong(0));
            }
        }
        // The label map is read once and shared by every thread's lookup.
        Map<Integer, Label> labelMap = LabelUtils.queryLabelMap(context);
        List<MessageThreadPreview> threadPreviewList = new ArrayList<>();
        for (long threadId : threadIdList) {
            MessageThreadPreview threadPreview = queryMessageThreadPreview(context, dataSourceInfo, threadId, labelMap);
            // A stored id whose thread row is gone yields null and is skipped, so the result can
            // be shorter than the stored id list.
            if (threadPreview != null) {
                threadPreviewList.add(threadPreview);
            }
        }
        return threadPreviewList;
    }

    private static MessageThreadPreview queryMessageThreadPreview(Context context, DataSourceInfo dataSourceInfo, long threadId,
                                                                  Map<Integer, Label> labelMap) {
        ContentResolver resolver = context.getContentResolver();
        String[] threadIdArgs = new String[]{String.valueOf(threadId)};
        long lastModified;
        boolean isImportant;
        // The null projection reads every column, and MessageUtils.getLong and getInt pick out the
        // ones needed by name.
        try (Cursor cursor = resolver.query(ThreadColumns.CONTENT_URI, null, ThreadColumns.ID + " = ?", threadIdArgs, null)) {
            // With no thread row, the method returns null before any label or message query runs.
            if (!cursor.moveToFirst()) {
                return null;
            }
            lastModified = MessageUtils.getLong(cursor, ThreadColumns.LAST_MODIFIED);
            isImportant = MessageUtils.getInt(cursor, ThreadColumns.IS_IMPORTANT) != 0;
        }
        List<Label> labelList = new ArrayList<>();
        try (Cursor cursor = resolver.query(ThreadLabelColumns.CONTENT_URI, new String[]{ThreadLabelColumns.LABEL_ID},
                ThreadLabelColumns.THREAD_ID + " = ?", threadIdArgs, null)) {
            while (cursor.moveToNext()) {
                Label label = labelMap.get(cursor.getInt(0));
                // A label id missing from the map still appears, as a Label with that id, an empty
                // name and zero fields, so the thread keeps all its label ids.
                labelList.add(label != null ? label : new Label(cursor.getInt(0), "", 0, 0, 0));
            }
        }
        List<MessagePreview> messagePreviewList = new ArrayList<>();
        // Messages are sorted by arrival time, ascending.
        try (Cursor cursor = resolver.query(MessageColumns.CONTENT_URI, null, MessageColumns.THREAD_ID + " = ?", threadIdArgs,
                MessageColumns.ARRIVAL_TIME)) {
            while (cursor.moveToNext()) {
                messagePreviewList.add(MessageUtils.readMessagePreview(cursor));
            }
        }
        return MessageThreadPreview.generateInstanceForDataSource(dataSourceInfo, threadId, messagePreviewList, labelList,
                isImportant, lastModified);
    }

    /**
     * Thread rows are replaced; labels are set to the thread's; its messages get the list's
     * columns (their bodies stay), and messages the thread no longer has are dropped.
     */
    private static void addInsertOrUpdateThreadOperations(Context context, ArrayList<ContentProviderOperation> operationList,
                                                          List<MessageThread> threadList) {
        for (MessageThread thread : threadList) {
            String[] threadIdArgs = new String[]{String.valueOf(thread.getId())};
            operationList.add(ContentProviderOperation.newInsert(ThreadColumns.CONTENT_URI)
                    .withValue(ThreadColumns.ID, thread.getId())
                    .withValue(ThreadColumns.LAST_MODIFIED, thread.getLastModified())
                    .withValue(ThreadColumns.IS_IMPORTANT, thread.isImportant() ? 1 : 0)
                    .build());
            // The thread's label rows are cleared before its labels are inserted, so the stored
            // set equals getLabelList.
            operationList.add(ContentProviderOperation.newDelete(ThreadLabelColumns.CONTENT_URI)
                    .withSelection(ThreadLabelColumns.THREAD_ID + " = ?", threadIdArgs)
                    .build());
            for (Label label : thread.getLabelList()) {
                operationList.add(ContentProviderOperation.newInsert(ThreadLabelColumns.CONTENT_URI)
                        .withValue(ThreadLabelColumns.THREAD_ID, thread.getId())
                        .withValue(ThreadLabelColumns.LABEL_ID, label.getId())
                        .build());
            }

            List<MessagePreview> messageList = thread.getAllMessageAndDraftList();
            // Collecting the ids in a set gives one placeholder per distinct id, which keeps the
            // IN placeholders and the args matched.
            Set<String> keptIdSet = new HashSet<>();
            for (MessagePreview message : messageList) {
                keptIdSet.add(String.valueOf(message.getId()));
            }
            // The thread id fills the first placeholder and the kept ids follow in IN order. e.g.
            // thread 5 with messages 10 and 11 gives args "5", "10", "11" for THREAD_ID = ? AND
            // NOT ID IN (?, ?).
            List<String> args = new ArrayList<>();
            args.add(String.valueOf(thread.getId()));
            args.addAll(keptIdSet);
            // This delete comes before the upserts, so it only removes stored messages that are
            // absent from the thread's new list.
            operationList.add(ContentProviderOperation.newDelete(MessageColumns.CONTENT_URI)
                    .withSelection(MessageColumns.THREAD_ID + " = ? AND NOT " + StoreUtils.inSelection(MessageColumns.ID, keptIdSet.size()),
                            args.toArray(new String[0]))
                    .build());
            for (MessagePreview message : messageList) {
                // Each message's preview values go into the same batch through MessageUtils, so
                // messages and thread rows are written together.
                MessageUtils.addUpsertOperation(context, operationList, message.getId(), MessageUtils.generatePreviewValues(message));
            }
        }
    }
}
