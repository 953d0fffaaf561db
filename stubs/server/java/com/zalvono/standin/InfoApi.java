package com.zalvono.standin;

import com.google.gson.JsonObject;

/**
 * SYNO.API.Info (query.cgi, v1) query: param query = "all" or a comma-separated list of API names.
 * data = {name: {"path","minVersion","maxVersion"}} for each served API asked for. No session needed.
 */
final class InfoApi extends ApiHandler {
    InfoApi() {
        super("SYNO.API.Info", "query.cgi", 1, 1);
    }

    @Override
    public boolean needsSession(String method) {
        return false;
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        if (!"query".equals(call.method())) throw ApiException.noSuchMethod(call.method());
        String query = call.string("query", "all").trim();
        boolean all = query.equals("all");
        java.util.List<String> names = call.stringList("query");
        JsonObject data = new JsonObject();
        for (ApiHandler h : call.server().apis()) {
            if (all || names.contains(h.name)) {
                JsonObject api = new JsonObject();
                api.addProperty("path", h.path);
                api.addProperty("minVersion", h.minVersion);
                api.addProperty("maxVersion", h.maxVersion);
                data.add(h.name, api);
            }
        }
        return Reply.data(data);
    }
}
