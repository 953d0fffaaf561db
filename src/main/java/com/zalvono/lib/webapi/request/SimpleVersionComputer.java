/*
 * Supplies one fixed version number, given at construction, whatever environment or API is passed
 * in.
 */
package com.zalvono.lib.webapi.request;

import com.zalvono.lib.webapi.net.Api;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

public class SimpleVersionComputer implements VersionComputer {
    private final int mVersion;

    public SimpleVersionComputer(int version) {
        mVersion = version;
    }

    @Override
    public int computeVersion(WorkEnvironment workEnvironment, Api api) {
        return mVersion;
    }
}
