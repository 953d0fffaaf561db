package com.zalvono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * SYNO.MailClient.Contact (entry.cgi, v1), the address book from the seed.
 * list (updated_since ignored: every contact counts as changed) -> {"contact": [{"id", "name",
 * "email_list": [address]}], "exist_id_list": [id], "server_time"}. list_group -> {"group": []}
 * (the seed has no contact groups).
 */
final class ContactApi extends MailApi {
    ContactApi() {
        super("SYNO.MailClient.Contact", 1, 1);
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        JsonObject data = new JsonObject();
        if ("list_group".equals(call.method())) {
            data.add("group", new JsonArray());
            return Reply.data(data);
        }
        if (!"list".equals(call.method())) throw ApiException.noSuchMethod(call.method());
        JsonArray list = new JsonArray();
        JsonArray ids = new JsonArray();
        for (Store.Contact c : call.store().contacts()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("name", c.name);
            JsonArray emails = new JsonArray();
            for (String e : c.emails) emails.add(e);
            o.add("email_list", emails);
            list.add(o);
            ids.add(c.id);
        }
        data.add("contact", list);
        data.add("exist_id_list", ids);
        data.addProperty("server_time", System.currentTimeMillis() / 1000);
        return Reply.data(data);
    }
}
