/*
 * Builds the app-wide TopManagerComponent once at start and keeps the signed-in user's
 * UserComponent beside it, reachable from anywhere through the static instance. The user component
 * exists only between createUserComponent and releaseUserComponent. At start it is made at once
 * when the work environment already reports a sign-in, so a returning user is never sent through
 * the sign-in step.
 */
package com.zalvono.dsmail;

import android.app.Application;

import com.zalvono.dsmail.injection.component.TopManagerComponent;
import com.zalvono.dsmail.injection.component.UserComponent;
import com.zalvono.dsmail.util.GDPRUtil;
import com.zalvono.dsmail.util.InstallReferUtil;

/**
 * The application: holds the component of the managers that live as long as the app.
 */
public class App extends Application {
    private static App sInstance;

    private TopManagerComponent mTopManagerComponent;
    private UserComponent mUserComponent;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the components are built, so code run from their constructors can already
        // reach getInstance.
        sInstance = this;
        mTopManagerComponent = new TopManagerComponent(this);
        if (mTopManagerComponent.mailWorkEnvironment().isLogin()) {
            createUserComponent();
        }
        GDPRUtil.init(this);
        // From here on, the background sync manager hears every activity's lifecycle.
        registerActivityLifecycleCallbacks(mTopManagerComponent.backgroundSyncManager());
        InstallReferUtil.INSTANCE.pushFirstOpenEventIfNecessary(this);
    }

    public TopManagerComponent getTopManagerComponent() {
        return mTopManagerComponent;
    }

    /**
     * The managers of the signed-in user; null while no one is signed in.
     */
    public synchronized UserComponent getUserComponent() {
        return mUserComponent;
    }

    /**
     * Starts the signed-in user's managers (on sign-in).
     */
    public synchronized UserComponent createUserComponent() {
        mUserComponent = new UserComponent(this);
        return mUserComponent;
    }

    /**
     * Drops the signed-in user's managers (on sign-out).
     */
    public synchronized void releaseUserComponent() {
        mUserComponent = null;
    }
}
