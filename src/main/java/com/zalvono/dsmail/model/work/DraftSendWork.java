/*
 * Sends a draft that already exists on the server, also copying it to the given mailbox ids. The
 * id returned by the server is exposed through a getter rather than through the work's status
 * result.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiDraft;
import com.zalvono.dsmail.net.vos.response.DraftSendVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.List;

public class DraftSendWork <Result> extends BaseMailClientApiRequestWork<Result, DraftSendVo>{

    private long mDraftId = 0;
    private List<Integer> mCopyToMailboxIdList;
    /**
     * Stays 0 until a response is handled; read it with getResultMessageId once the work finishes.
     */
    private long mResultDraftId = 0;

    public DraftSendWork(WorkEnvironment environment,
                         long draftId, List<Integer> copyToMailboxIdList) {
        super(environment);
        mDraftId = draftId;
        mCopyToMailboxIdList = copyToMailboxIdList;
    }

    @Override
    protected RequestCall<DraftSendVo> onPrepareRequestCall() {
        return new ApiDraft().setAsSendExistedDraft(mDraftId, mCopyToMailboxIdList);
    }

    @Override
    protected void onHandleResponse(DraftSendVo vo) {
        mResultDraftId = vo.getId();
    }

    public long getResultMessageId() {
        return mResultDraftId;
    }
}
