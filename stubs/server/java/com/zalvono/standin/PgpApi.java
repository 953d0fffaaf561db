package com.zalvono.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SYNO.MailClient.PGP (entry.cgi, v1): list_key -> {"key": [{user_id, public_key, secret_key}]},
 * the account's OpenPGP keys from the seed (ASCII-armoured; the secret key is passphrase-locked).
 */
final class PgpApi extends MailApi {
    PgpApi() {
        super("SYNO.MailClient.PGP", 1, 1);
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        if (!"list_key".equals(call.method())) throw ApiException.noSuchMethod(call.method());
        List<Map<String, String>> keys = new ArrayList<>();
        for (Store.PgpKey k : call.store().pgpKeys()) {
            keys.add(Map.of("user_id", k.userId, "public_key", k.publicKey, "secret_key", k.secretKey));
        }
        return Reply.data(Map.of("key", keys));
    }
}
