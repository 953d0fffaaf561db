package com.zalvono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SYNO.MailClient.Mailbox (entry.cgi, v1). System mailboxes have ids -1..-6 and cannot be
 * renamed, moved or deleted (5103).
 * list: with_unread (true), subscribed_only (false) -> {"mailbox": [{"id", "name", "path",
 * "parent_id", "subscribed", "unread_count" (with_unread)}]}. list_virtual -> {"virtual_mailbox":
 * [{"id" (the app's fixed id -1..-6), "real_id" (the real one)}]}.
 * create: name, parent_id (0 = top) -> {"id"}. set: id, name, parent_id (optional: moves it).
 * delete: id[] (with their sub-mailboxes; their mail goes to Trash). subscribe: path, subscribe.
 * Names: empty or holding '/' 5104; taken under the same parent 5102; unknown mailbox or parent
 * 5101; a parent inside the mailbox itself 5105.
 */
final class MailboxApi extends MailApi {
    MailboxApi() {
        super("SYNO.MailClient.Mailbox", 1, 1);
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        Store store = call.store();
        synchronized (store) {
            switch (call.method()) {
                case "list": return list(call, store);
                case "list_virtual": {
                    JsonArray list = new JsonArray();
                    for (long id = -1; id >= -6; id--) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", id);
                        // This stub gives every virtual mailbox a real_id equal to its fixed id,
                        // unlike a real server, where real_id is the id of the underlying mailbox.
                        o.addProperty("real_id", id);
                        list.add(o);
                    }
                    JsonObject data = new JsonObject();
                    data.add("virtual_mailbox", list);
                    return Reply.data(data);
                }
                case "create": {
                    String name = call.requireString("name");
                    long parentId = call.longValue("parent_id", 0);
                    checkName(store, name, parentId, 0);
                    JsonObject data = new JsonObject();
                    data.addProperty("id", store.addMailbox(name.trim(), parentId).id);
                    return Reply.data(data);
                }
                case "set": {
                    Store.Mailbox m = userMailbox(store, requireLong(call, "id"));
                    String name = call.string("name", m.name);
                    long parentId = call.has("parent_id") && !"null".equals(call.raw("parent_id"))
                            ? call.longValue("parent_id", 0) : m.parentId;
                    if (parentId != 0 && store.isWithin(parentId, m.id)) {
                        throw new ApiException(MAILBOX_PARENT_INVALID, "a mailbox cannot go inside itself");
                    }
                    checkName(store, name, parentId, m.id);
                    m.name = name.trim();
                    m.parentId = parentId;
                    return Reply.ok();
                }
                case "delete": {
                    List<Long> ids = ids(call, "id");
                    for (long id : ids) userMailbox(store, id);
                    List<Long> doomed = new ArrayList<>();
                    for (Store.Mailbox m : store.mailboxes()) {
                        for (long id : ids) if (store.isWithin(m.id, id) && !doomed.contains(m.id)) doomed.add(m.id);
                    }
                    for (Store.Message msg : store.messages()) if (doomed.contains(msg.mailboxId)) move(store, msg, Store.TRASH);
                    for (long id : doomed) store.removeMailbox(id);
                    return Reply.ok();
                }
                case "subscribe": {
                    Store.Mailbox m = store.mailboxByPath(call.requireString("path"));
                    if (m == null) throw new ApiException(MAILBOX_NOT_FOUND, "no mailbox " + call.string("path"));
                    m.subscribed = requireBool(call, "subscribe");
                    return Reply.ok();
                }
                default: throw ApiException.noSuchMethod(call.method());
            }
        }
    }

    private static Reply list(ApiCall call, Store store) throws ApiException {
        boolean withUnread = call.bool("with_unread", true);
        boolean subscribedOnly = call.bool("subscribed_only", false);
        JsonArray list = new JsonArray();
        for (Store.Mailbox m : store.mailboxes()) {
            if ((subscribedOnly || m.shared) && !m.subscribed) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("name", m.name);
            o.addProperty("path", store.mailboxPath(m));
            o.addProperty("parent_id", m.parentId);
            o.addProperty("subscribed", m.subscribed);
            if (withUnread) {
                int unread = 0;
                for (Store.Message msg : store.messages()) if (msg.mailboxId == m.id && !msg.read) unread++;
                o.addProperty("unread_count", unread);
            }
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("mailbox", list);
        return Reply.data(data);
    }

    private static Store.Mailbox userMailbox(Store store, long id) throws ApiException {
        Store.Mailbox m = requireMailbox(store, id);
        if (id < 0) throw new ApiException(MAILBOX_SYSTEM, "system mailbox " + id);
        return m;
    }

    /** Checks a new name under a parent (self = the renamed mailbox, else 0). */
    private static void checkName(Store store, String name, long parentId, long self) throws ApiException {
        if (name == null || name.trim().isEmpty() || name.contains("/")) {
            throw new ApiException(MAILBOX_NAME_INVALID, "bad mailbox name: " + name);
        }
        if (parentId != 0) requireMailbox(store, parentId);
        for (Store.Mailbox m : store.mailboxes()) {
            if (m.id != self && m.parentId == parentId && m.name.equalsIgnoreCase(name.trim())) {
                throw new ApiException(MAILBOX_EXISTS, "mailbox exists: " + name);
            }
        }
    }
}
