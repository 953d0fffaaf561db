/*
 * Contract for choosing the version number a request sends for an API.
 */
package com.zalvono.lib.webapi.request;

import com.zalvono.lib.webapi.net.Api;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

public interface VersionComputer {
    public int computeVersion(WorkEnvironment workEnvironment, Api api);
}
