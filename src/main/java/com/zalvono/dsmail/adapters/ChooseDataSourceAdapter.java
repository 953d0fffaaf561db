/*
 * Builds a checklist of possible new-mail sources and compares it with the settings it started
 * from. load reads the current config items and builds the rows: starred, important when the
 * account uses it, each mailbox by path and each label by name. It checks every row whose
 * DataSourceInfo is in the config, and taps only flip a row's flag. getNewDataSourceConfigItemList
 * hands the checked rows and the config read at load to computeChangedConfigItems. init registers
 * for config changes, and release must be called to unregister.
 */
package com.zalvono.dsmail.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.DataSourceConfigItem;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.runtime.AccountManager;
import com.zalvono.dsmail.model.runtime.LabelManager;
import com.zalvono.dsmail.model.runtime.MailboxManager;
import com.zalvono.dsmail.model.runtime.NewMailSourceConfigManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of ChooseDataSourceFragment: starred, important (where the account uses it), the
 * mailboxes and the labels, each checked when new mail of it is notified. The checks start from
 * the new-mail source settings, and again whenever those change (e.g. when the server's list
 * arrives).
 */
public class ChooseDataSourceAdapter extends RecyclerView.Adapter<ChooseDataSourceAdapter.ViewHolder>
        implements NewMailSourceConfigManager.OnConfigChangedObserver {
    private final Context mContext;
    private final MailboxManager mMailboxManager;
    private final LabelManager mLabelManager;
    private final AccountManager mAccountManager;
    private final NewMailSourceConfigManager mNewMailSourceConfigManager;
    /**
     * Bound to the main looper, so a config change from any thread reloads the rows on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final List<Row> mRowList = new ArrayList<>();
    /**
     * The config as of the last load; the baseline the user's checks are compared against.
     */
    private List<DataSourceConfigItem> mOldConfigItemList = new ArrayList<>();

    private static class Row {
        final DataSourceInfo mDataSourceInfo;
        final String mName;
        /**
         * Starts false; load sets it from the config and a tap flips it.
         */
        boolean mIsChecked;

        Row(DataSourceInfo dataSourceInfo, String name) {
            mDataSourceInfo = dataSourceInfo;
            mName = name;
        }
    }

    public ChooseDataSourceAdapter(Context context, MailboxManager mailboxManager, LabelManager labelManager,
                                   AccountManager accountManager, NewMailSourceConfigManager newMailSourceConfigManager) {
        mContext = context;
        mMailboxManager = mailboxManager;
        mLabelManager = labelManager;
        mAccountManager = accountManager;
        mNewMailSourceConfigManager = newMailSourceConfigManager;
    }

    public void init() {
        mNewMailSourceConfigManager.addOnConfigChangedObserver(this);
        load();
    }

    /**
     * Must pair with init; otherwise the adapter stays registered as an observer.
     */
    public void release() {
        mNewMailSourceConfigManager.removeOnConfigChangedObserver(this);
    }

    @Override
    public void onConfigChanged() {
        // A reload rebuilds every row from the config, so checks the user changed but has not yet
        // saved are lost.
        mHandler.post(this::load);
    }

    private void load() {
        mOldConfigItemList = mNewMailSourceConfigManager.getDataSourceConfigItemList();
        // Matching relies on DataSourceInfo's equals and hashCode; a source in the config that has
        // no row is ignored.
        Set<DataSourceInfo> enabledSet = new HashSet<>();
        for (DataSourceConfigItem item : mOldConfigItemList) {
            enabledSet.add(item.getDataSourceInfo());
        }
        mRowList.clear();
        // Row order is fixed: starred, important, mailboxes in the order queryMailboxTree returns,
        // then labels.
        mRowList.add(new Row(DataSourceInfo.generateByStar(), mContext.getString(R.string.data_source_starred)));
        if (mAccountManager.isToUseImportantMail()) {
            mRowList.add(new Row(DataSourceInfo.generateByImportant(), mContext.getString(R.string.data_source_important)));
        }
        for (MailboxInfo mailboxInfo : mMailboxManager.queryMailboxTree()) {
            mRowList.add(new Row(DataSourceInfo.generateByMailbox(mailboxInfo.getId()), mailboxInfo.getPath()));
        }
        for (Label label : mLabelManager.queryLabelList()) {
            mRowList.add(new Row(DataSourceInfo.generateByLabel(label.getId()), label.getName()));
        }
        for (Row row : mRowList) {
            row.mIsChecked = enabledSet.contains(row.mDataSourceInfo);
        }
        notifyDataSetChanged();
    }

    /**
     * The sources whose check the user changed, each with its new state.
     */
    public List<DataSourceConfigItem> getNewDataSourceConfigItemList() {
        // Only checked rows go in, all marked enabled; an unchecked row shows up only through its
        // absence when compared with mOldConfigItemList.
        List<DataSourceConfigItem> newConfigItemList = new ArrayList<>();
        for (Row row : mRowList) {
            if (row.mIsChecked) {
                newConfigItemList.add(new DataSourceConfigItem(row.mDataSourceInfo, true));
            }
        }
        return DataSourceConfigItem.Companion.computeChangedConfigItems(mOldConfigItemList, newConfigItemList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        return new ViewHolder((CheckedTextView) view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Row row = mRowList.get(position);
        holder.mTextView.setText(row.mName);
        holder.mTextView.setChecked(row.mIsChecked);
        // The listener captures this row and is replaced on every bind, so a recycled view always
        // flips the row it now shows.
        holder.mTextView.setOnClickListener(v -> {
            row.mIsChecked = !row.mIsChecked;
            holder.mTextView.setChecked(row.mIsChecked);
        });
    }

    @Override
    public int getItemCount() {
        return mRowList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView mTextView;

        ViewHolder(CheckedTextView textView) {
            super(textView);
            mTextView = textView;
        }
    }
}
