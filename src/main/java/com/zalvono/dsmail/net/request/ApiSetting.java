/*
 * Builds the requests of the settings API: reading the general settings, listing the sender
 * addresses and the push sources, and writing the push sources. The three reads take no parameters
 * and differ only in their method and answer class. The write sends all its changes in one request
 * under config_list. Each item has the same type, id and enabled keys that
 * SettingNotificationConfigItemVo reads back.
 */
package com.zalvono.dsmail.net.request;

import com.zalvono.dsmail.net.vos.response.SettingGeneralResponseVo;
import com.zalvono.dsmail.net.vos.response.SettingNotificationListResponseVo;
import com.zalvono.dsmail.net.vos.response.SettingSmtpListResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.List;
import java.util.Map;

/*
 * Warning:
 *   Don't try to add member variables.
 *   The design is only for creating new instance other that reusing.
 */
public class ApiSetting extends ApiRequest {
    private static final String API_NAME = "SYNO.MailClient.Setting";

    /**
     * toString gives the server's method name for each constant.
     */
    private enum Method implements ApiRequest.Method {
        GET_GENERAL("get_general"),
        LIST_SMTP("list_smtp"),
        LIST_NOTIFICATION("list_notification"),
        SET_NOTIFICATION("set_notification");

        private final String value;

        Method(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public ApiSetting() {
        super(API_NAME);
    }

    public RequestCall<SettingGeneralResponseVo> setAsGetGeneral() {
        setApiMethod(Method.GET_GENERAL);
        return generateCall(SettingGeneralResponseVo.class);
    }

    /**
     * The addresses the account may send from.
     */
    public RequestCall<SettingSmtpListResponseVo> setAsListSmtp() {
        setApiMethod(Method.LIST_SMTP);
        return generateCall(SettingSmtpListResponseVo.class);
    }

    /**
     * The sources the account's new mail is pushed for.
     */
    public RequestCall<SettingNotificationListResponseVo> setAsListNotification() {
        setApiMethod(Method.LIST_NOTIFICATION);
        return generateCall(SettingNotificationListResponseVo.class);
    }

    /**
     * Turns push sources on or off: each item is {type: mailbox|label|star|important, id, enabled}.
     */
    public RequestCall<BasicResponseVo> setAsSetNotification(List<Map<String, Object>> configList) {
        setApiMethod(Method.SET_NOTIFICATION);
        // The whole list goes as one parameter, so several sources change in a single request; an
        // empty list still sends the request.
        putParam("config_list", configList);
        return generateCall(BasicResponseVo.class);
    }
}
