/*
 * Sends one contact-group list request and keeps the group list from the answer in a field, read
 * back by getContactGroupList; it sets no result of its own.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiContact;
import com.zalvono.dsmail.net.vos.member.ContactGroupVo;
import com.zalvono.dsmail.net.vos.response.ContactGroupResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the contact groups, kept for the compound work that stores them.
 */
public class ContactGroupFetchWork extends BaseMailClientApiRequestWork<Object, ContactGroupResponseVo> {
    /**
     * Empty until a response is handled, so the getter gives an empty list before the work has
     * run.
     */
    private List<ContactGroupVo> mContactGroupList = new ArrayList<>();

    public ContactGroupFetchWork(WorkEnvironment environment) {
        super(environment);
    }

    @Override
    protected RequestCall<ContactGroupResponseVo> onPrepareRequestCall() {
        return new ApiContact().setAsListGroup();
    }

    @Override
    protected void onHandleResponse(ContactGroupResponseVo vo) {
        // The response's list object is kept as is, not copied, so callers of the getter share it.
        mContactGroupList = vo.getContactGroupList();
    }

    public List<ContactGroupVo> getContactGroupList() {
        return mContactGroupList;
    }
}
