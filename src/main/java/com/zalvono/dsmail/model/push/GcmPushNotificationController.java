/*
 * Gets a push registration token from the Google Play services InstanceID API, using a fixed
 * sender entity and the "GCM" scope. getToken does network work, and an IOException makes
 * loadToken return null, so callers must be ready for null.
 */
package com.zalvono.dsmail.model.push;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GcmPushNotificationController implements PushNotificationController {

    private static final String AUTHORITY_ENTITY = "YOUR_GCM_SENDER_ID";
    private static final String SCOPE = "GCM";

    private Context mContext;
    private InstanceID mInstanceID;

    public GcmPushNotificationController(Context context) {
        mContext = context;
        mInstanceID = InstanceID.getInstance(mContext);
    }

    @Override
    public String loadToken() {
        String token = null;
        try {
            token = mInstanceID.getToken(AUTHORITY_ENTITY, SCOPE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return token;
    }

}
