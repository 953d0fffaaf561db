package com.zalvono.lib.webapi.work;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.zalvono.lib.net.NetworkUtil;
import com.zalvono.lib.webapi.data.LoginData;
import com.zalvono.lib.webapi.net.ConnectionManager;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.net.exceptions.NoApiException;
import com.zalvono.lib.webapi.net.exceptions.NotLoginException;
import com.zalvono.lib.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.lib.webapi.net.exceptions.interpreters.WebApiErrorInterpreter;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.sylib.syhttp.exceptions.CertificateFingerprintException;
import com.zalvono.sylib.syhttp.relay.RelayException;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;

/**
 * Work used to access data through Syno WEB API
 * <p/>
 *
 * Generic Type Parameters:
 * Result:  return data type which is used later outside of this work, used in {@link AbstractWork}
 * ResponseType:  type of response received from server
 *
 */
public abstract class AbstractApiRequestWork<Result, ResponseType extends BasicResponseVo> extends AbstractWork<Result> {

    private static final String LOG_TAG = AbstractApiRequestWork.class.getSimpleName();


    ////////////////////////////////////
    //             Members            //
    ////////////////////////////////////

    private RequestCall<ResponseType> mRequestCall;
    private WebApiErrorInterpreter mWebApiErrorInterpreter;

    protected Gson mGson = new Gson();

    private ResponseType mResponseVo;

    /**
     * Atomic so that a cancel() from another thread is seen by the loop in doRequest.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();

    /**
     * Request tag used to mark api request of this work.
     * One api request has an exclusive tag (request tag), and all the requests of one work should have one exclusive work tag (request tag) too.
     *
     * User should overwrite it for more complex works (like threaded work).
     * e.g. Assume work A uses work B to do everything for him.
     *      Work A can set its request tag to work B, and then other cares only about work A.
     *      Eventually, request B receives its tag from work A.
     */
    private Object mRequestTag;


    ////////////////////////////////////
    //           Initializers         //
    ////////////////////////////////////

