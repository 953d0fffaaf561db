package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiMailbox;
import com.zalvono.dsmail.net.vos.response.MailboxCreateVo;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;

/**
 * Requests a new mailbox with the given name under the parent id. A new request call is built on
 * each call of onPrepareRequestCall.
 */
public class MailboxCreateWork extends BaseMailClientApiRequestWork<Object, MailboxCreateVo> {
    private String mMailboxName;
    private int mParentId;

    public MailboxCreateWork(WorkEnvironment workEnvironment, String mailboxName, int parentId) {
        super(workEnvironment);
        mMailboxName = mailboxName;
        mParentId = parentId;
    }

    @Override
    protected ApiRequestCall<MailboxCreateVo> onPrepareRequestCall() {
        ApiMailbox api = new ApiMailbox();
        ApiRequestCall<MailboxCreateVo> requestCall = api.setAsCreate(mMailboxName, mParentId);
        return requestCall;
    }


}
