package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.zalvono.dsmail.App;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (a host: the push service's registration, which needs the
 * app's Firebase project and the network): gives this install a push token of its own, made once
 * and kept, as the push service would.
 */
public class FirebaseInstanceId {
    private static final String PREF_NAME = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId sInstance;

    private final Context mContext;

    private FirebaseInstanceId(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null || sInstance.mContext != App.getInstance()) {
            sInstance = new FirebaseInstanceId(App.getInstance());
        }
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = "fcm-" + UUID.randomUUID();
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        final String id = token;
        // The task is already complete and getId equals getToken, unlike Firebase, where the task
        // waits on the network and the id differs from the token.
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return id;
            }
        });
    }
}
