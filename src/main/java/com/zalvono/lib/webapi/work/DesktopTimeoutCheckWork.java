/*
 * Performs one API request, the check form of ApiDesktopTimeout, and leaves sending it and
 * handling its BasicResponseVo reply to AbstractApiRequestWork.
 */
package com.zalvono.lib.webapi.work;

import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiDesktopTimeout;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * The desktop time out check work class.
 * @param <Result>
 */
public class DesktopTimeoutCheckWork<Result> extends
        AbstractApiRequestWork<Result, BasicResponseVo> {

    /**
     * Construct a desktop time out check work.
     * @param workEnvironment
     */
    public DesktopTimeoutCheckWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {
        ApiDesktopTimeout api = new ApiDesktopTimeout();
        // A new ApiDesktopTimeout is built on every call; dependsOnLogin is not overridden here,
        // so the base setting applies.
        return api.setAsCheck();
    }
}
