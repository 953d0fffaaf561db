/*
 * Response fields common to every subclass: a success flag and an optional error code, which
 * checkResponse turns into an exception when it is non-null.
 */
package com.zalvono.lib.webapi.vos.response;

public class BasicResponseVo {

    private String api;
    private int version;
    private String method;
    private boolean success;
    private ErrorCodeVo error;

    public boolean isSuccess() {
        return success;
    }

    public ErrorCodeVo getError() {
        return error;
    }

    public static class ErrorCodeVo {
        private int code;

        public int getCode() {
            return this.code;
        }
    }
}
