/*
 * Sends one API call that deletes every mailbox whose id is in the given list.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiMailbox;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MailboxDeleteWork extends BaseMailClientApiRequestWork<Object, BasicResponseVo> {
    private List<Integer> mMailboxIdList;

    public MailboxDeleteWork(WorkEnvironment workEnvironment, List<Integer> mailboxIdList) {
        super(workEnvironment);
        // Copies the caller's list so changes made to it after construction do not alter the ids
        // sent.
        mMailboxIdList = new ArrayList<Integer>(mailboxIdList);
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {
        ApiMailbox api = new ApiMailbox();
        RequestCall<BasicResponseVo> requestCall = api.setAsDelete(mMailboxIdList);
        return requestCall;
    }

}
