/*
 * Builds a single create-mailbox API call with the given name under the given parent mailbox id.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiMailbox;
import com.zalvono.dsmail.net.vos.response.MailboxCreateVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

public class MailboxCreateWork extends BaseMailClientApiRequestWork<Object, MailboxCreateVo> {
    private String mMailboxName;
    /**
     * Passed unchanged to ApiMailbox.setAsCreate as the parent of the new mailbox.
     */
    private int mParentId;

    public MailboxCreateWork(WorkEnvironment workEnvironment, String mailboxName, int parentId) {
        super(workEnvironment);
        mMailboxName = mailboxName;
        mParentId = parentId;
    }

    @Override
    protected RequestCall<MailboxCreateVo> onPrepareRequestCall() {
        ApiMailbox api = new ApiMailbox();
        // No onHandleResponse override, so the response is handled only by the base work.
        RequestCall<MailboxCreateVo> requestCall = api.setAsCreate(mMailboxName, mParentId);
        return requestCall;
    }


}