    public AbstractApiRequestWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
        // By default the tag is the work itself, so cancelConnection stops only the HTTP calls
        // tagged with this work.
        mRequestTag = this;
    }


    ////////////////////////////////////
    //       Override Methods         //
    ////////////////////////////////////

    /**
     * User can overwrite this to throw more specific exception when error occurs
     */
    protected WebApiErrorInterpreter generateWebApiErrorInterpreter() {
        return new WebApiErrorInterpreter(getContext(), getApiRequest());
    }
    /**
     * Needs a prepared request call, because the interpreter is built from getApiRequest().
     * onPrepareRequest replaces the cached instance each time.
     */
    private WebApiErrorInterpreter getWebApiErrorInterpreter() {
        if (mWebApiErrorInterpreter == null)
            mWebApiErrorInterpreter = generateWebApiErrorInterpreter();

        return mWebApiErrorInterpreter;
    }

    /**
     * User can overwrite this to indicate whether this request depends on login status (sid)
     * @return
     */
    protected boolean dependsOnLogin() {
        return true;
    }

    /**
     * Auto re-login is on exactly when the request depends on login.
     */
    protected boolean shouldAutoLoginOnError() {
        return dependsOnLogin();
    }

    protected void clearResponse() {
        mResponseVo = null;
    }

    protected void clearException() {
        setException(null);
    }

    /**
     * Used to accept and organize response from server
     * @param responseVo
     */
    protected void saveResponse(ResponseType responseVo) {
        mResponseVo = responseVo;
    }

    protected final ResponseType getResponseVo() {
        return mResponseVo;
    }


    /**
     * What really to do when executing work
     */
    @Override
    protected void onWork() {
        WorkEnvironment workEnvironment = getWorkEnvironment();
        // The work is registered with the environment only while its request runs.
        workEnvironment.addWorkingWork(this);

        doRequest();

        workEnvironment.removeWorkingWork(this);
    }

    private final void doRequest() {
        // Must come before tagging, because it creates mRequestCall.
        onPrepareRequest(); // For setRequestCall(onPrepareRequestCall())

        mRequestCall.getRequest().tag(mRequestTag);

        WorkEnvironment workEnvironment = getWorkEnvironment();
        ConnectionManager connectionManager = workEnvironment.getConnectionManager();

        boolean isNetworkError = false;
        boolean isNoPermissionError = false;
        int tryCount = 0;
        // If request works, jump out of the loop directly;
        // else if any network error occurs, we have no chance to resend the request, thus just show it;
        // else if a no-permission error occurs, a login process is tried before resending the request once;
        // else, other types of errors should do nothing;
        do {
            try {
                checkNetwork();

                connectionManager.makeSureURL(getWorkEnvironment());

                if (dependsOnLogin()) {
                    NotLoginException notLoginException = connectionManager.getLoginException();

                    // A stored login failure blocks the request, unless it marks the relay tunnel
                    // as disabled. The thrown NotLoginException is caught below as a
                    // WebApiErrorException.
                    if (notLoginException != null && !notLoginException.isRelayTunnelDisabled()) {
                        throw connectionManager.getLoginException();
                    }

                    // Re-login happens only on the retry pass. If no login work is produced, the
                    // request is resent anyway.
                    if (isNoPermissionError && shouldAutoLoginOnError()) {
                        LoginData loginData = workEnvironment.generateReLoginData();
                        AbstractWork loginWork = workEnvironment.generateLoginWork(loginData);

                        if (loginWork != null) {
                            loginWork.doWork();
                        }
                    }
                }

                // Cleared on every pass, so a retry starts without the previous pass's response or
                // error.
                clearResponse();
                clearException();

                // Cancellation is checked between every stage. After a break, the check after the
                // loop forces success to false.
                if (isCanceled()) {
                    Log.i(LOG_TAG, "The work, " + this + ", is cancelled before sendApiRequest()");
                    break;
                }

                ResponseType responseVo = sendApiRequest();

                if (isCanceled()) {
                    Log.i(LOG_TAG, "The work, " + this + ", is cancelled before saveResponse()");
                    break;
                }

                saveResponse(responseVo);

                if (isCanceled()) {
                    Log.i(LOG_TAG, "The work, " + this + ", is cancelled before checkResponse()");
                    break;
                }

                checkResponse();

                if (isCanceled()) {
                    Log.i(LOG_TAG, "The work, " + this + ", is cancelled before handleResponse()");
                    break;
                }

                handleResponse();

                if (isCanceled()) {
                    Log.i(LOG_TAG, "The work, " + this + ", is cancelled before setSuccess(true)");
                    break;
                }

                setSuccess(true);   // This statement implies that request + response = success
            }
            catch (WebApiErrorException e) {
                // Handle error based on error code
                handleException(e);

                // Only a WebApiErrorException updates the retry flags; other exceptions keep the
                // values from the earlier pass.
                isNetworkError = e.isNetworkError();
                isNoPermissionError = e.isNoPermissionError();
            }
            catch (RelayException e) {
                // Relay errno 19 is reported as the library error 29010003, not as the raw
                // RelayException.
                if (e.getErrno() == 19) {
                    WebApiErrorException webApiErrorException = generateWebApiErrorException(ApiRequest.INTERNAL_NETWORK_ERR__RELAY_TUNNEL_DISABLE);
                    handleException(webApiErrorException);
                }
                else {
                    handleException(e);
                }
            }
            catch (JsonSyntaxException e) {
                handleException(e);
            }
            catch (Exception e) {
                handleException(e); // Since there are so many types of Exception, print directly without judgement
            }

            // With the loop condition, at most two passes run: tryCount 0 then 1. The second pass
            // runs only after a no-permission error that was not a network error.
            tryCount++;

        } while (!isSuccess() && !isNetworkError && isNoPermissionError && tryCount <= 1);

        // A cancelled work never reports success, even if setSuccess(true) ran before the cancel
        // was seen.
        if (isCanceled()) {
            Log.i(LOG_TAG, "Set success to be false due to the work, " + this + ", is cancelled");
            setSuccess(false);
        }
    }

    protected final ResponseType sendApiRequest() throws NoApiException, IOException {
        WorkEnvironment workEnvironment = getWorkEnvironment();

        RequestCall<ResponseType> requestCall = getRequestCall();
        return workEnvironment.doRequest(requestCall);
    }

    /**
     * Parse response json string to specific value object. This should be overridden by complex response
     * @param response
     * @return
     */
    protected ResponseType parseResponse(JsonElement response) {
        // The target class comes from the prepared request call's return type. Compound children
        // are prepared before their results arrive here.
        Class<ResponseType> clzResponse = getResponseType();
        return mGson.fromJson(response, clzResponse);
    }

    /**
     * User overwrite this to check whether the response can be handled
     */
    protected void checkResponse() throws WebApiErrorException {
        // Expects a saved response. Error codes go through the interpreter, so subclasses can
        // throw more specific exceptions.
        ResponseType responseVo = getResponseVo();
        BasicResponseVo.ErrorCodeVo error = responseVo.getError();
        if (error != null) {
            throwWebApiErrorException(error.getCode());
        }
    }

    /**
     * Fails with 29010001 when the device has no connectivity and with 29010002 when the
     * connection manager has no connect data. Both checks run before makeSureURL.
     */
    protected void checkNetwork() throws WebApiErrorException {
        Context context = getContext();

        // Check network connectivity
        boolean isNetworkConnected = NetworkUtil.isNetworkConnected(context);

        if (!isNetworkConnected) {
            throwWebApiErrorException(ApiRequest.INTERNAL_NETWORK_ERR__NO_NETWORK);
        }

        ConnectionManager connectionManager = getWorkEnvironment().getConnectionManager();
        if (!connectionManager.isWithConnectData()) {
            throwWebApiErrorException(ApiRequest.INTERNAL_NETWORK_ERR__CONNECT_NOT_SET);
        }

    }

    protected void throwWebApiErrorException(int errorCodeValue) throws WebApiErrorException {
        throw generateWebApiErrorException(errorCodeValue);
    }

    protected WebApiErrorException generateWebApiErrorException(int errorCodeValue) {
        return getWebApiErrorInterpreter().interpreteAsWebApiErrorException(errorCodeValue);
    }

    protected final void handleResponse() {
        ResponseType responseVo = getResponseVo();
        onHandleResponse(responseVo);
        // Success follows the response's own flag and is set after the subclass hook has run.
        setSuccess(responseVo.isSuccess());

        WorkEnvironment workEnvironment = getWorkEnvironment();
        ConnectionManager connectionManager = workEnvironment.getConnectionManager();
        NotLoginException notLoginException = connectionManager.getLoginException();
        // A stored login error is cleared only by a LoginWork, or by a DesktopTimeoutCheckWork
        // when the relay tunnel is disabled. Any other response leaves it in place.
        if (notLoginException != null) {
            if (notLoginException.isRelayTunnelDisabled() && this instanceof DesktopTimeoutCheckWork)
                connectionManager.clearLoginException();
            else if (this instanceof LoginWork)
                connectionManager.clearLoginException();
        }
    }

    protected final void handleException(Exception exception) {
        // The raw exception is stored first. A certificate fingerprint exception is replaced below
        // only when the interpreter returns non-null.
        setException(exception);
        exception.printStackTrace();

        // Assume NoApiException to be a programmer's mistake, so just print it out

        if (exception instanceof WebApiErrorException) {
            WebApiErrorException webApiErrorException = (WebApiErrorException) exception;

            if (webApiErrorException instanceof NotLoginException) {
                // Storing it on the shared ConnectionManager makes later login-dependent works
                // fail at the check in doRequest.
                onHandleNotLoginError((NotLoginException) webApiErrorException);
            }
        }
        else if (exception instanceof CertificateFingerprintException) {
            WebApiErrorException webApiErrorException =
                    getWebApiErrorInterpreter().interpreteAsWebApiErrorException(exception);

            if (webApiErrorException != null) {
                setException(webApiErrorException);

                if (webApiErrorException instanceof NotLoginException) {
                    onHandleNotLoginError((NotLoginException) webApiErrorException);
                }
            }
        }
        else if (exception instanceof NoApiException) {
            // Nothing to do
        }
        else if (exception instanceof IOException) {
            // Nothing to do
        }
    }


    protected void onHandleNotLoginError(NotLoginException notLoginException) {
        WorkEnvironment workEnvironment = getWorkEnvironment();
        ConnectionManager connectionManager = workEnvironment.getConnectionManager();
        connectionManager.setLoginException(notLoginException);
    }

    protected final void notifyWebApiError(int errorCode) {
        WebApiErrorException webApiErrorException = getWebApiErrorInterpreter().interpreteAsWebApiErrorException(errorCode);
        setException(webApiErrorException);
    }

    public boolean isCanceled() {
        return mCancelled.get();
    }

    /**
     * Expects a prepared request call, because getApiRequest() reads it. The HTTP cancel runs on
     * its own thread, so this returns without waiting for it.
     */
    public final void cancel() {
        mCancelled.set(true);

        ApiRequest apiRequest = getApiRequest();
        if (apiRequest != null)
            apiRequest.setCanceled();

        new Thread(new Runnable() {
            @Override
            public void run() {
                cancelConnection();
            }
        }).start();
    }

    private void cancelConnection() {
        WorkEnvironment workEnvironment = getWorkEnvironment();
        // Cancels by tag, so every call carrying mRequestTag stops, including calls of works that
        // share this tag.
        workEnvironment.getHttpClient().cancel(mRequestTag);
    }

    /**
     * Request part
     * ---------------------------------------------------------
     */
    /**
     * Builds the request call this work sends
     */
    protected abstract RequestCall<ResponseType> onPrepareRequestCall();

    /**
     * Stores the request call from onPrepareRequestCall() and rebuilds the error interpreter.
     */
    protected final void onPrepareRequest() {
        setRequestCall(onPrepareRequestCall());
        mWebApiErrorInterpreter = generateWebApiErrorInterpreter();   // Under the assumption that WORK API and API REQUEST is one-to-one mapping, init error interpreter here for getApiRequest()
    }

    private final void setRequestCall(RequestCall<ResponseType> requestCall) {
        mRequestCall = requestCall;
    }

    protected final RequestCall<ResponseType> getRequestCall() {
        return mRequestCall;
    }

    protected final ApiRequest getApiRequest() {
        return getRequestCall().getRequest();
    }

    protected final Class<ResponseType> getResponseType() {
        return getRequestCall().getReturnType();
    }

    /**
     * Response part
     * ---------------------------------------------------------
     */

    protected void onHandleResponse(ResponseType responseVo) {
        // By default the response is wrapped in a one-item Observable; subclasses can override
        // either overload.
        onHandleResponse(Observable.just(responseVo));
    }

    protected void onHandleResponse(Observable<ResponseType> obsResponseVo) {
    }

    ////////////////////////////////////
    //           Static Classes       //
    ////////////////////////////////////
    public interface ProgressCallbacks {
        void onProgress(long totalSize);
    }

}
