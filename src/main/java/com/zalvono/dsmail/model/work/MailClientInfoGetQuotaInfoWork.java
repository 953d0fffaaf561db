/*
 * Sends one quota request and, on a successful answer with data, stores that data in the account
 * manager; it sets no result of its own.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiMailClientInfo;
import com.zalvono.dsmail.net.vos.response.MailClientInfoQuotaResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * Fetches the account's mail storage use and limit.
 */
public class MailClientInfoGetQuotaInfoWork extends BaseMailClientApiRequestWork<Object, MailClientInfoQuotaResponseVo> {
    public MailClientInfoGetQuotaInfoWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected RequestCall<MailClientInfoQuotaResponseVo> onPrepareRequestCall() {
        return new ApiMailClientInfo().setAsGetQuota();
    }

    @Override
    protected void onHandleResponse(MailClientInfoQuotaResponseVo vo) {
        // Both checks guard the store: a failed answer, or a successful one without data, leaves
        // the stored quota as it was.
        if (vo.isSuccess() && vo.getData() != null) {
            StatusManager.getAccountManagerInstance().updateQuota(vo.getData());
        }
    }
}
