package com.zalvono.dsmail.injection.component;

import android.content.Context;

/**
 * Fills the dependencies of fragments that work with the signed-in account's managers.
 */
public class UserFragmentComponent {
    private final Context mContext;

    public UserFragmentComponent(Context context) {
        mContext = context;
    }
}
