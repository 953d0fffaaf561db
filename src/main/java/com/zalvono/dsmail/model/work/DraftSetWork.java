/*
 * Overwrites an existing draft with the content of a composed message and reports the draft's id
 * as the work's Long result when the server accepts the change.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.ComposingMessage;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiDraft;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

public class DraftSetWork extends BaseMailClientApiRequestWork<Long, BasicResponseVo> {

    private long mDraftId;
    private ComposingMessage mMessage;
    /**
     * Copied from the requested draft id only on a successful response, so a result of 0 means the
     * update was not confirmed.
     */
    private long mResultDraftId;

    public DraftSetWork(WorkEnvironment environment, long draftId, ComposingMessage message) {
        super(environment);
        mMessage = message;
        mDraftId = draftId;
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {
        return new ApiDraft().setAsSet(mDraftId, mMessage);
    }

    @Override
    protected void onHandleResponse(BasicResponseVo vo) {

        if (vo.isSuccess()) {
            mResultDraftId = mDraftId;
        }
    }

    @Override
    protected void onSetResult(WorkStatusHandler<Long> status) {
        super.onSetResult(status);
        // Skipped for a null handler, after the base call has run.
        if (status != null) {
            status.setResult(mResultDraftId);
        }
    }
}
