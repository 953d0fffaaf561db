/*
 * Names the message table, its URI and its columns; MailProvider creates them with id as the
 * INTEGER primary key, so an insert's returned URI ends in the message id. Because inserts replace
 * whole rows, a row written back must carry every column it should keep.
 */
package com.zalvono.dsmail.providers;

import android.net.Uri;

/**
 * Table message: messages and drafts, previews and, once fetched, full bodies. Address lists and
 * block quotes are JSON arrays of strings.
 */
public class MessageColumns {
    public static final String TABLE = "message";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MailProvider.CONTENT_URI, "message");

    /**
     * For example, inserting values with id 42 makes the provider return .../message/42.
     */
    public static final String ID = "id";
    public static final String RFC_MESSAGE_ID = "rfc_message_id";
    public static final String THREAD_ID = "thread_id";
    public static final String MAILBOX_ID = "mailbox_id";
    public static final String FROM_ADDRESS = "from_address";
    public static final String RECIPIENTS = "recipients";
    public static final String TO_LIST = "to_list";
    public static final String CC_LIST = "cc_list";
    public static final String BCC_LIST = "bcc_list";
    public static final String RFC_REPLY_TO_LIST = "rfc_reply_to_list";
    public static final String SUBJECT = "subject";
    public static final String BODY_PREVIEW = "body_preview";
    public static final String ARRIVAL_TIME = "arrival_time";
    public static final String LAST_MODIFIED_TIME = "last_modified_time";
    /**
     * TYPE and the flag columns below are INTEGER columns; COMPOSITION_TYPE is TEXT.
     */
    public static final String TYPE = "type";
    public static final String REFER_TO = "refer_to";
    public static final String IS_REFER_TO_DRAFT = "is_refer_to_draft";
    public static final String COMPOSITION_TYPE = "composition_type";
    public static final String IS_STARRED = "is_starred";
    public static final String IS_READ = "is_read";
    public static final String IS_WITH_ATTACHMENT = "is_with_attachment";
    public static final String BODY_PLAIN = "body_plain";
    public static final String BODY_HTML = "body_html";
    public static final String BODY_BLOCK_QUOTE_LIST = "body_block_quote_list";
    /**
     * Defaults to 0 when an insert leaves it out, including a replacing insert that has no body
     * columns.
     */
    public static final String BODY_IS_WITH_DATA = "body_is_with_data";
    /**
     * Each truncated_* column pairs with the body_* column of the same suffix and has its own
     * is_with_data flag.
     */
    public static final String TRUNCATED_BODY_PLAIN = "truncated_body_plain";
    public static final String TRUNCATED_BODY_HTML = "truncated_body_html";
    public static final String TRUNCATED_BODY_BLOCK_QUOTE_LIST = "truncated_body_block_quote_list";
    public static final String TRUNCATED_BODY_IS_WITH_DATA = "truncated_body_is_with_data";
    public static final String LOCAL_ATTACHMENT_FOLDER_NAME = "local_attachment_folder_name";
}
