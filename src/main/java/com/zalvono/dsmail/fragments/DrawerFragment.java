package com.zalvono.dsmail.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.injection.component.UserComponent;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.data.MailboxTree;
import com.zalvono.dsmail.model.loader.LabelLoader;
import com.zalvono.dsmail.model.loader.MailboxLoader;
import com.zalvono.dsmail.model.runtime.StatusManager;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The drawer: the account's mailboxes (as a tree), starred and important mail, its labels, the
 * settings and sign-out. Picking one tells the host activity.
 */
public class DrawerFragment extends BaseFragment {
    private static final int LOADER_MAILBOX = 1;
    private static final int LOADER_LABEL = 2;

    public interface Callbacks {
        void onDataSourceSelected(DataSourceInfo dataSourceInfo, CharSequence title);

        void onSettingsSelected();

        void onSignOutSelected();
    }

    RecyclerView mRecyclerView;

    private MailboxTree mMailboxTree;
    private List<Label> mLabelList = new ArrayList<>();
    private final List<Item> mItemList = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new DrawerAdapter();

    public static DrawerFragment newInstance() {
        return new DrawerFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drawer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        buildItems();
        final UserComponent userComponent = App.getInstance().getUserComponent();
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        loaderManager.initLoader(LOADER_MAILBOX, null, new LoaderManager.LoaderCallbacks<MailboxTree>() {
            @NonNull
            @Override
            public Loader<MailboxTree> onCreateLoader(int id, Bundle args) {
                return new MailboxLoader(requireContext(), userComponent.mailboxManager());
            }

            @Override
            public void onLoadFinished(@NonNull Loader<MailboxTree> loader, MailboxTree data) {
                mMailboxTree = data;
                buildItems();
            }

            @Override
            public void onLoaderReset(@NonNull Loader<MailboxTree> loader) {
            }
        });
        loaderManager.initLoader(LOADER_LABEL, null, new LoaderManager.LoaderCallbacks<List<Label>>() {
            @NonNull
            @Override
            public Loader<List<Label>> onCreateLoader(int id, Bundle args) {
                return new LabelLoader(requireContext(), userComponent.labelManager());
            }

            @Override
            public void onLoadFinished(@NonNull Loader<List<Label>> loader, List<Label> data) {
                mLabelList = data;
                buildItems();
            }

            @Override
            public void onLoaderReset(@NonNull Loader<List<Label>> loader) {
            }
        });
    }

    private void buildItems() {
        Context context = requireContext();
        mItemList.clear();
        if (mMailboxTree != null) {
            for (MailboxTree.Node node : mMailboxTree.getRootList()) {
                if (node.getMailboxInfo().getId() < 0) {
                    addMailbox(node, 0);
                }
                if (node.getMailboxInfo().getId() == MailboxInfo.INBOX.getId()) {
                    mItemList.add(new Item(context.getString(R.string.mailbox_starred), 0, 0, DataSourceInfo.generateByStar()));
                    if (StatusManager.getAccountManagerInstance().isToUseImportantMail()) {
                        mItemList.add(new Item(context.getString(R.string.mailbox_important), 0, 0, DataSourceInfo.generateByImportant()));
                    }
                }
            }
            mItemList.add(new Item(context.getString(R.string.drawer_mailboxes), 0, 0, null));
            for (MailboxTree.Node node : mMailboxTree.getRootList()) {
                if (node.getMailboxInfo().getId() > 0) {
                    addMailbox(node, 0);
                }
            }
        }
        mItemList.add(new Item(context.getString(R.string.drawer_labels), 0, 0, null));
        for (Label label : mLabelList) {
            mItemList.add(new Item(label.getName(), 0, label.getUnreadCount(), DataSourceInfo.generateByLabel(label.getId())));
        }
        mItemList.add(new Item(context.getString(R.string.drawer_settings), 0, 0, null, R.string.drawer_settings));
        mItemList.add(new Item(context.getString(R.string.drawer_sign_out), 0, 0, null, R.string.drawer_sign_out));
        mAdapter.notifyDataSetChanged();
    }

    private void addMailbox(MailboxTree.Node node, int depth) {
        MailboxInfo mailboxInfo = node.getMailboxInfo();
        mItemList.add(new Item(mailboxInfo.getName(), depth, mailboxInfo.getUnreadCount(), DataSourceInfo.generateByMailbox(mailboxInfo.getId())));
        for (MailboxTree.Node child : node.getChildList()) {
            addMailbox(child, depth + 1);
        }
    }

    private void onItemClick(Item item) {
        Callbacks callbacks = (Callbacks) requireActivity();
        if (item.mDataSourceInfo != null) {
            callbacks.onDataSourceSelected(item.mDataSourceInfo, item.mTitle);
        } else if (item.mAction == R.string.drawer_settings) {
            callbacks.onSettingsSelected();
        } else if (item.mAction == R.string.drawer_sign_out) {
            callbacks.onSignOutSelected();
        }
    }

    /**
     * A row: a data source to open, an action, or else a section title.
     */
    private static class Item {
        final String mTitle;
        final int mDepth;
        final int mUnreadCount;
        final DataSourceInfo mDataSourceInfo;
        final int mAction;

        Item(String title, int depth, int unreadCount, DataSourceInfo dataSourceInfo) {
            this(title, depth, unreadCount, dataSourceInfo, 0);
        }

        Item(String title, int depth, int unreadCount, DataSourceInfo dataSourceInfo, int action) {
            mTitle = title;
            mDepth = depth;
            mUnreadCount = unreadCount;
            mDataSourceInfo = dataSourceInfo;
            mAction = action;
        }
    }

    private class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Item item = mItemList.get(position);
            TextView title = holder.itemView.findViewById(R.id.tv_title);
            TextView count = holder.itemView.findViewById(R.id.tv_count);
            title.setText(item.mTitle);
            title.setEnabled(item.mDataSourceInfo != null || item.mAction != 0);
            int padding = holder.itemView.getResources().getDimensionPixelSize(R.dimen.drawer_indent);
            holder.itemView.setPaddingRelative(padding * (item.mDepth + 1), 0, padding, 0);
            count.setText(item.mUnreadCount > 0 ? String.valueOf(item.mUnreadCount) : "");
            holder.itemView.setOnClickListener(v -> onItemClick(item));
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }
    }
}
