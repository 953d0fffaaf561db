/*
 * Appends the session id for the environment's current connection URL to a query string.
 */
package com.zalvono.lib.webapi.net;

import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.net.URL;

public class NetUtils {
    private static final String SID_PATTERN = "_sid=%%22%s%%22";

    public final static String appendSessionId(WorkEnvironment workEnvironment, String fileApi) {
        ConnectionManager connectionManager = workEnvironment.getConnectionManager();
        URL url = connectionManager.getURL();
        String fileApiQuery = fileApi;
        String sessionId = connectionManager.getSessionId(url);
        // Each %% becomes a literal %, giving percent-encoded quotes, so query "a=1" with session
        // "abc" becomes "a=1&_sid=%22abc%22". A null session id is formatted as the text null.
        String postSid = String.format(SID_PATTERN, sessionId);
        fileApiQuery += "&" + postSid;
        return fileApiQuery;
    }
}
