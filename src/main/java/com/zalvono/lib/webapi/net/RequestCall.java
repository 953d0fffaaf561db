/*
 * Pairs an ApiRequest with a call type (Normal, Download or Debug) and the class its response
 * should be read as.
 */
package com.zalvono.lib.webapi.net;

import com.zalvono.lib.webapi.request.ApiRequest;

public final class RequestCall<T> {
    public enum Type {
        Normal, Download, Debug
    }

    private Type mType;
    private ApiRequest mRequest;
    private Class<T> mReturnType;

    public RequestCall(Type type, ApiRequest request,
                       Class<T> returnType) {
        mType = Type.Normal;
        mType = type;
        mRequest = request;
        mReturnType = returnType;
    }

    /**
     * The type checks use equals on the enum constant, so a null type makes all three return
     * false.
     */
    public boolean isTypeNormal() {
        return Type.Normal.equals(mType);
    }

    public boolean isTypeDownload() {
        return Type.Download.equals(mType);
    }

    public boolean isTypeDebug() {
        return Type.Debug.equals(mType);
    }

    public final ApiRequest getRequest() {
        return mRequest;
    }

    public final Class<T> getReturnType() {
        return mReturnType;
    }
}
