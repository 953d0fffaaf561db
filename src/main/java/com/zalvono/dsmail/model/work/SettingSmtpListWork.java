/*
 * Runs one request for the account's sender addresses. onPrepareRequestCall builds the call, and
 * the base class passes the parsed answer to onHandleResponse, which stores the list in the shared
 * account manager.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiSetting;
import com.zalvono.dsmail.net.vos.response.SettingSmtpListResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * Fetches the addresses the account may send from.
 */
public class SettingSmtpListWork<Result> extends BaseMailClientApiRequestWork<Result, SettingSmtpListResponseVo> {
    public SettingSmtpListWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected RequestCall<SettingSmtpListResponseVo> onPrepareRequestCall() {
        return new ApiSetting().setAsListSmtp();
    }

    @Override
    protected void onHandleResponse(SettingSmtpListResponseVo vo) {
        // A failed answer leaves the stored list as it was; nothing is cleared.
        if (vo.isSuccess()) {
            StatusManager.getAccountManagerInstance().updateSmtpList(vo.getSmtpList());
        }
    }
}
