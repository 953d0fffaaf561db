package com.zalvono.dsmail.injection.component;

import android.content.Context;

import com.zalvono.dsmail.fragments.MultipleMessagePagerFragment;
import com.zalvono.dsmail.util.OpenNextHelper;

/**
 * Fills the dependencies of fragments that work with the signed-in account's managers.
 */
public class UserFragmentComponent {
    private final Context mContext;

    public UserFragmentComponent(Context context) {
        mContext = context;
    }

    public void inject(MultipleMessagePagerFragment fragment) {
        fragment.openNextHelper = new OpenNextHelper.MessagePager();
    }
}
