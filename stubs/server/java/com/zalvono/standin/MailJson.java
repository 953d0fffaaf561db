package com.zalvono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The JSON shapes of the mail APIs' answers, in one place; the keys are those of the app's value
 * objects (net.vos.**). Addresses are "Name <address>" text. Times are seconds.
 */
final class MailJson {
    /** A body longer than this (characters) is cut when a truncated get is asked for. */
    static final int TRUNCATE_LIMIT = 4096;
    static final int PREVIEW_LENGTH = 100;
    /** Message types. */
    static final int TYPE_NORMAL = 0, TYPE_DRAFT = 1, TYPE_SENT = 2;

    private MailJson() {
    }

    static String address(Store.Address a) {
        if (a == null) return "";
        if (a.name == null || a.name.isEmpty()) return a.address == null ? "" : a.address;
        return a.name + " <" + a.address + ">";
    }

    static JsonArray addresses(List<Store.Address> list) {
        JsonArray out = new JsonArray();
        for (Store.Address a : list) out.add(address(a));
        return out;
    }

    static int type(Store.Message m) {
        return m.mailboxId == Store.DRAFTS ? TYPE_DRAFT : m.mailboxId == Store.SENT ? TYPE_SENT : TYPE_NORMAL;
    }

    /** The plain text of a message (its text body, else its HTML without tags). */
    static String plain(Store.Message m) {
        if (m.bodyText != null && !m.bodyText.isEmpty()) return m.bodyText;
        return m.bodyHtml == null ? "" : m.bodyHtml.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    static String preview(Store.Message m) {
        String text = plain(m).replaceAll("\\s+", " ").trim();
        return text.length() > PREVIEW_LENGTH ? text.substring(0, PREVIEW_LENGTH) : text;
    }

    private static void common(JsonObject o, Store.Message m) {
        o.addProperty("id", m.id);
        o.addProperty("rfc_message_id", m.rfcMessageId);
        o.addProperty("thread_id", m.threadId);
        o.addProperty("mailbox_id", m.mailboxId);
        o.addProperty("from", address(m.from));
        o.addProperty("subject", m.subject == null ? "" : m.subject);
        o.addProperty("arrival_time", m.arrivalTime);
        o.addProperty("last_modified_time", m.lastModified);
        o.addProperty("type", type(m));
        o.addProperty("reply_to", m.referTo);
        o.addProperty("starred", m.starred);
        o.addProperty("read", m.read);
    }

    /** A message row of a thread. */
    static JsonObject messagePreview(Store.Message m) {
        JsonObject o = new JsonObject();
        common(o, m);
        List<Store.Address> recipients = new ArrayList<>(m.to);
        recipients.addAll(m.cc);
        recipients.addAll(m.bcc);
        o.add("recipients", addresses(recipients));
        o.addProperty("body_preview", preview(m));
        o.addProperty("with_attachment", hasFiles(m));
        return o;
    }

    static boolean hasFiles(Store.Message m) {
        for (Store.Attachment a : m.attachments) if (a.contentId == null) return true;
        return false;
    }

    /** A whole message; with truncate a body over TRUNCATE_LIMIT is cut and flagged truncated. */
    static JsonObject message(Store.Message m, boolean truncate, boolean withPreview) {
        JsonObject o = new JsonObject();
        common(o, m);
        o.add("to", addresses(m.to));
        o.add("cc", addresses(m.cc));
        o.add("bcc", addresses(m.bcc));
        o.add("rfc_reply_to", new JsonArray());
        String plain = m.bodyText == null ? "" : m.bodyText;
        String html = m.bodyHtml == null ? "" : m.bodyHtml;
        boolean truncated = false;
        if (truncate && plain.length() > TRUNCATE_LIMIT) {
            plain = plain.substring(0, TRUNCATE_LIMIT);
            truncated = true;
        }
        if (truncate && html.length() > TRUNCATE_LIMIT) {
            int cut = html.lastIndexOf('<', TRUNCATE_LIMIT);
            html = html.substring(0, cut > 0 ? cut : TRUNCATE_LIMIT);
            truncated = true;
        }
        JsonObject body = new JsonObject();
        body.addProperty("plain", plain);
        body.addProperty("html", html);
        body.add("block_quote_list", new JsonArray());
        body.addProperty("truncated", truncated);
        o.add("body", body);
        if (withPreview) o.addProperty("body_preview", preview(m));
        JsonArray files = new JsonArray();
        for (Store.Attachment a : m.attachments) files.add(attachment(a, m.id));
        o.add("attachment", files);
        return o;
    }

    static JsonObject attachment(Store.Attachment a, long messageId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("message_id", messageId);
        o.addProperty("name", a.name);
        o.addProperty("size", a.bytes().length);
        o.addProperty("content_type", a.contentType == null ? "application/octet-stream" : a.contentType);
        if (a.contentId != null) o.addProperty("content_id", a.contentId);
        o.addProperty("is_inline", a.contentId != null);
        return o;
    }

    static JsonObject label(Store.Label l, int unread) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("name", l.name);
        o.addProperty("text_color", l.textColor);
        o.addProperty("background_color", l.color);
        if (unread >= 0) o.addProperty("unread_count", unread);
        return o;
    }

    /** A thread: its messages (drafts apart), whether important, its labels, its last change. */
    static JsonObject thread(Store store, long threadId) {
        List<Store.Message> messages = store.thread(threadId);
        JsonObject o = new JsonObject();
        JsonArray rows = new JsonArray(), drafts = new JsonArray(), labels = new JsonArray();
        long lastModified = 0;
        boolean important = false;
        Set<Long> labelIds = new LinkedHashSet<>();
        for (Store.Message m : messages) {
            (m.mailboxId == Store.DRAFTS ? drafts : rows).add(messagePreview(m));
            lastModified = Math.max(lastModified, m.lastModified);
            important |= m.important;
            labelIds.addAll(m.labelIds);
        }
        for (long id : labelIds) {
            Store.Label l = store.label(id);
            if (l != null) labels.add(label(l, -1));
        }
        o.addProperty("id", threadId);
        o.addProperty("last_modified", lastModified);
        o.addProperty("important", important);
        o.add("message_list", rows);
        o.add("draft_list", drafts);
        o.add("label_list", labels);
        return o;
    }
}
