/*
 * Receives Firebase Cloud Messaging callbacks and hands them to TaskIntentService as background
 * work. A new token is queued for registration. For a data message, the value under the "msg" key
 * is queued for handling. A null token, a null message, null data or a missing key is logged and
 * dropped.
 */
package com.zalvono.dsmail.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvono.dsmail.util.LogUtil;

import java.util.Map;

public class FcmService extends FirebaseMessagingService {

    private static final String PUSH_KEY__MSG = "msg";
    private static final String LOG_TAG = FcmService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        if (token == null) {
            LogUtil.e(LOG_TAG, "onNewToken token is null.");
            return;
        }
        // Token storage and server pairing happen later in TaskIntentService.onHandleWork, not in
        // this callback.
        TaskIntentService.executeRegisterIntent(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage == null) {
            LogUtil.e(LOG_TAG, "onMessageReceived remoteMessage is null.");
            return;
        }

        final String from = remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();
        if (data == null) {
            LogUtil.e(LOG_TAG, "A message from " + from + " data is null. ");
            return;
        }

        // Only the "msg" entry is forwarded and any other data keys are ignored, so {"msg": "x",
        // "k": "y"} queues only "x".
        if (data.containsKey(PUSH_KEY__MSG)) {
            TaskIntentService.executeMessageReceivedIntent(this, data.get(PUSH_KEY__MSG));
        } else {
            LogUtil.e(LOG_TAG, "A message from " + from + " doesn't contains the key: " + PUSH_KEY__MSG);
        }
    }
}
