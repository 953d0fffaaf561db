package com.zalvono.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SYNO.MailClient.Setting (entry.cgi, v1): get_general (data{fts_enabled, use_important, use_pgp,
 * smtp_detect}), list_smtp (data{smtp_list:[{email, display_name, is_default}]}: the account
 * sends from its own address only), list_notification (data{config_list:[{type, id, enabled}]}: the
 * new-mail push sources) and set_notification{config_list} (turns sources on or off).
 */
final class MailSettingApi extends ApiHandler {
    MailSettingApi() {
        super("SYNO.MailClient.Setting", "entry.cgi", 1, 1);
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        switch (call.method()) {
            case "get_general":
                // This stub answers get_general with the same four true flags whatever the
                // account's settings, unlike a real server, where they follow its configuration.
                return Reply.data(Map.of("fts_enabled", true, "use_important", true, "use_pgp", true, "smtp_detect", true));
            case "list_smtp":
                Store.Account account = call.store().account();
                return Reply.data(Map.of("smtp_list", List.of(
                        Map.of("email", account.email, "display_name", account.displayName, "is_default", true))));
            case "list_notification": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.NotificationSource s : call.store().notificationSources()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("type", s.type);
                    item.put("id", s.id);
                    item.put("enabled", s.enabled);
                    list.add(item);
                }
                return Reply.data(Map.of("config_list", list));
            }
            case "set_notification": {
                JsonElement configList = call.json("config_list");
                if (configList == null || !configList.isJsonArray()) throw new ApiException(ApiException.PARAMETER_INVALID, "config_list");
                for (JsonElement e : configList.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    call.store().setNotificationSource(o.get("type").getAsString(), o.has("id") ? o.get("id").getAsLong() : 0,
                            o.get("enabled").getAsBoolean());
                }
                return Reply.ok();
            }
            default:
                throw ApiException.noSuchMethod(call.method());
        }
    }
}
