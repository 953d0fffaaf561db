/*
 * Sends one API call that subscribes to or unsubscribes from the mailbox at the given path.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiMailbox;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

public class MailboxSubscribeWork extends BaseMailClientApiRequestWork<Object, BasicResponseVo> {
    private String mMailboxPath;
    /**
     * True subscribes and false unsubscribes, as passed to setAsSubscribe.
     */
    private boolean mIsSubscribe;

    public MailboxSubscribeWork(WorkEnvironment workEnvironment, String mailboxPath, boolean isSubscribe) {
        super(workEnvironment);
        mMailboxPath = mailboxPath;
        mIsSubscribe = isSubscribe;
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {
        ApiMailbox api = new ApiMailbox();
        RequestCall<BasicResponseVo> requestCall = api.setAsSubscribe(mMailboxPath, mIsSubscribe);
        return requestCall;
    }
}
