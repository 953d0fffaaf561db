package com.zalvono.standin;

import com.google.gson.JsonElement;

/** What a handler answers: JSON data (sent as {"success":true,"data":...}) or raw bytes (a download). */
public final class Reply {
    final JsonElement data;
    final byte[] bytes;
    final String contentType;
    final String fileName;

    private Reply(JsonElement data, byte[] bytes, String contentType, String fileName) {
        this.data = data;
        this.bytes = bytes;
        this.contentType = contentType;
        this.fileName = fileName;
    }

    /** Success without data: {"success":true}. */
    public static Reply ok() {
        return new Reply(null, null, null, null);
    }

    /** Success with data; a JsonElement is sent as is, anything else through StandInServer.GSON (snake_case keys). */
    public static Reply data(Object data) {
        JsonElement tree = data instanceof JsonElement ? (JsonElement) data : StandInServer.GSON.toJsonTree(data);
        return new Reply(tree, null, null, null);
    }

    /** Raw bytes instead of JSON; fileName (may be null) goes into Content-Disposition. */
    public static Reply bytes(byte[] bytes, String contentType, String fileName) {
        return new Reply(null, bytes, contentType == null ? "application/octet-stream" : contentType, fileName);
    }

    public boolean isRaw() {
        return bytes != null;
    }

    public JsonElement getData() {
        return data;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
