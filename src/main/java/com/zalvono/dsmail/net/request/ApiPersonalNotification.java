/*
 * Builds the requests that pair a device with the server's push notifications and undo that
 * pairing. Pairing sends the device id, its push token and the account id. The two unpair requests
 * send only the device id and differ only in the server method, which decides whether one account
 * or every account stops. The device id is the one parameter all three share.
 */
package com.zalvono.dsmail.net.request;

import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

/*
 * Warning:
 *   Don't try to add member variables.
 *   The design is only for creating new instance other that reusing.
 */
public class ApiPersonalNotification extends ApiRequest {
    private static final String API_NAME = "SYNO.MailClient.PersonalNotification";

    /**
     * Parameter keys; mobile_id is put by all three requests.
     */
    private static final String PARAM_MOBILE_ID = "mobile_id";
    private static final String PARAM_TOKEN = "token";
    private static final String PARAM_DS_ACCOUNT_ID = "ds_account_id";

    /**
     * toString gives the server's method name for each constant.
     */
    private enum Method implements ApiRequest.Method {
        PAIR("pair"),
        UNPAIR("unpair"),
        UNPAIR_ALL("unpair_all");

        private final String value;

        Method(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public ApiPersonalNotification() {
        super(API_NAME);
    }

    /**
     * Asks the server to push this account's new mail to the device, through its push token; the
     * pushes carry dsAccountId.
     */
    public RequestCall<BasicResponseVo> setAsPair(String mobileId, String token, String dsAccountId) {
        setApiMethod(Method.PAIR);
        putParam(PARAM_MOBILE_ID, mobileId);
        putParam(PARAM_TOKEN, token);
        putParam(PARAM_DS_ACCOUNT_ID, dsAccountId);
        return generateCall(BasicResponseVo.class);
    }

    /**
     * Stops the pushes of this account to the device.
     */
    public RequestCall<BasicResponseVo> setAsUnpair(String mobileId) {
        setApiMethod(Method.UNPAIR);
        putParam(PARAM_MOBILE_ID, mobileId);
        return generateCall(BasicResponseVo.class);
    }

    /**
     * Stops the pushes of every account to the device.
     */
    public RequestCall<BasicResponseVo> setAsUnpairAll(String mobileId) {
        // Only the device id is sent, with no account id to narrow the request, so every account
        // stops.
        setApiMethod(Method.UNPAIR_ALL);
        putParam(PARAM_MOBILE_ID, mobileId);
        return generateCall(BasicResponseVo.class);
    }
}
