/*
 * Runs push-related work on the IntentService worker thread. Callers build intents with the two
 * static factories and start the service, and onHandleIntent dispatches on the intent's action. A
 * register intent asks the push manager from StatusManager to load its token. A message-received
 * intent is handled only while logged in, and passes the bundle's "msg" string to that manager.
 * onCreate injects the dependencies before any intent is handled, so mLoginManager is set by the
 * time onHandleIntent reads it.
 */
package com.zalvono.dsmail.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.log.SynoLog;
import com.zalvono.dsmail.model.push.PushNotificationManager;
import com.zalvono.dsmail.model.runtime.LoginManager;
import com.zalvono.dsmail.model.runtime.StatusManager;

import javax.inject.Inject;

public class GcmTaskIntentService extends IntentService {

    private static final String LOG_TAG = GcmTaskIntentService.class.getSimpleName();

    private static final String ACTION__GCM_REGISTER = "ACTION__GCM_REGISTER";
    private static final String ACTION__MESSAGE_RECEIVED = "ACTION__MESSAGE_RECEIVED";
    private static final String EXTRA__FROM = "EXTRA__FROM";
    private static final String EXTRA__DATA = "EXTRA__DATA";
    private static final String PUSH_KEY__MSG = "msg";
    private static final String PUSH_KEY__APS = "aps";
    private static final String PUSH_KEY__MAIL = "extra_data";

    public static Intent generateRegisterIntent(Context context) {
        Intent intent = new Intent(context, GcmTaskIntentService.class);
        intent.setAction(ACTION__GCM_REGISTER);
        return intent;
    }

    public static Intent generateMessageReceivedIntent(Context context, String from, Bundle data) {
        Intent intent = new Intent(context, GcmTaskIntentService.class);
        intent.setAction(ACTION__MESSAGE_RECEIVED);
        intent.putExtra(EXTRA__FROM, from);
        // The bundle travels as a nested extra and is read back with getBundleExtra.
        intent.putExtra(EXTRA__DATA, data);
        return intent;
    }

    @Inject LoginManager mLoginManager;


    public GcmTaskIntentService() {
        // The superclass uses this name for its worker thread.
        super("GcmTaskIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fills mLoginManager from the app's component; onHandleIntent reads it, so this must stay
        // in onCreate.
        App.getInstance().getTopManagerComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        assert intent != null;
        // IntentService can pass a null intent, for example when the service is restarted, so the
        // guard logs and returns instead of failing.
        if (intent == null) {
            SynoLog.e(LOG_TAG, "intent == null");
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            SynoLog.e(LOG_TAG, "action == null");
        } else if (ACTION__GCM_REGISTER.equals(action)) {
            triggerToLoadPushNotificationToken();
        } else if (ACTION__MESSAGE_RECEIVED.equals(action) && mLoginManager.isLogin()) {
            assert intent.hasExtra(EXTRA__FROM) && intent.hasExtra(EXTRA__DATA);
            if (intent.hasExtra(EXTRA__FROM) && intent.hasExtra(EXTRA__DATA)) {
                String from = intent.getStringExtra(EXTRA__FROM);
                Bundle data = intent.getBundleExtra(EXTRA__DATA);
                handleReceivedMessage(from, data);
            } else {
                SynoLog.e(LOG_TAG, "No extra from or data.");
            }
        }
    }

    private void triggerToLoadPushNotificationToken() {
        PushNotificationManager pushNotificationManager = StatusManager.getPushNotificationManagerInstance();
        pushNotificationManager.loadToken();

        // The logged value is whatever getToken holds once loadToken has returned.
        SynoLog.d(LOG_TAG, "The token is: " + pushNotificationManager.getToken());
    }

    private void handleReceivedMessage(String from, Bundle data) {
        // A bundle without "msg" is logged together with its sender and is not forwarded.
        if (data.containsKey(PUSH_KEY__MSG)) {
            String message = data.getString(PUSH_KEY__MSG);
            PushNotificationManager pushNotificationManager = StatusManager.getPushNotificationManagerInstance();
            pushNotificationManager.handleMessage(message);
        } else {
            SynoLog.e(LOG_TAG, "A message from " + from + " doesn't contains the key: " + PUSH_KEY__MSG);
        }
    }

}
