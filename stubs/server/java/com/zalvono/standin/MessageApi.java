package com.zalvono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * SYNO.MailClient.Message (entry.cgi, v1-2).
 * get: id[], body_preview (false), truncate (false; honoured from version 2: a body over
 * MailJson.TRUNCATE_LIMIT is cut, body.truncated) -> {"message": [message]}; unknown ids are
 * left out. set_mailbox: id[], mailbox_id (5101 unknown). set_read: id[], read. set_star: id[],
 * starred. report_spam: id[], mailbox_id (the mailbox they are reported in), is_spam: to Junk, or
 * back from Junk to Inbox. Unknown message ids are skipped.
 */
final class MessageApi extends MailApi {
    MessageApi() {
        super("SYNO.MailClient.Message", 1, 2);
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        Store store = call.store();
        synchronized (store) {
            switch (call.method()) {
                case "get": {
                    boolean truncate = call.version() >= 2 && call.bool("truncate", false);
                    boolean preview = call.bool("body_preview", false);
                    JsonArray list = new JsonArray();
                    for (Store.Message m : messages(store, ids(call, "id"))) list.add(MailJson.message(m, truncate, preview));
                    JsonObject data = new JsonObject();
                    data.add("message", list);
                    return Reply.data(data);
                }
                case "set_mailbox": {
                    List<Long> ids = ids(call, "id");
                    long mailboxId = requireMailbox(store, requireLong(call, "mailbox_id")).id;
                    for (Store.Message m : messages(store, ids)) move(store, m, mailboxId);
                    return Reply.ok();
                }
                case "set_read": {
                    List<Long> ids = ids(call, "id");
                    boolean read = requireBool(call, "read");
                    for (Store.Message m : messages(store, ids)) {
                        if (m.read != read) {
                            m.read = read;
                            store.changed(m);
                        }
                    }
                    return Reply.ok();
                }
                case "set_star": {
                    List<Long> ids = ids(call, "id");
                    boolean starred = requireBool(call, "starred");
                    for (Store.Message m : messages(store, ids)) {
                        if (m.starred != starred) {
                            m.starred = starred;
                            store.changed(m);
                        }
                    }
                    return Reply.ok();
                }
                case "report_spam": {
                    List<Long> ids = ids(call, "id");
                    boolean spam = requireBool(call, "is_spam");
                    for (Store.Message m : messages(store, ids)) {
                        if (spam) move(store, m, Store.JUNK);
                        else if (m.mailboxId == Store.JUNK) move(store, m, Store.INBOX);
                    }
                    return Reply.ok();
                }
                default: throw ApiException.noSuchMethod(call.method());
            }
        }
    }
}
