/*
 * Turns either a numeric Web API error code or a caught exception into a WebApiErrorException,
 * using the ApiRequest to resolve the error's message for the given context. Login-related
 * failures become NotLoginException so that callers can tell them apart from other errors.
 */
package com.zalvono.lib.webapi.net.exceptions.interpreters;

import android.content.Context;

import com.zalvono.lib.webapi.net.exceptions.NotLoginException;
import com.zalvono.lib.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.lib.webapi.request.ApiAuth;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.request.WebApiError;
import com.zalvono.sylib.syhttp.exceptions.CertificateFingerprintException;

public class WebApiErrorInterpreter {

  private Context mContext;
  private ApiRequest mApiRequest;

  public WebApiErrorInterpreter(Context context, ApiRequest apiRequest) {
    mContext = context;
    mApiRequest = apiRequest;
  }

  protected final Context getContext() {
    return mContext;
  }

  protected final ApiRequest getApiRequest() {
    return mApiRequest;
  }

  public WebApiErrorException interpreteAsWebApiErrorException(int errorCode) {
    Context context = getContext();
    ApiRequest apiRequest = getApiRequest();
    
    WebApiError webApiError = apiRequest.getError(context, errorCode);
    // Relay tunnel disabled and auth codes 400 and 403 to 407 become NotLoginException; every
    // other code, including 401, 402 and 408 to 411, becomes a plain WebApiErrorException.
    switch (errorCode) {
      case ApiRequest.INTERNAL_NETWORK_ERR__RELAY_TUNNEL_DISABLE:
      case ApiAuth.WEBAPI_AUTH_ERR_INVALID:
      case ApiAuth.WEBAPI_AUTH_ERR_OTP_REQUIRE:
      case ApiAuth.WEBAPI_AUTH_ERR_OTP_INVALID:
      case ApiAuth.WEBAPI_AUTH_ERR_PORTAL_PORT_INVALID:
      case ApiAuth.WEBAPI_AUTH_ERR_OTP_ENFORCED:
      case ApiAuth.WEBAPI_AUTH_ERR_MAX_TRIES:
        return new NotLoginException(webApiError);
      default:
        return new WebApiErrorException(webApiError);
    }
  }

  public WebApiErrorException interpreteAsWebApiErrorException(Exception e) {
    WebApiErrorException webApiErrorException = null;
    Context context = mContext;

    // Only a certificate fingerprint failure is recognized, and it is reported as a
    // NotLoginException that carries the cause and the certificate-differ code; any other
    // exception yields null.
    if (e instanceof CertificateFingerprintException) {
      WebApiError webApiError = mApiRequest.getError(context, ApiAuth.INTERNAL_AUTH_ERR__CERTIFICATE_DIFFER);
      webApiErrorException = new NotLoginException(webApiError, (CertificateFingerprintException) e);
    }

    return webApiErrorException;
  }

}
