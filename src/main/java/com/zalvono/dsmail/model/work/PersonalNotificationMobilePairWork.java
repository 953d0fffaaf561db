package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.preference.PushPreferenceUtils;
import com.zalvono.dsmail.model.push.PushRecordHelper;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiPersonalNotification;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * Pairs this device's push token with the signed-in account on the server, so the server pushes
 * the account's new mail here.
 */
public class PersonalNotificationMobilePairWork<Result> extends BaseMailClientApiRequestWork<Result, BasicResponseVo> {
    public PersonalNotificationMobilePairWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {
        String token = StatusManager.getPushNotificationManagerInstance().getToken();
        return new ApiPersonalNotification().setAsPair(PushPreferenceUtils.getMobileId(getContext()), token,
                PushRecordHelper.getCurrentDsAccountId());
    }

    @Override
    protected void onHandleResponse(BasicResponseVo vo) {
        if (vo.isSuccess()) {
            PushRecordHelper.recordCurrentAccount();
        }
    }
}
