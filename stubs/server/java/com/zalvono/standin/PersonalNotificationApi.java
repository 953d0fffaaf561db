package com.zalvono.standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SYNO.MailClient.PersonalNotification (entry.cgi, v1): which devices (mobile_id) get this
 * account's pushes. unpair{mobile_id} stops the signed-in account's, unpair_all{mobile_id} every
 * account's.
 */
final class PersonalNotificationApi extends ApiHandler {
    /** mobile id -> accounts paired on that device */
    private final Map<String, Set<String>> mPairs = new HashMap<>();

    PersonalNotificationApi() {
        super("SYNO.MailClient.PersonalNotification", "entry.cgi", 1, 1);
    }

    @Override
    public synchronized Reply handle(ApiCall call) throws ApiException {
        String mobileId = call.requireString("mobile_id");
        switch (call.method()) {
            case "unpair":
                mPairs.getOrDefault(mobileId, new HashSet<>()).remove(call.store().account().name);
                return Reply.ok();
            case "unpair_all":
                mPairs.remove(mobileId);
                return Reply.ok();
            default:
                throw ApiException.noSuchMethod(call.method());
        }
    }
}
