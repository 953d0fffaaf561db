package com.zalvono.dsmail.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvono.dsmail.R;

import butterknife.ButterKnife;

/**
 * The sign-in screen: server address, account, password and the HTTPS box.
 */
public class LoginActivity extends AppCompatActivity {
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
    }

    void entryOnClickLoginSetting() {
    }
}
