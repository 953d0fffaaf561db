/*
 * Sends a message composed on the client as a new mail in one request and reports the id returned
 * by the server as the work's Long result.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.ComposingMessage;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiDraft;
import com.zalvono.dsmail.net.vos.response.DraftSendVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

public class DraftCreateAndSendWork extends BaseMailClientApiRequestWork<Long, DraftSendVo> {

    private ComposingMessage mMessage;
    /**
     * Stays 0 until a response is handled, so 0 is the result if none arrives.
     */
    private long mResultDraftId = 0;

    public DraftCreateAndSendWork(WorkEnvironment environment, ComposingMessage message) {
        super(environment);
        mMessage = message;
    }

    @Override
    protected RequestCall<DraftSendVo> onPrepareRequestCall() {
        return new ApiDraft().setAsSendNewMessage(mMessage);
    }

    @Override
    protected void onHandleResponse(DraftSendVo vo) {
        mResultDraftId = vo.getId();
    }

    @Override
    protected void onSetResult(WorkStatusHandler<Long> status) {
        super.onSetResult(status);
        // A null status handler is tolerated: the base is still called, but no result is set.
        if (status != null) {
            status.setResult(mResultDraftId);
        }
    }
}
