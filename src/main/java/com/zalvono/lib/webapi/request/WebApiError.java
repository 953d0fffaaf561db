/*
 * Describes a failed web API call by code and message, and classifies the code, for example as a
 * login, password or relay-tunnel error. A Builder maps codes to handlers that yield the message;
 * build reads the API and method name from the request and falls back to a generic message
 * containing the code.
 */
package com.zalvono.lib.webapi.request;

import android.content.Context;

import com.zalvono.dsmail.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Immutable except for the message, which setMessage may replace after building.
 */
public class WebApiError {

    private String mApiName;
    private String mMethodName;

    private int mErrorCode;
    private String mMessage;

    private WebApiError(String apiName, String methodName, int errorCode, String message) {
        mApiName = apiName;
        mMethodName = methodName;
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message){
        mMessage = message;
    }

    /**
     * True for a certificate mismatch, a permission error, an authentication failure, any of the
     * three OTP codes, or too many tries; password-expiry, account-lock and portal-port codes are
     * not included.
     */
    public boolean isLoginError() {
        return isCertificateDiffer() || isNoPermissionError() || isAuthFail() || isOTPError()|| isMaxTries();
    }

    public boolean isCertificateDiffer(){
        return getErrorCode() == ApiAuth.INTERNAL_AUTH_ERR__CERTIFICATE_DIFFER;
    }

    public boolean isRelayTunnelDisabled(){
        return getErrorCode() == ApiRequest.INTERNAL_NETWORK_ERR__RELAY_TUNNEL_DISABLE;
    }

    /**
     * Both a permission denial (105) and a missing session id (119) count as no permission.
     */
    public boolean isNoPermissionError() {
        return (getErrorCode() == ApiRequest.WEBAPI_ERR_NO_PERMISSION) ||
               (getErrorCode() == ApiRequest.WEBAPI_ERR_SID_NOT_FOUND);
    }

    public boolean isAuthFail() {
        return (getErrorCode() == ApiAuth.WEBAPI_AUTH_ERR_INVALID);
    }

    public boolean isOTPError(){
        return isOtpRequire() || isOtpInvalid() || isOtpForced();
    }

    public boolean isOtpRequire() {
        return (getErrorCode() == ApiAuth.WEBAPI_AUTH_ERR_OTP_REQUIRE);
    }

    public boolean isOtpInvalid() { return (getErrorCode() == ApiAuth.WEBAPI_AUTH_ERR_OTP_INVALID); }

    public boolean isInvalidPortalPort() { return (getErrorCode() == ApiAuth.WEBAPI_AUTH_ERR_PORTAL_PORT_INVALID); }

    public boolean isOtpForced(){
        return (getErrorCode() == ApiAuth.WEBAPI_AUTH_ERR_OTP_ENFORCED);
    }

    public boolean isMaxTries(){
        return (getErrorCode() == ApiAuth.WEBAPI_AUTH_ERR_MAX_TRIES);
    }

    public boolean isPwdExpiredCantChange(){
        return (getErrorCode() == ApiAuth.WEBAPI_AUTH_ERR_PWD_EXPIRED_CANT_CHANGE);
    }
    public boolean isPwdExpired(){
        return (getErrorCode() == ApiAuth.WEBAPI_AUTH_ERR_PWD_EXPIRED);
    }
    public boolean isPwdMustChange(){
        return (getErrorCode() == ApiAuth.WEBAPI_AUTH_ERR_PWD_MUST_CHANGE);
    }
    public boolean isAccLocked(){
        return (getErrorCode() == ApiAuth.WEBAPI_AUTH_ERR_ACC_LOCKED);
    }

    @Override
    public String toString() {
        return String.format("Error(%d) by request(%s, %s)", getErrorCode(), mApiName, mMethodName);
    }

    /**
     * Holds one handler per code; ApiRequest caches a builder per request class, so its handlers
     * are shared by every later error of that class.
     */
    public static class Builder {
        Map<Integer, ErrorHandler> mErrorHandlerMap = new HashMap<Integer, ErrorHandler>();

        private Context mContext;

        public Builder(Context context) {
            // Stores the application context rather than the one passed in, since the builder may
            // stay cached for the life of the process.
            mContext = context.getApplicationContext();
        }

        public Builder registerError(int errCode, int errorMessageResId) {
            // With assertions enabled, a duplicate code trips this; otherwise the later
            // registration replaces the earlier one.
            assert !mErrorHandlerMap.containsKey(errCode);

            mErrorHandlerMap.put(errCode, new FixMessageErrorHandler(mContext.getString(errorMessageResId)));
            return this;
        }

        public Builder registerError(int errCode, ErrorHandler errorHandler) {
            assert errorHandler != null;
            assert !mErrorHandlerMap.containsKey(errCode);

            mErrorHandlerMap.put(errCode, errorHandler);
            return this;
        }

        /**
         * Reads the API and method names from the request, so its method must be set; a handler's
         * message wins over the fallback, so code 999 with no handler yields error_with_code
         * formatted with 999.
         */
        public WebApiError build(ApiRequest request, int errCode) {
            String apiName = request.getApiName();
            String methodName = request.getMethod();

            // Falls back to a generic message carrying the code when no handler is registered
            String message = mContext.getString(R.string.error_with_code, errCode);
            if (mErrorHandlerMap.containsKey(errCode)) {
                ErrorHandler errorHandler = mErrorHandlerMap.get(errCode);
                if (errorHandler != null) {
                    message = errorHandler.getErrorMessage();
                }
            }

            return new WebApiError(apiName, methodName, errCode, message);
        }
    }

    public interface ErrorHandler {
        String getErrorMessage();
    }

    /**
     * Returns the same string every time.
     */
    public static  class FixMessageErrorHandler implements ErrorHandler {
        String mErrorMessage;

        FixMessageErrorHandler(String errorMessage) {
            mErrorMessage = errorMessage;
        }

        @Override
        public String getErrorMessage() {
            return mErrorMessage;
        }
    }
}
