/*
 * Builds the drawer's rows from two loaders, one for the mailbox tree and one for the labels. Each
 * delivery stores its data and rebuilds the whole row list from both. The rows are plain Item
 * values read by the adapter. A tap either hands a data source or action to the host activity or
 * opens a create dialog. A long press on a row carrying a MailboxInfo or Label offers edit or a
 * confirmed delete, which runs a work through CacheManager and then asks for the mailboxes or
 * labels to be fetched again.
 */
package com.zalvono.dsmail.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.LabelDeleteWork;
import com.zalvono.dsmail.model.work.MailboxDeleteWork;
import com.zalvono.dsmail.net.MailPlusExceptionInterpreter;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The drawer: the account's mailboxes (as a tree), starred and important mail, its labels, the
 * settings and sign-out. Picking one tells the host activity. Its rows also create mailboxes and
 * labels, and a long press on the user's own one edits or deletes it.
 */
public class DrawerFragment extends BaseFragment {
    /**
     * Loader ids, kept distinct so the two loaders don't replace each other in this fragment's
     * LoaderManager.
     */
    private static final int LOADER_MAILBOX = 1;
    private static final int LOADER_LABEL = 2;

    /**
     * The host activity must implement this: onItemClick casts the activity to it and would fail
     * otherwise.
     */
    public interface Callbacks {
        void onDataSourceSelected(DataSourceInfo dataSourceInfo, CharSequence title);

        void onSettingsSelected();

        void onSignOutSelected();
    }

    RecyclerView mRecyclerView;

    /**
     * Null until the first mailbox load; until then no mailbox rows are built.
     */
    private MailboxTree mMailboxTree;
    /**
     * Empty until the first label load, so the labels section starts with no entries.
     */
    private List<Label> mLabelList = new ArrayList<>();
    /**
     * Rebuilt from scratch by buildItems; the adapter reads rows by position from it.
     */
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
        // Built once before any data arrives, so the labels header and the actions show at once.
        buildItems();
        final UserComponent userComponent = App.getInstance().getUserComponent();
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        // initLoader reuses a loader that already exists, so after the view is recreated the last
        // data comes back through onLoadFinished without a new load.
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

