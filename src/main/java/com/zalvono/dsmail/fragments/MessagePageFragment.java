/*
 * Shows one mail message in a retained fragment and lets the user act on it. Loader 4001 fetches
 * the message through MessageLoader; onLoadFinished stores the message and the thread's groups of
 * ids, and applyMessage fills the title, sender info, attachments and web view. A Status object
 * holds per-message state: truncated or full body, whether read was sent, remote images and PGP
 * status. changeMessage replaces that Status each time it moves to another message in the thread.
 * Toolbar and bottom-menu items become sync actions applied through CacheManager, or prev/next
 * navigation, and the host activity hears about compose, empty-thread and navigation events
 * through Callbacks.
 */
package com.zalvono.dsmail.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.Collections2;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.adapters.AttachmentAdapter;
import com.zalvono.dsmail.log.SynoLog;
import com.zalvono.dsmail.model.data.attachment.Attachment;
import com.zalvono.dsmail.model.data.attachment.AttachmentManager;
import com.zalvono.dsmail.model.data.CompositionInfo;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.DisplayMessageInfo;
import com.zalvono.dsmail.model.data.DisplayMessageInfo.BodyType;
import com.zalvono.dsmail.model.data.EmailAddress;
import com.zalvono.dsmail.model.data.IfMessageInfo;
import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.data.Message;
import com.zalvono.dsmail.model.data.MessageBody;
import com.zalvono.dsmail.model.data.PgpActionStatus;
import com.zalvono.dsmail.model.data.PgpActionStatus.StatusType;
import com.zalvono.dsmail.model.editor.WebViewController;
import com.zalvono.dsmail.model.loader.MessageLoader;
import com.zalvono.dsmail.model.pgp.PgpManager;
import com.zalvono.dsmail.model.pgp.data.PgpDecryptVerifyRequest;
import com.zalvono.dsmail.model.pgp.data.PgpDecryptVerifyResponse;
import com.zalvono.dsmail.model.runtime.AccountManager;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.DataSetManager;
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;
import com.zalvono.dsmail.model.runtime.MailboxManager;
import com.zalvono.dsmail.model.runtime.PreferenceUtilities;
import com.zalvono.dsmail.model.sync.MessageDeleteAction;
import com.zalvono.dsmail.model.sync.MessageSetReadAction;
import com.zalvono.dsmail.model.sync.SyncAction;
import com.zalvono.dsmail.model.sync.ThreadChangeLabelAction;
import com.zalvono.dsmail.model.sync.ThreadSetMailboxAction;
import com.zalvono.dsmail.net.MailPlusExceptionInterpreter;
import com.zalvono.dsmail.util.ViewUtilities;
import com.zalvono.dsmail.widget.MailInfoLayout;
import com.zalvono.dsmail.widget.MailTitleLayout;
import com.zalvono.dsmail.widget.SynoWebView;
import com.zalvono.dsmail.widget.recyclerview.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.http.concurrent.FutureCallback;
import org.bouncycastle.openpgp.PGPSecretKey;

public class MessagePageFragment extends BaseProgressFragment implements IfFragment {

    /**
     * Contract the host activity must implement; onAttach throws ClassCastException otherwise.
     * onEmptyThread fires after delete (with no neighbour left), archive or remove-current-label,
     * and onNavigateMessage fires on every changeMessage.
     */
    public interface Callbacks extends IfFragmentCallbacks {
        void onCompose(CompositionInfo info);
        void onEmptyThread();
        void onNavigateMessage(long messageId);
    }

    static final private String LOG_TAG = MessagePageFragment.class.getSimpleName();
    /**
     * Keys of the loader's argument bundle, read back in onCreateLoader; they share string values
     * with the fragment-argument keys below but live in a separate bundle.
     */
    static final private String LOADER_ARGUMENT_KEY__MESSAGE_ID = "message_id";
    static final private String LOADER_ARGUMENT_KEY__DATA_SOURCE = "data_source";
    static final private String LOADER_ARGUMENT_KEY__IS_TO_TRY_TRUNCATED = "is_to_try_truncated";

    static final private String FRAGMENT_ARGUMENT_KEY__MESSAGE_ID = "message_id";
    static final private String FRAGMENT_ARGUMENT_KEY__DATA_SOURCE = "data_source";
    static final private String FRAGMENT_ARGUMENT_KEY__SHOW_TITLE = "show_title";
    /**
     * Id of the message now shown; changeMessage rewrites it, and getCurrentMessageIndex searches
     * the thread list for it.
     */
    private long mMessageId;
    /**
     * One inner list per position in the thread, each holding the ids grouped at that position;
     * navigation always takes the first id of a neighbouring group. Until the first load it is
     * just [[mMessageId]], so the count is 1 and the index 0.
     */
    private List<List<Long>> mMessageRelativeIdsInThreadList;
    /**
     * Position of mMessageId in mMessageRelativeIdsInThreadList, or -1 when no group contains it.
     */
    private int mCurrentIndex = 0;
    private DataSourceInfo mDataSourceInfo;
    private boolean mToShowTitle = false;
    /**
     * Null until the loader delivers, and reset to null by changeMessage and onDestroyView; most
     * actions test it first, so they do nothing while a load is pending.
     */
    private Message mMessage;

    private String mTitle;
    @Inject CacheManager mCacheManager;
    @Inject DataSetManager mDataSetManager;
    @Inject MailboxManager mMailboxManager;
    @Inject MailPlusServerInfoManager mMailPlusServerInfoManager;
    @Inject AccountManager mAccountManager;
    /**
     * Not injected; onCreate builds it from the activity, and because the instance is retained it
     * outlives view recreation together with the adapter that reads it.
     */
    AttachmentManager mAttachmentManager;
    @Inject PgpManager mPgpManager;

    @BindView(R.id.container_print) FrameLayout mPrintContainer;
    @BindView(R.id.mail_title) MailTitleLayout mMailTitleLayout;
    @BindView(R.id.mail_info) MailInfoLayout mMailInfoLayout;

    @BindView(R.id.load_remote_images)
    View mLoadUnloadedImages;
    @BindView(R.id.load_full_content)
    View mLoadFullContent;

    @BindView(R.id.layout_attachment) View mLayoutAttachment;
    @BindView(R.id.tv_attchment_count) TextView mTextViewAttachmentCount;
    @BindView(R.id.rv_attachment) RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private AttachmentAdapter mAttachmentAdapter;

