package com.zalvono.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes a call to the handler of its "api": checks the version (104), the session (119) and runs
 * the method. Top-level requests and compound sub-requests go through the same dispatch.
 */
final class Dispatcher {
    private final Map<String, ApiHandler> handlers = new LinkedHashMap<>();
    private final Sessions sessions;

    Dispatcher(Sessions sessions) {
        this.sessions = sessions;
    }

    synchronized void register(ApiHandler handler) {
        handlers.put(handler.name, handler);
    }

    synchronized ApiHandler handler(String api) {
        return handlers.get(api);
    }

    /** The registered APIs, in registration order. */
    synchronized List<ApiHandler> handlers() {
        return new ArrayList<>(handlers.values());
    }

    Reply dispatch(ApiCall call) throws ApiException {
        String api = call.api(), method = call.method();
        if (api == null || method == null) throw new ApiException(ApiException.BAD_REQUEST, "api and method are required");
        ApiHandler handler = handler(api);
        if (handler == null) throw new ApiException(ApiException.NO_SUCH_API, "no such api: " + api);
        int version = call.version();
        if (version < handler.minVersion || version > handler.maxVersion) {
            throw new ApiException(ApiException.NOT_SUPPORTED_VERSION, api + " has no version " + call.raw("version"));
        }
        call.session = null;
        for (String id : call.sessionIds()) if (call.session == null) call.session = sessions.get(id);
        if (call.session != null) call.session.lastSeen = Store.now();
        else if (handler.needsSession(method)) throw new ApiException(ApiException.SID_NOT_FOUND, "not signed in");
        try {
            return handler.handle(call);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new ApiException(ApiException.INTERNAL_ERROR, String.valueOf(e));
        }
    }

    /** One compound result: {"api","method","version","success", "data" or "error":{"code"}}. */
    JsonObject dispatchToEnvelope(ApiCall call) {
        JsonObject out = new JsonObject();
        out.addProperty("api", call.api());
        out.addProperty("method", call.method());
        out.addProperty("version", call.version());
        try {
            Reply reply = dispatch(call);
            if (reply.isRaw()) throw new ApiException(ApiException.BAD_REQUEST, "a download cannot be part of a compound");
            out.addProperty("success", true);
            if (reply.data != null) out.add("data", reply.data);
        } catch (ApiException e) {
            out.addProperty("success", false);
            out.add("error", StandInServer.error(e.code));
        }
        return out;
    }
}
