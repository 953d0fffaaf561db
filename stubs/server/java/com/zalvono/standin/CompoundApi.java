package com.zalvono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * SYNO.Entry.Request (entry.cgi, v1) request: param compound = JSON array of {api, method,
 * version, ...params}, stop_when_error (default false). Each runs through the dispatcher in order,
 * in the caller's session. data = {"has_fail": bool, "result": [{api, method, version, success,
 * data | error{code}}]}; with stop_when_error the first failure ends the list.
 */
final class CompoundApi extends ApiHandler {
    CompoundApi() {
        super("SYNO.Entry.Request", "entry.cgi", 1, 1);
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        if (!"request".equals(call.method())) throw ApiException.noSuchMethod(call.method());
        JsonElement compound = call.json("compound");
        if (compound == null) throw new ApiException(ApiException.NO_REQUIRED_PARAM, "missing compound");
        if (!compound.isJsonArray()) throw new ApiException(ApiException.PARAMETER_INVALID, "compound is not an array");
        boolean stopWhenError = call.bool("stop_when_error", false);

        boolean hasFail = false;
        JsonArray result = new JsonArray();
        for (JsonElement request : compound.getAsJsonArray()) {
            JsonObject answer;
            if (request.isJsonObject()) {
                answer = call.server().dispatcher().dispatchToEnvelope(call.child(request.getAsJsonObject()));
            } else {
                answer = new JsonObject();
                answer.addProperty("success", false);
                answer.add("error", StandInServer.error(ApiException.BAD_REQUEST));
            }
            result.add(answer);
            if (!answer.get("success").getAsBoolean()) {
                hasFail = true;
                if (stopWhenError) break;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("has_fail", hasFail);
        data.add("result", result);
        return Reply.data(data);
    }
}
