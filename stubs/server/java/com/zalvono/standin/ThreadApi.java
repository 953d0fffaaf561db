/*
 * Dispatches each call by method name while holding the store's lock, so reads and changes never
 * interleave with other calls on the same store. The list method visits every thread id and keeps
 * a thread when at least one of its messages passes matches and the thread's newest lastModified
 * is not before since. It counts every kept thread in total but adds only those whose position
 * falls in offset up to offset plus limit. The changing methods expand the thread ids into their
 * messages and call store.changed only for a message whose flag or labels actually changed. Unless
 * the condition names a real mailbox, matches skips messages in Trash and Junk.
 */
package com.zalvono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * SYNO.MailClient.Thread (entry.cgi, v1). A thread is the messages sharing a thread id.
 * list: condition (object, below), offset (0), limit (0 = total only), last_modified_since
 * (optional: only threads changed at or after it) -> {"total", "thread": [thread]}, newest first.
 * get: id[] -> {"total", "thread"}. check_exist: id[], mailbox_id or label_id -> {"id": [the
 * threads still with a message there]}. set_mailbox: id[], mailbox_id (drafts stay). delete: id[]
 * (their messages in Trash or Junk, for good). add_label / remove_label: id[], label_id[] (may be
 * empty). report_spam: id[], is_spam (to Junk / from Junk to Inbox). set_important: id[],
 * important.
 * Condition keys (all optional, all must hold for one message of the thread): mailbox_id (-30 =
 * starred, -31 = important; none = all but Trash and Junk), label_id, starred, important, unread,
 * has_attachment, keyword (subject, from or body), from, to (to/cc/bcc), subject, after / before
 * (arrival, seconds), size_operator ("greater" / "less") with size (bytes).
 */
final class ThreadApi extends MailApi {
    ThreadApi() {
        super("SYNO.MailClient.Thread", 1, 1);
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        Store store = call.store();
        synchronized (store) {
            switch (call.method()) {
                case "list": return list(call, store);
                case "get": return threads(store, ids(call, "id"));
                case "check_exist": return checkExist(call, store);
                case "set_mailbox": {
                    List<Long> ids = ids(call, "id");
                    long mailboxId = requireMailbox(store, requireLong(call, "mailbox_id")).id;
                    for (Store.Message m : threadMessages(store, ids)) move(store, m, mailboxId);
                    return Reply.ok();
                }
                case "delete":
                    for (Store.Message m : threadMessages(store, ids(call, "id"))) {
                        if (m.mailboxId == Store.TRASH || m.mailboxId == Store.JUNK) store.remove(m.id);
                    }
                    return Reply.ok();
                case "add_label":
                case "remove_label": return setLabels(call, store, call.method().equals("add_label"));
                case "report_spam": {
                    List<Long> ids = ids(call, "id");
                    boolean spam = requireBool(call, "is_spam");
                    for (Store.Message m : threadMessages(store, ids)) {
                        if (spam) move(store, m, Store.JUNK);
                        else if (m.mailboxId == Store.JUNK) move(store, m, Store.INBOX);
                    }
                    return Reply.ok();
                }
                case "set_important": {
                    List<Long> ids = ids(call, "id");
                    boolean important = requireBool(call, "important");
                    for (Store.Message m : threadMessages(store, ids)) {
                        if (m.important != important) {
                            m.important = important;
                            store.changed(m);
                        }
                    }
                    return Reply.ok();
                }
                default: throw ApiException.noSuchMethod(call.method());
            }
        }
    }

