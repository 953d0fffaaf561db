/*
 * Renders one mail message: header details through MailInfoLayout, the body in a web view, a
 * horizontal attachment list, and a strip of content actions for PGP decryption, signature checks
 * and remote images. onFinishInflate binds the views and wires the attachment and inline-image
 * streams. setupConfig must run before the view is attached, because onAttachedToWindow reads the
 * config. User taps go out through PublishSubjects that the owner subscribes to, and update
 * methods push message, PGP and subscription state in. release completes those subjects, disposes
 * the two attachment subscriptions and detaches the adapter.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.adapters.AttachmentAdapter;
import com.zalvono.dsmail.fragments.ShowImageFragment;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.EmailAddress;
import com.zalvono.dsmail.model.data.Message;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.data.PgpActionStatus;
import com.zalvono.dsmail.model.data.attachment.Attachment;
import com.zalvono.dsmail.model.data.attachment.AttachmentManager;
import com.zalvono.dsmail.model.data.inlineimage.IfInlineImage;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.widget.messageview.SynoWebView;
import com.zalvono.dsmail.widget.recyclerview.SpacesItemDecoration;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.Map;

public class SingleMessageView extends LinearLayout {

    /**
     * One boolean drives three answers at once: whether action buttons and the attachment section
     * stay visible in onAttachedToWindow, and what isToTryLoadTruncated returns. The data-source
     * info is handed to MailInfoLayout in setupConfig.
     */
    public static class Config {

        private final boolean mIsForMultipleMessageView;
        private final DataSourceInfo mDataSourceInfo;

        public Config(boolean isForMultipleMessageView, DataSourceInfo dataSourceInfo) {
            mIsForMultipleMessageView = isForMultipleMessageView;
            mDataSourceInfo = dataSourceInfo;
        }

        boolean isToShowAction() {
            return mIsForMultipleMessageView;
        }

        boolean isToShowAttachment() {
            return mIsForMultipleMessageView;
        }

        boolean isToTryLoadTruncated() {
            return mIsForMultipleMessageView;
        }

        DataSourceInfo getDataSourceInfo() {
            return mDataSourceInfo;
        }
    }

    /**
     * This stays null until setupConfig runs. onAttachedToWindow dereferences it without a check,
     * so setupConfig must come first.
     */
    private Config mConfig;

    @BindView(R.id.message_content_actions_layout)
    View mContentActionsLayout;
    @BindView(R.id.message_content_load_remote_images)
    TextView mLoadUnloadedImages;
    @BindView(R.id.load_full_content)
    View mLoadFullContent;
    @BindView(R.id.message_content_action_descript)
    TextView mActionDecrypt;
    @BindView(R.id.message_content_action_verify)
    TextView mActionVerify;
    @BindView(R.id.webview) SynoWebView mContentView;

    @BindView(R.id.layout_attachment)
    View mLayoutAttachment;
    @BindView(R.id.btn_subscribe)
    View mBtnSubscribe;
    @BindView(R.id.tv_subscribe)
    TextView mSubscribeText;
    @BindView(R.id.attachment_recyclerview)
    RecyclerView mAttachmentRecyclerView;

    @BindView(R.id.mail_info)
    MailInfoLayout mMailInfoLayout;

    @BindView(R.id.mail_content_layout)
    View mContentLayout;

    @BindView(R.id.count_attached_files)
    TextView mTextViewAttachmentCount;

    private AttachmentManager mAttachmentManager;

    private AttachmentAdapter mAttachmentAdapter;

    private EventListener mEventListener;

    @BindDrawable(R.drawable.status_encryption)
    Drawable mDrawableEncryption;
    @BindDrawable(R.drawable.status_encryption_fail)
    Drawable mDrawableEncryptionFail;
    @BindDrawable(R.drawable.status_encryption_process)
    Drawable mDrawableEncryptionProcess;
    @BindDrawable(R.drawable.status_signature)
    Drawable mDrawableSignature;
    @BindDrawable(R.drawable.status_signature_fail)
    Drawable mDrawableSignatureFail;
    @BindDrawable(R.drawable.status_signature_process)
    Drawable mDrawableSignatureProcess;
    @BindString(R.string.pgp_decrypt_mail)String mDecryptMail;
    @BindString(R.string.pgp_decrypted_mail)String mDecryptedMail;
    @BindString(R.string.pgp_encrypted_mail)String mEncryptedMail;
    @BindString(R.string.action_load_remote_images)String mUnloadImagesAction;
    @BindString(R.string.message_with_unload_images)String mUnloadImagesDescription;

    public SingleMessageView(Context context) {
        super(context);
    }

    public SingleMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        // setCompoundDrawables draws with a drawable's existing bounds. Without these
        // intrinsic-size bounds, the PGP status icons that use that call would have no size.
        mDrawableEncryption.setBounds(0, 0, mDrawableEncryption.getIntrinsicWidth(), mDrawableEncryption.getIntrinsicHeight());
        mDrawableEncryptionFail.setBounds(0, 0, mDrawableEncryptionFail.getIntrinsicWidth(), mDrawableEncryptionFail.getIntrinsicHeight());
        mDrawableEncryptionProcess.setBounds(0, 0, mDrawableEncryptionProcess.getIntrinsicWidth(), mDrawableEncryptionProcess.getIntrinsicHeight());
        mDrawableSignature.setBounds(0, 0, mDrawableSignature.getIntrinsicWidth(), mDrawableSignature.getIntrinsicHeight());
        mDrawableSignatureFail.setBounds(0, 0, mDrawableSignatureFail.getIntrinsicWidth(), mDrawableSignatureFail.getIntrinsicHeight());
        mDrawableSignatureProcess.setBounds(0, 0, mDrawableSignatureProcess.getIntrinsicWidth(), mDrawableSignatureProcess.getIntrinsicHeight());

        mContentView.setFocusable(false);

        // This must run after ButterKnife.bind, because it configures the bound attachment
        // RecyclerView.
        initAttachment();

        mLoadUnloadedImages.setText(generateContentActionMessage(mUnloadImagesDescription, mUnloadImagesAction));
        // The decrypt and verify texts are placeholders. updatePgpActionStatus replaces them
        // whenever it makes either row visible.
        mActionDecrypt.setText(generateContentActionMessage("This is encrypted","decrypt it"));
        mActionVerify.setText(generateContentActionMessage("This is with signature", "verify it"));

        // The message body's container follows MailInfoLayout's showing-content stream, becoming
        // GONE when that stream emits false.
        mMailInfoLayout.getObservableShowingContent()
                .subscribe(visible -> mContentLayout.setVisibility(visible ? VISIBLE : GONE));
    }

    /**
     * Two image sources are merged into one pager stream: taps on attachment items in the adapter,
     * and inline image sources pushed through onOpenInlineImage. Each is mapped to an
     * ImagePagerInfo by the attachment manager. If the listener returns an observable of
     * downloaded ids, each id is reported back to the manager as a finished download.
     */
    private void initAttachment() {
        final Context context = getContext();
        final boolean dontDistinguishImageAttachments = true;
        mAttachmentManager = new AttachmentManager(context);

        mAttachmentAdapter = new AttachmentAdapter(context, mAttachmentManager);
        Observable<ShowImageFragment.ImagePagerInfo> attachment = mAttachmentAdapter.getObservableShowImagePager()
                .map(image -> mAttachmentManager.getImagePagerInfo(dontDistinguishImageAttachments, image));
        // mSubjectOpenInline is a field initializer, so it already exists when this runs from
        // onFinishInflate, even though it is declared further down.
        Observable<ShowImageFragment.ImagePagerInfo> inlineImage = mSubjectOpenInline
                .map(src -> mAttachmentManager.getImagePagerInfo(src));
        mDisposableShowImagePager = Observable.merge(attachment, inlineImage).subscribe(pagerInfo -> {
            // The listener is read when each item arrives. Taps that happen before
            // setupEventListener are dropped, not queued.
            if (mEventListener != null) {
                Observable<Long> tmpObservableImageDownloaded = mEventListener.onOpenImage(pagerInfo);
                if (tmpObservableImageDownloaded != null) {
                    tmpObservableImageDownloaded.subscribe(id -> mAttachmentManager.notifyDownloadFinished(id));
                }
            }
        });

        mDisposableSaveAttachment = mAttachmentAdapter.getObservableSaveAttachment()
                .subscribe((Attachment attach) -> {
                    if (mEventListener != null) {
                        mEventListener.onSaveAttachment(attach);
                    }
                }
        );

        // The list scrolls horizontally in normal order, with spacing between items taken from the
        // divider dimension.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mAttachmentRecyclerView.addItemDecoration(new SpacesItemDecoration(context, R.dimen.mail_attachment_divider_width));
        mAttachmentRecyclerView.setLayoutManager(layoutManager);
        mAttachmentRecyclerView.setAdapter(mAttachmentAdapter);
    }

    private Subject<String> mSubjectOpenInline = PublishSubject.create();
    /**
     * This feeds the inline-image branch of the merged pager stream. A PublishSubject only
     * delivers to current subscribers, and the subscriber exists from onFinishInflate until
     * release.
     */
    public void onOpenInlineImage(String src) {
        mSubjectOpenInline.onNext(src);
    }

    /**
     * These only hide sections when a flag is false and never show them. When the flag is true,
     * the visibility is left as it is.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!mConfig.isToShowAction()) {
            mMailInfoLayout.hideActionButtons();
        }
        if (!mConfig.isToShowAttachment()) {
            mLayoutAttachment.setVisibility(GONE);
        }
    }

    public Observable<Integer> getScaleObservable() {
        return mContentView.getFeedbackScaleObservable();
    }

    /**
     * Builds "description action" with only the action part colored. For example, description
     * "Encrypted" and action "decrypt" give "Encrypted decrypt", with the span starting at index
     * 10 (after "Encrypted ") and ending at 17.
     */
    private static CharSequence generateContentActionMessage(final String description, final String action) {
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(description);
        ssb.append(" ");
        final int start = ssb.length();
        final int actionColor = Color.parseColor("#0086e6");
        final ForegroundColorSpan fcs = new ForegroundColorSpan(actionColor);
        ssb.append(action);
        ssb.setSpan(fcs, start, ssb.length(), 0);
        return ssb;
    }

    public void setIsRead(final boolean isRead) {
        mMailInfoLayout.setIsRead(isRead);
    }

    /**
     * Attachments are swapped in by message id before the count is refreshed, so the adapter and
     * the count both see the new list.
     */
    public void updateMessage(final Message message) {
        mMailInfoLayout.setMessage(message);
        swapAttachmentContent(message.getId(), message.getAttachmentList());
        updateAttachmentCount();
    }

    public Map<String, String> getDownloadedInlineImageMap() {
        return mAttachmentManager.getDownloadedInlineImageMap();
    }

    /**
     * Keeps the config for onAttachedToWindow and passes its data-source info to the header
     * layout.
     */
    public void setupConfig(Config config) {
        mConfig = config;
        DataSourceInfo dataSourceInfo = config.getDataSourceInfo();
        MailInfoLayout.MailInfoConfig mailInfoConfig = new MailInfoLayout.MailInfoConfig(dataSourceInfo);
        mMailInfoLayout.setConfig(mailInfoConfig);
    }

    /**
     * The header's listener is a wrapper that reads mEventListener when each click happens.
     * Replacing the listener later still takes effect, and a null listener makes header clicks do
     * nothing.
     */
    public void setupEventListener(EventListener listener) {
        mEventListener = listener;

        mMailInfoLayout.setEventListener(new MailInfoLayout.EventListener() {
            @Override
            public void onClickFrom(EmailAddress from) {
                if (mEventListener != null) {
                    mEventListener.onClickFrom(from);
                }
            }

            @Override
            public void onClickRecipient(List<EmailAddress> recipients) {
                if (mEventListener != null) {
                    mEventListener.onClickRecipient(recipients);
                }
            }

            @Override
            public void onClickReply() {
                if (mEventListener != null) {
                    mEventListener.onClickReply();
                }
            }

            @Override
            public void onClickMoreAction(View view) {
                if (mEventListener != null) {
                    mEventListener.onClickMoreAction(view);
                }
            }

        });
    }

    public void setInlineImageList(List<IfInlineImage> inlineImageList, AttachmentManager.OnInlineImageDownloadedListener listener) {
        mAttachmentManager.setInlineImageList(inlineImageList, listener);
    }

    private void swapAttachmentContent(long messageId, List<Attachment> attachmentList) {
        mAttachmentManager.swapContent(messageId, attachmentList);
    }

    /**
     * The adapter is refreshed first, then the count decides visibility. For example, 3
     * attachments show the section labeled "3", and 0 hide it. A count above zero makes the
     * section visible even if onAttachedToWindow hid it earlier, so the final state depends on
     * call order.
     */
    private void updateAttachmentCount() {
        mAttachmentAdapter.notifyDataSetChanged();
        int count = mAttachmentManager.getCount();
        mLayoutAttachment.setVisibility(count > 0 ? VISIBLE : GONE);
        mTextViewAttachmentCount.setText(String.valueOf(count));
    }

    /**
     * Decryption and signature are handled by two independent switches. Decryption: Init shows the
     * "encrypted, decrypt" prompt, Process shows a progress text, Success shows a done text, and
     * Error shows the status's own message. Signature: Init and Process both show the verifying
     * text, Success formats the signer id into a valid-signature string, and Error shows its
     * message. Any other value hides that row. The container's visibility is recomputed at the end
     * from the new row states.
     */
    public void updatePgpActionStatus(PgpActionStatus status) {
        switch (status.getDecryptionStatus()) {
            case Init:
                mActionDecrypt.setCompoundDrawables(mDrawableEncryption, null, null,  null);
                mActionDecrypt.setText(generateContentActionMessage(mEncryptedMail, mDecryptMail));
                mActionDecrypt.setVisibility(View.VISIBLE);
                break;
            case Process:
                mActionDecrypt.setCompoundDrawables(mDrawableEncryptionProcess, null, null,  null);
                mActionDecrypt.setText(R.string.pgp_decrypting_mail);
                mActionDecrypt.setVisibility(View.VISIBLE);
                break;
            case Success:
                mActionDecrypt.setCompoundDrawables(mDrawableEncryption, null, null,  null);
                mActionDecrypt.setText(R.string.pgp_decrypted_mail);
                mActionDecrypt.setVisibility(View.VISIBLE);
                break;
            case Error:
                // This error case uses the WithIntrinsicBounds variant, which sets the icon's
                // bounds itself instead of relying on the ones set in onFinishInflate.
                mActionDecrypt.setCompoundDrawablesWithIntrinsicBounds(mDrawableEncryptionFail, null, null,  null);
                mActionDecrypt.setText(status.getDecryptionErrorMessage());
                mActionDecrypt.setVisibility(View.VISIBLE);
                break;
            default:
                mActionDecrypt.setVisibility(View.GONE);
                break;
        }
        switch (status.getSignatureStatus()) {
            case Init:
            case Process:
                mActionVerify.setCompoundDrawables(mDrawableSignatureProcess, null, null,  null);
                mActionVerify.setText(R.string.pgp_verifying_signature);
                mActionVerify.setVisibility(View.VISIBLE);
                break;
            case Success:
                String signatureUserId = status.getSignatureUserId();
                mActionVerify.setCompoundDrawables(mDrawableSignature, null, null,  null);
                mActionVerify.setText(getResources().getString(R.string.pgp_valid_signature, signatureUserId));
                mActionVerify.setVisibility(View.VISIBLE);
                break;
            case Error:
                mActionVerify.setCompoundDrawables(mDrawableSignatureFail, null, null,  null);
                mActionVerify.setText(status.getSignatureErrorMessage());
                mActionVerify.setVisibility(View.VISIBLE);
                break;
            default:
                mActionVerify.setVisibility(View.GONE);
                break;
        }

        checkVisibilityContentActionsLayout();
    }

    /**
     * true hides the load-images prompt and tells the attachment manager that remote images are
     * loaded. false only shows the prompt and sends nothing to the manager.
     */
    public void setIsRemoteImagesLoaded(boolean loadImage) {
        showLoadRemoteImagesButton(!loadImage);
        if (loadImage) {
            mAttachmentManager.setIsRemoteImagesLoaded();
        }
    }

    private void showLoadRemoteImagesButton(boolean show) {
        mLoadUnloadedImages.setVisibility((show)? View.VISIBLE : View.GONE);
        checkVisibilityContentActionsLayout();
    }

    public void showFullContentButton(boolean show) {
        mLoadFullContent.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The actions strip is visible when at least one of its three rows is visible. The
     * full-content button is not part of this check.
     */
    private void checkVisibilityContentActionsLayout() {
        boolean visible = (mActionDecrypt.getVisibility() == View.VISIBLE) ||
                (mActionVerify.getVisibility() == View.VISIBLE) ||
                (mLoadUnloadedImages.getVisibility() == View.VISIBLE);
        mContentActionsLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * combineLatest emits only after both streams have emitted at least once. Opening and complete
     * gives Hide. Opening but not complete gives Show when preview is true, otherwise
     * ShowWithLoading. Not opening always gives Show, whatever the complete flag is.
     */
    public void setOpenAndLoadObservable(Observable<Boolean> openingObs, Observable<Boolean> completeObs, boolean preview) {
        Observable<MailInfoLayout.ShowPreviewStatus> previewStatusObs = Observable.combineLatest(openingObs, completeObs
                , (isOpening, isComplete) -> {
                    if (isOpening) {
                        if (isComplete) {
                            return MailInfoLayout.ShowPreviewStatus.Hide;
                        }
                        return preview? MailInfoLayout.ShowPreviewStatus.Show : MailInfoLayout.ShowPreviewStatus.ShowWithLoading;
                    }
                    return MailInfoLayout.ShowPreviewStatus.Show;
                });
        mMailInfoLayout.setObservableShowPreviewStatus(previewStatusObs);
    }

    public void bindData(MessageBase model) {
        mMailInfoLayout.setMessageBase(model);
    }

    public void setObservablePreviewLines(Observable<Integer> observablePreviewLines) {
        mMailInfoLayout.setObservablePreviewLines(observablePreviewLines);
    }

    /* Listeners */
    private Subject<Boolean> mSubjectLoadFullContent = PublishSubject.create();

    /**
     * Each click emits true on a PublishSubject. Only subscribers present at that moment receive
     * it, and after release completes the subject, further clicks emit nothing.
     */
    @OnClick(R.id.load_full_content)
    void entryClickLoadFullContent() {
        mSubjectLoadFullContent.onNext(true);
    }

    public Observable<Boolean> getObservableLoadFullContent() {
        return mSubjectLoadFullContent;
    }

    private Subject<Boolean> mSubjectDecryption = PublishSubject.create();

    /**
     * The whole content-actions container is the click target, and every tap on it is reported on
     * the decryption stream.
     */
    @OnClick(R.id.message_content_actions_layout)
    void entryOnClickDecryption() {
        mSubjectDecryption.onNext(true);
    }

    public Observable<Boolean> getObservableDecryption() {
        return mSubjectDecryption;
    }

    private Subject<Boolean> mSubjectLoadRemoteImages = PublishSubject.create();

    @OnClick(R.id.load_remote_images)
    void entryClickAllUnloadImages() {
        mSubjectLoadRemoteImages.onNext(true);
    }

    public Observable<Boolean> getObservableLoadRemoteImages() {
        return mSubjectLoadRemoteImages;
    }

    public WebView getContentView(){
        return mContentView;
    }

    /**
     * onOpenImage may return null. When it returns an observable, each emitted value is treated as
     * the id of a finished download. The open and close triggers come from the expand and minimize
     * icons.
     */
    public interface EventListener {
        Observable<Long> onOpenImage(final ShowImageFragment.ImagePagerInfo pagerInfo);
        void onSaveAttachment(Attachment attachment);

        void onClickReply();
        void onClickMoreAction(View view);
        void onClickRecipient(List<EmailAddress> recipients);
        void onClickFrom(EmailAddress from);
        void onTriggerToOpen();
        void onTriggerToClose();
    }

    @OnClick(R.id.icon_expand)
    void entryOnClickMailInfoPreview() {
        if (mEventListener != null) {
            mEventListener.onTriggerToOpen();
        }
    }

    @OnClick(R.id.icon_minimize)
    void entryOnClickMailFullView() {
        if (mEventListener != null) {
            mEventListener.onTriggerToClose();
        }
    }

    private Subject<Boolean> mSubjectClickSubscribe = PublishSubject.create();
    /**
     * The button is disabled and shows the processing text before the click is emitted, so
     * repeated taps cannot emit again while a request is pending. The owner restores it with
     * setSubscribed or setUnSubscribe.
     */
    @OnClick(R.id.btn_subscribe)
    void entryOnClickSubscribe() {
        mBtnSubscribe.setEnabled(false);
        mSubscribeText.setText(R.string.processing);
        mSubjectClickSubscribe.onNext(true);
    }

    /**
     * This always makes the button visible. Only the Subscribed state changes its text and enabled
     * state; any other state keeps the current ones.
     */
    public void showBtnSubscribe(MailboxInfo.SubscribeState subscribeState) {
        mBtnSubscribe.setVisibility(VISIBLE);
        if (subscribeState.equals(MailboxInfo.SubscribeState.Subscribed)) {
            setSubscribed();
        }
    }

    public void setSubscribing() {
        mBtnSubscribe.setEnabled(false);
        mSubscribeText.setText(R.string.processing);
    }

    public void setSubscribed() {
        mBtnSubscribe.setEnabled(false);
        mSubscribeText.setText(R.string.mailbox_subscribed);
    }

    public void setUnSubscribe() {
        mBtnSubscribe.setEnabled(true);
        mSubscribeText.setText(R.string.subscribe_mailbox);
    }

    public Observable<Boolean> getObservableClickSubscribe() {
        return mSubjectClickSubscribe;
    }

    private Disposable mDisposableSaveAttachment;
    private Disposable mDisposableShowImagePager;

    /**
     * Completing the subjects sends onComplete to the owner's subscribers. The disposables are set
     * to null after disposing, so a second release skips them. Clearing the adapter detaches it
     * from the RecyclerView.
     */
    public void release() {
        mSubjectLoadFullContent.onComplete();
        mSubjectDecryption.onComplete();
        mSubjectLoadRemoteImages.onComplete();
        mSubjectClickSubscribe.onComplete();
        mSubjectOpenInline.onComplete();

        if(mDisposableShowImagePager != null){
            mDisposableShowImagePager.dispose();
            mDisposableShowImagePager = null;
        }
        if(mDisposableSaveAttachment != null){
            mDisposableSaveAttachment.dispose();
            mDisposableSaveAttachment = null;
        }

        mAttachmentRecyclerView.setAdapter(null);
    }
}
