package com.zalvono.dsmail.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvono.dsmail.R;

/**
 * The main mail screen.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_content);
    }
}
