/*
 * Tears down a signed-in session in sequence. It unpairs the push token if supported, clears
 * cached data, login state, the connection file and background sync, and cancels running work. It
 * sends the logout request on a separate thread, then clears the account session, logout
 * preferences and the passcode setting.
 */
package com.zalvono.dsmail.model.work;

import android.content.Context;

import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;
import com.zalvono.dsmail.model.runtime.PreferenceUtilities;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.sylib.passcode.PasscodeCommon;
import com.zalvono.lib.webapi.net.ConnectionManager;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

public class MailPlusLogoutComplexWork extends AbstractWork {

    public MailPlusLogoutComplexWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected void onWork() {
        MailPlusServerInfoManager mailPlusServerInfoManager = MailPlusServerInfoManager.getInstance();
        final WorkEnvironment workEnvironment = getWorkEnvironment();

        // Unpair notification token
        if (mailPlusServerInfoManager.isSupportPushNotification()) {
            PersonalNotificationMobileUnPairWork unPairWork = new PersonalNotificationMobileUnPairWork(workEnvironment);
            unPairWork.doWork();
            if (unPairWork.isWithException()) {
                this.setException(unPairWork.getException());
            }
        }


        ConnectionManager connectionManager = workEnvironment.getConnectionManager();
        final Context context = workEnvironment.getContext();

        // Clear everything in CacheManager
        StatusManager.getCacheManagerInstance().clearAllData();

        // Confirm the session is disconnected
        workEnvironment.setLoginSuccess(false);

        // Confirm the connection file is no longer valid
        workEnvironment.clearConnectionFile();
        PreferenceUtilities.clearConnectionFileName(context);

        // Stop the BackgroundSyncManager working
        StatusManager.getBackgroundSyncManagerInstance().requestToStopSyncAndClearAllAction();

        // Runs before the logout thread is started, so that thread's logout work is created after
        // this cancellation call.
        connectionManager.cancelAllWorkingWork();

        // The logout request and clearing of connection info run on their own thread; onWork does
        // not wait, so they may finish after this method returns.
        Thread clearCookieThread = new Thread(new Runnable() {
            @Override
            public void run() {
                workEnvironment.generateLogoutWork().doWork();
                workEnvironment.clearAllConnectionInfo();
            }
        });
        clearCookieThread.start();

        // Clear the account session
        StatusManager.getAccountManagerInstance().clearSession();

        PreferenceUtilities.clearWhenLogout(context);

        // Turning the passcode off keeps it from guarding the next login's session.
        PasscodeCommon.setPasscodeEnable(context, false);
    }
}
