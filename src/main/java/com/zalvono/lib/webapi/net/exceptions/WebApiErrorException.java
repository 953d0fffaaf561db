/*
 * Exception that carries a WebApiError. Its message is that error's toString, and the error code
 * is copied at construction for isNetworkError.
 */
package com.zalvono.lib.webapi.net.exceptions;

import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.request.WebApiError;

public class WebApiErrorException extends NetException {

    private int mErrorCode;
    private WebApiError mWebApiError;

    /**
     * webApiError must not be null, since its code is read at once.
     */
    public WebApiErrorException(WebApiError webApiError) {
        mErrorCode = webApiError.getErrorCode();
        mWebApiError = webApiError;
    }

    /**
     * True for any of the three internal network codes declared in ApiRequest, compared against
     * the code copied at construction.
     */
    public boolean isNetworkError() {
        return mErrorCode == ApiRequest.INTERNAL_NETWORK_ERR__CONNECT_NOT_SET
                || mErrorCode == ApiRequest.INTERNAL_NETWORK_ERR__NO_NETWORK
                || mErrorCode == ApiRequest.INTERNAL_NETWORK_ERR__RELAY_TUNNEL_DISABLE;
    }

    public boolean isNoPermissionError() {
        final WebApiError webApiError = getWebApiError();
        return webApiError != null && webApiError.isNoPermissionError();
    }

    @Override
    public String getMessage() {
        return mWebApiError.toString();
    }

    /**
     * Unlike getMessage, this returns the WebApiError's own getMessage text.
     */
    public String getErrorMessage() {
        return mWebApiError.getMessage();
    }

    public WebApiError getWebApiError() {
        return mWebApiError;
    }
}
