package com.zalvono.dsmail;

import android.app.Application;

import com.zalvono.dsmail.injection.component.TopManagerComponent;

/**
 * The application: holds the component of the managers that live as long as the app.
 */
public class App extends Application {
    private static App sInstance;

    private TopManagerComponent mTopManagerComponent;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mTopManagerComponent = new TopManagerComponent(this);
    }

    public TopManagerComponent getTopManagerComponent() {
        return mTopManagerComponent;
    }

    public void createUserComponent() {
    }
}
