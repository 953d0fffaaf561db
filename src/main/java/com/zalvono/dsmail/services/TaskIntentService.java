/*
 * Runs push-related work on a JobIntentService background thread. The static helpers build an
 * intent carrying an action and one extra, and onHandleWork dispatches on that action.
 * Dependencies are injected in onCreate, so they are set before any work is handled. A token
 * action stores the token in the shared PushNotificationManager and then attempts server pairing.
 * A message action passes its payload to that same manager, but only while the user is logged in.
 */
package com.zalvono.dsmail.services;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import android.text.TextUtils;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.log.SynoLog;
import com.zalvono.dsmail.model.push.PushNotificationManager;
import com.zalvono.dsmail.model.runtime.LoginManager;
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.PersonalNotificationMobilePairComplexWork;
import com.zalvono.dsmail.util.LogUtil;
import com.zalvono.sylib.gdpr.GDPRHelper;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import javax.inject.Inject;
import javax.inject.Provider;

public class TaskIntentService extends JobIntentService {
    private static final String LOG_TAG = TaskIntentService.class.getSimpleName();

    private static final String ACTION__GCM_REGISTER = "ACTION__GCM_REGISTER";
    private static final String ACTION__MESSAGE_RECEIVED = "ACTION__MESSAGE_RECEIVED";
    private static final String ACTION__RESET_NOTIFICATIONS = "ACTION__RESET_NOTIFICATIONS";

    private static final String EXTRA__TOKEN = "EXTRA__TOKEN";
    private static final String EXTRA__MESSAGE = "EXTRA__MESSAGE";

    /**
     * The providers are resolved with get() when work runs, not when the service is injected.
     */
    @Inject
    Provider<LoginManager> mLoginManagerProvider;
    @Inject
    Provider<MailPlusServerInfoManager> mServerInfoManagerProvider;
    @Inject
    Provider<WorkEnvironment> mWorkEnvironmentProvider;

    public static void executeRegisterIntent(Context context, String token) {
        Intent intent = new Intent(context, TaskIntentService.class);
        intent.setAction(ACTION__GCM_REGISTER);
        intent.putExtra(EXTRA__TOKEN, token);
        // Both enqueue helpers pass the same job id, because JobIntentService expects a single id
        // per service class.
        enqueueWork(context, TaskIntentService.class, 39955, intent);
    }

    public static void executeMessageReceivedIntent(Context context, String data) {
        Intent intent = new Intent(context, TaskIntentService.class);
        intent.setAction(ACTION__MESSAGE_RECEIVED);
        intent.putExtra(EXTRA__MESSAGE, data);
        enqueueWork(context, TaskIntentService.class, 39955, intent);
    }

    /**
     * Only builds the intent; nothing is enqueued or started here, so the caller must do that.
     */
    public static Intent resetNotifications(Context context) {
        Intent intent = new Intent(context, TaskIntentService.class);
        intent.setAction(ACTION__RESET_NOTIFICATIONS);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This must happen before onHandleWork, which reads the provider fields.
        App.getInstance().getTopManagerComponent().inject(this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String action = intent.getAction();
        // An intent with no action is ignored, and an action with no matching case below also does
        // no work.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case ACTION__GCM_REGISTER:
                if (intent.hasExtra(EXTRA__TOKEN)) {
                    setPushNotificationToken(intent.getStringExtra(EXTRA__TOKEN));
                    // When token is generate, try to do pairing.
                    tryToPair();
                } else {
                    LogUtil.e(LOG_TAG, "No extra token.");
                }
                break;

            case ACTION__MESSAGE_RECEIVED:
            	// Messages that arrive while logged out are dropped without logging.
            	if (!mLoginManagerProvider.get().isLogin()) {
                    return;
                }
                if (intent.hasExtra(EXTRA__MESSAGE)) {
                    String data = intent.getStringExtra(EXTRA__MESSAGE);
                    handleReceivedMessage(data);
                } else {
                    LogUtil.e(LOG_TAG, "No extra from or data.");
                }
                break;
        }
    }

    private void setPushNotificationToken(String token) {
        PushNotificationManager pushNotificationManager = StatusManager.getPushNotificationManagerInstance();
        pushNotificationManager.setToken(token);
        // Logs the token as read back from the manager, not the raw argument.
        SynoLog.d(LOG_TAG, "The token is: " + pushNotificationManager.getToken());
    }

    /**
     * Pairing needs all three conditions: logged in, GDPR consent given, and server support for
     * personal notification. For example, a logged-in user without consent gets no pairing and no
     * log entry.
     */
    private void tryToPair() {
        LoginManager loginManager = mLoginManagerProvider.get();
        MailPlusServerInfoManager serverInfoManager = mServerInfoManagerProvider.get();

        boolean isLogin = loginManager.isLogin();
        boolean isPrivacyPolicyAccepted = GDPRHelper.isGDPRAgreed(getApplicationContext());
        boolean isSupportPushService = serverInfoManager.isSupportPersonalNotification();
        if (isLogin && isPrivacyPolicyAccepted && isSupportPushService) {
            WorkEnvironment environment = mWorkEnvironmentProvider.get();
            // A new work object is built for each attempt, using the environment current at that
            // moment.
            PersonalNotificationMobilePairComplexWork personalNotificationMobilePairComplexWork = new PersonalNotificationMobilePairComplexWork(environment);
            personalNotificationMobilePairComplexWork.doWork();
        }
    }

    private void handleReceivedMessage(String data) {
        // The raw "msg" string from FcmService is passed on unchanged.
        PushNotificationManager pushNotificationManager = StatusManager.getPushNotificationManagerInstance();
        pushNotificationManager.handleMessage(data);
    }
}
