package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiMailbox;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;

/**
 * Addresses the mailbox by path, not id. The same request serves both directions, chosen by
 * mIsSubscribe.
 */
public class MailboxSubscribeWork extends BaseMailClientApiRequestWork<Object, BasicResponseVo> {
    private String mMailboxPath;
    private boolean mIsSubscribe;

    public MailboxSubscribeWork(WorkEnvironment workEnvironment, String mailboxPath, boolean isSubscribe) {
        super(workEnvironment);
        mMailboxPath = mailboxPath;
        mIsSubscribe = isSubscribe;
    }

    @Override
    protected ApiRequestCall<BasicResponseVo> onPrepareRequestCall() {
        ApiMailbox api = new ApiMailbox();
        ApiRequestCall<BasicResponseVo> requestCall = api.setAsSubscribe(mMailboxPath, mIsSubscribe);
        return requestCall;
    }
}
