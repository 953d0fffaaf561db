package com.zalvono.dsmail.net.request;

import com.zalvono.dsmail.net.vos.response.ContactResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiRequest;

/**
 * SYNO.MailClient.Contact: the address book.
 */
public class ApiContact extends ApiBaseMailClientRequest {
    private static final String API_NAME = "SYNO.MailClient.Contact";

    private enum Method implements ApiRequest.Method {
        LIST("list");

        private final String value;

        Method(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public ApiContact() {
        super(API_NAME);
    }

    public RequestCall<ContactResponseVo> setAsList() {
        setApiMethod(Method.LIST);
        return generateCall(ContactResponseVo.class);
    }
}
