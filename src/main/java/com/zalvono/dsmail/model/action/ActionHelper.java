/*
 * Turns a thread menu's state and choices into sync actions for a list of threads. The owner first
 * calls bind with the data source and fragment manager. It then uses prepareMenu to show or hide
 * items, getSwipeActionInfo to map a swipe to the same menu item ids, and applyMenuAction to run
 * one. Most items build a SyncAction at once and hand it to CacheManager, while moving and
 * labeling open a dialog whose callback builds and applies the action later. Undo is enabled for
 * the actions that archive, delete, move, report spam or relabel threads.
 */
package com.zalvono.dsmail.model.action;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.fragments.ChooseLabelFragment;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.MailboxManager;
import com.zalvono.dsmail.model.sync.DraftDiscardAction;
import com.zalvono.dsmail.model.sync.MessageSetReadAction;
import com.zalvono.dsmail.model.sync.MessageSetStarAction;
import com.zalvono.dsmail.model.sync.SyncAction;
import com.zalvono.dsmail.model.sync.ThreadChangeLabelAction;
import com.zalvono.dsmail.model.sync.ThreadDeleteAction;
import com.zalvono.dsmail.model.sync.ThreadReportImportantAction;
import com.zalvono.dsmail.model.sync.ThreadReportSpamAction;
import com.zalvono.dsmail.model.sync.ThreadSetMailboxAction;
import com.zalvono.dsmail.widget.swipe.SwipeActionCategory;
import com.zalvono.dsmail.widget.swipe.SwipeActionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * The actions of a thread menu (the list's selection, the thread view's toolbar) on the threads
 * they are for: which ones the data source offers, and running the chosen one through
 * CacheManager, asking first for a mailbox or labels where the action needs one.
 */
public class ActionHelper {
    private final Context mContext;
    private final CacheManager mCacheManager;
    private final MailboxManager mMailboxManager;
    /**
     * Null until bind is called. prepareMenu, getSwipeActionInfo, the remove-label action and the
     * mailbox chooser all read it without a check, so bind must come first.
     */
    private DataSourceInfo mDataSourceInfo;
    /**
     * Only the label chooser uses it, to show its dialog fragment.
     */
    private FragmentManager mFragmentManager;

    /**
     * The context is the screen's (the mailbox chooser shows on it).
     */
    @Inject
    public ActionHelper(Context context, CacheManager cacheManager, MailboxManager mailboxManager) {
        mContext = context;
        mCacheManager = cacheManager;
        mMailboxManager = mailboxManager;
    }

    /**
     * The data source whose threads are acted on, and where the choosing dialogs show.
     */
    public void bind(DataSourceInfo dataSourceInfo, FragmentManager fragmentManager) {
        mDataSourceInfo = dataSourceInfo;
        mFragmentManager = fragmentManager;
    }

    /**
     * Shows the menu's items that apply to the threads in the data source (items the menu lacks
     * are skipped).
     */
    public void prepareMenu(Menu menu, List<MessageThreadPreview> threadList) {
        // Each flag is ORed over the threads, so a mixed selection shows both opposing items: one
        // unread and one read thread make both Read and Unread visible. With an empty list all six
        // flags stay false and those items are hidden.
        boolean isWithUnread = false, isWithRead = false, isWithStar = false, isWithUnstar = false;
        boolean isWithImportant = false, isWithUnimportant = false;
        for (MessageThreadPreview thread : threadList) {
            isWithUnread |= thread.isWithUnread();
            isWithRead |= !thread.isWithUnread();
            isWithStar |= thread.isStarred();
            isWithUnstar |= !thread.isStarred();
            isWithImportant |= thread.isImportant();
            isWithUnimportant |= !thread.isImportant();
        }
        DataSourceInfo dataSourceInfo = mDataSourceInfo;
        setVisible(menu, R.id.menu_item_read, isWithUnread);
        setVisible(menu, R.id.menu_item_unread, isWithRead);
        setVisible(menu, R.id.menu_item_star, isWithUnstar);
        setVisible(menu, R.id.menu_item_unstar, isWithStar);
        setVisible(menu, R.id.menu_item_important, isWithUnimportant);
        setVisible(menu, R.id.menu_item_unimportant, isWithImportant);
        // The remaining items depend only on the data source, not on the threads. The label item
        // is not touched here and keeps the menu's own visibility.
        setVisible(menu, R.id.menu_item_archive, dataSourceInfo.isWithActionArchive(mMailboxManager));
        setVisible(menu, R.id.menu_item_move_to_mailbox, dataSourceInfo.isWithActionMoveToMailbox());
        setVisible(menu, R.id.menu_item_spam, dataSourceInfo.isWithActionSpam());
        setVisible(menu, R.id.menu_item_not_spam, dataSourceInfo.isWithActionNotSpam());
        setVisible(menu, R.id.menu_item_remove_current_label, dataSourceInfo.isWithActionRemoveCurrentLabel());
        // Plain Delete shows only outside drafts and Trash or Junk; Delete forever shows in Trash
        // or Junk, and Discard draft shows in drafts.
        setVisible(menu, R.id.menu_item_delete, !dataSourceInfo.isForDraft() && !dataSourceInfo.isForTrashOrJunk());
        setVisible(menu, R.id.menu_item_delete_forever, dataSourceInfo.isForTrashOrJunk());
        setVisible(menu, R.id.menu_item_discard_draft, dataSourceInfo.isForDraft());
    }

