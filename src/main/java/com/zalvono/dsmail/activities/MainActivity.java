package com.zalvono.dsmail.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The main mail screen.
 */
public class MainActivity extends AppCompatActivity {
}
