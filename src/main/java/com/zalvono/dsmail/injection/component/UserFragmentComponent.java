/*
 * Builds injectors by hand for the user's screens. Each inject call pulls the app-wide and user
 * components from App at the moment it runs, rather than keeping them. Suppliers are lambdas or
 * method references, so managers are fetched only when the injector asks. Some objects, such as
 * ActionHelper, the data-source adapter and PgpManager, are new on every supplier call, while the
 * managers come from the shared components.
 */
package com.zalvono.dsmail.injection.component;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.model.pgp.PgpManager;
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.widget.SingleMessageController;
import com.zalvono.dsmail.widget.SingleMessageController_Factory;
import android.content.Context;

import com.zalvono.dsmail.adapters.FrequentUsedContactAdapter;
import com.zalvono.dsmail.fragments.FrequentUsedContactFragment;
import com.zalvono.dsmail.adapters.ChooseDataSourceAdapter;
import com.zalvono.dsmail.fragments.ChooseDataSourceFragment;
import com.zalvono.dsmail.fragments.ChooseDataSourceFragment_MembersInjector;
import com.zalvono.dsmail.fragments.MessageListPageFragment;
import com.zalvono.dsmail.fragments.MessageListPageFragment_MembersInjector;
import com.zalvono.dsmail.fragments.MessagePageFragment;
import com.zalvono.dsmail.fragments.MessagePageFragment_MembersInjector;
import com.zalvono.dsmail.fragments.MultipleMessagePagerFragment;
import com.zalvono.dsmail.model.action.ActionHelper;
import com.zalvono.dsmail.model.data.ContactManager;
import com.zalvono.dsmail.util.OpenNextHelper;

/**
 * Fills the dependencies of fragments that work with the signed-in account's managers.
 */
public class UserFragmentComponent {
    /**
     * The screen context that the adapters and action helpers built here are given;
     * singleMessageController uses its own argument instead.
     */
    private final Context mContext;

    public UserFragmentComponent(Context context) {
        mContext = context;
    }

    public void inject(ChooseDataSourceFragment fragment) {
        TopManagerComponent topManagerComponent = App.getInstance().getTopManagerComponent();
        UserComponent userComponent = App.getInstance().getUserComponent();
        // The adapter and the fragment share the new-mail source config manager reached through
        // newMailManager(). On its first call, that also sets up the notification display manager.
        ChooseDataSourceFragment_MembersInjector.create(
                () -> new ChooseDataSourceAdapter(mContext, userComponent.mailboxManager(), userComponent.labelManager(),
                        topManagerComponent.accountManager(), topManagerComponent.newMailManager().getNewMailSourceConfigManager()),
                () -> topManagerComponent.newMailManager().getNewMailSourceConfigManager(),
                topManagerComponent::mailPlusServerInfoManager)
                .injectMembers(fragment);
    }

    public void inject(MessageListPageFragment fragment) {
        UserComponent userComponent = App.getInstance().getUserComponent();
        // The cache manager comes from StatusManager, and the mailbox and data-set managers come
        // from the user component. The ActionHelper supplier makes a new helper on each call,
        // built with this component's context, which its mailbox chooser dialog is shown on.
        MessageListPageFragment_MembersInjector.create(StatusManager::getCacheManagerInstance, userComponent::dataSetManager,
                userComponent::mailboxManager,
                () -> new ActionHelper(mContext, StatusManager.getCacheManagerInstance(), userComponent.mailboxManager()))
                .injectMembers(fragment);
    }

    /**
     * With a PGP manager of its own, as each message view has.
     */
    public void inject(MessagePageFragment fragment) {
        UserComponent userComponent = App.getInstance().getUserComponent();
        // A new PgpManager on the shared user key manager is made on each supplier call; the other
        // suppliers hand out shared managers.
        MessagePageFragment_MembersInjector.create(StatusManager::getCacheManagerInstance, userComponent::dataSetManager,
                StatusManager::getAccountManagerInstance, () -> new PgpManager(userComponent.pgpKeyManager()),
                MailPlusServerInfoManager::getInstance, userComponent::mailboxManager)
                .injectMembers(fragment);
    }

    public void inject(MultipleMessagePagerFragment fragment) {
        // Set directly on the field with no injector, so each fragment gets a new helper.
        fragment.openNextHelper = new OpenNextHelper.MessagePager();
    }

    /**
     * The user's contacts, read anew from the store, and the list of the frequently used ones.
     */
    public void inject(FrequentUsedContactFragment fragment) {
        ContactManager contactManager = App.getInstance().getUserComponent().contactManager();
        // The contacts are loaded before the fragment or the adapter receives the manager, and
        // both are given the same manager instance.
        contactManager.load();
        fragment.mContactManager = contactManager;
        fragment.mAdapter = new FrequentUsedContactAdapter(contactManager);
    }

    /**
     * A controller for one message of a mail view, with a PGP manager of its own.
     */
    public SingleMessageController singleMessageController(Context context) {
        UserComponent userComponent = App.getInstance().getUserComponent();
        // Built with the context passed in rather than this component's. The remaining managers
        // are fetched when this runs, so each call uses the user component App holds at that
        // moment.
        return SingleMessageController_Factory.newInstance(context, MailPlusServerInfoManager.getInstance(),
                StatusManager.getAccountManagerInstance(), StatusManager.getCacheManagerInstance(),
                userComponent.dataSetManager(), new PgpManager(userComponent.pgpKeyManager()));
    }
}
