package com.zalvono.dsmail.injection.component;

import android.content.Context;

/**
 * Fills the dependencies of fragments that work without a signed-in account.
 */
public class FragmentComponent {
    private final Context mContext;

    public FragmentComponent(Context context) {
        mContext = context;
    }
}