    private static Reply list(ApiCall call, Store store) throws ApiException {
        JsonElement c = call.json("condition");
        JsonObject condition = c != null && c.isJsonObject() ? c.getAsJsonObject() : new JsonObject();
        int offset = Math.max(0, call.intValue("offset", 0));
        int limit = Math.max(0, call.intValue("limit", 0));
        long since = call.longValue("last_modified_since", Long.MIN_VALUE);
        JsonArray page = new JsonArray();
        int total = 0;
        for (long threadId : store.threadIds()) {
            List<Store.Message> messages = store.thread(threadId);
            boolean match = false;
            long lastModified = 0;
            for (Store.Message m : messages) {
                match |= matches(store, m, condition);
                lastModified = Math.max(lastModified, m.lastModified);
            }
            if (!match || lastModified < since) continue;
            if (total >= offset && total < (long) offset + limit) page.add(MailJson.thread(store, threadId));
            total++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", total);
        data.add("thread", page);
        return Reply.data(data);
    }

    private static Reply threads(Store store, List<Long> ids) {
        JsonArray list = new JsonArray();
        for (long id : ids) if (!store.thread(id).isEmpty()) list.add(MailJson.thread(store, id));
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("thread", list);
        return Reply.data(data);
    }

    private static Reply checkExist(ApiCall call, Store store) throws ApiException {
        List<Long> ids = ids(call, "id");
        boolean byMailbox = call.has("mailbox_id");
        if (!byMailbox && !call.has("label_id")) throw new ApiException(ApiException.NO_REQUIRED_PARAM, "missing mailbox_id or label_id");
        long target = byMailbox ? call.longValue("mailbox_id", 0) : call.longValue("label_id", 0);
        JsonArray exist = new JsonArray();
        for (long id : ids) {
            for (Store.Message m : store.thread(id)) {
                boolean there = byMailbox ? m.mailboxId == target
                        : m.labelIds.contains(target) && m.mailboxId != Store.TRASH && m.mailboxId != Store.JUNK;
                if (there) {
                    exist.add(id);
                    break;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("id", exist);
        return Reply.data(data);
    }

    private static Reply setLabels(ApiCall call, Store store, boolean add) throws ApiException {
        List<Long> ids = ids(call, "id");
        List<Long> labelIds = call.longList("label_id");
        if (add) requireLabels(store, labelIds);
        for (Store.Message m : threadMessages(store, ids)) {
            boolean changed = false;
            for (Long labelId : labelIds) {
                if (add && !m.labelIds.contains(labelId)) changed |= m.labelIds.add(labelId);
                if (!add) changed |= m.labelIds.remove(labelId);
            }
            if (changed) store.changed(m);
        }
        return Reply.ok();
    }

    /** Whether one message meets every criterion of the condition. */
    static boolean matches(Store store, Store.Message m, JsonObject c) {
        Long mailbox = number(c, "mailbox_id");
        if (mailbox != null && mailbox == -30) c = with(c, "starred");
        if (mailbox != null && mailbox == -31) c = with(c, "important");
        if (mailbox != null && mailbox > -30) {
            if (m.mailboxId != mailbox) return false;
        } else if (m.mailboxId == Store.TRASH || m.mailboxId == Store.JUNK) {
            return false;
        }
        Long label = number(c, "label_id");
        if (label != null && label != 0 && !m.labelIds.contains(label)) return false;
        if (flag(c, "starred") && !m.starred) return false;
        if (flag(c, "important") && !m.important) return false;
        if (flag(c, "unread") && m.read) return false;
        if (flag(c, "has_attachment") && !MailJson.hasFiles(m)) return false;
        String keyword = text(c, "keyword");
        if (keyword != null && !(contains(m.subject, keyword) || contains(MailJson.address(m.from), keyword)
                || contains(MailJson.plain(m), keyword))) return false;
        String from = text(c, "from");
        if (from != null && !contains(MailJson.address(m.from), from)) return false;
        String to = text(c, "to");
        if (to != null && !(contains(MailJson.addresses(m.to).toString(), to)
                || contains(MailJson.addresses(m.cc).toString(), to)
                || contains(MailJson.addresses(m.bcc).toString(), to))) return false;
        String subject = text(c, "subject");
        if (subject != null && !contains(m.subject, subject)) return false;
        Long after = number(c, "after"), before = number(c, "before");
        if (after != null && after > 0 && m.arrivalTime < after) return false;
        if (before != null && before > 0 && m.arrivalTime >= before) return false;
        String operator = text(c, "size_operator");
        Long size = number(c, "size");
        if (operator != null && size != null) {
            long own = size(m);
            if (operator.equalsIgnoreCase("greater") && own <= size) return false;
            if (operator.equalsIgnoreCase("less") && own >= size) return false;
        }
        return true;
    }

    static long size(Store.Message m) {
        long size = (m.bodyText == null ? 0 : m.bodyText.getBytes(StandardCharsets.UTF_8).length)
                + (m.bodyHtml == null ? 0 : m.bodyHtml.getBytes(StandardCharsets.UTF_8).length);
        for (Store.Attachment a : m.attachments) size += a.bytes().length;
        return size;
    }

    private static JsonObject with(JsonObject c, String flag) {
        JsonObject copy = c.deepCopy();
        copy.addProperty(flag, true);
        copy.remove("mailbox_id");
        return copy;
    }

    private static boolean contains(String haystack, String needle) {
        return haystack != null && haystack.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    private static Long number(JsonObject c, String key) {
        JsonElement e = c.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private static String text(JsonObject c, String key) {
        JsonElement e = c.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        String s = e.getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    private static boolean flag(JsonObject c, String key) {
        JsonElement e = c.get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean()
                : "true".equalsIgnoreCase(e.getAsString()) || "1".equals(e.getAsString()));
    }
}
