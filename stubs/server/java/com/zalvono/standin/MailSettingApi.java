package com.zalvono.standin;

import java.util.List;
import java.util.Map;

/**
 * SYNO.MailClient.Setting (entry.cgi, v1): get_general (data{fts_enabled, use_important, use_pgp,
 * smtp_detect}) and list_smtp (data{smtp_list:[{email, display_name, is_default}]}: the account
 * sends from its own address only).
 */
final class MailSettingApi extends ApiHandler {
    MailSettingApi() {
        super("SYNO.MailClient.Setting", "entry.cgi", 1, 1);
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        switch (call.method()) {
            case "get_general":
                return Reply.data(Map.of("fts_enabled", true, "use_important", true, "use_pgp", true, "smtp_detect", true));
            case "list_smtp":
                Store.Account account = call.store().account();
                return Reply.data(Map.of("smtp_list", List.of(
                        Map.of("email", account.email, "display_name", account.displayName, "is_default", true))));
            default:
                throw ApiException.noSuchMethod(call.method());
        }
    }
}
