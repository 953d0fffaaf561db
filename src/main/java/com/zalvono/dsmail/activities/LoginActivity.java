/*
 * Reads the address, account, password and HTTPS choice from the form and hands them to the login
 * manager, which reports back through a status handler. Success starts EmptyGuardActivity and
 * closes this screen. Failure shows a dialog whose message comes from
 * MailPlusLoginExceptionInterpreter. A separate settings dialog stores whether the server
 * certificate is verified, in the default shared preferences.
 */
package com.zalvono.dsmail.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.net.MailPlusLoginExceptionInterpreter;
import com.zalvono.lib.webapi.data.ConnectData;
import com.zalvono.lib.webapi.data.LoginData;
import com.zalvono.lib.webapi.net.exceptions.NotLoginException;
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler;

import butterknife.ButterKnife;

/**
 * The sign-in screen: server address, account, password and the HTTPS box. A signed-in account
 * goes on to the main screen through the app's start; a failure shows why.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Preference key read and written by the settings dialog; when it is absent, the value counts
     * as true.
     */
    private static final String KEY_VERIFY_CERTIFICATE = "verify_certificate";

    EditText mEditAddr;
    EditText mEditAccount;
    EditText mEditPasswd;
    CheckBox mChkBoxHttps;
    View mBtnLogin;
    ImageView mBtnLoginSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    void entryOnClickLogin() {
        // Address and account are trimmed; the password is passed on exactly as typed.
        ConnectData connectData = new ConnectData(mEditAddr.getText().toString().trim(), mChkBoxHttps.isChecked());
        LoginData loginData = new LoginData(mEditAccount.getText().toString().trim(), mEditPasswd.getText().toString());
        // Stays disabled until onPostFinally, so a second tap cannot start another login while one
        // is running.
        mBtnLogin.setEnabled(false);
        App.getInstance().getTopManagerComponent().loginManager().login(connectData, loginData, new SimpleWorkStatusHandler<Object>() {
            @Override
            public void onPostResult(Object result) {
                startActivity(new Intent(LoginActivity.this, EmptyGuardActivity.class));
                finish();
            }

            @Override
            public void onPostException(Exception e) {
                MailPlusLoginExceptionInterpreter interpreter = MailPlusLoginExceptionInterpreter.generateInstanceForLogin(LoginActivity.this);
                // A NotLoginException gets the interpreter's long explanation; any other exception
                // gets its general message.
                String message = e instanceof NotLoginException
                        ? interpreter.interpreteNotLoginExceptionForLong((NotLoginException) e)
                        : interpreter.interpreteException(e);
                new AlertDialog.Builder(LoginActivity.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            @Override
            public void onPostFinally() {
                // Runs after either outcome, so the button comes back after a failure too.
                mBtnLogin.setEnabled(true);
            }
        });
    }

    /**
     * The sign-in settings: whether the server's certificate is checked.
     */
    void entryOnClickLoginSetting() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A one-element array, because the dialog takes one starting checked flag per item.
        boolean[] checked = {preferences.getBoolean(KEY_VERIFY_CERTIFICATE, true)};
        // Each toggle is saved at once with apply; the OK button only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.login_settings)
                .setMultiChoiceItems(new CharSequence[]{getString(R.string.login_verify_certificate)}, checked,
                        (dialog, which, isChecked) -> preferences.edit().putBoolean(KEY_VERIFY_CERTIFICATE, isChecked).apply())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
