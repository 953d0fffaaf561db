/*
 * Copies the sid and did from a login response's data section at construction. A response whose
 * getData() returns null fails with NullPointerException.
 */
package com.zalvono.lib.webapi.data;

import com.zalvono.lib.webapi.vos.response.LoginResponseVo;

public class LoginResponseData {
    private String mSid;
    private String mDid;

    public LoginResponseData(LoginResponseVo responseVo) {
        mSid = responseVo.getData().getSid();
        mDid = responseVo.getData().getDid();
    }

    public String getSid() {
        return mSid;
    }

    public String getDid() {
        return mDid;
    }
}
