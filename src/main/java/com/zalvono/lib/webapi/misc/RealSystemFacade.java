/*
 * Production SystemFacade that reads wall-clock milliseconds from System.currentTimeMillis and the
 * device model string from Build.MODEL.
 */
package com.zalvono.lib.webapi.misc;

import android.os.Build;

public class RealSystemFacade implements SystemFacade {
    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public String model() {
        return Build.MODEL;
    }
}
