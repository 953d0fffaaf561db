package com.zalvono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * SYNO.MailClient.Contact (entry.cgi, v1), the address book from the seed.
 * list -> {"contact": [{"id", "name", "email_list": [address]}]}.
 */
final class ContactApi extends MailApi {
    ContactApi() {
        super("SYNO.MailClient.Contact", 1, 1);
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        if (!"list".equals(call.method())) throw ApiException.noSuchMethod(call.method());
        JsonArray list = new JsonArray();
        for (Store.Contact c : call.store().contacts()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("name", c.name);
            JsonArray emails = new JsonArray();
            for (String e : c.emails) emails.add(e);
            o.add("email_list", emails);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("contact", list);
        return Reply.data(data);
    }
}
