/*
 * Sends the ApiAuth logout request for the given package name and leaves request execution and
 * reply handling to AbstractApiRequestWork. It changes no WorkEnvironment state itself, so stored
 * credentials and files stay until something such as clearAllConnectionInfo removes them.
 */
package com.zalvono.lib.webapi.work;

import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiAuth;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * The generic logout work class. This class is used for doing logout api
 * request call.
 * @param <Result>
 */
public class LogoutWork<Result> extends AbstractApiRequestWork<Result, BasicResponseVo> {

    /**
     * The package name of Application.
     */
    private String mPackageName;

    /**
     * Construct a new LogoutWork.
     * @param workEnvironment
     * @param packageName
     */
    public LogoutWork(WorkEnvironment workEnvironment, String packageName) {
        super(workEnvironment);
        // The package name is only used to build the logout request.
        mPackageName = packageName;
    }

    /**
     * Override the property of login requirement in order to prevent the login
     * request call checking the login flag.
     */
    @Override
    protected boolean dependsOnLogin() {
        // This matches LoginWork and EncryptionGetInfoWork, while DesktopTimeoutCheckWork keeps
        // the base value.
        return false;
    }

    /**
     * Prepare the request call which is a ApiAuth instance.
     * @see ApiAuth
     * @see ApiAuth#setAsLogout(String)
     */
    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {

        // build up the api.
        ApiAuth api = new ApiAuth();

        // return the request call with api.setAsLogout method.
        return api.setAsLogout(mPackageName);
    }
}
