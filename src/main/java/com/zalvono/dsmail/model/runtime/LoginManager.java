/*
 * Runs sign-in and sign-out as work tasks on one shared single-thread executor, so across all
 * instances they never overlap. Sign-in is a chain of works run in sequence on that thread against
 * the shared MailWorkEnvironment. If any step fails, the chain stops, reports that step's cause
 * and drops the connection. If all succeed, the user component is created, the environment is
 * marked signed in, and the connection file name is saved. Only then is success reported. isLogin
 * and both getters expose the same environment.
 */
package com.zalvono.dsmail.model.runtime;

import android.content.Context;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.model.work.MailPlusLoginInitializationWork;
import com.zalvono.dsmail.model.work.MailPlusLogoutComplexWork;
import com.zalvono.dsmail.model.work.environment.MailWorkEnvironment;
import com.zalvono.lib.webapi.data.ConnectData;
import com.zalvono.lib.webapi.data.LoginData;
import com.zalvono.lib.webapi.net.exceptions.WorkException;
import com.zalvono.lib.webapi.task.WorkTask;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.WebApiFetchWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Signs the account in and out. Sign-in learns the server's APIs, logs in with the encrypted
 * login, then fetches what the app needs before its main screen shows.
 */
public class LoginManager {
    /**
     * Sign-in and sign-out run one at a time, in the order they were asked for.
     */
    public static final Executor LOGIN_LOGOUT_EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context mContext;
    private final MailWorkEnvironment mMailWorkEnvironment;

    public LoginManager(Context context, MailWorkEnvironment mailWorkEnvironment) {
        mContext = context;
        mMailWorkEnvironment = mailWorkEnvironment;
    }

    public boolean isLogin() {
        return mMailWorkEnvironment.isLogin();
    }

    public MailWorkEnvironment getMailWorkEnvironment() {
        return mMailWorkEnvironment;
    }

    public WorkEnvironment getWorkEnvironment() {
        return mMailWorkEnvironment;
    }

    public void login(ConnectData connectData, LoginData loginData, WorkStatusHandler<Object> handler) {
        execute(new LoginComplexWork(connectData, loginData), handler);
    }

    public void logout(WorkStatusHandler<Object> handler) {
        execute(new MailPlusLogoutComplexWork(mMailWorkEnvironment), handler);
    }

    /**
     * Every task goes to LOGIN_LOGOUT_EXECUTOR, so a logout asked for during a sign-in starts only
     * after that sign-in's whole chain has ended.
     */
    private void execute(AbstractWork work, WorkStatusHandler<Object> handler) {
        new WorkTask.Builder<Object>()
                .setWork(work)
                .setWorkStatusHandler(handler)
                .build()
                .executeOnExecutor(LOGIN_LOGOUT_EXECUTOR);
    }

    /**
     * An inner class, not static, so it reads the enclosing manager's environment and context
     * directly.
     */
    private class LoginComplexWork extends AbstractWork<Object> {
        private final ConnectData mConnectData;
        private final LoginData mLoginData;

        LoginComplexWork(ConnectData connectData, LoginData loginData) {
            super(mMailWorkEnvironment);
            mConnectData = connectData;
            mLoginData = loginData;
        }

        @Override
        protected void onWork() {
            // The connection is set before any step, so all three steps talk to the server given
            // by this sign-in's ConnectData.
            mMailWorkEnvironment.setConnection(mConnectData);
            AbstractWork[] steps = {
                    new WebApiFetchWork<Object>(mMailWorkEnvironment),
                    mMailWorkEnvironment.generateLoginWork(mLoginData),
                    new MailPlusLoginInitializationWork(mMailWorkEnvironment)};
            // Each step runs synchronously on this worker thread, so a step starts only after the
            // one before it has finished without an exception.
            for (AbstractWork step : steps) {
                step.doWork();
                if (step.isWithException()) {
                    Exception exception = step.getException();
                    // A failed initialization step tells its own cause.
                    setException(exception instanceof WorkException ? ((WorkException) exception).getException() : exception);
                    // Clears the connection info so a failed attempt leaves the environment
                    // without the connection set at the start.
                    mMailWorkEnvironment.clearAllConnectionInfo();
                    return;
                }
            }
            // The user's managers exist before anyone sees the sign-in done.
            App.getInstance().createUserComponent();
            // Marked signed in only after the user component exists, so nothing reads the login
            // state as true while the user's managers are still missing.
            mMailWorkEnvironment.setLoginSuccess(true);
            // Saved only on success, so getConnectionFileName stays null or keeps its old value
            // after a failed sign-in.
            PreferenceUtilities.setConnectionFileName(mContext, mMailWorkEnvironment.getObjectFileName());
            // Set last, so the handler hears of success only after all the state above is in
            // place.
            setSuccess(true);
        }
    }
}
