/*
 * Reads service-level information: get returns the features and limits, and get_quota returns
 * storage use. It extends ApiRequest directly, so error codes in its answers go through the shared
 * table only, and no download-progress callback is set on it.
 */
package com.zalvono.dsmail.net.request;

import com.zalvono.dsmail.net.vos.response.MailClientInfoQuotaResponseVo;
import com.zalvono.dsmail.net.vos.response.MailClientInfoResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiRequest;

/*
 * Warning:
 *   Don't try to add member variables.
 *   The design is only for creating new instance other that reusing.
 */
public class ApiMailClientInfo extends ApiRequest {
    /**
     * Unlike the other builders' API names, this one is public, so other code can refer to this
     * API without creating a builder.
     */
    public static final String API_NAME = "SYNO.MailClient.Info";

    private enum Method implements ApiRequest.Method {
        GET("get"),
        GET_QUOTA("get_quota");

        private final String value;

        Method(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public ApiMailClientInfo() {
        super(API_NAME);
    }

    /**
     * The mail service's features and the account's limits.
     */
    public RequestCall<MailClientInfoResponseVo> setAsGet() {
        // Neither call sets params; the method alone decides which answer comes back.
        setApiMethod(Method.GET);
        return generateCall(MailClientInfoResponseVo.class);
    }

    /**
     * The account's mail storage: bytes used and allowed.
     */
    public RequestCall<MailClientInfoQuotaResponseVo> setAsGetQuota() {
        setApiMethod(Method.GET_QUOTA);
        return generateCall(MailClientInfoQuotaResponseVo.class);
    }
}
