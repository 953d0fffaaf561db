/*
 * Routes each incoming launch to the login screen or the main screen. Both onCreate and
 * onNewIntent pass the current Intent to launchSuitableActivity, which checks a "logout" string
 * extra first and then the login state held by StatusManager. navigateTo forwards the incoming
 * extras to the next activity and clears this activity's intent.
 */
package com.zalvono.dsmail.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvono.dsmail.log.SynoLog;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.StatusManager;

public class EmptyGuardActivity extends AppCompatActivity {
    private final static String LOG_TAG = EmptyGuardActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchSuitableActivity(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //We have to call it to make getIntent() returns the new Intent
        setIntent(intent);

        launchSuitableActivity(intent);
    }

    private void launchSuitableActivity(Intent intent) {
        String fromLogout = intent.getStringExtra("logout");
        // Any non-null "logout" extra sends the user to login, even an empty string. This branch
        // does not call finish(), unlike the other two.
        if (fromLogout != null) {
            SynoLog.i(LOG_TAG, "from logout");
            navigateTo(LoginActivity.class, intent.getExtras());
        } else {
            boolean isLogin = StatusManager.getMailWorkEnvironmentInstance().isLogin();
            if (isLogin) {
                // Already logged in, jump to MainActivity.
                CacheManager cacheManager = StatusManager.getCacheManagerInstance();
                // Only the logged-in path sets up cache initialization work, and it does so before
                // MainActivity is started.
                cacheManager.setupInitializationWork();
                navigateTo(MainActivity.class, intent.getExtras());
            } else {
                navigateTo(LoginActivity.class, intent.getExtras());
            }
            finish();
        }
    }

    private void navigateTo(Class<?> clazz, Bundle extra) {
        Intent intent = new Intent(this, clazz);
        //pass the received extras on to the next activity
        if (extra != null) {
            intent.putExtras(extra);
        }
        startActivity(intent);
        // After this, getIntent() on this activity returns null until onNewIntent sets a new
        // intent.
        setIntent(null);
    }
}