    @BindView(android.R.id.empty) View mEmptyView;
    /**
     * Separate ButterKnife target bound to the empty view in onViewCreated, so onLoadFinished can
     * put an interpreted error text into it.
     */
    private EmptyViewBinding mEmptyViewBinding = new EmptyViewBinding();
    class EmptyViewBinding {
        @BindView(R.id.empty_image) ImageView mEmptyImage;
        @BindView(R.id.empty_text) TextView mEmptyText;
        @BindView(android.R.id.empty) View mEmptyView;
    }

    /**
     * Switches this message to its full body. If the loaded message already carries a full body it
     * is re-rendered locally; otherwise the progress view is shown and the loader is restarted
     * with truncation off. restartLoader is needed because initLoader would keep the running
     * loader and its old arguments.
     */
    @OnClick(R.id.load_full_content)
    void entryClickLoadFullContent() {
        // Must come before applyMessage: the cleared flag makes applyMessage choose BodyType.Full,
        // and onResume later passes the same flag to the loader.
        mStatus.setToLoadFullContent();
        if (mMessage.getBody().isWithContent()) {
            applyMessage(mMessage);
        } else {
            setContentShown(false);
            Bundle bundle = new Bundle();
            bundle.putLong(LOADER_ARGUMENT_KEY__MESSAGE_ID, mMessageId);
            bundle.putBundle(LOADER_ARGUMENT_KEY__DATA_SOURCE, mDataSourceInfo.toBundle());
            bundle.putBoolean(LOADER_ARGUMENT_KEY__IS_TO_TRY_TRUNCATED, false);
            LoaderManager lm = getSupportLoaderManager();
            lm.restartLoader(4001, bundle, mLoaderCallbacks);
        }
    }

    @OnClick(R.id.load_remote_images)
    void entryClickAllUnloadImages() {
        loadRemoteImages();
    }

    @BindView(R.id.action_layout) ActionMenuView mActionMenuView;

    private Callbacks mCallbacks;

    private TextView mCenterTitle;
    private Toolbar mToolbar;
    WebViewController mWebViewController;

    /**
     * Packs the message id, the data source (as its own bundle) and the title flag into the
     * fragment arguments that onCreate reads back.
     */
    public static MessagePageFragment newInstance(long messageId, DataSourceInfo dataSourceInfo, boolean showTitle) {
        MessagePageFragment fragment = new MessagePageFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(FRAGMENT_ARGUMENT_KEY__MESSAGE_ID, messageId);
        bundle.putBundle(FRAGMENT_ARGUMENT_KEY__DATA_SOURCE, dataSourceInfo.toBundle());
        bundle.putBoolean(FRAGMENT_ARGUMENT_KEY__SHOW_TITLE, showTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fails fast if the host activity does not implement Callbacks, so later notify methods can
     * rely on it while attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Callbacks) {
            mCallbacks = (Callbacks)activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implement " + Callbacks.class);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The retained instance keeps mStatus, the thread list and the attachment manager across
        // configuration changes while the view is rebuilt.
        setRetainInstance(true);
    }

    /**
     * Runs once per retained instance. It restores the arguments, seeds a one-group thread list so
     * the title reads as message 1 of 1 before any load, and creates the attachment manager and
     * adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        mMessageId = arguments.getLong(FRAGMENT_ARGUMENT_KEY__MESSAGE_ID);

        {
            List<Long> messageRelativeIds = new ArrayList<>();
            messageRelativeIds.add(mMessageId);

            mMessageRelativeIdsInThreadList = new ArrayList<>();
            mMessageRelativeIdsInThreadList.add(messageRelativeIds);
        }

        Bundle bundle = arguments.getBundle(FRAGMENT_ARGUMENT_KEY__DATA_SOURCE);
        mDataSourceInfo = DataSourceInfo.fromBundle(bundle);
        mToShowTitle = arguments.getBoolean(FRAGMENT_ARGUMENT_KEY__SHOW_TITLE);
        // With the seeded list this is always 0; the real index comes after the loader returns the
        // thread.
        mCurrentIndex = getCurrentMessageIndex();
        setupTitleText();

        mAttachmentManager = new AttachmentManager(getActivity());
        mAttachmentAdapter = new AttachmentAdapter(getActivity(), mAttachmentManager);
    }

    @Override
    protected void setupFragmentComponent() {
        getUserFragmentComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_page, container, false);
        return rootView;
    }

    /**
     * Binding must happen before setupToolbar and initBottomMenu, which use bound views. A new
     * viewer controller is made for every new view, since the old web view belongs to the
     * destroyed layout.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.fragment_message_page_content);
        ButterKnife.bind(this, view);
        ButterKnife.bind(mEmptyViewBinding, mEmptyView);

        setupToolbar();
        initBottomMenu();

        SynoWebView synoWebView = ButterKnife.findById(view, R.id.webview_layout);
        mWebViewController = WebViewController.generateInstanceForViewer(getActivity(), synoWebView);
        // The new web view is blank, so the next applyMessage renders the body again even when
        // the retained status already holds its type.
        mStatus.setBodyType(BodyType.None);

        // The title layout is shown only when newInstance asked for it; its label event opens the
        // same label chooser as the bottom menu.
        mMailTitleLayout.setVisibility(mToShowTitle ? View.VISIBLE : View.GONE);
        mMailTitleLayout.setEventListener(() -> {
            chooseLabel();
        });
        mMailInfoLayout.setEventListener(new MailInfoLayout.EventListener() {
            @Override
            public void onClickFrom(EmailAddress emailAddress) {
                ContactBrowsingFragment.newInstanceForEditing(emailAddress).show(getFragmentManager(), "");
            }

            @Override
            public void onClickRecipient(List<EmailAddress> emailAddressList) {
                final Rfc822Token mainEmail = mAccountManager.getMainEmail();
                List<EmailAddress> filteredEmailAddressList = new ArrayList<>(
                    Collections2.filter(emailAddressList, (EmailAddress recipient) -> !recipient.getRfc822Token().getAddress().equalsIgnoreCase(mainEmail.getAddress()))
                );

                if (!filteredEmailAddressList.isEmpty()) {
                    if (filteredEmailAddressList.size() == 1) {
                        EmailAddress emailAddress = filteredEmailAddressList.get(0);
                        ContactBrowsingFragment.newInstanceForEditing(emailAddress).show(getFragmentManager(), "");
                    } else {
                        RecipientChoosingFragment.newInstance(filteredEmailAddressList).show(getFragmentManager(), "");
                    }
                }
            }
        });

        // Attachments form a horizontal list whose adapter reads from mAttachmentManager;
        // applyAttachment refreshes it after each message is applied.
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getActivity(), R.dimen.mail_attachment_divider_width));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAttachmentAdapter);
    }

    /**
     * The hierarchy listener is set before inflating, so every ActionMenuItemView the menu adds
     * gets the custom long-click toast. The MenuBuilder callback sends clicks to
     * onToolbarItemSelected, the same handler as the toolbar, and refreshes visibility on menu
     * mode changes.
     */
    private void initBottomMenu() {
        final Context context = getActivity();
        mActionMenuView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (parent == mActionMenuView && child instanceof ActionMenuItemView) {
                    ViewUtilities.customizeActionViewOnLongClickToast(context, (ActionMenuItemView) child);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }});

