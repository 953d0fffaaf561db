package com.zalvono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SYNO.MailClient.Draft (entry.cgi, v1). Drafts are the messages in Drafts (-3).
 * A message's params: to, cc, bcc ("Name <address>" texts), subject, body_plain, body_html,
 * attachment_id[] (attachments kept from the draft or the message referred to),
 * temp_attachment_id[] (uploads), inline_image[] ({"id" = content id, "name", "data" Base64}),
 * sticker[] ({"temp_id" = an upload_sticker id, "path"}), composition_type ("New", "Reply",
 * "ReplyAll", "Forward", "Draft"), refer_to (message id; a reply joins its thread),
 * is_refer_to_draft, copy_to_mailbox_id[] (sent copies also filed there), draft_id (send_new).
 * create: message -> {"id"}. set: id + message. get: id[] -> {"message": [message]} (drafts only).
 * delete: id[] (non-drafts ignored). send: id, copy_to_mailbox_id[] -> {"id" of the sent mail}.
 * send_new: message -> {"id"}. Sending files the mail in Sent, a copy in each copy-to mailbox and
 * one in Inbox when the account's own address is a recipient. Not sent, draft kept (saved first
 * for send_new): no recipient 5402, a malformed address 5403, a domain ending in ".invalid" 5404.
 * Unknown draft 5401, unknown attachment or upload 5501, unknown mailbox 5101.
 */
final class DraftApi extends MailApi {
    private static final Pattern ADDRESS = Pattern.compile("^\\s*(?:\"?([^\"<]*?)\"?\\s*<([^>]*)>|([^<>\\s]+))\\s*$");
    private static final Pattern VALID = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    DraftApi() {
        super("SYNO.MailClient.Draft", 1, 1);
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        Store store = call.store();
        synchronized (store) {
            switch (call.method()) {
                case "create": return id(store.add(fill(store, call, newDraft(store))).id);
                case "set": {
                    Store.Message draft = draft(store, requireLong(call, "id"));
                    fill(store, call, draft);
                    store.changed(draft);
                    return Reply.ok();
                }
                case "get": {
                    JsonArray list = new JsonArray();
                    for (Store.Message m : messages(store, ids(call, "id"))) {
                        if (m.mailboxId == Store.DRAFTS) list.add(MailJson.message(m, false, true));
                    }
                    JsonObject data = new JsonObject();
                    data.add("message", list);
                    return Reply.data(data);
                }
                case "delete":
                    for (Store.Message m : messages(store, ids(call, "id"))) {
                        if (m.mailboxId == Store.DRAFTS) {
                            store.remove(m.id);
                            store.touchThread(m.threadId);
                        }
                    }
                    return Reply.ok();
                case "send": {
                    Store.Message draft = draft(store, requireLong(call, "id"));
                    return id(send(store, draft, copyTo(store, call)));
                }
                case "send_new": {
                    List<Long> copyTo = copyTo(store, call);
                    Store.Message old = call.longValue("draft_id", 0) == 0 ? null : store.message(call.longValue("draft_id", 0));
                    Store.Message draft = old != null && old.mailboxId == Store.DRAFTS ? old : newDraft(store);
                    fill(store, call, draft);
                    if (draft == old) store.changed(draft);
                    try {
                        checkRecipients(draft);
                    } catch (ApiException e) {
                        if (draft != old) store.add(draft); // not sent: kept as a draft
                        throw e;
                    }
                    if (draft != old) store.add(draft);
                    return id(send(store, draft, copyTo));
                }
                default: throw ApiException.noSuchMethod(call.method());
            }
        }
    }

    private static Reply id(long id) {
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        return Reply.data(data);
    }

    private static Store.Message draft(Store store, long id) throws ApiException {
        Store.Message m = store.message(id);
        if (m == null || m.mailboxId != Store.DRAFTS) throw new ApiException(DRAFT_NOT_FOUND, "no draft " + id);
        return m;
    }

    private static Store.Message newDraft(Store store) {
        Store.Message m = new Store.Message();
        m.mailboxId = Store.DRAFTS;
        m.read = true;
        Store.Account a = store.account();
        m.from = new Store.Address(a.displayName, a.email);
        return m;
    }

    private static List<Long> copyTo(Store store, ApiCall call) throws ApiException {
        List<Long> ids = call.longList("copy_to_mailbox_id");
        for (long id : ids) requireMailbox(store, id);
        return ids;
    }

