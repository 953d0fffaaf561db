/*
 * Builds the composer screen for the CompositionInfo passed through the fragment arguments.
 * onViewCreated binds the views, starts the contact loader and calls loadOriginalMessage, which
 * reads the mail written from out of the local store or fetches it first. Then setupComposition
 * fills the header, body and quote and keeps a snapshot of the starting state.
 * generateComposingMessage rebuilds the mail from the views and the attachment and sticker lists.
 * Send, save, discard and back compare that result with the snapshot and hand it to a
 * LocalDraftProxyWork through submit. Uploads run through CacheManager, and their results land in
 * shared lists and the counter mUploadingCount, which blocks sending while it is above zero.
 */
package com.zalvono.dsmail.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.composer.ComposerAlertHelper;
import com.zalvono.dsmail.model.data.ComposingMessage;
import com.zalvono.dsmail.model.data.CompositionInfo;
import com.zalvono.dsmail.model.data.CompositionType;
import com.zalvono.dsmail.model.data.ContactManager;
import com.zalvono.dsmail.model.data.DisplayMessageInfo;
import com.zalvono.dsmail.model.data.Message;
import com.zalvono.dsmail.model.data.MessageBody;
import com.zalvono.dsmail.model.data.SettingSmtp;
import com.zalvono.dsmail.model.data.Sticker;
import com.zalvono.dsmail.model.data.TempSticker;
import com.zalvono.dsmail.model.data.attachment.Attachment;
import com.zalvono.dsmail.model.data.attachment.AttachmentManager;
import com.zalvono.dsmail.model.data.attachment.TempAttachment;
import com.zalvono.dsmail.model.loader.ContactLoader;
import com.zalvono.dsmail.model.runtime.AccountManager;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.DataSetManager;
import com.zalvono.dsmail.model.runtime.PreferenceUtilities;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.AttachmentUploadStickerWork;
import com.zalvono.dsmail.model.work.AttachmentUploadWork;
import com.zalvono.dsmail.model.work.ContactAllFetchAndUpdateWork;
import com.zalvono.dsmail.model.work.DraftFetchAndUpdateWork;
import com.zalvono.dsmail.model.work.LocalDraftProxyWork;
import com.zalvono.dsmail.model.work.LocalDraftSaveWork;
import com.zalvono.dsmail.model.work.LocalDraftSendWork;
import com.zalvono.dsmail.model.work.MessageFetchAndUpdateWork;
import com.zalvono.dsmail.model.work.StickerCategoryFetchAndDownloadWork;
import com.zalvono.dsmail.model.work.draft.DraftDiscardComplexWork;
import com.zalvono.dsmail.providers.util.QuickReplyUtils;
import com.zalvono.dsmail.providers.util.StickerUtils;
import com.zalvono.dsmail.util.FileChooseHelper;
import com.zalvono.dsmail.util.FileInfo;
import com.zalvono.dsmail.widget.ComposerHeaderView;
import com.zalvono.dsmail.widget.sticker.StickerPageConfig;
import com.zalvono.dsmail.widget.sticker.StickerPopup;
import com.zalvono.lib.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler;
import com.zalvono.sylib.imagepicker.ImagePickerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The composer screen: sender, recipients, subject and body, the quote of the mail answered or
 * forwarded, attachments (files and images, uploaded as they are added), stickers and quick-reply
 * texts. It sends the mail, saves it as a draft (also when left with changes) or discards it.
 */
public class ComposeFragment extends BaseFragment {
    private static final String ARG_COMPOSITION_INFO = "composition_info";
    private static final String TAG_SIGNATURE_PROMOTE = "signature_promote";
    /**
     * Request codes that onActivityResult uses to tell the file chooser from the image picker.
     */
    static final int REQUEST_CHOOSE_FILE = 1;
    static final int REQUEST_PICK_IMAGE = 2;
    private static final int LOADER_CONTACT = 1;

