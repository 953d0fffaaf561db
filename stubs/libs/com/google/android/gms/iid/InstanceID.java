// Stand-in for Play services' instance id (play-services-iid, not served by the registry): it
// gives the install a token of its own per sender and scope, made once and kept.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences mPreferences;

    private InstanceID(Context context) {
        mPreferences = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        String key = authorizedEntity + "/" + scope;
        String token = mPreferences.getString(key, null);
        if (token == null) {
            // Made locally; Play services fetches it from a server and can throw IOException, this
            // never throws.
            token = "iid-" + UUID.randomUUID();
            mPreferences.edit().putString(key, token).apply();
        }
        return token;
    }
}
