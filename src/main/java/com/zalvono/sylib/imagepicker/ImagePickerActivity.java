/*
 * Hosts one ImagePickerFragment and offers each back press to it first.
 */
package com.zalvono.sylib.imagepicker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvono.imagepicker.R;

/**
 * Picks pictures of the device; the result holds their uris as ClipData.
 */
public class ImagePickerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        // Adds the fragment only on a first start, since after recreation the fragment manager
        // restores it and adding again would stack a second one; commitNow adds it before onCreate
        // returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_picker_container, new ImagePickerFragment())
                    .commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        ImagePickerFragment fragment = (ImagePickerFragment) getSupportFragmentManager().findFragmentById(R.id.image_picker_container);
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
