/*
 * Reacts to an instance ID token refresh by loading a new token and handing it to
 * TaskIntentService for registration.
 */
package com.zalvono.dsmail.services;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.zalvono.dsmail.model.push.GcmPushNotificationController;

public class GcmInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        TaskIntentService.executeRegisterIntent(this, new GcmPushNotificationController(this).loadToken());
    }
}
