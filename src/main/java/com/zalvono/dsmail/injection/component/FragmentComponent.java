/*
 * Builds the notification-method fragment's injector by hand. It gives the injector a context
 * supplier and a preference-helper factory, and both use the application context.
 */
package com.zalvono.dsmail.injection.component;

import android.content.Context;

import com.zalvono.dsmail.fragments.NotificationMethodFragment;
import com.zalvono.dsmail.fragments.NotificationMethodFragment_MembersInjector;
import com.zalvono.dsmail.model.preference.NotificationPreferenceHelper_Factory;

/**
 * Fills the dependencies of fragments that work without a signed-in account.
 */
public class FragmentComponent {
    private final Context mContext;

    public FragmentComponent(Context context) {
        mContext = context;
    }

    public void inject(NotificationMethodFragment fragment) {
        // The application context is used rather than the given one, so nothing the fragment
        // receives is tied to whatever context created this component.
        Context context = mContext.getApplicationContext();
        NotificationMethodFragment_MembersInjector.create(() -> context, NotificationPreferenceHelper_Factory.create(() -> context))
                .injectMembers(fragment);
    }
}
