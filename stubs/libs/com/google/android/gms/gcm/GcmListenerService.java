// Stand-in for Google Cloud Messaging's listener service (play-services-gcm, which the registry
// does not serve, and whose push service is gone): the base of a service that is handed the
// messages pushed to the app. Nothing here delivers any.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class GcmListenerService extends Service {
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
