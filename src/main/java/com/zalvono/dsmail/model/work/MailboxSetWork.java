/*
 * Sends one set-mailbox API call for the given mailbox id, carrying a name and a parent id.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiMailbox;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

public class MailboxSetWork extends BaseMailClientApiRequestWork<Object, BasicResponseVo> {
    private int mMailboxId;
    private String mMailboxName;
    /**
     * A boxed Integer, so null can be passed through to ApiMailbox.setAsSet.
     */
    private Integer mParentId;


    public MailboxSetWork(WorkEnvironment workEnvironment, int mailboxId, String mailboxName, Integer parentId) {
        super(workEnvironment);
        mMailboxId = mailboxId;
        mMailboxName = mailboxName;
        mParentId = parentId;
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {
        ApiMailbox api = new ApiMailbox();
        RequestCall<BasicResponseVo> requestCall = api.setAsSet(mMailboxId, mMailboxName, mParentId);
        return requestCall;
    }
}
