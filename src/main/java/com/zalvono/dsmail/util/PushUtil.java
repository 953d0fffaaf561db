/*
 * A singleton helper for push setup built on Google Play services and Firebase. It checks whether
 * Play services are usable, and it starts registration by fetching the Firebase instance token and
 * queueing it to TaskIntentService. It holds the injected application context and uses it both for
 * availability checks and for enqueueing work.
 */
package com.zalvono.dsmail.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalvono.dsmail.injection.qualifier.ApplicationContext;
import com.zalvono.dsmail.services.TaskIntentService;
import com.zalvono.sylib.syapi.sns.ServiceProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PushUtil {

    private static final String TAG = PushUtil.class.getSimpleName();
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private Context mContext;

    @Inject
    public PushUtil(@ApplicationContext Context context) {
        mContext = context;
    }

    /**
     * Returns true only when Play services report SUCCESS. For a user-resolvable failure it also
     * shows the platform error dialog on the given activity, using request code
     * PLAY_SERVICES_RESOLUTION_REQUEST. Every failure returns false.
     */
    public boolean checkPushNotification(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(mContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Runs the same availability check with no dialog, so it needs no activity.
     */
    public boolean supportPushNotification() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
        return resultCode == ConnectionResult.SUCCESS;
    }

    @ServiceProvider
    public static int getServiceProvider() {
        return 0;
    }

    /**
     * Fetches the Firebase instance token and hands it to the intent service for registration.
     */
    public void startPushService() {
        // The token arrives asynchronously after this method returns. Only a success listener is
        // attached, so if the fetch fails, no registration work is queued.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(instanceIdResult -> {
                    String token = instanceIdResult.getToken();
                    TaskIntentService.executeRegisterIntent(mContext, token);
                });
    }

    public void stopPushService(){
    }

    public void resetNotifications() {
        TaskIntentService.resetNotifications(mContext);
    }

}
