package com.zalvono.standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SYNO.MailClient.Info (entry.cgi, v1) get: the account's address and limits, and the features
 * this stand-in serves (data{email, display_name, max_mail_size, max_attachment_size, support{...}});
 * get_quota: the account's storage (data{used, total}; 0 total = no limit).
 */
final class MailInfoApi extends ApiHandler {
    static final long MAX_MAIL_SIZE = 25L * 1024 * 1024;
    static final long MAX_ATTACHMENT_SIZE = 10L * 1024 * 1024;

    MailInfoApi() {
        super("SYNO.MailClient.Info", "entry.cgi", 1, 1);
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        if ("get_quota".equals(call.method())) {
            // In this stub get_quota always answers used 0 and total 0 (no limit), whatever the
            // account holds, unlike a real server, which reports the account's actual storage.
            return Reply.data(Map.of("used", 0L, "total", 0L));
        }
        if (!"get".equals(call.method())) throw ApiException.noSuchMethod(call.method());
        Store.Account account = call.store().account();
        Map<String, Object> support = new LinkedHashMap<>();
        support.put("push_notification", true);
        support.put("personal_notification", true);
        support.put("customized_archive", false);
        support.put("incremental_contact", false);
        support.put("contact_package", false);
        support.put("user_quota", false);
        support.put("apply_to_same_rfc", true);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("email", account.email);
        data.put("display_name", account.displayName);
        data.put("max_mail_size", MAX_MAIL_SIZE);
        data.put("max_attachment_size", MAX_ATTACHMENT_SIZE);
        data.put("support", support);
        return Reply.data(data);
    }
}
