/*
 * Turns exceptions from network and API calls into user-facing error strings. interpreteException
 * sends a WebApiErrorException to interpreteWebApiErrorException and looks up any other
 * exception's exact class in a static table of string resource ids, falling back to a generic
 * system error. The table is built once, cannot be modified, and is shared by all instances;
 * subclasses can override the two interpretation methods and reuse the final lookup helpers and
 * getContext.
 */
package com.zalvono.dsmail.net;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;

import com.zalvono.dsmail.R;
import com.zalvono.lib.webapi.net.exceptions.NoApiException;
import com.zalvono.lib.webapi.net.exceptions.WebApiErrorException;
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

public class ExceptionInterpreter {
    private static final String LOG_TAG = ExceptionInterpreter.class.getSimpleName();

    /**
     * Keys are matched by exact class, not by inheritance: an unlisted subclass of IOException,
     * for example, is not found even though IOException itself is listed.
     */
    private static final Map<Class<?>, Integer> exceptionMap;
    static {
        // An anonymous HashMap subclass fills itself in an instance initializer; since HashMap is
        // Serializable, the subclass declares its own serialVersionUID.
        exceptionMap = Collections.unmodifiableMap(new HashMap<Class<?>, Integer>() {
            private static final long serialVersionUID = -4206573364401739115L;

            {
                put(java.net.ConnectException.class, R.string.error_network_not_available);
                put(java.net.SocketTimeoutException.class,
                        R.string.error_timeout);
                put(java.net.SocketException.class, R.string.error_network_not_available);
                put(java.net.UnknownHostException.class,
                        R.string.error_network_not_available);
                put(android.accounts.NetworkErrorException.class,
                        R.string.error_network_not_available);
                put(com.zalvono.lib.webapi.net.exceptions.NoApiException.class,
                        R.string.error_network_not_available);
                // FileNotFoundException is an IOException subclass, but because lookup uses the
                // exact class it gets its own package-not-found message instead of the IOException
                // one.
                put(java.io.FileNotFoundException.class, R.string.error_package_not_found);
                put(java.io.IOException.class, R.string.error_network_not_available);

                put(java.security.cert.CertificateException.class, R.string.error_ssl);
                put(java.security.SignatureException.class, R.string.error_ssl);
                put(java.security.NoSuchProviderException.class, R.string.error_ssl);
                put(java.security.InvalidKeyException.class, R.string.error_ssl);
                put(java.security.NoSuchAlgorithmException.class, R.string.error_ssl);
                put(javax.net.ssl.SSLHandshakeException.class, R.string.error_ssl);
                put(javax.net.ssl.SSLException.class, R.string.error_ssl);
            }
        });
    }

    private Context mContext;

    public ExceptionInterpreter(Context context) {
        mContext = context;
    }

    protected final Context getContext() {
        return mContext;
    }

    public String interpreteException(Exception e) {
        String errMsg = mContext.getString(R.string.error_system);

        if (e instanceof WebApiErrorException) {
            WebApiErrorException apiError = (WebApiErrorException) e;
            errMsg = interpreteWebApiErrorException(apiError);
        } else {
            // A class missing from the table keeps R.string.error_system, and the exception is
            // logged by the lookup.
            int err = getResIdForConnectionException(e, R.string.error_system);
            errMsg = mContext.getString(err);
        }

        return errMsg;
    }

    protected String interpreteWebApiErrorException(WebApiErrorException e) {
        String errMsg;
        WebApiError error = e.getWebApiError();
        // A no-permission error is shown as a formatted string carrying the numeric error code;
        // any other API error shows the exception's own message.
        if (error.isNoPermissionError()) {
            errMsg = mContext.getString(R.string.error_with_code, error.getErrorCode());
        } else {
            errMsg = e.getErrorMessage();
        }

        return errMsg;
    }


    /**
     * Returns 0 when the exact class is not in the table and logs the exception; 0 is not a valid
     * resource id, so callers must check for it before calling getString.
     */
    protected final int getResIdForConnectionException(Exception e) {
        int result = 0;
        Class<?> clazz = e.getClass();
        if (exceptionMap.containsKey(clazz)) {
            result = exceptionMap.get(clazz);
        } else {
            Log.e(LOG_TAG, "getErrInfo: ", e);
        }

        return result;
    }

    /**
     * Same lookup as above, but an unmapped class yields defaultId instead of 0; for example a
     * SocketTimeoutException gives R.string.error_timeout, while an unlisted IllegalStateException
     * gives defaultId.
     */
    protected final int getResIdForConnectionException(Exception e, int defaultId) {
        int result = defaultId;
        Class<?> clazz = e.getClass();
        if (exceptionMap.containsKey(clazz)) {
            result = exceptionMap.get(clazz);
        } else {
            Log.e(LOG_TAG, "getErrInfo: ", e);
        }

        return result;
    }
}