    /** Sets a draft's fields from the call's message params (the draft is not yet stored when new). */
    private static Store.Message fill(Store store, ApiCall call, Store.Message d) throws ApiException {
        List<Store.Attachment> files = new ArrayList<>();
        for (long id : call.longList("attachment_id")) {
            Store.Attachment a = store.attachment(id);
            if (a == null) throw new ApiException(ATTACHMENT_NOT_FOUND, "no attachment " + id);
            files.add(d.attachments.contains(a) ? a : copy(a.name, a.contentType, a.bytes(), a.contentId));
        }
        for (long id : call.longList("temp_attachment_id")) files.add(fromUpload(store, id, null));
        for (JsonObject sticker : objects(call, "sticker")) {
            long id = 0;
            try {
                id = Long.parseLong(sticker.has("temp_id") ? sticker.get("temp_id").getAsString().trim() : "0");
            } catch (NumberFormatException ignored) {
                // unknown upload below
            }
            files.add(fromUpload(store, id, "sticker-" + id));
        }
        for (JsonObject image : objects(call, "inline_image")) {
            String data = image.has("data") ? image.get("data").getAsString() : "";
            data = data.substring(data.indexOf(',') + 1); // a data URL's header, if any
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(data);
            } catch (IllegalArgumentException e) {
                throw new ApiException(ApiException.PARAMETER_INVALID, "inline image is not Base64");
            }
            String name = image.has("name") ? image.get("name").getAsString() : "image";
            String cid = image.has("id") ? image.get("id").getAsString() : name;
            files.add(copy(name, java.net.URLConnection.guessContentTypeFromName(name), bytes, cid));
        }
        d.to = addresses(call, "to");
        d.cc = addresses(call, "cc");
        d.bcc = addresses(call, "bcc");
        d.subject = call.string("subject", "");
        d.bodyText = call.string("body_plain", "");
        d.bodyHtml = call.string("body_html", "");
        d.compositionType = call.string("composition_type", "New");
        d.referTo = call.longValue("refer_to", 0);
        Store.Message referred = d.referTo == 0 ? null : store.message(d.referTo);
        if (d.threadId == 0 && referred != null && !"New".equalsIgnoreCase(d.compositionType)) d.threadId = referred.threadId;
        d.attachments = files;
        return d;
    }

    private static Store.Attachment fromUpload(Store store, long id, String contentId) throws ApiException {
        Store.Upload u = store.upload(id);
        if (u == null) throw new ApiException(ATTACHMENT_NOT_FOUND, "no upload " + id);
        return copy(u.fileName, AttachmentApi.contentType(u), u.data, contentId);
    }

    private static Store.Attachment copy(String name, String type, byte[] bytes, String contentId) {
        Store.Attachment a = new Store.Attachment();
        a.name = name;
        a.contentType = type;
        a.contentId = contentId;
        a.setBytes(bytes);
        return a;
    }

    private static List<JsonObject> objects(ApiCall call, String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = call.json(name);
        if (e != null && e.isJsonArray()) for (JsonElement item : e.getAsJsonArray()) if (item.isJsonObject()) out.add(item.getAsJsonObject());
        return out;
    }

    private static List<Store.Address> addresses(ApiCall call, String name) {
        List<Store.Address> out = new ArrayList<>();
        for (String text : call.stringList(name)) {
            Matcher m = ADDRESS.matcher(text);
            if (m.matches() && m.group(2) != null) out.add(new Store.Address(m.group(1).trim(), m.group(2).trim()));
            else if (m.matches()) out.add(new Store.Address("", m.group(3)));
            else out.add(new Store.Address("", text.trim()));
        }
        return out;
    }

    private static void checkRecipients(Store.Message d) throws ApiException {
        List<Store.Address> all = new ArrayList<>(d.to);
        all.addAll(d.cc);
        all.addAll(d.bcc);
        if (all.isEmpty()) throw new ApiException(SEND_NO_RECIPIENT, "no recipient");
        for (Store.Address a : all) {
            if (a.address == null || !VALID.matcher(a.address).matches()) {
                throw new ApiException(SEND_INVALID_RECIPIENT, "bad address: " + a.address);
            }
        }
        for (Store.Address a : all) {
            // A delivery failure is simulated only for a domain ending in ".invalid", a name
            // reserved never to resolve. The failure is reported at once, before anything is sent
            // or stored, and no mail server is contacted to find it.
            if (a.address.toLowerCase(Locale.ROOT).endsWith(".invalid")) throw new ApiException(SEND_FAILED, "cannot deliver to " + a.address);
        }
    }

    /** Sends a stored draft: it leaves Drafts, the mail lands in Sent (+ copies); returns the sent id. */
    private static long send(Store store, Store.Message draft, List<Long> copyTo) throws ApiException {
        // Nothing is transmitted by this stub: a send only takes the draft out of Drafts, files
        // the mail in Sent, in each copy-to mailbox and in Inbox when the account's own address is
        // a recipient. A real mail service would hand the mail to an outgoing mail server.
        checkRecipients(draft);
        store.remove(draft.id);
        Store.Message sent = clone(draft, Store.SENT);
        sent.compositionType = null;
        store.add(sent);
        for (long mailboxId : copyTo) if (mailboxId != Store.SENT) store.add(clone(sent, mailboxId));
        String own = store.account().email;
        List<Store.Address> all = new ArrayList<>(sent.to);
        all.addAll(sent.cc);
        all.addAll(sent.bcc);
        for (Store.Address a : all) {
            if (a.address.equalsIgnoreCase(own)) {
                Store.Message in = clone(sent, Store.INBOX);
                in.bcc = new ArrayList<>();
                store.deliver(in);
                break;
            }
        }
        store.touchThread(sent.threadId);
        return sent.id;
    }

    private static Store.Message clone(Store.Message m, long mailboxId) {
        Store.Message c = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(m), Store.Message.class);
        for (int i = 0; i < c.attachments.size(); i++) c.attachments.get(i).setBytes(m.attachments.get(i).bytes());
        c.id = 0;
        c.mailboxId = mailboxId;
        c.read = true;
        c.arrivalTime = 0;
        c.lastModified = 0;
        c.rfcMessageId = mailboxId == Store.SENT ? null : m.rfcMessageId;
        for (Store.Attachment a : c.attachments) a.id = 0;
        return c;
    }
}
