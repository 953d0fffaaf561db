/*
 * Works in two steps when asked to check the service: onPreValidate first looks the mail client
 * API up in the API manager, then the normal request fetches the info. A successful answer updates
 * two shared stores, the server's support flags and the account's info, so later code reads them
 * there rather than from this work.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.NoMailPlusException;
import com.zalvono.dsmail.net.request.ApiMailClientInfo;
import com.zalvono.dsmail.net.vos.response.MailClientInfoResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.net.exceptions.NoApiException;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * Fetches what the mail service supports and the account's address and limits. At sign-in it
 * first checks that the server has the mail service at all.
 */
public class MailClientInfoGetInfoWork<Result> extends BaseMailClientApiRequestWork<Result, MailClientInfoResponseVo> {
    /**
     * False with the one-argument constructor, which skips the API lookup.
     */
    private final boolean mIsToCheckService;

    public MailClientInfoGetInfoWork(WorkEnvironment workEnvironment) {
        this(workEnvironment, false);
    }

    public MailClientInfoGetInfoWork(WorkEnvironment workEnvironment, boolean isToCheckService) {
        super(workEnvironment);
        mIsToCheckService = isToCheckService;
    }

    @Override
    protected boolean onPreValidate() {
        if (mIsToCheckService) {
            try {
                // Only whether the lookup throws matters; the fetched API is not kept.
                getWorkEnvironment().getApiManager().fetchAPI(ApiMailClientInfo.API_NAME);
            } catch (NoApiException e) {
                // A missing API is reported as NoMailPlusException and validation fails, so a
                // server without the mail service is told apart from a failed request; with the
                // check passed, super.onPreValidate decides.
                setException(new NoMailPlusException());
                return false;
            }
        }
        return super.onPreValidate();
    }

    @Override
    protected RequestCall<MailClientInfoResponseVo> onPrepareRequestCall() {
        return new ApiMailClientInfo().setAsGet();
    }

    @Override
    protected void onHandleResponse(MailClientInfoResponseVo vo) {
        // On an unsuccessful answer neither store is touched, so their earlier values remain.
        if (vo.isSuccess()) {
            MailPlusServerInfoManager.getInstance().updateSupport(vo.getData().getSupport());
            StatusManager.getAccountManagerInstance().updateInfo(vo.getData());
        }
    }
}
