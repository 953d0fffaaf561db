package com.zalvono.standin;

import com.google.gson.JsonObject;

/**
 * SYNO.API.Encryption (encryption.cgi, v1) getinfo, no params. data = {"cipherkey": form field of
 * the encrypted blob, "ciphertoken": name of the time entry inside it, "public_key": Base64 X.509
 * RSA key, "server_time": seconds}. No session needed.
 */
final class EncryptionApi extends ApiHandler {
    EncryptionApi() {
        super("SYNO.API.Encryption", "encryption.cgi", 1, 1);
    }

    @Override
    public boolean needsSession(String method) {
        return false;
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        if (!"getinfo".equals(call.method())) throw ApiException.noSuchMethod(call.method());
        JsonObject data = new JsonObject();
        data.addProperty("cipherkey", LoginCipher.CIPHER_KEY);
        data.addProperty("ciphertoken", LoginCipher.CIPHER_TOKEN);
        data.addProperty("public_key", call.server().cipher().publicKeyBase64());
        data.addProperty("server_time", Store.now());
        return Reply.data(data);
    }
}
