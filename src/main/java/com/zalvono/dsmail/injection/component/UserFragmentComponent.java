package com.zalvono.dsmail.injection.component;

import android.content.Context;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.adapters.FrequentUsedContactAdapter;
import com.zalvono.dsmail.fragments.FrequentUsedContactFragment;
import com.zalvono.dsmail.fragments.MultipleMessagePagerFragment;
import com.zalvono.dsmail.model.data.ContactManager;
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

    /**
     * The user's contacts, read anew from the store, and the list of the frequently used ones.
     */
    public void inject(FrequentUsedContactFragment fragment) {
        ContactManager contactManager = App.getInstance().getUserComponent().contactManager();
        contactManager.load();
        fragment.mContactManager = contactManager;
        fragment.mAdapter = new FrequentUsedContactAdapter(contactManager);
    }
}
