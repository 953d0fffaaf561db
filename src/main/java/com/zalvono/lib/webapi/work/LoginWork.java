/*
 * Performs the login API call. While preparing the request, it first copies the account and
 * password into the shared WorkEnvironment, then builds an ApiAuth login request from the package
 * name, cipher data and login data. When the reply arrives, it becomes a LoginResponseData whose
 * tokens are stored in the same environment. It returns false from dependsOnLogin, so the login
 * itself is not gated on the login flag.
 */
package com.zalvono.lib.webapi.work;

import com.zalvono.lib.webapi.data.EncryptionCipherData;
import com.zalvono.lib.webapi.data.LoginData;
import com.zalvono.lib.webapi.data.LoginResponseData;
import com.zalvono.lib.webapi.misc.SystemFacade;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiAuth;
import com.zalvono.lib.webapi.vos.response.LoginResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * The Generic Login Work class.
 * @param <Result>
 */
public class LoginWork<Result> extends AbstractApiRequestWork<Result, LoginResponseVo> {

    /**
     * The system facade used to help getting system data.
     */
    private SystemFacade mSystemFacade;

    /**
     * The package name of application.
     */
    private String mPackageName;

    /**
     * The encryption cipher data used for the login request.
     */
    private EncryptionCipherData mCipherData;

    /**
     * The login data.
     */
    private LoginData mLoginData;

    /**
     * Construct a new LoginWork.
     * @param workEnvironment
     * @param packageName
     * @param cipherDataVo
     * @param loginData
     */
    public LoginWork(WorkEnvironment workEnvironment, String packageName,
            EncryptionCipherData cipherDataVo, LoginData loginData) {
        super(workEnvironment);
        mPackageName = packageName;
        mCipherData = cipherDataVo;
        // The cipher data is expected to come from an EncryptionGetInfoWork run, as
        // SecureLoginWork arranges.
        mLoginData = loginData;
    }

    /**
     * Set the system facade.
     * @param systemFacade
     * @see SystemFacade
     */
    public final void setSystemFacade(SystemFacade systemFacade) {
        // The facade is only read in onPrepareRequestCall, so it must be set before the request is
        // prepared to take effect.
        mSystemFacade = systemFacade;
    }

    /**
     * Override the property of login requirement in order to prevent the login
     * request call checking the login flag.
     */
    @Override
    protected boolean dependsOnLogin() {
        return false;
    }

    /**
     * Prepare the request call which is a ApiAuth instance.
     * @see ApiAuth
     * @see ApiAuth#setAsLogin(String, EncryptionCipherData, LoginData)
     */
    @Override
    protected RequestCall<LoginResponseVo> onPrepareRequestCall() {

        // keep a LoginData instance.
        // the environment will use the information of the LoginData.
        WorkEnvironment workEnvironment = getWorkEnvironment();
        // Credentials are stored before the request is built, so generateReLoginData already sees
        // this account. The environment's login info must exist, created by setConnection or a
        // loaded file.
        workEnvironment.updateLoginData(mLoginData);

        // build up the api with login information.
        ApiAuth api = new ApiAuth();

        // set a system facade if it is not a null.
        if (mSystemFacade != null) {
            api.setSystemFacade(mSystemFacade);
        }

        // the login api call.
        return api.setAsLogin(mPackageName, mCipherData, mLoginData);
    }

    /**
     * Override this method for transmitting login information to work
     * environment and storing it.
     */
    @Override
    protected void onHandleResponse(LoginResponseVo vo) {
        // Base handling runs first. Storing the tokens then also rewrites the connection file when
        // the environment is marked connected.
        super.onHandleResponse(vo);

        // build up the login response data instance.
        LoginResponseData loginResponseData = new LoginResponseData(vo);
        WorkEnvironment workEnvironment = getWorkEnvironment();
        workEnvironment.updateLoginResponseData(loginResponseData);
    }
}