    /**
     * Set once in onCreate from the arguments; its mode decides how the mail is loaded, prefilled,
     * sent and discarded.
     */
    private CompositionInfo mCompositionInfo;
    /**
     * Null until setupComposition runs; the menu and the back button check it to tell whether the
     * composer has loaded.
     */
    private Message mOriginalMessage;
    private DisplayMessageInfo mDisplayMessageInfo;
    /**
     * The mail as opened; leaving it changed saves a draft.
     */
    private ComposingMessage mOpenedComposingMessage;
    /**
     * Stays empty for new mail and drafts; generateComposingMessage appends it to the HTML body
     * and adds its text to the plain body.
     */
    private String mQuoteHtml = "";
    /**
     * Attachments carried over from the original mail; the user can remove them but never adds to
     * this list.
     */
    private final List<Attachment> mAttachmentList = new ArrayList<>();
    /**
     * Files uploaded during this session; filled only by successful upload callbacks.
     */
    private final List<TempAttachment> mTempAttachmentList = new ArrayList<>();
    /**
     * Stickers already uploaded; each one adds an inline cid image to the HTML body.
     */
    private final List<TempSticker> mStickerList = new ArrayList<>();
    /**
     * Uploads still running: incremented in upload and decremented in each upload's onPostFinally;
     * trySend refuses to send while it is above zero.
     */
    private int mUploadingCount;
    /**
     * True from the start of a send, save or draft discard until the work reports back; meanwhile
     * menu items do nothing and back closes the screen at once.
     */
    private boolean mIsSubmitting;

    private final FileChooseHelper mFileChooseHelper = new FileChooseHelper();
    private ComposerAlertHelper mAlertHelper;
    private StickerPopup mStickerPopup;

    private ComposerHeaderView mHeaderView;
    private EditText mEditTextBody;
    private TextView mTextViewQuote;
    private LinearLayout mLayoutAttachments;
    private LinearLayout mLayoutStickers;

    /**
     * The CompositionInfo is kept in the arguments Bundle, so it is still there when the system
     * recreates the fragment.
     */
    public static ComposeFragment newInstance(CompositionInfo compositionInfo) {
        ComposeFragment fragment = new ComposeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COMPOSITION_INFO, compositionInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without newInstance.
        mCompositionInfo = (CompositionInfo) requireArguments().getSerializable(ARG_COMPOSITION_INFO);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compose, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAlertHelper = new ComposerAlertHelper(requireActivity());
        mHeaderView = view.findViewById(R.id.id_widget_composer_header_view);
        mEditTextBody = view.findViewById(R.id.et_body);
        mTextViewQuote = view.findViewById(R.id.tv_quote);
        mLayoutAttachments = view.findViewById(R.id.layout_attachments);
        mLayoutStickers = view.findViewById(R.id.layout_stickers);
        ScrollView scrollView = view.findViewById(R.id.id_widget_composer_scrollview);
        // Scroll requests from the header are passed straight to the scroll view that holds the
        // whole composer.
        mHeaderView.setOnNeedScrollListener(dp -> scrollView.smoothScrollBy(0, dp));

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.composer);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
        // The navigation button goes through onBackPressed, so it can also save a draft.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The picker view is built once here; the popup is detached again in onDestroyView.
        mStickerPopup = new StickerPopup(requireContext(), createStickerPicker());
        mStickerPopup.onAttachToActivity(view);

        // The loader hands its ContactManager to the header view, and onLoadFinished runs again
        // whenever the loader delivers new data.
        LoaderManager.getInstance(this).initLoader(LOADER_CONTACT, null, new LoaderManager.LoaderCallbacks<ContactManager>() {
            @NonNull
            @Override
            public Loader<ContactManager> onCreateLoader(int id, @Nullable Bundle args) {
                return new ContactLoader(requireContext());
            }

            @Override
            public void onLoadFinished(@NonNull Loader<ContactManager> loader, ContactManager contactManager) {
                mHeaderView.setCandidateManager(contactManager);
            }

            @Override
            public void onLoaderReset(@NonNull Loader<ContactManager> loader) {
            }
        });
        // The address book comes anew from the server; the loader sees the store change.
        CacheManager.execute(new ContactAllFetchAndUpdateWork(getWorkEnvironment()), new CacheManager.RequestStatusHandler());

