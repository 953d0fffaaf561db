package com.zalvono.standin;

import com.google.gson.JsonObject;

import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SYNO.API.Auth (auth.cgi, v1-6).
 * login: params session, client_time and either the encrypted blob under getinfo's cipherkey
 * (holding account, passwd, device_name, [otp_code, enable_device_token, device_id] and the
 * ciphertoken time) or the same names in plain. Missing account 114; undecryptable blob or a
 * time more than TIME_TOLERANCE_SECONDS off 120; wrong account or password 400. Success: a new
 * session, cookie "id=&lt;sid&gt;", data = {"sid", "did" (only with enable_device_token=yes),
 * "is_portal_port": false}.
 * logout: param session; ends the caller's session if it has one; always success, no data.
 */
final class AuthApi extends ApiHandler {
    static final long TIME_TOLERANCE_SECONDS = 600;

    AuthApi() {
        super("SYNO.API.Auth", "auth.cgi", 1, 6);
    }

    @Override
    public boolean needsSession(String method) {
        return false;
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        switch (call.method()) {
            case "login": return login(call);
            case "logout": return logout(call);
            default: throw ApiException.noSuchMethod(call.method());
        }
    }

    private Reply login(ApiCall call) throws ApiException {
        Map<String, String> p = new LinkedHashMap<>();
        for (String name : call.params().keySet()) p.put(name, call.string(name));
        String blob = p.remove(LoginCipher.CIPHER_KEY);
        if (blob != null) {
            Map<String, String> secret;
            try {
                secret = call.server().cipher().decrypt(blob);
            } catch (GeneralSecurityException | RuntimeException e) {
                throw new ApiException(ApiException.PARAMETER_INVALID, "cannot decrypt the login parameters: " + e);
            }
            String time = secret.remove(LoginCipher.CIPHER_TOKEN);
            long sent;
            try {
                sent = Long.parseLong(time);
            } catch (NumberFormatException e) {
                throw new ApiException(ApiException.PARAMETER_INVALID, "no time in the encrypted parameters");
            }
            if (Math.abs(sent - Store.now()) > TIME_TOLERANCE_SECONDS) {
                throw new ApiException(ApiException.PARAMETER_INVALID, "stale encrypted parameters");
            }
            p.putAll(secret);
        }
        String account = p.get("account");
        if (account == null) throw new ApiException(ApiException.NO_REQUIRED_PARAM, "missing account");
        if (!call.store().checkPassword(account, p.get("passwd"))) {
            throw new ApiException(ApiException.AUTH_WRONG_ACCOUNT_OR_PASSWORD, "wrong account or password");
        }
        Sessions.Session session = call.server().getSessions().open(call.store().account().name, p.get("session"));
        call.setCookie("id", session.id);
        JsonObject data = new JsonObject();
        data.addProperty("sid", session.id);
        if ("yes".equals(p.get("enable_device_token"))) {
            session.deviceId = Sessions.randomToken();
            data.addProperty("did", session.deviceId);
        }
        data.addProperty("is_portal_port", false);
        return Reply.data(data);
    }

    private Reply logout(ApiCall call) {
        if (call.session() != null) {
            call.server().getSessions().end(call.session().id);
            call.clearCookie("id");
        }
        return Reply.ok();
    }
}
