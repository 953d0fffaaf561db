/*
 * Subclasses supply an API name and build calls; this base adds two things they share. One is the
 * mail error table, used when an answer carries an error code. The other is a slot for
 * download-progress callbacks, which BaseMailClientApiRequestWork fills after its network check.
 * isErrorWithSaveADraft tells callers whether a send failure left a draft behind.
 */
package com.zalvono.dsmail.net.request;

import android.content.Context;

import com.zalvono.dsmail.R;
import com.zalvono.lib.webapi.net.ConnectionManager;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.request.VersionComputer;
import com.zalvono.lib.webapi.request.WebApiError;

/**
 * Base of the mail client's request builders (SYNO.MailClient.*): registers the mail error codes,
 * both the server's (5101-5601) and the app's own (3700xx, raised by the works), on top of the
 * shared web API codes. Parameters are sent as JSON text.
 */
public abstract class ApiBaseMailClientRequest extends ApiRequest {
    /** Raised by the app: the draft, the message asked for, is gone; a file is over the size limit. */
    public static final int ERROR_DRAFT_NOT_EXIST = 370001;
    /**
     * The app's codes start at 370001, well above the server's four-digit codes, so the two sets
     * never collide.
     */
    public static final int ERROR_MESSAGE_NOT_EXIST = 370002;
    public static final int ERROR_ATTACHMENT_EXCEED_SIZE = 370003;

    /**
     * The server codes come in blocks of a hundred by area: 51xx for mailboxes, 52xx for labels,
     * 54xx for drafts and sending, 55xx for attachments and 56xx for stickers.
     */
    public static final int ERROR_MAILBOX_NOT_EXIST = 5101;
    public static final int ERROR_MAILBOX_NAME_EXISTS = 5102;
    public static final int ERROR_MAILBOX_SYSTEM = 5103;
    public static final int ERROR_MAILBOX_NAME_INVALID = 5104;
    public static final int ERROR_MAILBOX_PARENT_INVALID = 5105;
    public static final int ERROR_LABEL_NOT_EXIST = 5201;
    public static final int ERROR_LABEL_NAME_EXISTS = 5202;
    public static final int ERROR_LABEL_NAME_INVALID = 5203;
    /**
     * Maps to the same string as ERROR_DRAFT_NOT_EXIST in the table below, so the user sees one
     * message whether the server or the app found the draft missing.
     */
    public static final int ERROR_DRAFT_NOT_FOUND = 5401;
    /** Not sent, the draft kept: no recipient, a malformed address, delivery refused. */
    public static final int ERROR_SEND_NO_RECIPIENT = 5402;
    public static final int ERROR_SEND_INVALID_RECIPIENT = 5403;
    public static final int ERROR_SEND_FAILED = 5404;
    public static final int ERROR_ATTACHMENT_NOT_EXIST = 5501;
    /**
     * Uses the same exceed-size string as ERROR_ATTACHMENT_EXCEED_SIZE, so a file refused by the
     * server and one stopped by the app show the same text.
     */
    public static final int ERROR_ATTACHMENT_TOO_LARGE = 5502;
    public static final int ERROR_STICKER_NOT_EXIST = 5601;

    protected ApiBaseMailClientRequest(String apiName) {
        super(apiName);
    }

    protected ApiBaseMailClientRequest(String apiName, VersionComputer versionComputer) {
        super(apiName, versionComputer);
    }

    /**
     * Who is told the bytes received so far of a download this request makes.
     */
    public void setDownloadCallbacks(ConnectionManager.DownloadProgressCallbacks downloadCallbacks) {
        // Stored in the inherited mDownloadCallbacks. A later call replaces the earlier value, so
        // each retry that sets it again still leaves a single listener.
        mDownloadCallbacks = downloadCallbacks;
    }

    /** Whether the code means "sending failed, but the server kept the mail as a draft". */
    public static boolean isErrorWithSaveADraft(int errorCode) {
        // Only 5402, 5403 and 5404 count. For example, 5401 (draft not found) gives false, and so
        // does every app code such as 370001.
        return errorCode == ERROR_SEND_NO_RECIPIENT || errorCode == ERROR_SEND_INVALID_RECIPIENT
                || errorCode == ERROR_SEND_FAILED;
    }

    @Override
    protected WebApiError.Builder createErrorBuilder(Context context) {
        // Starts from the shared builder so the common web API codes stay mapped, then adds each
        // mail code with its string resource. Two server codes reuse an app code's string.
        return super.createErrorBuilder(context)
                .registerError(ERROR_DRAFT_NOT_EXIST, R.string.error__mail__draft_not_exist)
                .registerError(ERROR_MESSAGE_NOT_EXIST, R.string.error__mail__message_not_exist)
                .registerError(ERROR_ATTACHMENT_EXCEED_SIZE, R.string.error__mail__attachment_exceed_size)
                .registerError(ERROR_MAILBOX_NOT_EXIST, R.string.error__mail__mailbox_not_exist)
                .registerError(ERROR_MAILBOX_NAME_EXISTS, R.string.error__mail__mailbox_name_exists)
                .registerError(ERROR_MAILBOX_SYSTEM, R.string.error__mail__mailbox_system)
                .registerError(ERROR_MAILBOX_NAME_INVALID, R.string.error__mail__mailbox_name_invalid)
                .registerError(ERROR_MAILBOX_PARENT_INVALID, R.string.error__mail__mailbox_parent_invalid)
                .registerError(ERROR_LABEL_NOT_EXIST, R.string.error__mail__label_not_exist)
                .registerError(ERROR_LABEL_NAME_EXISTS, R.string.error__mail__label_name_exists)
                .registerError(ERROR_LABEL_NAME_INVALID, R.string.error__mail__label_name_invalid)
                .registerError(ERROR_DRAFT_NOT_FOUND, R.string.error__mail__draft_not_exist)
                .registerError(ERROR_SEND_NO_RECIPIENT, R.string.error__mail__send_no_recipient)
                .registerError(ERROR_SEND_INVALID_RECIPIENT, R.string.error__mail__send_invalid_recipient)
                .registerError(ERROR_SEND_FAILED, R.string.error__mail__send_failed)
                .registerError(ERROR_ATTACHMENT_NOT_EXIST, R.string.error__mail__attachment_not_exist)
                .registerError(ERROR_ATTACHMENT_TOO_LARGE, R.string.error__mail__attachment_exceed_size)
                .registerError(ERROR_STICKER_NOT_EXIST, R.string.error__mail__sticker_not_exist);
    }
}
