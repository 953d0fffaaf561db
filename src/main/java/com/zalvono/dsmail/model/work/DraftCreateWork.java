/*
 * Saves a composed message to the server as a new draft and reports the new draft id as the work's
 * Long result.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.ComposingMessage;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiDraft;
import com.zalvono.dsmail.net.vos.response.DraftCreateVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

public class DraftCreateWork extends BaseMailClientApiRequestWork<Long, DraftCreateVo> {

    private ComposingMessage mMessage;
    /**
     * Written only when the response reports success; otherwise it keeps its default of 0, which
     * then becomes the result.
     */
    private long mResultDraftId;

    public DraftCreateWork(WorkEnvironment environment, ComposingMessage message) {
        super(environment);
        mMessage = message;
    }

    @Override
    protected RequestCall<DraftCreateVo> onPrepareRequestCall() {
        return new ApiDraft().setAsCreate(mMessage);
    }

    @Override
    protected void onHandleResponse(DraftCreateVo vo) {
        if (vo.isSuccess()) {
            mResultDraftId = vo.getId();
        }
    }

    @Override
    protected void onSetResult(WorkStatusHandler<Long> status) {
        super.onSetResult(status);
        // Null handlers are skipped after the base call, so only a non-null status receives the
        // id.
        if (status != null) {
            status.setResult(mResultDraftId);
        }
    }
}
