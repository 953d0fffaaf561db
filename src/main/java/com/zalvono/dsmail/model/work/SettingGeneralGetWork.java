/*
 * Sends one request for the general settings and, on a successful answer, passes its data to the
 * account manager; it sets no result of its own.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiSetting;
import com.zalvono.dsmail.net.vos.response.SettingGeneralResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * Fetches the account's general mail settings.
 */
public class SettingGeneralGetWork<Result> extends BaseMailClientApiRequestWork<Result, SettingGeneralResponseVo> {
    public SettingGeneralGetWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected RequestCall<SettingGeneralResponseVo> onPrepareRequestCall() {
        return new ApiSetting().setAsGetGeneral();
    }

    @Override
    protected void onHandleResponse(SettingGeneralResponseVo vo) {
        // A failed answer leaves the stored general settings unchanged.
        if (vo.isSuccess()) {
            StatusManager.getAccountManagerInstance().updateGeneral(vo.getData());
        }
    }
}