    /**
     * What a swipe of the category does to the thread in the data source, as the button behind
     * its row (tagged with the menu item it runs); null if the data source offers no such action.
     */
    public SwipeActionInfo getSwipeActionInfo(SwipeActionCategory category, MessageThreadPreview thread) {
        DataSourceInfo dataSourceInfo = mDataSourceInfo;
        // Zero means no action; any case that leaves it at zero, and any category without a case,
        // yields null.
        int menuItemId = 0;
        int nameResId = 0;
        switch (category) {
            case ToogleRead:
                // Offers the opposite of the thread's state: a thread with unread mail gets Read,
                // and a fully read one gets Unread.
                menuItemId = thread.isWithUnread() ? R.id.menu_item_read : R.id.menu_item_unread;
                nameResId = thread.isWithUnread() ? R.string.action_read : R.string.action_unread;
                break;
            case ToogleStar:
                menuItemId = thread.isStarred() ? R.id.menu_item_unstar : R.id.menu_item_star;
                nameResId = thread.isStarred() ? R.string.action_unstar : R.string.action_star;
                break;
            case Archive:
                if (dataSourceInfo.isWithActionArchive(mMailboxManager)) {
                    menuItemId = R.id.menu_item_archive;
                    nameResId = R.string.action_archive;
                }
                break;
            case Delete:
                // Delete always yields an action. A draft source is checked before Trash or Junk,
                // so a source that is both gets Discard draft.
                if (dataSourceInfo.isForDraft()) {
                    menuItemId = R.id.menu_item_discard_draft;
                    nameResId = R.string.action_discard_draft;
                } else if (dataSourceInfo.isForTrashOrJunk()) {
                    menuItemId = R.id.menu_item_delete_forever;
                    nameResId = R.string.action_delete_forever;
                } else {
                    menuItemId = R.id.menu_item_delete;
                    nameResId = R.string.action_delete;
                }
                break;
            case Spam:
                // Not spam is preferred when both are offered. When neither is offered, the id
                // stays zero and the name chosen on the next line is ignored, because null is
                // returned.
                menuItemId = dataSourceInfo.isWithActionNotSpam() ? R.id.menu_item_not_spam
                        : dataSourceInfo.isWithActionSpam() ? R.id.menu_item_spam : 0;
                nameResId = dataSourceInfo.isWithActionNotSpam() ? R.string.action_not_spam : R.string.action_spam;
                break;
            case MoveToMailbox:
                if (dataSourceInfo.isWithActionMoveToMailbox()) {
                    menuItemId = R.id.menu_item_move_to_mailbox;
                    nameResId = R.string.action_move;
                }
                break;
        }
        return menuItemId == 0 ? null : new SwipeActionInfo(nameResId, category, menuItemId);
    }

