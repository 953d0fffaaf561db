/*
 * Carries login credentials: an account, a password, an optional one-time code, and trusted-device
 * settings set after construction. The two-argument constructor leaves the code null. The trust
 * flag is false and the device token is null until their setters are called.
 */
package com.zalvono.lib.webapi.data;

public class LoginData {
    private String mAccount;
    private String mPassword;
    private String mOTPCode;
    private boolean mEnableTrustDevice;
    private String mDeviceToken;

    public LoginData(String account, String password) {
        mAccount = account;
        mPassword = password;
    }
    public LoginData(String account, String password, String otpcode) {
        mAccount = account;
        mPassword = password;
        mOTPCode = otpcode;
    }

    public final String getAccount() {
        return mAccount;
    }
    public final String getPassword() {
        return mPassword;
    }
    public final void setPassword(String password) {
        mPassword = password;
    }
    public final String getOtpCode() {
        return mOTPCode;
    }
    public final void setOtpCode(String code) {
        mOTPCode = code;
    }
    /**
     * Unlike the other accessors this one is not final, so a subclass can override it.
     */
    public boolean isEnableTrustDevice() {
        return mEnableTrustDevice;
    }
    public final void setEnableTrustDevice(boolean enable) {
        mEnableTrustDevice = enable;
    }
    public final String getDeviceToken() {
        return mDeviceToken;
    }
    public final void setDeviceToken(String token) {
        mDeviceToken = token;
    }
}
