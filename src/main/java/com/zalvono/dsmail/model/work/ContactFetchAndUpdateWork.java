/*
 * Fetches the contact list from the web API and stores it locally: onPrepareRequestCall builds the
 * request, then onHandleResponse turns each returned ContactVo into a Contact and passes the whole
 * list to ContactUtils.replaceContactList with the work's context.
 */
package com.zalvono.dsmail.model.work;

import android.content.Context;

import com.google.common.collect.Collections2;
import com.zalvono.dsmail.model.data.Contact;
import com.zalvono.dsmail.net.request.ApiContact;
import com.zalvono.dsmail.net.vos.member.ContactVo;
import com.zalvono.dsmail.net.vos.response.ContactResponseVo;
import com.zalvono.dsmail.providers.util.ContactUtils;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContactFetchAndUpdateWork<Result> extends AbstractApiRequestWork<Result, ContactResponseVo> {
    public ContactFetchAndUpdateWork(WorkEnvironment environment) {
        super(environment);
    }

    @Override
    protected RequestCall<ContactResponseVo> onPrepareRequestCall() {
        ApiContact apiContact = new ApiContact();
        return apiContact.setAsList();
    }

    @Override
    protected void onHandleResponse(ContactResponseVo response) {
        super.onHandleResponse(response);
        List<ContactVo> contactVos = response.getContactList();
        // Collections2.transform returns a lazy view that calls Contact::new each time an element
        // is read, so the copy into an ArrayList below builds each Contact once and gives a list
        // that no longer depends on contactVos.
        Collection<Contact> transformSet = Collections2.transform(contactVos, Contact::new);
        List<Contact> contacts = new ArrayList<>(transformSet);
        Context context = getContext();
        ContactUtils.replaceContactList(context, contacts);
    }
}