    private static void setVisible(Menu menu, int itemId, boolean isVisible) {
        // findItem returns null for ids the menu lacks, which lets one prepareMenu serve menus
        // with different item sets.
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(isVisible);
        }
    }

    /**
     * Runs the menu item's action on the threads; false if the item is no thread action.
     */
    public boolean applyMenuAction(final List<MessageThreadPreview> threadList, int menuItemId) {
        // An empty list returns false before any action or dialog, even for items that are thread
        // actions.
        if (threadList.isEmpty()) {
            return false;
        }
        SyncAction action;
        if (menuItemId == R.id.menu_item_read || menuItemId == R.id.menu_item_unread) {
            // Covers every message of every thread, as built by getMessageList.
            action = MessageSetReadAction.generateInstance_ByMessageList(getMessageList(threadList, false), menuItemId == R.id.menu_item_read);
        } else if (menuItemId == R.id.menu_item_star) {
            // Starring touches only the last non-draft message of each thread that is not starred
            // yet; a thread with no such message, or one already starred, adds nothing. If every
            // thread is already starred, the action is still built with an empty list and applied.
            List<MessageBase> lastMessageList = new ArrayList<>();
            for (MessageThreadPreview thread : threadList) {
                MessageBase message = thread.getLastNonDraftMessageIfPossible();
                if (message != null && !thread.isStarred()) {
                    lastMessageList.add(message);
                }
            }
            action = MessageSetStarAction.generateInstance_ByMessageList(lastMessageList, true);
        } else if (menuItemId == R.id.menu_item_unstar) {
            // Unstarring, unlike starring, passes every message of every thread.
            action = MessageSetStarAction.generateInstance_ByMessageList(getMessageList(threadList, false), false);
        } else if (menuItemId == R.id.menu_item_important || menuItemId == R.id.menu_item_unimportant) {
            action = ThreadReportImportantAction.Companion.generateInstance(threadList, menuItemId == R.id.menu_item_important);
        } else if (menuItemId == R.id.menu_item_archive) {
            // Archive resolves the archived mailbox's real id through the mailbox manager, while
            // Delete below uses the Trash id as it is.
            action = ThreadSetMailboxAction.generateInstance(threadList, mMailboxManager.getRealMailboxId(MailboxInfo.ARCHIVED.getId()));
            action.enableUndo(R.string.action_archive);
        } else if (menuItemId == R.id.menu_item_delete) {
            action = ThreadSetMailboxAction.generateInstance(threadList, MailboxInfo.TRASH.getId());
            action.enableUndo(R.string.action_delete);
        } else if (menuItemId == R.id.menu_item_delete_forever) {
            // Delete forever and discard draft are applied without undo.
            action = ThreadDeleteAction.generateInstance(threadList);
        } else if (menuItemId == R.id.menu_item_discard_draft) {
            action = DraftDiscardAction.generateInstance_ByMessageList(getMessageList(threadList, true));
        } else if (menuItemId == R.id.menu_item_spam || menuItemId == R.id.menu_item_not_spam) {
            boolean isSpam = menuItemId == R.id.menu_item_spam;
            action = ThreadReportSpamAction.generateInstance(threadList, isSpam);
            action.enableUndo(isSpam ? R.string.action_spam : R.string.action_not_spam);
        } else if (menuItemId == R.id.menu_item_remove_current_label) {
            // Removes only the source's current label, with an empty list of labels to add.
            action = ThreadChangeLabelAction.generateInstance(threadList, new ArrayList<>(),
                    Collections.singletonList(mDataSourceInfo.getLabelId()));
            action.enableUndo(R.string.action_remove_current_label);
        } else if (menuItemId == R.id.menu_item_move_to_mailbox) {
            // Returns true at once; the action is built and applied later, in the dialog's
            // callback, if the user picks an entry.
            chooseMailbox(threadList);
            return true;
        } else if (menuItemId == R.id.menu_item_label) {
            chooseLabel(threadList);
            return true;
        } else {
            // Any other item is left to the caller, and nothing is applied.
            return false;
        }
        // Reached only by the branches that built an action; the dialog branches have already
        // returned above.
        mCacheManager.applySyncAction(action);
        return true;
    }

    /**
     * The messages the threads show: their drafts only, or all of them.
     */
    private static List<MessageBase> getMessageList(List<MessageThreadPreview> threadList, boolean isDraftOnly) {
        List<MessageBase> messageList = new ArrayList<>();
        for (MessageThreadPreview thread : threadList) {
            // Appends each thread's messages in turn, keeping the list's thread order.
            messageList.addAll(isDraftOnly ? thread.getDraftPreviewList() : thread.getMessageList());
        }
        return messageList;
    }

    /**
     * Asks which mailbox to move the threads to (not Drafts or Sent, nor the one shown).
     */
    private void chooseMailbox(final List<MessageThreadPreview> threadList) {
        final List<MailboxInfo> mailboxList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        // mailboxList and nameList are filled together, so the index the dialog reports picks the
        // mailbox at the same position.
        for (MailboxInfo mailbox : mMailboxManager.queryMailboxTree()) {
            int id = mailbox.getId();
            if (id != MailboxInfo.DRAFTS.getId() && id != MailboxInfo.SENT.getId() && !mDataSourceInfo.isFocusOnMailbox(id)) {
                mailboxList.add(mailbox);
                // An entry is labelled by its path, or by its bare name when the path is empty.
                nameList.add(mailbox.getPath().isEmpty() ? mailbox.getName() : mailbox.getPath());
            }
        }
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.action_move)
                .setItems(nameList.toArray(new String[0]), (dialog, which) -> {
                    // Uses the threadList captured when the menu item was chosen, not any later
                    // selection.
                    SyncAction action = ThreadSetMailboxAction.generateInstance(threadList, mailboxList.get(which).getId());
                    action.enableUndo(R.string.action_move);
                    mCacheManager.applySyncAction(action);
                })
                .show();
    }

    /**
     * Asks which labels the threads are to have; the ones changed then go to all of them.
     */
    private void chooseLabel(final List<MessageThreadPreview> threadList) {
        // Builds one list of label ids per thread, in threadList's order, and the chooser receives
        // all of them.
        List<List<Integer>> labelIdListList = new ArrayList<>();
        for (MessageThreadPreview thread : threadList) {
            List<Integer> labelIdList = new ArrayList<>();
            for (Label label : thread.getLabelList()) {
                labelIdList.add(label.getId());
            }
            labelIdListList.add(labelIdList);
        }
        ChooseLabelFragment chooseLabelFragment = ChooseLabelFragment.newInstanceByLabelIdListList(labelIdListList,
                (toBeAddedList, toBeRemovedList) -> {
                    // Applied through the same CacheManager path as the immediate actions, with
                    // undo enabled.
                    SyncAction action = ThreadChangeLabelAction.generateInstance(threadList, toBeAddedList, toBeRemovedList);
                    action.enableUndo(R.string.action_label);
                    mCacheManager.applySyncAction(action);
                });
        // Shown on the fragment manager given to bind, tagged with the fragment's simple class
        // name.
        chooseLabelFragment.show(mFragmentManager, ChooseLabelFragment.class.getSimpleName());
    }
}
