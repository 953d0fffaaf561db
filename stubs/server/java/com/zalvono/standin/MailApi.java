package com.zalvono.standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the mail APIs (SYNO.MailClient.*, all on entry.cgi): the mail error codes the stand-in
 * answers and the parameter helpers they share. Ids travel as JSON arrays of numbers under "id".
 * Codes 5402-5404 mean "not sent, but the draft was kept" (the app's isErrorWithSaveADraft).
 */
abstract class MailApi extends ApiHandler {
    static final int MAILBOX_NOT_FOUND = 5101, MAILBOX_EXISTS = 5102, MAILBOX_SYSTEM = 5103,
            MAILBOX_NAME_INVALID = 5104, MAILBOX_PARENT_INVALID = 5105;
    static final int LABEL_NOT_FOUND = 5201, LABEL_EXISTS = 5202, LABEL_NAME_INVALID = 5203;
    static final int DRAFT_NOT_FOUND = 5401, SEND_NO_RECIPIENT = 5402, SEND_INVALID_RECIPIENT = 5403,
            SEND_FAILED = 5404;
    static final int ATTACHMENT_NOT_FOUND = 5501, ATTACHMENT_TOO_LARGE = 5502;
    static final int STICKER_NOT_FOUND = 5601;

    MailApi(String name, int minVersion, int maxVersion) {
        super(name, "entry.cgi", minVersion, maxVersion);
    }

    /** A required list of ids (a JSON array, or a single number). */
    static List<Long> ids(ApiCall call, String name) throws ApiException {
        if (!call.has(name)) throw new ApiException(ApiException.NO_REQUIRED_PARAM, "missing " + name);
        return call.longList(name);
    }

    static long requireLong(ApiCall call, String name) throws ApiException {
        if (!call.has(name)) throw new ApiException(ApiException.NO_REQUIRED_PARAM, "missing " + name);
        return call.longValue(name, 0);
    }

    static boolean requireBool(ApiCall call, String name) throws ApiException {
        if (!call.has(name)) throw new ApiException(ApiException.NO_REQUIRED_PARAM, "missing " + name);
        return call.bool(name, false);
    }

    /** The known messages among the ids (unknown ids are skipped: they are gone already). */
    static List<Store.Message> messages(Store store, List<Long> ids) {
        List<Store.Message> out = new ArrayList<>();
        for (long id : ids) {
            Store.Message m = store.message(id);
            if (m != null) out.add(m);
        }
        return out;
    }

    /** The messages of the threads among the ids. */
    static List<Store.Message> threadMessages(Store store, List<Long> threadIds) {
        List<Store.Message> out = new ArrayList<>();
        for (long id : threadIds) out.addAll(store.thread(id));
        return out;
    }

    static Store.Mailbox requireMailbox(Store store, long id) throws ApiException {
        Store.Mailbox m = store.mailbox(id);
        if (m == null) throw new ApiException(MAILBOX_NOT_FOUND, "no mailbox " + id);
        return m;
    }

    static void requireLabels(Store store, List<Long> ids) throws ApiException {
        for (long id : ids) if (store.label(id) == null) throw new ApiException(LABEL_NOT_FOUND, "no label " + id);
    }

    /** Moves a message to a mailbox (a draft stays in Drafts); marks it changed if it moved. */
    static void move(Store store, Store.Message m, long mailboxId) {
        if (m.mailboxId == mailboxId || m.mailboxId == Store.DRAFTS) return;
        m.mailboxId = mailboxId;
        store.changed(m);
    }
}
