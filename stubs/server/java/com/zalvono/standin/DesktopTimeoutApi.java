package com.zalvono.standin;

/** SYNO.Core.Desktop.Timeout (entry.cgi, v1) check, no params: success while the session lives (else 119). */
final class DesktopTimeoutApi extends ApiHandler {
    DesktopTimeoutApi() {
        super("SYNO.Core.Desktop.Timeout", "entry.cgi", 1, 1);
    }

    @Override
    public Reply handle(ApiCall call) throws ApiException {
        if (!"check".equals(call.method())) throw ApiException.noSuchMethod(call.method());
        return Reply.ok();
    }
}
