/*
 * Hosts one ComposeFragment built from the CompositionInfo in the starting intent, or from a
 * new-mail info when the intent carries none, and lets that fragment handle Back first.
 */
package com.zalvono.dsmail.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.fragments.ComposeFragment;
import com.zalvono.dsmail.model.data.CompositionInfo;

/**
 * The composer: writes a new mail, a reply, a reply to all, a forward, or goes on with a draft,
 * as its CompositionInfo says.
 */
public class ComposeActivity extends AppCompatActivity {
    private static final String EXTRA_COMPOSITION_INFO = "composition_info";

    public static Intent newIntent(Context context, CompositionInfo compositionInfo) {
        return new Intent(context, ComposeActivity.class).putExtra(EXTRA_COMPOSITION_INFO, compositionInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second composer.
        if (savedInstanceState == null) {
            CompositionInfo compositionInfo = (CompositionInfo) getIntent().getSerializableExtra(EXTRA_COMPOSITION_INFO);
            if (compositionInfo == null) {
                compositionInfo = CompositionInfo.generateInstanceForNew();
            }
            // commitNow puts the fragment in place before onCreate returns, so onBackPressed can
            // find it by container id.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.compose_container, ComposeFragment.newInstance(compositionInfo))
                    .commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        ComposeFragment fragment = (ComposeFragment) getSupportFragmentManager().findFragmentById(R.id.compose_container);
        // The fragment returns true when it consumed Back itself; otherwise, or when no fragment
        // is there, the activity closes normally.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
