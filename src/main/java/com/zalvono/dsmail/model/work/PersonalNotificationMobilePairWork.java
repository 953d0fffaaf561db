/*
 * Marks the pairing as pending while the request is built, and clears the mark, together with
 * recording the account, only on a successful answer. The request carries three values read at
 * that moment: the stored mobile id, the current push token and the current account id.
 */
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
 * the account's new mail here. Until the server has taken it, the pairing stays due
 * (PushPreferenceUtils.checkToDoBackgroundPair).
 */
public class PersonalNotificationMobilePairWork<Result> extends BaseMailClientApiRequestWork<Result, BasicResponseVo> {
    public PersonalNotificationMobilePairWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {
        // Due until the server takes it; the background sync pairs meanwhile.
        PushPreferenceUtils.setToDoBackgroundPair(getContext(), true);
        // Read when the request is prepared, not when the work is made, so a token that changed in
        // between is the one sent.
        String token = StatusManager.getPushNotificationManagerInstance().getToken();
        return new ApiPersonalNotification().setAsPair(PushPreferenceUtils.getMobileId(getContext()), token,
                PushRecordHelper.getCurrentDsAccountId());
    }

    @Override
    protected void onHandleResponse(BasicResponseVo vo) {
        if (vo.isSuccess()) {
            // The account is recorded before the pending flag is cleared; a failed answer leaves
            // the flag set.
            PushRecordHelper.recordCurrentAccount();
            PushPreferenceUtils.setToDoBackgroundPair(getContext(), false);
        }
    }
}
