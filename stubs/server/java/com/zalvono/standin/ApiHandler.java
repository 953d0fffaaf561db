package com.zalvono.standin;

/**
 * One web API served by the stand-in: its name, its path under /webapi/ (what SYNO.API.Info
 * reports), the versions it accepts and its methods. Mail APIs (SYNO.MailClient.*) are one
 * subclass each, registered in MailApis.
 */
public abstract class ApiHandler {
    public final String name;
    public final String path;
    public final int minVersion;
    public final int maxVersion;

    protected ApiHandler(String name, String path, int minVersion, int maxVersion) {
        this.name = name;
        this.path = path;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
    }

    /** Whether the method needs a signed-in session (cookie "id" or param _sid); true unless overridden. */
    public boolean needsSession(String method) {
        return true;
    }

    /**
     * Runs one call (call.method() says which method). Throw ApiException for an error, and
     * ApiException.noSuchMethod(method) for a method this API lacks.
     */
    public abstract Reply handle(ApiCall call) throws ApiException;
}