    /**
     * Order of rows: mailboxes with negative ids and their children, with Starred and, when the
     * account uses it, Important added where the inbox is met. Then come the Mailboxes header, the
     * mailboxes with positive ids as trees, and New mailbox. Last come the Labels header, each
     * label, New label, Settings and Sign out. The mailbox part is left out while no tree has
     * loaded, and a mailbox with id 0 falls in neither loop.
     */
    private void buildItems() {
        Context context = requireContext();
        mItemList.clear();
        if (mMailboxTree != null) {
            for (MailboxTree.Node node : mMailboxTree.getRootList()) {
                if (node.getMailboxInfo().getId() < 0) {
                    addMailbox(node, 0);
                }
                // Starred and Important are added at the point where the inbox root is met in this
                // first loop.
                if (node.getMailboxInfo().getId() == MailboxInfo.INBOX.getId()) {
                    mItemList.add(new Item(context.getString(R.string.mailbox_starred), 0, 0, DataSourceInfo.generateByStar()));
                    if (StatusManager.getAccountManagerInstance().isToUseImportantMail()) {
                        mItemList.add(new Item(context.getString(R.string.mailbox_important), 0, 0, DataSourceInfo.generateByImportant()));
                    }
                }
            }
            // A header has neither data source nor action: it shows disabled, and a tap on it does
            // nothing.
            mItemList.add(new Item(context.getString(R.string.drawer_mailboxes), 0, 0, null));
            for (MailboxTree.Node node : mMailboxTree.getRootList()) {
                if (node.getMailboxInfo().getId() > 0) {
                    addMailbox(node, 0);
                }
            }
            // Action rows use their own string resource id as the action code that onItemClick
            // compares against.
            mItemList.add(new Item(context.getString(R.string.drawer_new_mailbox), 0, 0, null, R.string.drawer_new_mailbox));
        }
        mItemList.add(new Item(context.getString(R.string.drawer_labels), 0, 0, null));
        for (Label label : mLabelList) {
            Item item = new Item(label.getName(), 0, label.getUnreadCount(), DataSourceInfo.generateByLabel(label.getId()));
            // Keeping the Label makes the row long-pressable for edit and delete.
            item.mLabel = label;
            mItemList.add(item);
        }
        mItemList.add(new Item(context.getString(R.string.drawer_new_label), 0, 0, null, R.string.drawer_new_label));
        mItemList.add(new Item(context.getString(R.string.drawer_settings), 0, 0, null, R.string.drawer_settings));
        mItemList.add(new Item(context.getString(R.string.drawer_sign_out), 0, 0, null, R.string.drawer_sign_out));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the node and then its children depth first, one level deeper each step, so a child at
     * depth 1 sits right under its parent and is indented one step further.
     */
    private void addMailbox(MailboxTree.Node node, int depth) {
        MailboxInfo mailboxInfo = node.getMailboxInfo();
        Item item = new Item(mailboxInfo.getName(), depth, mailboxInfo.getUnreadCount(), DataSourceInfo.generateByMailbox(mailboxInfo.getId()));
        // Only positive ids keep their MailboxInfo, so only those rows get a long press; rows with
        // negative ids can be opened but not edited or deleted.
        if (mailboxInfo.getId() > 0) {
            item.mMailboxInfo = mailboxInfo;
        }
        mItemList.add(item);
        for (MailboxTree.Node child : node.getChildList()) {
            addMailbox(child, depth + 1);
        }
    }

    /**
     * A data source is checked before any action; a row with neither, such as a header, falls
     * through all branches.
     */
    private void onItemClick(Item item) {
        Callbacks callbacks = (Callbacks) requireActivity();
        if (item.mDataSourceInfo != null) {
            callbacks.onDataSourceSelected(item.mDataSourceInfo, item.mTitle);
        } else if (item.mAction == R.string.drawer_settings) {
            callbacks.onSettingsSelected();
        } else if (item.mAction == R.string.drawer_sign_out) {
            callbacks.onSignOutSelected();
        } else if (item.mAction == R.string.drawer_new_mailbox) {
            CreateMailboxFragment.newInstance().show(getParentFragmentManager(), null);
        } else if (item.mAction == R.string.drawer_new_label) {
            CreateLabelFragment.newInstance().show(getParentFragmentManager(), null);
        }
    }

    /**
     * The user's own mailbox or label: edit it, or delete it once confirmed.
     */
    private boolean onItemLongClick(final Item item) {
        String[] actions = {getString(R.string.drawer_edit), getString(R.string.action_delete)};
        new AlertDialog.Builder(requireContext())
                .setTitle(item.mTitle)
                .setItems(actions, (dialog, which) -> {
                    // Row 0 edits, in the label or mailbox dialog according to what the row holds;
                    // row 1 asks before deleting.
                    if (which == 0) {
                        (item.mLabel != null ? CreateLabelFragment.newInstance(item.mLabel)
                                : CreateMailboxFragment.newInstance(item.mMailboxInfo)).show(getParentFragmentManager(), null);
                    } else {
                        confirmDelete(item);
                    }
                })
                .show();
        // Returning true consumes the long press, so the row's click doesn't also fire.
        return true;
    }

    private void confirmDelete(final Item item) {
        // A row with a Label is a label; otherwise it holds a MailboxInfo, since only rows with
        // one of the two get a long press.
        final boolean isLabel = item.mLabel != null;
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(isLabel ? R.string.label_delete_confirm : R.string.mailbox_delete_confirm, item.mTitle))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.action_delete, (dialog, which) -> {
                    // The delete works take a list of ids; here the list holds just this one.
                    AbstractWork work = isLabel
                            ? new LabelDeleteWork(StatusManager.getMailWorkEnvironmentInstance(), Collections.singletonList(item.mLabel.getId()))
                            : new MailboxDeleteWork(StatusManager.getMailWorkEnvironmentInstance(), Collections.singletonList(item.mMailboxInfo.getId()));
                    CacheManager.execute(work, new SimpleWorkStatusHandler<Object>() {
                        @Override
                        public void onPostResult(Object result) {
                            // Only the kind that was deleted is fetched again.
                            if (isLabel) {
                                StatusManager.getCacheManagerInstance().requestToFetchLabel();
                            } else {
                                StatusManager.getCacheManagerInstance().requestToFetchMailbox();
                            }
                        }

                        @Override
                        public void onPostException(Exception e) {
                            // The toast needs an activity; if the fragment has been detached by
                            // the time the error arrives, nothing is shown.
                            if (getLifecycleActivity() != null) {
                                Toast.makeText(getLifecycleActivity(), new MailPlusExceptionInterpreter(getLifecycleActivity()).interpreteException(e), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                })
                .show();
    }

    /**
     * A row: a data source to open, an action, or else a section title.
     */
    private static class Item {
        /**
         * mDepth sets the indent, mAction is a string resource id or 0 for none, and an
         * mUnreadCount of 0 shows no count.
         */
        final String mTitle;
        final int mDepth;
        final int mUnreadCount;
        final DataSourceInfo mDataSourceInfo;
        final int mAction;
        /**
         * The user's own mailbox or label the row shows, which a long press edits or deletes.
         */
        MailboxInfo mMailboxInfo;
        Label mLabel;

        Item(String title, int depth, int unreadCount, DataSourceInfo dataSourceInfo) {
            // No action: the row is either a data source or a header.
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
            // Rows that can do something show enabled; headers show disabled.
            title.setEnabled(item.mDataSourceInfo != null || item.mAction != 0);
            int padding = holder.itemView.getResources().getDimensionPixelSize(R.dimen.drawer_indent);
            // One indent per level plus one: depth 0 gets one indent at the start, and depth 2
            // gets three.
            holder.itemView.setPaddingRelative(padding * (item.mDepth + 1), 0, padding, 0);
            // A count of zero or below shows blank.
            count.setText(item.mUnreadCount > 0 ? String.valueOf(item.mUnreadCount) : "");
            holder.itemView.setOnClickListener(v -> onItemClick(item));
            // Null when the row holds neither, so no long-press handler is left over from a reused
            // view.
            holder.itemView.setOnLongClickListener(item.mMailboxInfo != null || item.mLabel != null ? v -> onItemLongClick(item) : null);
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }
    }
}
