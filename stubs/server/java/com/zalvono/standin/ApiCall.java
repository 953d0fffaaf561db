package com.zalvono.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The inputs of one API call: its parameters (api, version and method included), uploaded files,
 * and the session it runs in. Form values arrive either as JSON text ("\"abc\"", 5, [1,2]) or bare
 * (abc); the getters parse leniently: JSON if the text is JSON, else the raw text. A compound's
 * sub-request is a call of its own whose values come from its JSON object.
 */
public final class ApiCall {
    private final StandInServer server;
    private final Map<String, String> raw;
    private final Map<String, JsonElement> values = new LinkedHashMap<>();
    private final List<Store.Upload> uploads;
    private final List<String> sessionIds;
    private final List<String> setCookies;
    Sessions.Session session; // set by the Dispatcher

    private ApiCall(StandInServer server, Map<String, String> raw, List<Store.Upload> uploads,
                    List<String> sessionIds, List<String> setCookies) {
        this.server = server;
        this.raw = raw;
        this.uploads = uploads;
        this.sessionIds = sessionIds;
        this.setCookies = setCookies;
    }

    /** A top-level call from form (or query) parameters; its session is the cookie "id" or param _sid. */
    static ApiCall fromForm(StandInServer server, Map<String, String> params, List<Store.Upload> uploads,
                            String cookieSid, List<String> setCookies) {
        List<String> ids = new ArrayList<>();
        if (cookieSid != null) ids.add(cookieSid);
        if (params.containsKey("_sid")) ids.add(textOf(parseLenient(params.get("_sid")), params.get("_sid")));
        return new ApiCall(server, params, uploads, ids, setCookies);
    }

    /** A compound sub-request; it runs in this call's session unless it names its own _sid. */
    ApiCall child(JsonObject request) {
        Map<String, String> childRaw = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : request.entrySet()) {
            childRaw.put(e.getKey(), textOf(e.getValue(), e.getValue().toString()));
        }
        List<String> ids = new ArrayList<>();
        if (childRaw.containsKey("_sid")) ids.add(childRaw.get("_sid"));
        ids.addAll(sessionIds);
        ApiCall child = new ApiCall(server, childRaw, Collections.emptyList(), ids, setCookies);
        for (Map.Entry<String, JsonElement> e : request.entrySet()) child.values.put(e.getKey(), e.getValue());
        return child;
    }

    public StandInServer server() {
        return server;
    }

    public Store store() {
        return server.getStore();
    }

    public String api() {
        return string("api");
    }

    public String method() {
        return string("method");
    }

    /** The requested version, or -1 when missing or not a number. */
    public int version() {
        try {
            return intValue("version", -1);
        } catch (ApiException e) {
            return -1;
        }
    }

    /** Candidate session ids, in order of preference (cookie, then _sid). */
    List<String> sessionIds() {
        return sessionIds;
    }

    /** The session the call runs in (null only for APIs that need none and got none). */
    public Sessions.Session session() {
        return session;
    }

    /** Sets a cookie on the HTTP answer (Path=/; HttpOnly). */
    public void setCookie(String name, String value) {
        setCookies.add(name + "=" + value + "; Path=/; HttpOnly");
    }

    /** Makes the client drop a cookie (empty value, Max-Age=0). */
    public void clearCookie(String name) {
        setCookies.add(name + "=; Path=/; Max-Age=0; HttpOnly");
    }

    public boolean has(String name) {
        return raw.containsKey(name);
    }

    /** The parameter exactly as received (for a compound sub-request: a JSON string's value, else JSON text). */
    public String raw(String name) {
        return raw.get(name);
    }

    /** The parameter as JSON: parsed when it is JSON text, else a JSON string of the raw text; null if absent. */
    public JsonElement json(String name) {
        if (!raw.containsKey(name)) return null;
        return values.computeIfAbsent(name, k -> parseLenient(raw.get(k)));
    }

    /** A JSON string's value, else the raw text; null if absent. */
    public String string(String name) {
        return textOf(json(name), raw.get(name));
    }

    public String string(String name, String fallback) {
        String s = string(name);
        return s == null ? fallback : s;
    }

    /** Like string(name), but a missing parameter is error 114. */
    public String requireString(String name) throws ApiException {
        String s = string(name);
        if (s == null) throw new ApiException(ApiException.NO_REQUIRED_PARAM, "missing " + name);
        return s;
    }

    /** A number; fallback if absent, error 120 if not a number. */
    public long longValue(String name, long fallback) throws ApiException {
        String s = string(name);
        if (s == null || s.isEmpty()) return fallback;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                throw new ApiException(ApiException.PARAMETER_INVALID, name + " is not a number: " + s);
            }
        }
    }

    public int intValue(String name, int fallback) throws ApiException {
        return (int) longValue(name, fallback);
    }

    /** true/yes/1 or false/no/0; fallback if absent, error 120 otherwise. */
    public boolean bool(String name, boolean fallback) throws ApiException {
        String s = string(name);
        if (s == null || s.isEmpty()) return fallback;
        switch (s.trim().toLowerCase()) {
            case "true": case "yes": case "1": return true;
            case "false": case "no": case "0": return false;
            default: throw new ApiException(ApiException.PARAMETER_INVALID, name + " is not a boolean: " + s);
        }
    }

    /** A JSON array of strings, or comma-separated text; empty if absent. */
    public List<String> stringList(String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = json(name);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) out.add(isString(item) ? item.getAsString() : item.toString());
        } else {
            for (String part : string(name).split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        }
        return out;
    }

    /** A JSON array of numbers, or comma-separated numbers; empty if absent, error 120 if not numbers. */
    public List<Long> longList(String name) throws ApiException {
        List<Long> out = new ArrayList<>();
        for (String s : stringList(name)) {
            try {
                out.add(Long.parseLong(s));
            } catch (NumberFormatException ex) {
                throw new ApiException(ApiException.PARAMETER_INVALID, name + " holds a non-number: " + s);
            }
        }
        return out;
    }

    /** The files of a multipart body, in order (kept in memory). */
    public List<Store.Upload> uploads() {
        return uploads;
    }

    /** The first uploaded file sent under this field name (the app sends "file"), or null. */
    public Store.Upload upload(String field) {
        for (Store.Upload u : uploads) if (u.field.equals(field)) return u;
        return null;
    }

    /** All parameter names with their raw values, in order. */
    public Map<String, String> params() {
        return Collections.unmodifiableMap(raw);
    }

    static JsonElement parseLenient(String text) {
        if (text == null) return null;
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(false);
            JsonElement e = StandInServer.GSON.getAdapter(JsonElement.class).read(reader);
            if (reader.peek() == JsonToken.END_DOCUMENT) return e;
        } catch (IOException | RuntimeException ignored) {
            // not JSON: fall through
        }
        return new JsonPrimitive(text);
    }

    /** A JSON string's value, else the given raw text. */
    private static String textOf(JsonElement e, String rawText) {
        return isString(e) ? e.getAsString() : rawText;
    }

    private static boolean isString(JsonElement e) {
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString();
    }
}
