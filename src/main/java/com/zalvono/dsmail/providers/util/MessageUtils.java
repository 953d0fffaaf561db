/*
 * Moves messages between the content provider and the model: it reads rows into MessagePreview and
 * Message objects, writes fetched messages, local drafts and flag changes, and folds copies of one
 * mail into one preview. Writes are built as lists of ContentProviderOperation and sent in one
 * StoreUtils.applyBatch call, and existence checks run as queries before the batch is built.
 * addWriteMessageOperations is the shared writer: it starts from generatePreviewValues, adds the
 * full-message columns, upserts the row and then rebuilds the attachment rows. getLong, getInt and
 * getString are the column readers that the other utils in this package share.
 */
package com.zalvono.dsmail.providers.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.zalvono.dsmail.model.data.ComposingMessage;
import com.zalvono.dsmail.model.data.CompositionType;
import com.zalvono.dsmail.model.data.EmailAddress;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.data.Message;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.data.MessageBody;
import com.zalvono.dsmail.model.data.MessagePreview;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.data.attachment.Attachment;
import com.zalvono.dsmail.providers.AttachmentColumns;
import com.zalvono.dsmail.providers.MessageColumns;
import com.zalvono.dsmail.providers.ThreadColumns;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes messages in the local store, and merges the copies of one mail (same RFC
 * message id, e.g. in Sent and in Inbox) into one shown message.
 */
public class MessageUtils {

    /**
     * One message per RFC id, in the order the ids first appear; messages without an RFC id stay
     * apart. Of a group, the first copy the mode shows is kept (for Sent the copy in a sent state,
     * elsewhere a copy that is not), and the other copies become its relative messages, so an
     * action on it reaches them all.
     */
    public static List<MessagePreview> mergeMessagePreviewByRfcMessageId(List<MessagePreview> messagePreviewList,
                                                                        MessageThreadPreview.DisplayMode displayMode) {
        // LinkedHashMap keeps the groups in the order their first message appears, and that
        // becomes the order of the merged list.
        Map<Object, List<MessagePreview>> groupMap = new LinkedHashMap<>();
        for (MessagePreview messagePreview : messagePreviewList) {
            String rfcMessageId = messagePreview.getRfcMessageId();
            // A message with a null or empty RFC id gets a fresh Object key that equals only
            // itself, so it forms a group of one and is never merged.
            Object key = (rfcMessageId == null || rfcMessageId.isEmpty()) ? new Object() : rfcMessageId;
            List<MessagePreview> group = groupMap.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groupMap.put(key, group);
            }
            group.add(messagePreview);
        }

