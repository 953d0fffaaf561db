package com.zalvono.standin;

/** A web API error: the call answers {"success":false,"error":{"code":code}}. */
public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;
    public static final int UNKNOWN = 100;
    public static final int BAD_REQUEST = 101;
    public static final int NO_SUCH_API = 102;
    public static final int NO_SUCH_METHOD = 103;
    public static final int NOT_SUPPORTED_VERSION = 104;
    public static final int NO_PERMISSION = 105;
    public static final int NO_REQUIRED_PARAM = 114;
    public static final int INTERNAL_ERROR = 117;
    public static final int SID_NOT_FOUND = 119;
    public static final int PARAMETER_INVALID = 120;
    public static final int AUTH_WRONG_ACCOUNT_OR_PASSWORD = 400;

    public final int code;

    public ApiException(int code) {
        this(code, "error " + code);
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public static ApiException noSuchMethod(String method) {
        return new ApiException(NO_SUCH_METHOD, "no such method: " + method);
    }
}
