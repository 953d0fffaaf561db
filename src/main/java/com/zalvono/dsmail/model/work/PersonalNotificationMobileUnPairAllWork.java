/*
 * Raises the retry-unpair flag when the request is built and lowers it only on a successful
 * answer, so any other outcome leaves a retry pending. The request names only this device's mobile
 * id, no account.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.preference.PushPreferenceUtils;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiPersonalNotification;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * Stops every push that the server still sends to this device, e.g. for an account signed in
 * here before.
 */
public class PersonalNotificationMobileUnPairAllWork<Result> extends BaseMailClientApiRequestWork<Result, BasicResponseVo> {
    public PersonalNotificationMobileUnPairAllWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {
        // Due until the server takes it; RetryUnPairWork sends it again meanwhile.
        PushPreferenceUtils.setToRetryUnPair(getContext(), true);
        return new ApiPersonalNotification().setAsUnpairAll(PushPreferenceUtils.getMobileId(getContext()));
    }

    @Override
    protected void onHandleResponse(BasicResponseVo vo) {
        if (vo.isSuccess()) {
            // The same flag is shared with PersonalNotificationMobileUnPairWork, so a success here
            // also clears an unpairing that work left pending.
            PushPreferenceUtils.setToRetryUnPair(getContext(), false);
        }
    }
}
