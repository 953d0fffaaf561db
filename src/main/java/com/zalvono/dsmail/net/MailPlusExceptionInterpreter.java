/*
 * Turns exceptions from web API calls into user-facing error strings. A WebApiErrorException
 * becomes either a coded permission message or the message the exception carries. Any other
 * exception is looked up by its exact class in a fixed table of string resources; an unmatched
 * exception is logged and gets a default. Subclasses reuse the lookup through
 * getResIdForConnectionException and pass their own default.
 */
package com.zalvono.dsmail.net;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;

import com.zalvono.dsmail.R;
import com.zalvono.lib.webapi.net.exceptions.NoApiException;
import com.zalvono.lib.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.lib.webapi.net.exceptions.interpreters.BaseExceptionInterpreter;
import com.zalvono.lib.webapi.request.WebApiError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

public class MailPlusExceptionInterpreter extends BaseExceptionInterpreter {
    private final static String LOG_TAG = MailPlusExceptionInterpreter.class.getSimpleName();

    /**
     * Keys are matched by exact runtime class, not by inheritance, so an unlisted subclass such as
     * SSLPeerUnverifiedException does not fall under SSLException's entry and gets the caller's
     * default instead; the unmodifiable wrapper stops changes after class initialisation.
     */
    private final static Map<Class<?>, Integer> exceptionMap = Collections.unmodifiableMap(new HashMap<Class<?>, Integer>() {
        private static final long serialVersionUID = -4206573364401739115L;

        {
            put(ConnectException.class,             R.string.error_network_not_available);
            put(SocketTimeoutException.class,       R.string.error_timeout);
            put(SocketException.class,              R.string.error_network_not_available);
            put(UnknownHostException.class,         R.string.error_network_not_available);
            put(NetworkErrorException.class,        R.string.error_network_not_available);
            put(NoApiException.class,               R.string.error_network_not_available);
            put(FileNotFoundException.class,        R.string.error_file_not_found);
            put(IOException.class,                  R.string.error_network_not_available);
            put(CertificateException.class,         R.string.error_ssl);
            put(SignatureException.class,           R.string.error_ssl);
            put(NoSuchProviderException.class,      R.string.error_ssl);
            put(InvalidKeyException.class,          R.string.error_ssl);
            put(NoSuchAlgorithmException.class,     R.string.error_ssl);
            put(SSLHandshakeException.class,        R.string.error_ssl);
            put(SSLException.class,              	R.string.error_ssl);
        }
    });

    public MailPlusExceptionInterpreter(Context context) {
        super(context);
    }

    @Override
    public String interpreteException(Exception e) {
        String error = getString(R.string.error_system);

        if (e instanceof WebApiErrorException) {
            WebApiErrorException exception = (WebApiErrorException) e;
            error = interpreteWebApiErrorException(exception);
        } else {
            // Non-API exceptions fall back to the system error text when their class has no table
            // entry.
            int resId = getResIdForConnectionException(e, R.string.error_system);
            error = getString(resId);
        }

        return error;
    }

    /**
     * Permission errors show a fixed text formatted with the numeric error code; every other API
     * error shows the message carried by the exception.
     */
    protected String interpreteWebApiErrorException(WebApiErrorException exception) {
        String error = "";
        WebApiError apiError = exception.getWebApiError();
        if (apiError.isNoPermissionError()) {
            error = getString(R.string.error_with_code, apiError.getErrorCode());
        } else {
            error = exception.getErrorMessage();
        }
        return error;
    }

    /**
     * Final, so every subclass shares this lookup and can only choose the fallback. Example: a
     * SocketTimeoutException returns error_timeout, while a RuntimeException has no key, is logged
     * and returns defaultResId.
     */
    protected final int getResIdForConnectionException(Exception e, int defaultResId) {
        Class<?> clazz = e.getClass();
        int resId = defaultResId;
        if (exceptionMap.containsKey(clazz)) {
            resId = exceptionMap.get(clazz);
        } else {
            // Only unmapped classes are logged, with their stack trace, so unexpected exception
            // types stay visible.
            Log.e(LOG_TAG, "getErrInfo: ", e);
        }
        return resId;
    }
}
