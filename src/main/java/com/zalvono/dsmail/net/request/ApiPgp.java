/*
 * Builds the single request of the PGP API, which lists the account's keys and sends no parameters
 * beyond the method name.
 */
package com.zalvono.dsmail.net.request;

import com.zalvono.dsmail.net.vos.response.PgpKeyListResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiRequest;

/*
 * Warning:
 *   Don't try to add member variables.
 *   The design is only for creating new instance other that reusing.
 */
public class ApiPgp extends ApiRequest {
    private static final String API_NAME = "SYNO.MailClient.PGP";

    private enum Method implements ApiRequest.Method {
        /**
         * The only method; its string is the name the server is asked for.
         */
        LIST_KEY("list_key");

        private final String value;

        Method(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public ApiPgp() {
        super(API_NAME);
    }

    /**
     * The account's OpenPGP keys, ASCII-armoured.
     */
    public RequestCall<PgpKeyListResponseVo> setAsListKey() {
        setApiMethod(Method.LIST_KEY);
        // No putParam call, so the request carries the method alone.
        return generateCall(PgpKeyListResponseVo.class);
    }
}
