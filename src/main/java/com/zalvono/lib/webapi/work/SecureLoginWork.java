/*
 * Chains two works synchronously inside onWork. It first runs EncryptionGetInfoWork to obtain
 * cipher data, then runs LoginWork with that data only if some came back. The login's success and
 * exception are copied into this work. Both inner works share this work's WorkEnvironment, so the
 * login stores credentials and tokens there.
 */
package com.zalvono.lib.webapi.work;

import com.zalvono.lib.webapi.data.EncryptionCipherData;
import com.zalvono.lib.webapi.data.LoginData;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * This Login Work class works on the process of secure login task.
 * @param <Result>
 */
public class SecureLoginWork<Result> extends AbstractWork<Result> {

    /**
     * The package name of the application.
     */
    private String mPackageName;

    /**
     * The account and password of the application.
     */
    private LoginData mLoginData;

    /**
     * Construct a secure login work.
     * @param workEnvironment the work environment.
     * @param packageName
     * @param loginData The account and password of the application.
     */
    public SecureLoginWork(WorkEnvironment workEnvironment,
            String packageName, LoginData loginData) {
        super(workEnvironment);
        mPackageName = packageName;
        mLoginData = loginData;
    }

    @Override
    protected void onWork() {
        WorkEnvironment workEnvironment = getWorkEnvironment();
        EncryptionGetInfoWork<Result> encryptWork = new EncryptionGetInfoWork<Result>(workEnvironment);
        encryptWork.doWork();
        
        // the status of the encryption work.
        if (encryptWork.isWithException()) {
            // An encryption error stops the chain, and setException also marks this work failed.
            setException(encryptWork.getException());
            return;
        }
        
        // the encryption data.
        EncryptionCipherData cipherData = encryptWork.getCipherData();
        // With no error but no cipher data, nothing more runs and this work stays failed with no
        // exception.
        if (cipherData != null) {
            // do the login work.
            LoginWork<Result> loginWork = new LoginWork<Result>(workEnvironment, 
                    mPackageName, cipherData, mLoginData);
            loginWork.doWork();

            // the status of the login work.
            setSuccess(loginWork.isSuccess());
            // Success is copied first, so a login error still ends failed, because setException
            // clears success.
            if (loginWork.isWithException()) {
                setException(loginWork.getException());
            }
        }
    }

}
