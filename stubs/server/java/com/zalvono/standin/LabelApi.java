package com.zalvono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * SYNO.MailClient.Label (entry.cgi, v1).
 * list: with_unread (true) -> {"label": [{"id", "name", "text_color", "background_color", "unread_count"
 * (unread messages outside Trash and Junk; with_unread)}]}. create: name, text_color, background_color
 * ("#rrggbb") -> {"id"}. set: id, name, text_color, background_color (each optional). delete: id[] (the
 * label leaves every message). Empty name 5203; a name taken (case-insensitive) 5202; unknown
 * label 5201.
 */
final class LabelApi extends MailApi {
    LabelApi() {
        super("SYNO.MailClient.Label", 1, 1);
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        Store store = call.store();
        synchronized (store) {
            switch (call.method()) {
                case "list": {
                    boolean withUnread = call.bool("with_unread", true);
                    JsonArray list = new JsonArray();
                    for (Store.Label l : store.labels()) {
                        int unread = 0;
                        for (Store.Message m : store.messages()) {
                            if (m.labelIds.contains(l.id) && !m.read && m.mailboxId != Store.TRASH && m.mailboxId != Store.JUNK) unread++;
                        }
                        list.add(MailJson.label(l, withUnread ? unread : -1));
                    }
                    JsonObject data = new JsonObject();
                    data.add("label", list);
                    return Reply.data(data);
                }
                case "create": {
                    String name = checkName(store, call.requireString("name"), 0);
                    Store.Label l = store.addLabel(name, call.string("background_color", "#9e9e9e"));
                    l.textColor = call.string("text_color", l.textColor);
                    JsonObject data = new JsonObject();
                    data.addProperty("id", l.id);
                    return Reply.data(data);
                }
                case "set": {
                    long id = requireLong(call, "id");
                    Store.Label l = store.label(id);
                    if (l == null) throw new ApiException(LABEL_NOT_FOUND, "no label " + id);
                    if (call.has("name")) l.name = checkName(store, call.string("name"), id);
                    l.color = call.string("background_color", l.color);
                    l.textColor = call.string("text_color", l.textColor);
                    for (Store.Message m : store.messages()) if (m.labelIds.contains(id)) store.changed(m);
                    return Reply.ok();
                }
                case "delete": {
                    List<Long> ids = ids(call, "id");
                    for (long id : ids) store.removeLabel(id);
                    return Reply.ok();
                }
                default: throw ApiException.noSuchMethod(call.method());
            }
        }
    }

    private static String checkName(Store store, String name, long self) throws ApiException {
        if (name == null || name.trim().isEmpty()) throw new ApiException(LABEL_NAME_INVALID, "empty label name");
        for (Store.Label l : store.labels()) {
            if (l.id != self && l.name.equalsIgnoreCase(name.trim())) throw new ApiException(LABEL_EXISTS, "label exists: " + name);
        }
        return name.trim();
    }
}
