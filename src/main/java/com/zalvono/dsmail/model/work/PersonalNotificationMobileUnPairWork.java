/*
 * Uses the same retry-unpair flag as the unpair-all work: set while building the request and
 * cleared on a successful answer. Unlike that work it returns its success as a Boolean result.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.preference.PushPreferenceUtils;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiPersonalNotification;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

/**
 * Stops the pushes of this account to this device; its result tells whether the server did.
 */
public class PersonalNotificationMobileUnPairWork extends BaseMailClientApiRequestWork<Boolean, BasicResponseVo> {
    public PersonalNotificationMobileUnPairWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {
        // Due until the server takes it; RetryUnPairWork sends it again meanwhile.
        PushPreferenceUtils.setToRetryUnPair(getContext(), true);
        return new ApiPersonalNotification().setAsUnpair(PushPreferenceUtils.getMobileId(getContext()));
    }

    @Override
    protected void onSetResult(WorkStatusHandler<Boolean> statusHandler) {
        // The result mirrors the work's isSuccess, while onHandleResponse checks the answer's own
        // isSuccess before clearing the flag; these are two separate checks.
        statusHandler.setResult(isSuccess());
    }

    @Override
    protected void onHandleResponse(BasicResponseVo vo) {
        if (vo.isSuccess()) {
            PushPreferenceUtils.setToRetryUnPair(getContext(), false);
        }
    }
}
