/*
 * Gives the shared work framework this app's login, logout and storage choices. Works that need a
 * session ask the environment for a login or logout work, and works that handle files ask it for
 * folders.
 */
package com.zalvono.dsmail.model.work.environment;

import android.content.Context;

import com.zalvono.lib.webapi.data.LoginData;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.LogoutWork;
import com.zalvono.lib.webapi.work.SecureLoginWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.io.File;

/**
 * The mail account's work environment: signs in with the encrypted login and keeps its files in
 * the app's own folders.
 */
public class MailWorkEnvironment extends WorkEnvironment {
    public MailWorkEnvironment(Context context) {
        super(context);
    }

    public MailWorkEnvironment(Context context, String objectFileName) {
        super(context, objectFileName);
    }

    @Override
    public AbstractWork generateLoginWork(LoginData loginData) {
        // The login and logout works are both given the package name of the app that owns the
        // Context.
        return new SecureLoginWork(this, getContext().getPackageName(), loginData);
    }

    @Override
    public AbstractWork generateLogoutWork() {
        return new LogoutWork(this, getContext().getPackageName());
    }

    @Override
    public File getCacheDir() {
        // Both folders come from the Context and are the app's private internal storage, not
        // external storage.
        return getContext().getCacheDir();
    }

    @Override
    public File getFilesDir() {
        return getContext().getFilesDir();
    }
}
