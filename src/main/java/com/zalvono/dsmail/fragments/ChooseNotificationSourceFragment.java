/*
 * Builds the base dialog's items as every mailbox path followed by every label name. Each item is
 * checked when the new-mail config lists its id. On Done it queries mailboxes and labels again in
 * the same order and turns each into a DataSourceInfo. It then pairs those with the returned
 * checks by position and passes the pairs to mergeNewMailSource.
 */
package com.zalvono.dsmail.fragments;

import android.content.Context;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.injection.component.UserComponent;
import com.zalvono.dsmail.model.data.DataSourceConfigItem;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.runtime.NewMailSourceConfigManager;
import com.zalvono.dsmail.model.runtime.StatusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The older chooser of the new-mail notification sources (mailboxes and labels) as a plain
 * checked list; ChooseDataSourceFragment is the one the settings open. Done turns the checked
 * sources on and the others off.
 */
public class ChooseNotificationSourceFragment extends ChooseItemFragment {
    /**
     * Rebuilt on every Done; only onItemsChosen uses it.
     */
    private final List<DataSourceInfo> mDataSourceInfoList = new ArrayList<>();

    public static ChooseNotificationSourceFragment newInstance(Context context) {
        UserComponent userComponent = App.getInstance().getUserComponent();
        // The context serves only to resolve the dialog title.
        NewMailSourceConfigManager configManager = StatusManager.getNewMailManagerInstance().getNewMailSourceConfigManager();
        List<String> names = new ArrayList<>();
        List<Boolean> checks = new ArrayList<>();
        for (MailboxInfo mailboxInfo : userComponent.mailboxManager().queryMailboxTree()) {
            names.add(mailboxInfo.getPath());
            checks.add(configManager.getMailboxIdList().contains(mailboxInfo.getId()));
        }
        for (Label label : userComponent.labelManager().queryLabelList()) {
            names.add(label.getName());
            checks.add(configManager.getLabelIdList().contains(label.getId()));
        }
        // Unboxed into boolean[], the form makeArguments and the bundle take.
        boolean[] checked = new boolean[checks.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = checks.get(i);
        }
        ChooseNotificationSourceFragment fragment = new ChooseNotificationSourceFragment();
        fragment.setArguments(makeArguments(context.getString(R.string.settings_notification_source),
                names.toArray(new String[0]), checked));
        return fragment;
    }

    @Override
    protected void onItemsChosen(boolean[] checked) {
        UserComponent userComponent = App.getInstance().getUserComponent();
        mDataSourceInfoList.clear();
        for (MailboxInfo mailboxInfo : userComponent.mailboxManager().queryMailboxTree()) {
            mDataSourceInfoList.add(DataSourceInfo.generateByMailbox(mailboxInfo.getId()));
        }
        for (Label label : userComponent.labelManager().queryLabelList()) {
            mDataSourceInfoList.add(DataSourceInfo.generateByLabel(label.getId()));
        }
        List<DataSourceConfigItem> itemList = new ArrayList<>();
        // Pairing by index holds only while both queries return the same entries, in the same
        // order, as when the dialog was built. The loop stops at the shorter of the two.
        for (int i = 0; i < checked.length && i < mDataSourceInfoList.size(); i++) {
            itemList.add(new DataSourceConfigItem(mDataSourceInfoList.get(i), checked[i]));
        }
        StatusManager.getNewMailManagerInstance().getNewMailSourceConfigManager().mergeNewMailSource(itemList);
    }
}
