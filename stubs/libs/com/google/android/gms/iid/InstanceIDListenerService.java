// Stand-in for Play services' instance id (play-services-iid, not served by the registry): the
// base of a service told when the app's push token changes. Nothing here tells it.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