        MenuBuilder menuBuilder = (MenuBuilder)mActionMenuView.getMenu();
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                return onToolbarItemSelected(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
                invalidateBottomMenuMenu(menu);
            }
        });
        getActivity().getMenuInflater().inflate(R.menu.message_page_bottom, mActionMenuView.getMenu());
        // On the first view mMessage is still null, so this hides every item until a message is
        // applied.
        invalidateBottomMenuMenu();
    }

    /**
     * Sets bottom-menu visibility from mMessage and the data source, and also the remote-images
     * bar. With no message everything is hidden. Read and unread are exclusive: a read message
     * offers unread. Delete is hidden when the source is trash.
     */
    private void updateBottemMenu(Menu menu) {
        MenuItem itemRead = menu.findItem(R.id.menu_item_read); // switch with unread
        MenuItem itemUnread = menu.findItem(R.id.menu_item_unread); // switch with read
        MenuItem itemDelete = menu.findItem(R.id.menu_item_delete);
        MenuItem itemArchive = menu.findItem(R.id.menu_item_archive);
        MenuItem itemRemoveCurrentLabel = menu.findItem(R.id.menu_item_remove_current_label);
        MenuItem itemLabel = menu.findItem(R.id.menu_item_label);
        MenuItem itemPrint = menu.findItem(R.id.menu_item_print);

        if (mMessage != null) {
            if (mMessage.isRead()) {
                itemRead.setVisible(false);
                itemUnread.setVisible(true);
            } else {
                itemRead.setVisible(true);
                itemUnread.setVisible(false);
            }
            itemDelete.setVisible(!mDataSourceInfo.isForTrash());

            boolean isMapToArchive = mMailboxManager.isMapToArchive(mDataSourceInfo);
            // Archive needs a source that allows archive, has no remove-current-label action and
            // does not map to archive. Example: a label view with remove-current-label shows that
            // item and hides archive.
            boolean toShowArchive = !mDataSourceInfo.isWithActionRemoveCurrentLabel() && mDataSourceInfo.isWithActionArchive() && !isMapToArchive;
            boolean toShowRemoveCurrentLabel = mDataSourceInfo.isWithActionRemoveCurrentLabel();

            itemArchive.setVisible(toShowArchive);
            itemRemoveCurrentLabel.setVisible(toShowRemoveCurrentLabel);
            itemLabel.setVisible(true);
            itemPrint.setVisible(true);

            // Print stays disabled until every inline image is downloaded, because print swaps
            // downloaded images to local URLs before printing.
            itemPrint.setEnabled(mAttachmentManager.isAllInlineImageDownloaded());

            // The bar shows only while the body has external images that are not loaded yet.
            boolean isToShowLoadRemoteImages = mStatus.isWithRemoteImages() && !mStatus.isRemoteImagesLoaded();
            mLoadUnloadedImages.setVisibility(isToShowLoadRemoteImages ? View.VISIBLE : View.GONE);

        } else {
            itemRead.setVisible(false);
            itemUnread.setVisible(false);
            itemDelete.setVisible(false);
            itemArchive.setVisible(false);
            itemRemoveCurrentLabel.setVisible(false);
            itemLabel.setVisible(false);
            itemPrint.setVisible(false);
            mLoadUnloadedImages.setVisibility(View.GONE);
        }
    }

    /**
     * onPause destroys loader 4001, so initLoader here creates a fresh one and each resume reloads
     * the message. It passes the current truncation flag, so a page already switched to full
     * content keeps asking for it.
     */
    @Override
    public void onResume() {
        super.onResume();

        LoaderManager lm = getSupportLoaderManager();
        Bundle bundle = new Bundle();
        bundle.putBoolean(LOADER_ARGUMENT_KEY__IS_TO_TRY_TRUNCATED, mStatus.isToTryLoadTruncated());
        bundle.putLong(LOADER_ARGUMENT_KEY__MESSAGE_ID, mMessageId);
        bundle.putBundle(LOADER_ARGUMENT_KEY__DATA_SOURCE, mDataSourceInfo.toBundle());
        lm.initLoader(4001, bundle, mLoaderCallbacks);
    }

    /**
     * The loader lives in the activity's LoaderManager rather than the fragment's, so it is
     * destroyed here to stop it delivering results to a paused page.
     */
    @Override
    public void onPause() {
        LoaderManager lm = getSupportLoaderManager();
        lm.destroyLoader(4001);

        super.onPause();
    }

    /**
     * The toolbar belongs to the host activity, so its menu and centre title are cleared here and
     * not left for whatever shows next. Clearing mMessage keeps actions inert until the next load.
     */
    @Override
    public void onDestroyView() {
        mMessage = null;
        mToolbar.getMenu().clear();
        if (mCenterTitle != null) {
            mCenterTitle.setText("");
        }
        mToolbar = null;
        mCenterTitle = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mCallbacks = null;
        super.onDetach();
    }

    private void onCreateToolbarMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.message_page);
    }

    /**
     * Prev and next show only when the thread has more than one group. Example: with 3 groups,
     * index 0 disables prev and index 2 disables next; index 1 enables both.
     */
    private void onPrepareToolbarMenu(Menu menu) {
        int messageCount = mMessageRelativeIdsInThreadList.size();
        boolean isToShowPrevNext = messageCount > 1;

        MenuItem itemPrev = menu.findItem(R.id.action_prev);
        if (itemPrev != null) {
            itemPrev.setEnabled(mCurrentIndex != 0);
            itemPrev.setVisible(isToShowPrevNext);
        }

        MenuItem itemNext = menu.findItem(R.id.action_next);
        if (itemNext != null) {
            itemNext.setEnabled(mCurrentIndex != messageCount - 1);
            itemNext.setVisible(isToShowPrevNext);
        }
    }

    /**
     * Shared by the toolbar and the bottom menu. Returns true only for label, prev and next; the
     * other items still run their action but report false.
     */
    private boolean onToolbarItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_item_read:
                if (mMessage != null) {
                    SyncAction action = MessageSetReadAction.generateInstance(mMessage, true);
                    mCacheManager.applySyncAction(action);
                }
                break;
            case R.id.menu_item_unread:
                if (mMessage != null) {
                    SyncAction action = MessageSetReadAction.generateInstance(mMessage, false);
                    mCacheManager.applySyncAction(action);
                }
                break;
            case R.id.menu_item_delete:
                deleteCurrentMessage();
                break;
            case R.id.menu_item_archive: {
                archiveCurrentThread();
                break;
            }
            case R.id.menu_item_label:
                chooseLabel();
                handled = true;
                break;
            case R.id.menu_item_remove_current_label: {
                removeCurrentLabelOfCurrentThread();
                break;
            }
            case R.id.menu_item_reply: {
                if (mMessage != null) {
                    notifyOnReply();
                }
                break;
            }
            case R.id.menu_item_reply_all: {
                if (mMessage != null) {
                    notifyOnReplyAll();
                }
                break;
            }
            case R.id.menu_item_forward: {
                if (mMessage != null) {
                    notifyOnForward();
                }
                break;
            }
            case R.id.menu_item_print: {
                print();
                break;
            }
            // getPrevMessageId and getNextMessageId return 0 when there is no neighbour, so the >
            // 0 test turns a tap at either end into a no-op.
            case R.id.action_prev: {
                long id = getPrevMessageId();
                if (id > 0) {
                    changeMessage(id);
                }
                handled = true;
                break;
            }
            case R.id.action_next: {
                long id = getNextMessageId();
                if (id > 0) {
                    changeMessage(id);
                }
                handled = true;
                break;
            }
            default:
                break;
        }
        return handled;
    }

    /**
     * Null-safe variant for the loader callback. internalInvalidateToolbarMenu below assumes
     * mToolbar is set and is used only from changeMessage and applyMessage.
     */
    private void invalidateToolbarMenu() {
        if (mToolbar != null) {
            onPrepareToolbarMenu(mToolbar.getMenu());
        }
    }

    /**
     * When the shared toolbar has a centre_title TextView, the text goes there and the standard
     * title is blanked so it does not show twice; otherwise the standard title is used. Does
     * nothing once the fragment is not added.
     */
    private void setupTitle() {
        if (isAdded()) {
            if (mCenterTitle != null) {
                mCenterTitle.setText(mTitle);
                if (mToolbar != null) {
                    mToolbar.setTitle("");
                }
            } else {
                if (mToolbar != null) {
                    mToolbar.setTitle(mTitle);
                }
            }
        }
    }

    @Override
    public void invalidateTitle() {
        setupTitle();
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    /**
     * Gets the activity's toolbar for this fragment's tag. It clears the menu before inflating, so
     * rebuilt views do not stack duplicate items, then sets prev/next state and routes clicks to
     * onToolbarItemSelected.
     */
    private void setupToolbar() {
        if (null != mCallbacks) {
            mToolbar = mCallbacks.getRelatedToolbar(getTag());
            mCenterTitle = ButterKnife.findById(mToolbar, R.id.center_title);
        }

        Toolbar toolbar = mToolbar;
        toolbar.getMenu().clear();
        onCreateToolbarMenu(toolbar);
        onPrepareToolbarMenu(toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(item -> {
            return onToolbarItemSelected(item);
        });
    }

    private void internalInvalidateToolbarMenu() {
        onPrepareToolbarMenu(mToolbar.getMenu());
    }

    /**
     * Passes the chooser one list of label ids (only the current message) and, on confirm, applies
     * a ThreadChangeLabelAction to the whole thread. threadId and labelList are captured when the
     * dialog opens, so the action diffs against the labels of that moment.
     */
    private void chooseLabel() {
        List<List<Integer>> labelIdListList = new ArrayList<>();
        long threadId = mMessage.getThreadId();

        List<Label> labelList = mMessage.getLabelList();
        List<Integer> labelIdList = new ArrayList<>(Collections2.transform(labelList, label -> label.getId()));
        labelIdListList.add(labelIdList);

        ChooseLabelFragment chooseLabelFragment = ChooseLabelFragment.newInstanceByLabelIdListList(labelIdListList, (toBeAddedList, toBeRemovedList) -> {
            ThreadChangeLabelAction action = ThreadChangeLabelAction.generateInstance_ByThreadId(threadId, labelList, toBeAddedList, toBeRemovedList);
            mCacheManager.applySyncAction(action);
        });

        chooseLabelFragment.show(getChildFragmentManager(), "");
    }

    /**
     * Per-message view state, replaced by a fresh instance in changeMessage. Its setters for full
     * content, read-sent and remote-images-loaded only go one way, so only a new Status clears
     * them.
     */
    static class Status {
        private boolean mIsToLoadTryTruncated = true;
        private boolean mIsReadPropertySet = false;

        private boolean mIsWithRemoteImages = false;
        private boolean mIsRemoteImagesLoaded = false;

        /**
         * Body type last rendered into the current web view; applyMessage re-renders only when its
         * choice differs, and onViewCreated resets it to None for a new web view.
         */
        private BodyType mBodyType = BodyType.None;
        /**
         * Shared by reference with tryDecryptVerify's callback, which compares it to the current
         * Status's instance to tell whether its result is stale.
         */
        private PgpActionStatus mPgpActionStatus = new PgpActionStatus();

        private Status() {
        }

        public boolean isToTryLoadTruncated() {
            return mIsToLoadTryTruncated;
        }

        public void setToLoadFullContent() {
            mIsToLoadTryTruncated = false;
        }

        public boolean isReadSet() {
            return mIsReadPropertySet;
        }

        public void setReadIsSet() {
            mIsReadPropertySet = true;
        }

        public boolean isRemoteImagesLoaded() {
            return mIsRemoteImagesLoaded;
        }

        public void setIsRemoteImagesLoaded() {
            mIsRemoteImagesLoaded = true;
        }

        public boolean isWithRemoteImages() {
            return mIsWithRemoteImages;
        }

        public void setIsWithRemoteImages(boolean isWithRemoteImages) {
            mIsWithRemoteImages = isWithRemoteImages;
        }

        public void setBodyType(BodyType bodyType) {
            mBodyType = bodyType;
        }

        public BodyType getBodyType() {
            return mBodyType;
        }

        public PgpActionStatus getPgpActionStatus() {
            return mPgpActionStatus;
        }
    }
    /**
     * Not final: changeMessage swaps it, and async callbacks read whichever instance is current
     * when they run.
     */
    Status mStatus = new Status();

    /**
     * Marks the images loaded, so updateBottemMenu will not show the bar again for this Status.
     */
    final void loadRemoteImages() {
        mWebViewController.loadRemoteImages();
        mStatus.setIsRemoteImagesLoaded();
        mLoadUnloadedImages.setVisibility(View.GONE);
    }

    /**
     * Formats the count and the 1-based position. Example: 5 groups and index 2 give (5, 3); an id
     * found in no group gives position 0.
     */
    private void setupTitleText() {
        mTitle = getString(R.string.which_mail_in_thread, mMessageRelativeIdsInThreadList.size(), getCurrentMessageIndex() + 1);
    }

    /**
     * Example: groups [[10],[11,12],[13]] while showing 13 give index 2, so the previous group
     * [11,12] yields 11. Returns 0 at index 0 or for an empty group.
     */
    private long getPrevMessageId() {
        long id = 0;
        int index = getCurrentMessageIndex();
        if (index > 0) {
            List<Long> messageIdList = mMessageRelativeIdsInThreadList.get(index - 1);
            if (!messageIdList.isEmpty()) {
                id = messageIdList.get(0);
            }
        }
        return id;
    }

    /**
     * Mirror of getPrevMessageId: the first id of the next group, or 0 at the last position or for
     * an empty group.
     */
    private long getNextMessageId() {
        long id = 0;
        int index = getCurrentMessageIndex();
        if (index < mMessageRelativeIdsInThreadList.size() - 1) {
            List<Long> messageIdList = mMessageRelativeIdsInThreadList.get(index + 1);
            if (!messageIdList.isEmpty()) {
                id = messageIdList.get(0);
            }
        }
        return id;
    }

    /**
     * Neighbours are computed before the current group is removed, because afterwards the index
     * lookup would no longer find mMessageId. It prefers the previous message, then the next, else
     * reports an empty thread. Example: [[10],[11],[12]] showing 11 becomes [[10],[12]] and moves
     * to 10.
     */
    private void deleteCurrentMessage() {
        if (mMessage != null) {
            long prevMessageId = getPrevMessageId();
            long nextMessageId = getNextMessageId();

            MessageDeleteAction action = MessageDeleteAction.generateInstance(mMessage);
            action.enableUndo(R.string.action_delete);
            mCacheManager.applySyncAction(action);

            int currentIndex = getCurrentMessageIndex();
            mMessageRelativeIdsInThreadList.remove(currentIndex);

            if (prevMessageId > 0) {
                changeMessage(prevMessageId);
            } else if(nextMessageId > 0) {
                changeMessage(nextMessageId);
            } else {
                notifyEmptyThread();
            }
        }
    }

    /**
     * ARCHIVED is mapped to the server's real mailbox id before the thread is moved. The undo
     * label is set before applying, and the host is told the thread is empty right after queuing
     * the action.
     */
    private void archiveCurrentThread() {
        if (mMessage != null) {
            Context context = getActivity();
            int mailboxId = MailboxInfo.ARCHIVED.getId();
            int realMailboxId = mMailboxManager.getRealMailboxId(mailboxId);
            ThreadSetMailboxAction action = ThreadSetMailboxAction.generateInstance(context, mMessage, realMailboxId);
            action.enableUndo(R.string.action_archive);
            mCacheManager.applySyncAction(action);
            notifyEmptyThread();
        }
    }

    /**
     * Removes the label the current data source is filtering on from the whole thread, with undo,
     * then reports an empty thread to the host.
     */
    private void removeCurrentLabelOfCurrentThread() {
        if (mMessage != null) {
            long threadId = mMessage.getThreadId();
            List<Label> labelList = mMessage.getLabelList();
            ThreadChangeLabelAction action = ThreadChangeLabelAction.generateInstanceForRemoveLabel(threadId, labelList, mDataSourceInfo.getLabelId());
            action.enableUndo(R.string.action_remove_current_label);
            mCacheManager.applySyncAction(action);
            notifyEmptyThread();
        }
    }

    /**
     * Renders the message again in an off-screen print web view inside mPrintContainer. It uses
     * the same body type and decryption state as the screen, swaps downloaded inline images to
     * local URLs once loading finishes, starts the print job, then drops the view. Old print views
     * are cleared first.
     */
    private void print() {
        mPrintContainer.removeAllViews();
        SynoWebView webView = (SynoWebView)LayoutInflater.from(getActivity()).inflate(R.layout.webview_print, mPrintContainer, false);
        mPrintContainer.addView(webView);
        WebViewController webviewContainer = WebViewController.generateInstanceForPrinter(getActivity(), webView);

        BodyType bodyType = mStatus.getBodyType();
        boolean isDecryptionSuccess = mStatus.getPgpActionStatus().getDecryptionStatus() == StatusType.Success;
        DisplayMessageInfo displayMessageInfo = DisplayMessageInfo.generateInstanceForView(getActivity(), mMessage, bodyType, isDecryptionSuccess);
        webviewContainer.setMessage(displayMessageInfo, new WebViewController.EventListener() {
            @Override
            public void onLoadMessageFinished() {
                Map<String, String> downloadedMap = mAttachmentManager.getDownloadedInlineImageMap();
                webviewContainer.changeAllDownloadedInlineImageToLocalUrl(downloadedMap);
                createWebPrintJob(webviewContainer.getWebView());
                mPrintContainer.removeAllViews();
            }

            @Override
            public void onListInlineImages(Map<String, String> internalInlineImageMap, List<String> externalInlineImageList) {
                // do nothing, waiting for onLoadMessageFinished
            }
        });
    }

    /**
     * From Lollipop on, the adapter gets the app name as document name; on KitKat the no-argument
     * form is used. The job itself is named after the app and uses default print attributes.
     */
    private void createWebPrintJob(WebView webView) {
        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);

        String appName = getString(R.string.app_name);
        PrintDocumentAdapter printAdapter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter(appName);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printAdapter = webView.createPrintDocumentAdapter();
        }

        String jobName = appName;
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }

    /**
     * The order matters: the new Status is created before the bundle, so the loader asks for a
     * truncated body again, and restartLoader replaces the old loader's arguments. mMessage is
     * cleared, so menus hide until onLoadFinished applies the new message. An id of 0 is ignored.
     */
    private void changeMessage(long message_id) {
        if (message_id != 0) {
            mMessageId = message_id;
            mMessage = null;
            mCurrentIndex = getCurrentMessageIndex();
            mStatus = new Status();

            {
                Bundle bundle = new Bundle();
                bundle.putLong(LOADER_ARGUMENT_KEY__MESSAGE_ID, mMessageId);
                bundle.putBundle(LOADER_ARGUMENT_KEY__DATA_SOURCE, mDataSourceInfo.toBundle());
                bundle.putBoolean(LOADER_ARGUMENT_KEY__IS_TO_TRY_TRUNCATED, mStatus.isToTryLoadTruncated());

                LoaderManager lm = getSupportLoaderManager();
                lm.restartLoader(4001, bundle, mLoaderCallbacks);
            }

            notifyNavigateMessage(mMessageId);
            setupTitleText();
            setupTitle();
            invalidateBottomMenuMenu();
            internalInvalidateToolbarMenu();
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Linear scan in which a later match overwrites an earlier one; -1 when absent. Example:
     * [[10],[11,12]] with mMessageId 12 returns 1.
     */
    private int getCurrentMessageIndex() {
        int targetIndex = -1;

        int index = 0;
        for (List<Long> idList : mMessageRelativeIdsInThreadList) {
            if (idList.contains(mMessageId)) {
                targetIndex = index;
            }
            index++;
        }

        return targetIndex;
    }

    private LoaderManager.LoaderCallbacks<MessageLoader.Result> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<MessageLoader.Result>() {
        @Override
        public Loader<MessageLoader.Result> onCreateLoader(int id, Bundle args) {
            boolean isToTryTruncated = args.getBoolean(LOADER_ARGUMENT_KEY__IS_TO_TRY_TRUNCATED);
            long messageId = args.getLong(LOADER_ARGUMENT_KEY__MESSAGE_ID);
            Bundle bundle = args.getBundle(LOADER_ARGUMENT_KEY__DATA_SOURCE);
            DataSourceInfo dataSourceInfo = DataSourceInfo.fromBundle(bundle);
            Context context = getActivity();

            // Only id 4001 is served; any other id yields no loader.
            switch (id) {
                case 4001:
                    return new MessageLoader(context, mDataSetManager, dataSourceInfo, true, messageId, isToTryTruncated);

                default:
                    return null;
            }
        }

        // Content is shown first to end the progress state. A null result or a null message shows
        // the empty view; an exception shows its interpreted text there. On success the thread
        // list from the result replaces the local one, so index and title are recomputed before
        // the message is applied.
        @Override
        public void onLoadFinished(Loader<MessageLoader.Result> loader, MessageLoader.Result result) {
            setContentShown(true);

            if (result == null) {
                setContentEmpty(true);

            } else if (result.isWithException()) {
                Context context = loader.getContext();
                Exception exception = result.getException();
                String content = new MailPlusExceptionInterpreter(context).interpreteException(exception);
                mEmptyViewBinding.mEmptyText.setText(content);
                setContentEmpty(true);

            } else {
                // should be done before success
                IfMessageInfo messageInfo = result.getMessageInfo();
                applyMessageInfo(messageInfo);
                // no use to save messageInfo

                // success
                Message message = result.getMessage();
                if (message != null) {
                    mMessage = message;
                    mMessageRelativeIdsInThreadList = result.getMessageRelativeIdsList();

                    mCurrentIndex = getCurrentMessageIndex();
                    setupTitleText();
                    setupTitle();
                    applyMessage(message);
                    invalidateToolbarMenu();

                } else {
                    setContentEmpty(true);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<MessageLoader.Result> loader) {
        }
    };

    /**
     * Builds the display info from the body type chosen in mStatus and the decryption result, so a
     * call after successful decryption renders the decrypted text set on the body. Inline-image
     * handling waits for the controller to list the images.
     */
    final void applyMessageToWebView(final Message message) {
        BodyType bodyType = mStatus.getBodyType();
        boolean isDecryptionSuccess = mStatus.getPgpActionStatus().getDecryptionStatus() == StatusType.Success;
        DisplayMessageInfo displayMessageInfo = DisplayMessageInfo.generateInstanceForView(getActivity(), message, bodyType, isDecryptionSuccess);

        mWebViewController.setMessage(displayMessageInfo, new WebViewController.EventListener() {
            @Override
            public void onLoadMessageFinished() {
                onWebViewFinished();
            }

            @Override
            public void onListInlineImages(Map<String, String> internalInlineImageMap, List<String> externalInlineImageList) {
                // Skips the work when the fragment is no longer attached to its activity.
                if (!isDetached()) {
                    // Each image that finishes downloading later is swapped to its local path, and
                    // the bottom menu is refreshed so print can become enabled once all are
                    // present.
                    mAttachmentManager.setInlineImageMap(internalInlineImageMap, (String id, String localPath) -> {
                        mWebViewController.setInlineImageForLocalUrl(id, localPath);
                        invalidateBottomMenuMenu();
                    });

                    // Images already downloaded, for example when the same message is shown again,
                    // are switched to local URLs at once.
                    Map<String, String> downloadedMap = mAttachmentManager.getDownloadedInlineImageMap();
                    mWebViewController.changeAllDownloadedInlineImageToLocalUrl(downloadedMap);

                    boolean isWithRemoteImages = (externalInlineImageList != null && !externalInlineImageList.isEmpty());
                    mStatus.setIsWithRemoteImages(isWithRemoteImages);
                    mLoadUnloadedImages.setVisibility(mStatus.isWithRemoteImages() ? View.VISIBLE : View.GONE);

                    Context context = getContext();
                    // Without a context the preference cannot be read, so remote images are not
                    // loaded automatically.
                    boolean autoloadRemoteImages = context != null ? PreferenceUtilities.getAutoLoadRemoteImages(context) : false;
                    if (mStatus.isWithRemoteImages() && autoloadRemoteImages) {
                        loadRemoteImages();
                    }
                }
            }
        });
    }

    /**
     * Labels and star come from the loader's message info and are applied even when the message
     * itself is missing.
     */
    private void applyMessageInfo(IfMessageInfo messageInfo) {
        mMailTitleLayout.setLabelList(messageInfo.getLabelList());
        mMailInfoLayout.setStar(messageInfo.isStarred());
    }

    /**
     * Picks the body: while the truncation flag is set, a truncated body with content wins,
     * otherwise full. Example: a long message first shows Truncated with the load-full bar; after
     * the tap the flag is off, Full differs from Truncated, and the body is re-rendered.
     * Rendering, PGP and the one-time mark-as-read run only when the chosen type changes.
     */
    private void applyMessage(final Message message) {
        assert message != null : "message should not be null.";

        if (message == null) {
            SynoLog.e(LOG_TAG, "applyMessage: message is null");

        } else {
            final BodyType bodyType;

            if (mStatus.isToTryLoadTruncated()) {
                boolean isWithTruncated = message.getTruncatedBody().isWithContent();
                boolean isWithFull = message.getBody().isWithContent();

                if (isWithTruncated) {
                    bodyType = BodyType.Truncated;
                } else {
                    bodyType = BodyType.Full;
                }

            } else {
                bodyType = BodyType.Full;
            }

            assert bodyType != null && !bodyType.isForNone();

            if (mStatus.getBodyType() != bodyType) {
                mStatus.setBodyType(bodyType);
                applyMessageToWebView(message);

                // PGP
                boolean isToUsePgp = mAccountManager.isToUsePgp();
                boolean isEnablePgp = PreferenceUtilities.getEnablePgp(getContext());
                boolean isWithPgp = isToUsePgp && isEnablePgp;
                if (isWithPgp) {
                    tryDecryptVerify(message);
                }

                // Mark-as-read is sent once per Status, so switching to the full body does not
                // send it again.
                if (!mStatus.isReadSet()) {
                    SyncAction action = MessageSetReadAction.generateInstance(message, true);
                    action.keepPreviousUndo();
                    mCacheManager.applySyncAction(action);

                    mStatus.setReadIsSet();
                }
            }

            // The load-full bar stays visible only while a truncated body is what the page is set
            // to show.
            if (mStatus.isToTryLoadTruncated() && mMessage.getTruncatedBody().isWithContent()) {
                mLoadFullContent.setVisibility(View.VISIBLE);
            } else {
                mLoadFullContent.setVisibility(View.GONE);
            }

            mMailTitleLayout.setSubject(message.getSubject());
            mMailInfoLayout.setPgpActionStatus(mStatus.getPgpActionStatus());
            mMailInfoLayout.setMessage(message);

            long messageId = message.getId();
            List<Attachment> attachmentList = message.getAttachmentList();

            mCacheManager.touchMessageFolder(messageId);
            // Hands the attachment list to the manager for this message id; applyAttachment then
            // refreshes the adapter and the count.
            mAttachmentManager.swapContent(messageId, attachmentList);
            applyAttachment();
            invalidateBottomMenuMenu();
            internalInvalidateToolbarMenu();
        }
    }

    /**
     * Empty plain text sets both statuses to None and sends no request. Otherwise parseMessage
     * marks decryption or signature as in progress, and the request is sent even for an
     * unrecognised type. The callback keeps this Status's PgpActionStatus to detect stale results.
     */
    private void tryDecryptVerify(final Message message) {
        MessageBody body = message.getBody();
        String plainText = body.getPlain();

        PgpActionStatus pgpActionStatus = mStatus.getPgpActionStatus();
        if (TextUtils.isEmpty(plainText)) {
            pgpActionStatus.setDecryptionNone();
            pgpActionStatus.setSignatureNone();

        } else {
            int parseResult = PgpDecryptVerifyRequest.parseMessage(plainText);
            switch (parseResult) {
                case PgpDecryptVerifyRequest.TYPE_ENCRYPTED:
                    pgpActionStatus.setDecryptionProcess();
                    pgpActionStatus.setSignatureNone();
                    break;

                case PgpDecryptVerifyRequest.TYPE_SIGNED:
                    pgpActionStatus.setDecryptionNone();
                    pgpActionStatus.setSignatureProcess();
                    break;

                default:
                    pgpActionStatus.setDecryptionNone();
                    pgpActionStatus.setSignatureNone();
                    break;
            }

            PgpManager.DecryptVerifyCallback callback = new PgpManager.DecryptVerifyCallback() {
                @Override
                public void onRequestPassPhrase(String userInfo, PGPSecretKey pgpSecretKey, FutureCallback futureCallback) {
                    String message = getString(R.string.enter_passphrase_desc) + "\n" + userInfo;
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.enter_passphrase)
                            .setMessage(message)
                            .setView(R.layout.dialog_enter_password)
                            .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                                EditText editText = ButterKnife.findById((AlertDialog) dialog, R.id.syet_password);
                                char[] passphrase = editText.getText().toString().toCharArray();
                                futureCallback.completed(passphrase);
                            })
                            .setOnCancelListener(dialog -> {
                                futureCallback.cancelled();
                                pgpActionStatus.setDecryptionInit();
                                mMailInfoLayout.setPgpActionStatus(pgpActionStatus);
                            })
                            .show();
                }

                @Override
                public void onFinish(PgpDecryptVerifyResponse result) {
                    // The page has moved to another message (a new Status) or its view is gone.
                    if (pgpActionStatus != mStatus.getPgpActionStatus() || getView() == null) {
                        return;
                    }
                    // Signature errors are assigned after decryption errors, so they win. Example:
                    // decryption with no key plus an invalid signature shows the signature
                    // message. Signature results other than no-key and invalid leave any
                    // decryption message unchanged.
                    String errorMessage = null;
                    if (result.isWithEncryption()) {
                        if (result.isDecryptionSuccess()) {
                            pgpActionStatus.setDecryptionSuccess();
                            // The decrypted text is stored on the body and cached by message id,
                            // then the body is rendered again so the view shows it.
                            message.getBody().setPgpText(result.getDecryptedText());
                            mDataSetManager.putCachedDecryptedContent(message.getId(), result.getDecryptedText());
                            applyMessageToWebView(message);

                        } else {
                            pgpActionStatus.setDecryptionError();
                            switch (result.getDecryptionResult()) {
                                case PgpDecryptVerifyResponse.DECRYPTION_NO_KEY:
                                    errorMessage = getString(R.string.error_pgp_no_key);
                                    break;
                                case PgpDecryptVerifyResponse.DECRYPTION_INVALID_PASSPHRASE:
                                    errorMessage = getString(R.string.error_pgp_invalid_passphrase);
                                    break;
                                default:
                                    errorMessage = getString(R.string.error_pgp_decrypt_fail);
                                    break;
                            }
                        }
                    } else {
                        pgpActionStatus.setDecryptionNone();
                    }

                    if (result.isWithSignature()) {
                        if (result.isVerifyingSuccess()) {
                            pgpActionStatus.setSignatureSuccess();

                        } else {
                            pgpActionStatus.setSignatureError();
                            ArrayList<String> userIds = result.getUserIdForVerifying();
                            switch (result.getSignatureResult()) {
                                case PgpDecryptVerifyResponse.SIGNATURE_NO_KEY:
                                    errorMessage = getString(R.string.error_pgp_no_key);
                                    break;
                                case PgpDecryptVerifyResponse.SIGNATURE_INVALID:
                                    if(userIds != null && !userIds.isEmpty()){
                                        String userId = userIds.get(0);
                                        errorMessage = getString(R.string.error_pgp_invalid_signature, userId);
                                    }else{
                                        errorMessage = getString(R.string.error_pgp_unknown_signature);
                                    }
                                    break;
                            }
                        }
                    } else {
                        pgpActionStatus.setSignatureNone();
                    }

                    mMailInfoLayout.setPgpActionStatus(pgpActionStatus);

                    // The failure snackbar gets a failure background colour and, when its view is
                    // a SnackbarLayout, a close icon that dismisses it.
                    if(errorMessage != null){
                        Snackbar snackbar = Snackbar.make(getView(), errorMessage, Snackbar.LENGTH_LONG);
                        View view = snackbar.getView();
                        view.setBackgroundColor(getResources().getColor(R.color.update_status_failed));

                        if(view instanceof Snackbar.SnackbarLayout){
                            ImageView imageView = new ImageView(getContext());
                            imageView.setImageResource(R.drawable.bt_close_w);
                            imageView.setOnClickListener(v -> {
                                snackbar.dismiss();
                            });
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER_VERTICAL;
                            ((Snackbar.SnackbarLayout)view).addView(imageView, params);
                        }
                        snackbar.show();
                    }
                }
            };

            PgpDecryptVerifyRequest request = new PgpDecryptVerifyRequest();
            request.setText(plainText);
            mPgpManager.decryptVerifyMessage(request, callback);
        }
    }

    /**
     * peekMenu returns the existing menu without building one; initBottomMenu has already inflated
     * it.
     */
    final void invalidateBottomMenuMenu() {
        invalidateBottomMenuMenu(mActionMenuView.peekMenu());
    }

    private void invalidateBottomMenuMenu(Menu menu) {
        updateBottemMenu(menu);
    }

    /**
     * Hides the empty state and scrolls to the header. The footer is shown 500 ms later through a
     * Handler on the calling thread's looper.
     */
    final void onWebViewFinished() {
        setContentEmpty(false);
        mWebViewController.scrollToHeader(0);
        new Handler().postDelayed(() -> {
            mWebViewController.showFooter();
        }, 500);
    }

    /**
     * A count of 0 hides the attachment section; otherwise the count label shows the number.
     */
    private void applyAttachment() {
        mAttachmentAdapter.notifyDataSetChanged();
        int count = mAttachmentManager.getCount();
        mLayoutAttachment.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mTextViewAttachmentCount.setText(String.valueOf(count));
    }

    /**
     * Returns the activity's LoaderManager, so loader 4001 is scoped to the activity and not to
     * this fragment; getActivity must be non-null here.
     */
    private LoaderManager getSupportLoaderManager() {
        FragmentActivity activity = getActivity();
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        return loaderManager;
    }

    /**
     * Forwards composition info to the host only while attached, since onDetach clears mCallbacks.
     */
    private void notifyOnCompose(CompositionInfo compositionInfo) {
        SynoLog.e(LOG_TAG, "notifyOnCompose");
        if (mCallbacks != null) {
            mCallbacks.onCompose(compositionInfo);
        }
    }

    /**
     * Passes the message id, the current truncation flag and whether decryption succeeded into the
     * reply-all composition info; reply and forward below follow the same pattern.
     */
    private void notifyOnReplyAll() {
        boolean isDecryptionSuccess = mStatus.getPgpActionStatus().getDecryptionStatus() == StatusType.Success;
        CompositionInfo compositionInfo = CompositionInfo.generateInstanceForReplyAll(mMessage.getId(), mStatus.isToTryLoadTruncated(), isDecryptionSuccess);
        notifyOnCompose(compositionInfo);
    }

    private void notifyOnReply() {
        boolean isDecryptionSuccess = mStatus.getPgpActionStatus().getDecryptionStatus() == StatusType.Success;
        CompositionInfo compositionInfo = CompositionInfo.generateInstanceForReply(mMessage.getId(), mStatus.isToTryLoadTruncated(), isDecryptionSuccess);
        notifyOnCompose(compositionInfo);
    }

    private void notifyOnForward() {
        boolean isDecryptionSuccess = mStatus.getPgpActionStatus().getDecryptionStatus() == StatusType.Success;
        CompositionInfo compositionInfo = CompositionInfo.generateInstanceForForward(mMessage.getId(), mStatus.isToTryLoadTruncated(), isDecryptionSuccess);
        notifyOnCompose(compositionInfo);
    }


    /**
     * Reported after delete with no neighbour, archive and remove-current-label; the host decides
     * what to show next.
     */
    private void notifyEmptyThread() {
        SynoLog.i(LOG_TAG, "notifyEmptyThread");
        if (mCallbacks != null) {
            mCallbacks.onEmptyThread();
        }
    }

    /**
     * Tells the host which message id is now shown after prev, next or delete navigation.
     */
    private void notifyNavigateMessage(long messageId) {
        SynoLog.i(LOG_TAG, "notifyNavigateMessage");
        if (mCallbacks != null) {
            mCallbacks.onNavigateMessage(messageId);
        }
    }
}
