/*
 * Builds the address-book calls: a full list, a list of changes since a server time, and the
 * groups. The full list and the changed list share the list method and the ContactResponseVo
 * answer; the updated_since param is the only difference between them.
 */
package com.zalvono.dsmail.net.request;

import com.zalvono.dsmail.net.vos.response.ContactGroupResponseVo;
import com.zalvono.dsmail.net.vos.response.ContactResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiRequest;

/**
 * SYNO.MailClient.Contact: the address book (list: the contacts, or with updated_since those
 * changed since then plus the ids of all; list_group: the contact groups).
 */
public class ApiContact extends ApiBaseMailClientRequest {
    private static final String API_NAME = "SYNO.MailClient.Contact";

    private enum Method implements ApiRequest.Method {
        LIST("list"), LIST_GROUP("list_group");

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

    /**
     * Sends no updated_since, so the answer is the full contact list.
     */
    public RequestCall<ContactResponseVo> setAsList() {
        setApiMethod(Method.LIST);
        return generateCall(ContactResponseVo.class);
    }

    /** The contacts changed since the server time given, with the ids of all the contacts kept. */
    public RequestCall<ContactResponseVo> setAsListChanged(long updatedSince) {
        setApiMethod(Method.LIST);
        // The time is sent as a long exactly as given; this code does no conversion or range
        // check, and the server decides what counts as changed.
        putParam("updated_since", updatedSince);
        return generateCall(ContactResponseVo.class);
    }

    public RequestCall<ContactGroupResponseVo> setAsListGroup() {
        setApiMethod(Method.LIST_GROUP);
        return generateCall(ContactGroupResponseVo.class);
    }
}