        // This must run after the views are bound, because setupComposition writes into them.
        loadOriginalMessage();

        // The signature prompt appears only for new mail, only when no mobile signature is set,
        // and only if it has not been shown before.
        if (mCompositionInfo.getMode() == CompositionType.New
                && TextUtils.isEmpty(PreferenceUtilities.getMobileSignature(requireContext()))
                && !PreferenceUtilities.isSignaturePromoted(requireContext())) {
            SignaturePromoteFragment.newInstance().show(getChildFragmentManager(), TAG_SIGNATURE_PROMOTE);
        }
    }

    @Override
    public void onDestroyView() {
        mStickerPopup.onDetachFromActivity();
        super.onDestroyView();
    }

    /**
     * Every work in this screen runs in the shared mail work environment.
     */
    private static WorkEnvironment getWorkEnvironment() {
        return StatusManager.getMailWorkEnvironmentInstance();
    }

    /* ================================
     * Opening: the mail written from
     * ================================ */

    private void loadOriginalMessage() {
        // New mail starts from an empty Message, so there is no quote, and setupComposition treats
        // it like any other original.
        if (mCompositionInfo.getMode() == CompositionType.New) {
            setupComposition(new Message());
            return;
        }
        final long messageId = mCompositionInfo.getMessageId();
        final boolean isTruncated = mCompositionInfo.isTruncated();
        final DataSetManager dataSetManager = App.getInstance().getUserComponent().dataSetManager();
        Message message = dataSetManager.queryMessage(messageId, isTruncated);
        // A server draft is fetched again: a save over it leaves the stored copy behind.
        if (message != null && (!mCompositionInfo.getMode().isDraft() || messageId < 0)) {
            setupComposition(message);
            return;
        }
        // A draft goes through the draft fetch; any other mail goes through the message fetch,
        // which keeps the truncation flag.
        AbstractWork work = mCompositionInfo.getMode().isDraft()
                ? new DraftFetchAndUpdateWork<Object>(getWorkEnvironment(), dataSetManager, messageId)
                : new MessageFetchAndUpdateWork<Object>(getWorkEnvironment(), dataSetManager, messageId, isTruncated);
        CacheManager.execute(work, new SimpleWorkStatusHandler<Object>() {
            @Override
            public void onPostResult(Object result) {
                // The work only updates the store, so the message is read back from there rather
                // than taken from the result.
                Message fetched = dataSetManager.queryMessage(messageId, isTruncated);
                // The callback may arrive after the fragment has left. If the store still has no
                // message, the composer stays unloaded: the menu does nothing and back just closes
                // it.
                if (isAdded() && fetched != null) {
                    setupComposition(fetched);
                }
            }

            @Override
            public void onPostException(Exception e) {
                if (isAdded()) {
                    Toast.makeText(requireContext(), errorMessageOf(e), Toast.LENGTH_LONG).show();
                    // A failed fetch closes the whole activity after the toast.
                    requireActivity().finish();
                }
            }
        });
    }

    private void setupComposition(Message originalMessage) {
        mOriginalMessage = originalMessage;
        // Each message gets a random folder name once, and the file chooser stores the picked
        // files under it.
        if (originalMessage.getLocalAttachmentFolderName() == null) {
            originalMessage.setLocalAttachmentFolderName(UUID.randomUUID().toString());
        }
        mFileChooseHelper.setAttachmentFolder(originalMessage.getLocalAttachmentFolderName());

        // The quote and prefill use the full body when it has data and the truncated one
        // otherwise.
        DisplayMessageInfo.BodyType bodyType = originalMessage.getBody().isWithData()
                ? DisplayMessageInfo.BodyType.Full : DisplayMessageInfo.BodyType.Truncated;
        DisplayMessageInfo info = DisplayMessageInfo.generateInstanceForComposition(
                requireContext(), mCompositionInfo, originalMessage, bodyType);
        mDisplayMessageInfo = info;

        setupSender(info);
        mHeaderView.setRecipients(info.getTo(), info.getCc(), info.getBcc());
        mHeaderView.setSubject(info.getSubject());
        mAttachmentList.addAll(info.getAttachmentList());

        String signature = PreferenceUtilities.getMobileSignature(requireContext());
        // The signature goes two line breaks below the cursor; with no signature the body starts
        // empty.
        String signatureText = TextUtils.isEmpty(signature) ? "" : "\n\n" + signature;
        if (info.isForReply() || info.isForForward()) {
            // The quote is the replied title followed by the original content in a blockquote. It
            // is shown read-only in its own view, so the editable body holds only the signature.
            mQuoteHtml = "<br>" + info.getRepliedTitle() + "<blockquote>" + info.getDerivedMessageContent().getContent() + "</blockquote>";
            mTextViewQuote.setText(Html.fromHtml(mQuoteHtml));
            mTextViewQuote.setVisibility(View.VISIBLE);
            mEditTextBody.setText(signatureText);
        } else if (info.isForDraft()) {
            Message draft = originalMessage;
            // A draft's body prefers the full plain text, falls back to the truncated plain text,
            // and becomes empty when both are null; no signature is added.
            String plain = draft.getBody().isWithData() ? draft.getBody().getPlain() : draft.getTruncatedBody().getPlain();
            mEditTextBody.setText(plain != null ? plain : "");
        } else {
            mEditTextBody.setText(signatureText);
        }
        refreshAttachmentViews();
        // The snapshot is taken after the views are filled, so the prefilled signature or draft
        // text does not count as a change.
        mOpenedComposingMessage = generateComposingMessage();
    }

    /**
     * The account's addresses to send from; new mail starts from the one chosen in the settings.
     */
    private void setupSender(DisplayMessageInfo info) {
        AccountManager accountManager = StatusManager.getAccountManagerInstance();
        List<SettingSmtp.AccountInfo> senderList = new ArrayList<>();
        // A copy of the account's token list, walked below to build the sender choices.
        List<Rfc822Token> tokenList = new ArrayList<>(accountManager.getRfc822TokenList());
        Rfc822Token mainEmail = accountManager.getMainEmail();
        SettingSmtp.AccountInfo main = new SettingSmtp.AccountInfo(mainEmail);
        // The main address always comes first, and other tokens with the same address (ignoring
        // case) are skipped, so it appears only once.
        senderList.add(main);
        for (Rfc822Token token : tokenList) {
            if (!token.getAddress().equalsIgnoreCase(mainEmail.getAddress())) {
                senderList.add(new SettingSmtp.AccountInfo(token));
            }
        }
        // Replies and drafts keep the original sender; new mail uses the default sender from the
        // settings when one is set.
        String address = info.getFrom() != null ? info.getFrom().getAddress() : null;
        String defaultSender = PreferenceUtilities.getDefaultSender(requireContext());
        if (mCompositionInfo.getMode() == CompositionType.New && defaultSender != null) {
            address = defaultSender;
        }
        SettingSmtp.AccountInfo current = main;
        // The last address that matches (ignoring case) wins. With no match, or a null address,
        // the main account stays selected.
        for (SettingSmtp.AccountInfo sender : senderList) {
            if (sender.getRfc822Token().getAddress().equalsIgnoreCase(address)) {
                current = sender;
            }
        }
        mHeaderView.setFromAdapter(senderList, current);
    }

    /**
     * The mail as the screen shows it now.
     */
    ComposingMessage generateComposingMessage() {
        ComposingMessage message = new ComposingMessage(mCompositionInfo.getMode(), mOriginalMessage, false);
        message.setFrom(mHeaderView.getFromToken());
        message.setToList(mHeaderView.getRecipientTo());
        message.setCcList(mHeaderView.getRecipientCc());
        message.setBccList(mHeaderView.getRecipientBcc());
        message.setSubject(mHeaderView.getSubject());

        String text = mEditTextBody.getText().toString();
        // The typed text is HTML-escaped and its line breaks become <br> inside one div. For
        // example, "a<b" then a line break then "c" becomes <div>a&lt;b<br>c</div>.
        StringBuilder html = new StringBuilder("<div>").append(TextUtils.htmlEncode(text).replace("\n", "<br>")).append("</div>");
        List<ComposingMessage.StickerInfo> stickerInfoList = new ArrayList<>();
        for (TempSticker tempSticker : mStickerList) {
            // Each sticker is an inline image referenced by content id after the typed text and
            // before the quote; its StickerInfo records the temp id and the downloaded file path.
            html.append("<img src=\"cid:").append(tempSticker.getContentId()).append("\">");
            ComposingMessage.StickerInfo stickerInfo = message.new StickerInfo();
            stickerInfo.tempId = String.valueOf(tempSticker.getId());
            stickerInfo.path = tempSticker.getSticker().getPathDownload();
            stickerInfoList.add(stickerInfo);
        }
        html.append(mQuoteHtml);
        // The plain body is the text alone, or the text, two line breaks and the quote's rendered
        // text trimmed.
        String plain = mQuoteHtml.isEmpty() ? text : text + "\n\n" + Html.fromHtml(mQuoteHtml).toString().trim();
        MessageBody body = new MessageBody(plain, html.toString());
        message.setBody(body);
        message.setBodyForApi(body);
        message.setStickers(stickerInfoList);
        // Both the carried-over and the newly uploaded attachments go into the message.
        message.setAttachmentInfo(new AttachmentManager.AttachmentInfo(mAttachmentList, mTempAttachmentList));
        message.setAllInlineImageUploaded(true);
        return message;
    }

    /* ================================
     * Actions
     * ================================ */

    private boolean onMenuItemClick(MenuItem item) {
        // Before the original has loaded, or while a submit is running, every item is swallowed
        // and nothing happens.
        if (mOriginalMessage == null || mIsSubmitting) {
            return true;
        }
        int id = item.getItemId();
        if (id == R.id.menu_item_send) {
            trySend();
        } else if (id == R.id.menu_item_attach_file) {
            // The helper returns false when no app can choose a file, and an error alert is shown
            // instead.
            if (!mFileChooseHelper.startActivityToChooseFile(this, REQUEST_CHOOSE_FILE)) {
                mAlertHelper.showAlertWithError(R.string.error_package_not_found);
            }
        } else if (id == R.id.menu_item_attach_image) {
            startActivityForResult(new Intent(requireContext(), ImagePickerActivity.class), REQUEST_PICK_IMAGE);
        } else if (id == R.id.menu_item_sticker) {
            mStickerPopup.show();
        } else if (id == R.id.menu_item_quick_reply) {
            showQuickReplyTemplates();
        } else if (id == R.id.menu_item_save_draft) {
            saveDraft();
        } else if (id == R.id.menu_item_discard) {
            discard();
        }
        return true;
    }

    /**
     * Checks the mail before sending: a recipient, valid addresses, uploads done, the size, and a
     * subject (sent without one only when the user agrees).
     */
    private void trySend() {
        // Checks run in this order and only the first one that fails shows its alert.
        ComposingMessage message = generateComposingMessage();
        if (!message.isWithRecipient()) {
            mAlertHelper.showAlertWithError(R.string.error_no_recipient);
        } else if (message.isWithInvalidRecipient()) {
            mAlertHelper.showAlertInvalidEmailFormat(message.getAllInvalidRecipient());
        } else if (mUploadingCount > 0) {
            mAlertHelper.showAlertWithError(R.string.error_attachment_uploading);
        } else if (message.isAttachmentExceedSize()) {
            mAlertHelper.showAlertAttachmentExceedSize();
        } else if (!message.isWithSubject()) {
            // The send runs only when the user confirms; the lambda returns kotlin Unit because
            // the helper takes a Kotlin function. The message built at the time of the click is
            // the one sent.
            mAlertHelper.showAlertNoSubject(() -> {
                submit(new LocalDraftSendWork(getWorkEnvironment(), message), R.string.mail_sent);
                return kotlin.Unit.INSTANCE;
            });
        } else {
            submit(new LocalDraftSendWork(getWorkEnvironment(), message), R.string.mail_sent);
        }
    }

    private void saveDraft() {
        submit(new LocalDraftSaveWork(getWorkEnvironment(), generateComposingMessage()), R.string.draft_saved);
    }

    /**
     * Runs a send or a save; done, the composer closes. Failed, it stays open with the error (the
     * mail is kept as a local draft meanwhile).
     */
    private void submit(LocalDraftProxyWork work, int doneMessageResId) {
        // Set before the work starts; only onPostResult clears it.
        mIsSubmitting = true;
        CacheManager.execute(work, new SimpleWorkStatusHandler<LocalDraftProxyWork.Result>() {
            @Override
            public void onPostResult(LocalDraftProxyWork.Result result) {
                mIsSubmitting = false;
                Activity activity = getActivity();
                // With no activity left the result is dropped.
                if (activity == null) {
                    return;
                }
                // On failure the toast shows and the composer stays open with its content, so the
                // user can try again.
                if (result.isWithException()) {
                    Toast.makeText(activity, errorMessageOf(result.getException()), Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(activity, doneMessageResId, Toast.LENGTH_SHORT).show();
                // The open lists learn of it: a sent mail in Sent, a sent draft gone from Drafts.
                StatusManager.getCacheManagerInstance().requestToRefreshThreadLists();
                activity.finish();
            }
        });
    }

    private String errorMessageOf(Exception e) {
        // Server errors show their own message; any other exception shows a generic system error.
        if (e instanceof WebApiErrorException) {
            return ((WebApiErrorException) e).getErrorMessage();
        }
        return getString(R.string.error_system);
    }

    private void discard() {
        // A draft is discarded through a work on the original message after the user confirms. The
        // screen closes in onPostFinally, so it closes whether the discard succeeded or failed.
        if (mCompositionInfo.getMode().isDraft()) {
            mAlertHelper.showAlertDiscardDraft(() -> {
                mIsSubmitting = true;
                CacheManager.execute(new DraftDiscardComplexWork(getWorkEnvironment(), mOriginalMessage),
                        new SimpleWorkStatusHandler<kotlin.Unit>() {
                            @Override
                            public void onPostFinally() {
                                mIsSubmitting = false;
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        });
                return kotlin.Unit.INSTANCE;
            });
        } else if (generateComposingMessage().isChanged(mOpenedComposingMessage)) {
            mAlertHelper.showAlertDiscardChange(() -> {
                requireActivity().finish();
                return kotlin.Unit.INSTANCE;
            });
        } else {
            requireActivity().finish();
        }
    }

    /**
     * Leaving with changes saves them as a draft; otherwise the composer just closes.
     *
     * @return always true: the composer handles the back press itself.
     */
    public boolean onBackPressed() {
        // An open sticker popup takes the back press first and is only dismissed.
        if (mStickerPopup.isShowing()) {
            mStickerPopup.dismiss();
        } else if (mOriginalMessage == null || mIsSubmitting) {
            requireActivity().finish();
        } else if (generateComposingMessage().isChanged(mOpenedComposingMessage)) {
            // The screen closes only when the save succeeds; if it fails, the composer stays open
            // with the error.
            saveDraft();
        } else {
            requireActivity().finish();
        }
        return true;
    }

    private void showQuickReplyTemplates() {
        String[] templates = QuickReplyUtils.queryQuickReplyDataSet(requireContext()).getQuickReplyArray();
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.quick_reply_templates)
                .setItems(templates, (dialog, which) -> {
                    // getSelectionStart gives -1 when there is no cursor, so the template is then
                    // inserted at the start of the body.
                    int start = Math.max(mEditTextBody.getSelectionStart(), 0);
                    mEditTextBody.getText().insert(start, templates[which]);
                })
                .show();
    }

    /* ================================
     * Attachments
     * ================================ */

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileInfo[] fileInfos = null;
        if (requestCode == REQUEST_CHOOSE_FILE) {
            // The helper checks the result code itself and returns null when there is nothing to
            // add.
            fileInfos = mFileChooseHelper.handleActivityResult(getActivity(), resultCode, data);
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getClipData() != null) {
            ClipData clipData = data.getClipData();
            Uri[] uris = new Uri[clipData.getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = clipData.getItemAt(i).getUri();
            }
            fileInfos = mFileChooseHelper.getAttachmentFilesFromUris(getActivity(), uris);
        }
        if (fileInfos != null) {
            for (FileInfo fileInfo : fileInfos) {
                // Each file becomes its own upload, with its own count and callbacks.
                upload(fileInfo);
            }
        }
    }

    private void upload(FileInfo fileInfo) {
        // The count goes up before the work starts, so the uploading line shows at once and
        // sending is blocked.
        mUploadingCount++;
        refreshAttachmentViews();
        CacheManager.execute(new AttachmentUploadWork(getWorkEnvironment(), UUID.randomUUID(), fileInfo),
                new SimpleWorkStatusHandler<TempAttachment>() {
                    @Override
                    public void onPostResult(TempAttachment tempAttachment) {
                        // A null result adds nothing, but the count still goes down in
                        // onPostFinally.
                        if (tempAttachment != null) {
                            mTempAttachmentList.add(tempAttachment);
                        }
                    }

                    @Override
                    public void onPostException(Exception e) {
                        if (isAdded()) {
                            Toast.makeText(requireContext(), errorMessageOf(e), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPostFinally() {
                        // The count goes down even after the fragment has left; only the view
                        // refresh needs the fragment.
                        mUploadingCount--;
                        if (isAdded()) {
                            refreshAttachmentViews();
                        }
                    }
                });
    }

    private void refreshAttachmentViews() {
        // The list is rebuilt from scratch each time. For example, 2 carried-over attachments, 1
        // uploaded file and 1 upload in flight give three rows plus an uploading line with the
        // count 1.
        mLayoutAttachments.removeAllViews();
        for (Attachment attachment : new ArrayList<>(mAttachmentList)) {
            addAttachmentRow(attachment.getName(), () -> mAttachmentList.remove(attachment));
        }
        for (TempAttachment tempAttachment : new ArrayList<>(mTempAttachmentList)) {
            addAttachmentRow(tempAttachment.getFileInfo().getName(), () -> mTempAttachmentList.remove(tempAttachment));
        }
        if (mUploadingCount > 0) {
            TextView uploading = new TextView(requireContext());
            uploading.setText(getString(R.string.attachment_uploading, mUploadingCount));
            mLayoutAttachments.addView(uploading);
        }
    }

    private void addAttachmentRow(String name, Runnable remove) {
        View row = LayoutInflater.from(requireContext()).inflate(R.layout.item_composer_attachment, mLayoutAttachments, false);
        ((TextView) row.findViewById(R.id.tv_attachment_name)).setText(name);
        // The remove button takes the item out of its own list and rebuilds the rows.
        row.findViewById(R.id.btn_remove_attachment).setOnClickListener(v -> {
            remove.run();
            refreshAttachmentViews();
        });
        mLayoutAttachments.addView(row);
    }

    /* ================================
     * Stickers
     * ================================ */

    private static final int[] STICKER_CATEGORIES = {1, 2, 3, 4};

    /**
     * The picker shown in the sticker popup: a bar of the categories over the stickers of the one
     * picked.
     */
    private View createStickerPicker() {
        View picker = LayoutInflater.from(requireContext()).inflate(R.layout.layout_sticker_picker, null);
        LinearLayout categoryBar = picker.findViewById(R.id.layout_sticker_categories);
        String[] names = getResources().getStringArray(R.array.sticker_categories);
        for (int i = 0; i < STICKER_CATEGORIES.length; i++) {
            int category = STICKER_CATEGORIES[i];
            Button button = new Button(requireContext());
            button.setText(names[i]);
            button.setOnClickListener(v -> showStickerCategory(picker, category));
            // Equal weights share the bar evenly among the category buttons.
            categoryBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // The first category is shown when the picker is built.
        showStickerCategory(picker, STICKER_CATEGORIES[0]);
        return picker;
    }

    private void showStickerCategory(View picker, int category) {
        // Ids 1 to 3 pick their own configs; any other id falls through to the dog config.
        StickerPageConfig config = category == 1 ? StickerPageConfig.Companion.getInstanceForEmotion(requireContext())
                : category == 2 ? StickerPageConfig.Companion.getInstanceForMale(requireContext())
                : category == 3 ? StickerPageConfig.Companion.getInstanceForFemale(requireContext())
                : StickerPageConfig.Companion.getInstanceForDog(requireContext());
        ViewGroup pageContainer = picker.findViewById(R.id.layout_sticker_page);
        // Any page already there is replaced by the new category's page.
        pageContainer.removeAllViews();
        GridView page = (GridView) LayoutInflater.from(requireContext()).inflate(config.getStickerPageLayout(), pageContainer, false);
        page.setNumColumns(config.getColumns());
        StickerAdapter adapter = new StickerAdapter(config.getStickerItemLayout());
        page.setAdapter(adapter);
        page.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            mStickerPopup.dismiss();
            insertSticker(adapter.getItem(position));
        });
        pageContainer.addView(page);
        // The locally stored stickers show at once; after the fetch and download work finishes,
        // the list is read again and the adapter refreshed.
        adapter.setStickers(StickerUtils.queryStickerList(requireContext(), category));
        CacheManager.execute(new StickerCategoryFetchAndDownloadWork(getWorkEnvironment(), category), new SimpleWorkStatusHandler<Object>() {
            @Override
            public void onPostResult(Object result) {
                if (isAdded()) {
                    adapter.setStickers(StickerUtils.queryStickerList(requireContext(), category));
                }
            }
        });
    }

    private void insertSticker(Sticker sticker) {
        // The sticker is uploaded first and joins the mail only on success, so a failed upload
        // leaves no image in the body.
        CacheManager.execute(new AttachmentUploadStickerWork(getWorkEnvironment(), sticker), new SimpleWorkStatusHandler<TempSticker>() {
            @Override
            public void onPostResult(TempSticker tempSticker) {
                if (tempSticker == null || !isAdded()) {
                    return;
                }
                mStickerList.add(tempSticker);
                ImageView imageView = (ImageView) LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_sticker_small, mLayoutStickers, false);
                // The small preview is decoded from the sticker's downloaded file.
                imageView.setImageBitmap(BitmapFactory.decodeFile(sticker.getPathDownload()));
                mLayoutStickers.addView(imageView);
            }

            @Override
            public void onPostException(Exception e) {
                if (isAdded()) {
                    Toast.makeText(requireContext(), errorMessageOf(e), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private static class StickerAdapter extends BaseAdapter {
        private final int mItemLayout;
        /**
         * Starts empty, so the grid shows nothing until setStickers is called.
         */
        private List<Sticker> mStickers = Arrays.asList();

        StickerAdapter(int itemLayout) {
            mItemLayout = itemLayout;
        }

        void setStickers(List<Sticker> stickers) {
            mStickers = stickers;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mStickers.size();
        }

        @Override
        public Sticker getItem(int position) {
            return mStickers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, because the list is replaced as a whole.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, and the image is decoded again for every row bound.
            ImageView view = convertView != null ? (ImageView) convertView
                    : (ImageView) LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
            view.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPathDownload()));
            view.setContentDescription(getItem(position).getName());
            return view;
        }
    }
}
