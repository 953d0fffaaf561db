/*
 * Sends one request that moves a set of threads into the mailbox given by id. The constructor
 * keeps a copy of the ids and the target id, and onPrepareRequestCall hands both to the ApiThread
 * set-mailbox call.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiThread;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ThreadMoveMailboxWork<Result> extends BaseMailClientApiRequestWork<Result, BasicResponseVo> {

    private List<Long> mIdList;
    private int mMailboxId;

    public ThreadMoveMailboxWork(WorkEnvironment workEnvironment, List<Long> idList, int mailboxId) {

        super(workEnvironment);

        // A copy, so later changes to the caller's list do not change which threads are moved; a
        // null list throws here.
        mIdList = new ArrayList<>(idList);
        mMailboxId = mailboxId;
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {

        RequestCall<BasicResponseVo> apiRequestCall = new ApiThread()
                .setAsSetMailbox(mIdList, mMailboxId);

        return apiRequestCall;
    }
}