        List<MessagePreview> mergedList = new ArrayList<>();
        for (List<MessagePreview> group : groupMap.values()) {
            // Starting from the first copy, a later copy replaces the kept one only when
            // isBetterToShow prefers it, so on a tie the earliest copy stays.
            MessagePreview kept = group.get(0);
            for (MessagePreview candidate : group) {
                if (isBetterToShow(candidate, kept, displayMode)) {
                    kept = candidate;
                }
            }
            List<MessagePreview> relativeList = new ArrayList<>(group);
            // List.remove(Object) takes out the first element equal to kept, leaving the other
            // copies as relatives.
            relativeList.remove(kept);
            kept.setRelativeMessageList(relativeList);
            // Relatives hold no relative list of their own, so only the shown copy carries the
            // group; a group of one gets an empty list.
            for (MessagePreview relative : relativeList) {
                relative.setRelativeMessageList(null);
            }
            mergedList.add(kept);
        }
        return mergedList;
    }

    /**
     * Visibility in the mode decides first: a copy the mode shows beats one it does not. Between
     * copies alike in that, the candidate wins only if its sent state matches the mode and the
     * kept copy's does not. E.g. outside Sent, with kept copy A in Sent and candidate B in Inbox,
     * both shown: B matches and A does not, so B replaces A; in Sent mode A would stay.
     */
    private static boolean isBetterToShow(MessagePreview candidate, MessagePreview kept, MessageThreadPreview.DisplayMode displayMode) {
        boolean isCandidateShown = displayMode.isMessageValidToShow(candidate);
        boolean isKeptShown = displayMode.isMessageValidToShow(kept);
        if (isCandidateShown != isKeptShown) {
            return isCandidateShown;
        }
        return isInSent(candidate) == displayMode.isForSent() && isInSent(kept) != displayMode.isForSent();
    }

    /**
     * A message counts as in Sent if it is flagged sent or sits in the mailbox whose id is that of
     * MailboxInfo.SENT.
     */
    private static boolean isInSent(MessageBase message) {
        return message.isSent() || message.getMailboxId() == MailboxInfo.SENT.getId();
    }

    /**
     * Sets the mailbox id on the row with this message id; if no row has that id, nothing changes.
     */
    public static void updateMessageMailbox(Context context, long messageId, int mailboxId) {
        ContentValues values = new ContentValues();
        values.put(MessageColumns.MAILBOX_ID, mailboxId);
        context.getContentResolver().update(MessageColumns.CONTENT_URI, values, MessageColumns.ID + " = ?",
                new String[]{String.valueOf(messageId)});
    }

    public static void updateMessageRead(Context context, List<Long> messageIdList, boolean isRead) {
        updateMessageFlag(context, messageIdList, MessageColumns.IS_READ, isRead);
    }

    public static void updateMessageStar(Context context, List<Long> messageIdList, boolean isStarred) {
        updateMessageFlag(context, messageIdList, MessageColumns.IS_STARRED, isStarred);
    }

    /**
     * Writes 1 or 0 into one flag column for all listed ids with a single update; an empty list
     * returns before the resolver is called.
     */
    private static void updateMessageFlag(Context context, List<Long> messageIdList, String column, boolean value) {
        if (messageIdList.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(column, value ? 1 : 0);
        context.getContentResolver().update(MessageColumns.CONTENT_URI, values,
                StoreUtils.inSelection(MessageColumns.ID, messageIdList.size()), StoreUtils.toArgs(messageIdList));
    }

    /**
     * Drops the messages (e.g. discarded drafts) with their attachments.
     */
    public static void deleteMessage(Context context, List<Long> messageIdList) {
        if (messageIdList.isEmpty()) {
            return;
        }
        // The same arguments serve both deletes, since both selections are built for the same
        // number of ids.
        String[] args = StoreUtils.toArgs(messageIdList);
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // Attachment rows are deleted first, matched by their message id, so none are left behind
        // for a deleted message.
        operationList.add(ContentProviderOperation.newDelete(AttachmentColumns.CONTENT_URI)
                .withSelection(StoreUtils.inSelection(AttachmentColumns.SERVER_ID_MESSAGE, messageIdList.size()), args).build());
        operationList.add(ContentProviderOperation.newDelete(MessageColumns.CONTENT_URI)
                .withSelection(StoreUtils.inSelection(MessageColumns.ID, messageIdList.size()), args).build());
        StoreUtils.applyBatch(context, operationList);
    }

    /**
     * Stores a fetched message, adding its thread row if the thread is not kept yet.
     */
    public static void insertMessage(Context context, Message message) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // The thread row is added only when no row has this thread id, and that is checked by a
        // query before the batch is built; the new row's importance starts at 0 and its time is
        // the message's last change.
        if (!isThreadKept(context, message.getThreadId())) {
            operationList.add(ContentProviderOperation.newInsert(ThreadColumns.CONTENT_URI)
                    .withValue(ThreadColumns.ID, message.getThreadId())
                    .withValue(ThreadColumns.LAST_MODIFIED, message.getLastModifiedTime())
                    .withValue(ThreadColumns.IS_IMPORTANT, 0)
                    .build());
        }
        // The thread insert sits ahead of the message operations, so within the batch the thread
        // row is written before the message row.
        addWriteMessageOperations(context, operationList, message);
        StoreUtils.applyBatch(context, operationList);
    }

    /**
     * Stores a fetched message over what is kept of it. A body slot the fetch did not fill (e.g.
     * the full body when only the truncated one came) keeps its stored text.
     */
    public static void updateMessage(Context context, Message message) {
        // Unlike insertMessage, this neither checks for nor adds a thread row.
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        addWriteMessageOperations(context, operationList, message);
        StoreUtils.applyBatch(context, operationList);
    }

    /**
     * Stores a draft kept only on the device (negative message and thread ids), with its thread.
     */
    public static void insertLocalDraft(Context context, ComposingMessage message) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // Unlike insertMessage, the thread row is inserted with no existence check, so the thread
        // id must not be kept yet; queryUniqueLocalDraftMessageId gives such ids.
        operationList.add(ContentProviderOperation.newInsert(ThreadColumns.CONTENT_URI)
                .withValue(ThreadColumns.ID, message.getThreadId())
                .withValue(ThreadColumns.LAST_MODIFIED, message.getLastModifiedTime())
                .withValue(ThreadColumns.IS_IMPORTANT, 0)
                .build());
        // addWriteMessageOperations takes a Message, so a ComposingMessage is written with the
        // same columns as a fetched message.
        addWriteMessageOperations(context, operationList, message);
        StoreUtils.applyBatch(context, operationList);
    }

    /**
     * A new message id and thread id for a local draft, each one below every id kept (and below
     * 0), so isLocalDraft holds for it.
     */
    public static Pair<Long, Long> queryUniqueLocalDraftMessageId(Context context) {
        // Taking the minimum with 0 first keeps the result negative even when every kept id is
        // positive, e.g. smallest ids 120 and -3 give 0 - 1 = -1 and -3 - 1 = -4.
        long messageId = Math.min(queryMinId(context, MessageColumns.CONTENT_URI, MessageColumns.ID), 0) - 1;
        long threadId = Math.min(queryMinId(context, ThreadColumns.CONTENT_URI, ThreadColumns.ID), 0) - 1;
        return Pair.create(messageId, threadId);
    }

    private static long queryMinId(Context context, android.net.Uri uri, String idColumn) {
        // The aggregate projection returns a single row holding the smallest id; if no row comes
        // back, the method gives 0.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"MIN(" + idColumn + ")"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /**
     * The kept message with its bodies and attachments; null if it is not kept.
     */
    public static Message queryMessage(Context context, long messageId) {
        ContentResolver resolver = context.getContentResolver();
        Message message;
        // The message row is read and its cursor closed before the attachment query opens a second
        // cursor.
        try (Cursor cursor = resolver.query(MessageColumns.CONTENT_URI, null, MessageColumns.ID + " = ?",
                new String[]{String.valueOf(messageId)}, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            message = readMessage(cursor);
        }
        List<Attachment> attachmentList = new ArrayList<>();
        // Attachments are matched by their message id and sorted by the sequence that
        // addWriteMessageOperations wrote, so they come back in the order they were stored.
        try (Cursor cursor = resolver.query(AttachmentColumns.CONTENT_URI, null, AttachmentColumns.SERVER_ID_MESSAGE + " = ?",
                new String[]{String.valueOf(messageId)}, AttachmentColumns.SEQUENCE)) {
            while (cursor.moveToNext()) {
                attachmentList.add(AttachmentUtils.readAttachment(cursor));
            }
        }
        // A message with no attachment rows gets an empty list, not null.
        message.setAttachmentList(attachmentList);
        return message;
    }

    private static boolean isThreadKept(Context context, long threadId) {
        // Only the id column is fetched, and any row count above 0 counts as kept.
        try (Cursor cursor = context.getContentResolver().query(ThreadColumns.CONTENT_URI, new String[]{ThreadColumns.ID},
                ThreadColumns.ID + " = ?", new String[]{String.valueOf(threadId)}, null)) {
            return cursor.getCount() > 0;
        }
    }

    private static void addWriteMessageOperations(Context context, ArrayList<ContentProviderOperation> operationList, Message message) {
        // Starts from the same columns a preview writes, so a row written here can also be read as
        // a MessagePreview.
        ContentValues values = generatePreviewValues(message);
        // RECIPIENTS is overwritten with To, Cc and Bcc joined in that order, e.g. to [a], cc [b],
        // bcc [c] gives [a, b, c].
        List<String> recipientList = new ArrayList<>(message.getToTextList());
        recipientList.addAll(message.getCcTextList());
        recipientList.addAll(message.getBccTextList());
        values.put(MessageColumns.RECIPIENTS, StoreUtils.toJson(recipientList));
        // Each address list is also kept in its own JSON column, which readMessage parses back
        // into the To, Cc, Bcc and reply-to lists.
        values.put(MessageColumns.TO_LIST, StoreUtils.toJson(message.getToTextList()));
        values.put(MessageColumns.CC_LIST, StoreUtils.toJson(message.getCcTextList()));
        values.put(MessageColumns.BCC_LIST, StoreUtils.toJson(message.getBccTextList()));
        values.put(MessageColumns.RFC_REPLY_TO_LIST, StoreUtils.toJson(message.getRfcReplyToTextList()));
        values.put(MessageColumns.IS_REFER_TO_DRAFT, message.isReferToDraft() ? 1 : 0);
        // The composition type is stored by enum name; readMessage turns it back with valueOf and
        // reads null as None.
        values.put(MessageColumns.COMPOSITION_TYPE, message.getCompositionType().name());
        values.put(MessageColumns.LOCAL_ATTACHMENT_FOLDER_NAME, message.getLocalAttachmentFolderName());
        MessageBody body = message.getBody();
        // A body without data puts none of its columns, so an update leaves the stored body and
        // its with-data flag as they were, and an insert leaves them unset.
        if (body.isWithData()) {
            values.put(MessageColumns.BODY_PLAIN, body.getPlain());
            values.put(MessageColumns.BODY_HTML, body.getHtml());
            values.put(MessageColumns.BODY_BLOCK_QUOTE_LIST, StoreUtils.toJson(body.getBlockQuoteList()));
            values.put(MessageColumns.BODY_IS_WITH_DATA, 1);
        }
        // The truncated body follows the same rule on its own, e.g. a fetch that brings only the
        // truncated body updates those four columns and leaves the full body as stored.
        MessageBody truncatedBody = message.getTruncatedBody();
        if (truncatedBody.isWithData()) {
            values.put(MessageColumns.TRUNCATED_BODY_PLAIN, truncatedBody.getPlain());
            values.put(MessageColumns.TRUNCATED_BODY_HTML, truncatedBody.getHtml());
            values.put(MessageColumns.TRUNCATED_BODY_BLOCK_QUOTE_LIST, StoreUtils.toJson(truncatedBody.getBlockQuoteList()));
            values.put(MessageColumns.TRUNCATED_BODY_IS_WITH_DATA, 1);
        }
        // The choice between insert and update comes from a query that runs now, while the batch
        // is being built.
        addUpsertOperation(context, operationList, message.getId(), values);

        String[] messageIdArgs = new String[]{String.valueOf(message.getId())};
        // Every attachment row of the message is deleted and rebuilt, so after the batch the
        // stored list equals the message's list; an empty list leaves none.
        operationList.add(ContentProviderOperation.newDelete(AttachmentColumns.CONTENT_URI)
                .withSelection(AttachmentColumns.SERVER_ID_MESSAGE + " = ?", messageIdArgs)
                .build());
        // Sequence numbers 0, 1, 2 follow the list order and are the values queryMessage sorts
        // attachments by.
        int sequence = 0;
        for (Attachment attachment : message.getAttachmentList()) {
            operationList.add(ContentProviderOperation.newInsert(AttachmentColumns.CONTENT_URI)
                    .withValue(AttachmentColumns.SERVER_ID, attachment.getId())
                    .withValue(AttachmentColumns.SERVER_ID_MESSAGE, message.getId())
                    .withValue(AttachmentColumns.SEQUENCE, sequence++)
                    .withValue(AttachmentColumns.NAME, attachment.getName())
                    .withValue(AttachmentColumns.SIZE, attachment.getSize())
                    .withValue(AttachmentColumns.CONTENT_ID, attachment.getContentId())
                    .build());
        }
    }

    /**
     * Updates the row of a kept message (leaving the columns not given as they are) or inserts
     * it.
     */
    static void addUpsertOperation(Context context, ArrayList<ContentProviderOperation> operationList, long messageId, ContentValues values) {
        // Existence is checked by fetching only the id column for this message id.
        boolean isKept;
        try (Cursor cursor = context.getContentResolver().query(MessageColumns.CONTENT_URI, new String[]{MessageColumns.ID},
                MessageColumns.ID + " = ?", new String[]{String.valueOf(messageId)}, null)) {
            isKept = cursor.getCount() > 0;
        }
        // An update writes only the columns in values, which is how an unfilled body slot keeps
        // its stored text; an insert starts a new row holding just these columns.
        if (isKept) {
            operationList.add(ContentProviderOperation.newUpdate(MessageColumns.CONTENT_URI)
                    .withSelection(MessageColumns.ID + " = ?", new String[]{String.valueOf(messageId)})
                    .withValues(values)
                    .build());
        } else {
            operationList.add(ContentProviderOperation.newInsert(MessageColumns.CONTENT_URI).withValues(values).build());
        }
    }

    /**
     * The columns a thread list gives for each message.
     */
    static ContentValues generatePreviewValues(MessageBase message) {
        // Only MessageBase fields go in, so the same values serve previews and, once
        // addWriteMessageOperations extends them, full messages.
        ContentValues values = new ContentValues();
        values.put(MessageColumns.ID, message.getId());
        values.put(MessageColumns.RFC_MESSAGE_ID, message.getRfcMessageId());
        values.put(MessageColumns.THREAD_ID, message.getThreadId());
        values.put(MessageColumns.MAILBOX_ID, message.getMailboxId());
        EmailAddress from = message.getFrom();
        // A missing sender is stored as an empty string rather than null.
        values.put(MessageColumns.FROM_ADDRESS, from != null ? from.getAllDescription(false) : "");
        // For a full Message, addWriteMessageOperations later replaces this with To, Cc and Bcc
        // joined.
        values.put(MessageColumns.RECIPIENTS, StoreUtils.toJson(message.getRecipientTextList()));
        values.put(MessageColumns.SUBJECT, message.getSubject());
        values.put(MessageColumns.BODY_PREVIEW, message.getBodyPreview());
        values.put(MessageColumns.ARRIVAL_TIME, message.getArrivalTime());
        values.put(MessageColumns.LAST_MODIFIED_TIME, message.getLastModifiedTime());
        values.put(MessageColumns.TYPE, message.getType());
        values.put(MessageColumns.REFER_TO, message.getReferTo());
        // Booleans are stored as 1 or 0, and the readers treat any non-zero value as true.
        values.put(MessageColumns.IS_STARRED, message.isStarred() ? 1 : 0);
        values.put(MessageColumns.IS_READ, message.isRead() ? 1 : 0);
        values.put(MessageColumns.IS_WITH_ATTACHMENT, message.isWithAttachment() ? 1 : 0);
        return values;
    }

    /**
     * Reads the current row into a preview from the columns generatePreviewValues writes;
     * recipients are parsed from JSON, and the body preview is read raw, so a null stays null.
     */
    static MessagePreview readMessagePreview(Cursor cursor) {
        return new MessagePreview(
                getLong(cursor, MessageColumns.ID),
                getString(cursor, MessageColumns.RFC_MESSAGE_ID),
                getLong(cursor, MessageColumns.THREAD_ID),
                getInt(cursor, MessageColumns.MAILBOX_ID),
                getString(cursor, MessageColumns.FROM_ADDRESS),
                StoreUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(MessageColumns.RECIPIENTS))),
                getString(cursor, MessageColumns.SUBJECT),
                cursor.getString(cursor.getColumnIndexOrThrow(MessageColumns.BODY_PREVIEW)),
                getLong(cursor, MessageColumns.ARRIVAL_TIME),
                getLong(cursor, MessageColumns.LAST_MODIFIED_TIME),
                getInt(cursor, MessageColumns.TYPE),
                getLong(cursor, MessageColumns.REFER_TO),
                getInt(cursor, MessageColumns.IS_STARRED) != 0,
                getInt(cursor, MessageColumns.IS_READ) != 0,
                getInt(cursor, MessageColumns.IS_WITH_ATTACHMENT) != 0);
    }

    /**
     * Builds a Message from the current row, which the caller has positioned; queryMessage adds
     * the attachments afterwards.
     */
    private static Message readMessage(Cursor cursor) {
        Message message = new Message(getLong(cursor, MessageColumns.ID), getString(cursor, MessageColumns.RFC_MESSAGE_ID),
                getInt(cursor, MessageColumns.MAILBOX_ID), getLong(cursor, MessageColumns.THREAD_ID));
        // The sender text that generatePreviewValues wrote is parsed back by
        // EmailAddress.fromAllDescription; a null column reaches it as an empty string.
        message.setFrom(EmailAddress.fromAllDescription(getString(cursor, MessageColumns.FROM_ADDRESS)));
        message.setToAddrList(StoreUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(MessageColumns.TO_LIST))));
        message.setCcAddrList(StoreUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(MessageColumns.CC_LIST))));
        message.setBccAddrList(StoreUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(MessageColumns.BCC_LIST))));
        message.setRfcReplyToAddrList(StoreUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(MessageColumns.RFC_REPLY_TO_LIST))));
        message.setSubject(getString(cursor, MessageColumns.SUBJECT));
        message.setBodyPreview(cursor.getString(cursor.getColumnIndexOrThrow(MessageColumns.BODY_PREVIEW)));
        message.setArrivalTime(getLong(cursor, MessageColumns.ARRIVAL_TIME));
        message.setLastModifiedTime(getLong(cursor, MessageColumns.LAST_MODIFIED_TIME));
        message.setType(getInt(cursor, MessageColumns.TYPE));
        message.setReferTo(getLong(cursor, MessageColumns.REFER_TO));
        message.setIsReferToDraft(getInt(cursor, MessageColumns.IS_REFER_TO_DRAFT) != 0);
        String compositionType = cursor.getString(cursor.getColumnIndexOrThrow(MessageColumns.COMPOSITION_TYPE));
        // A null column reads as None; any other text must be a CompositionType name, or valueOf
        // throws IllegalArgumentException.
        message.setCompositionType(compositionType != null ? CompositionType.valueOf(compositionType) : CompositionType.None);
        message.setStarred(getInt(cursor, MessageColumns.IS_STARRED) != 0);
        message.setRead(getInt(cursor, MessageColumns.IS_READ) != 0);
        // A body is set only when its with-data flag is non-zero, so a row whose body was never
        // written leaves the message with the body it was built with.
        if (getInt(cursor, MessageColumns.BODY_IS_WITH_DATA) != 0) {
            message.setBody(new MessageBody(cursor.getString(cursor.getColumnIndexOrThrow(MessageColumns.BODY_PLAIN)),
                    cursor.getString(cursor.getColumnIndexOrThrow(MessageColumns.BODY_HTML)),
                    StoreUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(MessageColumns.BODY_BLOCK_QUOTE_LIST)))));
        }
        if (getInt(cursor, MessageColumns.TRUNCATED_BODY_IS_WITH_DATA) != 0) {
            message.setTruncatedBody(new MessageBody(cursor.getString(cursor.getColumnIndexOrThrow(MessageColumns.TRUNCATED_BODY_PLAIN)),
                    cursor.getString(cursor.getColumnIndexOrThrow(MessageColumns.TRUNCATED_BODY_HTML)),
                    StoreUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(MessageColumns.TRUNCATED_BODY_BLOCK_QUOTE_LIST))),
                    false, false, false, true));
        }
        message.setLocalAttachmentFolderName(cursor.getString(cursor.getColumnIndexOrThrow(MessageColumns.LOCAL_ATTACHMENT_FOLDER_NAME)));
        return message;
    }

    /**
     * Reads a long from the named column and throws IllegalArgumentException if the cursor has no
     * such column.
     */
    static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Uses the same column lookup as getLong, for int columns.
     */
    static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * A null text column reads as "".
     */
    static String getString(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        return value != null ? value : "";
    }
}
