package com.zalvono.sylibx.gdprhelper;

/**
 * Stand-in (maker's consent library, not served): which agreement text the app shows; the string
 * names the provider that receives the usage data.
 */
public class AppType {
    private final boolean mForChina;
    private final int mUdcProviderRes;

    private AppType(boolean forChina, int udcProviderRes) {
        mForChina = forChina;
        mUdcProviderRes = udcProviderRes;
    }

    public static AppType forChina(boolean forChina, int udcProviderRes) {
        return new AppType(forChina, udcProviderRes);
    }

    public int getUdcProviderRes() {
        return mUdcProviderRes;
    }
}
