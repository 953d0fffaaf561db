/*
 * Inflates its own child views, then switches between a folded preview and an unfolded full header
 * as a ShowPreviewStatus stream says, publishing the unfolded state through a BehaviorSubject.
 * Data arrives through setMessageBase or setMessage, which fill the preview, the sender, the date
 * and the recipients. Taps reach the listener only once both the listener and the matching data
 * are set. Callers should therefore set the listener and the message before users can tap, and
 * should feed statuses on the main thread, since each status changes view visibility.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.EmailAddress;
import com.zalvono.dsmail.model.data.Message;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.data.PgpActionStatus;
import com.zalvono.dsmail.util.DateUtilities;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of one message in a mail view. Folded, it is the message's preview row
 * (MailInfoPreviewView, id mail_info_preview); unfolded, it shows the sender, the recipients and
 * the date, with reply and more buttons. A tap on the sender or the recipients goes to the
 * EventListener.
 */
public class MailInfoLayout extends LinearLayout {

    /**
     * Show and ShowWithLoading both fold the header, and the latter also shows the loading bar;
     * Hide unfolds it.
     */
    public enum ShowPreviewStatus {
        Show, ShowWithLoading, Hide
    }

    public static class MailInfoConfig {
        private final DataSourceInfo mDataSourceInfo;

        public MailInfoConfig(DataSourceInfo dataSourceInfo) {
            mDataSourceInfo = dataSourceInfo;
        }

        /**
         * Package-private, so only code in this widget package reads the data source.
         */
        DataSourceInfo getDataSourceInfo() {
            return mDataSourceInfo;
        }
    }

    public interface EventListener {
        void onClickFrom(EmailAddress from);

        void onClickRecipient(List<EmailAddress> recipients);

        /**
         * The reply and more taps do nothing by default, so a listener need only handle the sender
         * and recipient taps.
         */
        default void onClickReply() {
        }

        default void onClickMoreAction(View view) {
        }
    }

    private MailInfoPreviewView mPreviewView;
    private View mFullView;
    private View mLoading;
    private TextView mFrom;
    private TextView mRecipients;
    private TextView mDate;
    private View mReply;
    private View mMore;
    private View mStar;
    private View mPgp;
    private EventListener mEventListener;
    private MailInfoConfig mConfig;
    private Message mMessage;
    private EmailAddress mFromAddress;
    private Disposable mDisposablePreviewStatus;
    /**
     * A BehaviorSubject replays its latest value to each new subscriber; it starts at true, and
     * init emits true again through the Hide status.
     */
    private final BehaviorSubject<Boolean> mSubjectShowingContent = BehaviorSubject.createDefault(true);

    public MailInfoLayout(Context context) {
        super(context);
        init();
    }

    public MailInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Attached to this layout, so the findViewById calls below search the inflated views; a
        // missing id leaves its field null, which fails at first use.
        LayoutInflater.from(getContext()).inflate(R.layout.mail_info_layout, this, true);
        mPreviewView = findViewById(R.id.mail_info_preview);
        mFullView = findViewById(R.id.layout_mail_info_full);
        mLoading = findViewById(R.id.pb_mail_info_loading);
        mFrom = findViewById(R.id.tv_mail_info_from);
        mRecipients = findViewById(R.id.tv_mail_info_recipients);
        mDate = findViewById(R.id.tv_mail_info_date);
        mReply = findViewById(R.id.iv_mail_info_reply);
        mMore = findViewById(R.id.iv_mail_info_more);
        mStar = findViewById(R.id.iv_mail_info_star);
        mPgp = findViewById(R.id.iv_mail_info_pgp);

        mFrom.setOnClickListener(v -> {
            // The listener and the sender may still be unset when the user taps, and in that case
            // the tap is dropped.
            if (mEventListener != null && mFromAddress != null) {
                mEventListener.onClickFrom(mFromAddress);
            }
        });
        mRecipients.setOnClickListener(v -> {
            if (mEventListener != null && mMessage != null) {
                // To first, then Cc, in a new list so the listener may change it.
                List<EmailAddress> recipients = new ArrayList<>(mMessage.getTo());
                recipients.addAll(mMessage.getCc());
                mEventListener.onClickRecipient(recipients);
            }
        });
        mReply.setOnClickListener(v -> {
            if (mEventListener != null) {
                mEventListener.onClickReply();
            }
        });
        mMore.setOnClickListener(v -> {
            if (mEventListener != null) {
                mEventListener.onClickMoreAction(v);
            }
        });
        // Starts unfolded, with the preview and the loading bar hidden.
        applyPreviewStatus(ShowPreviewStatus.Hide);
    }

    public void setConfig(MailInfoConfig config) {
        mConfig = config;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public void hideActionButtons() {
        mReply.setVisibility(GONE);
        mMore.setVisibility(GONE);
    }

    /**
     * True while the message's content shows (the header unfolded).
     */
    public Observable<Boolean> getObservableShowingContent() {
        return mSubjectShowingContent;
    }

    public void setObservableShowPreviewStatus(Observable<ShowPreviewStatus> observable) {
        // Only the latest stream drives the header, so the earlier subscription is disposed first.
        if (mDisposablePreviewStatus != null) {
            mDisposablePreviewStatus.dispose();
        }
        mDisposablePreviewStatus = observable.subscribe(this::applyPreviewStatus);
    }

    private void applyPreviewStatus(ShowPreviewStatus status) {
        boolean folded = status != ShowPreviewStatus.Hide;
        mPreviewView.setVisibility(folded ? VISIBLE : GONE);
        mLoading.setVisibility(status == ShowPreviewStatus.ShowWithLoading ? VISIBLE : GONE);
        // The preview and the full view are always opposite; subscribers see each status as a new
        // emission, even a repeat.
        mFullView.setVisibility(folded ? GONE : VISIBLE);
        mSubjectShowingContent.onNext(!folded);
    }

    public void setObservablePreviewLines(Observable<Integer> observablePreviewLines) {
        mPreviewView.setObservablePreviewLines(observablePreviewLines);
    }

    public void setMessageBase(MessageBase messageBase) {
        mPreviewView.bindData(messageBase, false);
        bindFrom(messageBase.getFrom());
        // A null arrival date leaves the date text as it was.
        if (messageBase.getArrivalDate() != null) {
            mDate.setText(DateUtilities.getDetailedDateTimeString(getContext(), messageBase.getArrivalDate()));
        }
    }

    public void setMessage(Message message) {
        // Stored before binding so the recipients tap can find it.
        mMessage = message;
        setMessageBase(message);
        List<String> names = new ArrayList<>(message.getToTextList());
        names.addAll(message.getCcTextList());
        // Shows the To texts, then the Cc texts, joined with commas into the mail_info_to string.
        mRecipients.setText(getResources().getString(R.string.mail_info_to, TextUtils.join(", ", names)));
    }

    private void bindFrom(EmailAddress from) {
        mFromAddress = from;
        // With no sender the text is empty and taps on it are ignored.
        mFrom.setText(from == null ? "" : from.getAllDescription(true));
    }

    public void setIsRead(boolean isRead) {
        mPreviewView.setIsRead(isRead);
    }

    public void setStar(boolean isStarred) {
        mStar.setVisibility(isStarred ? VISIBLE : GONE);
    }

    public void setPgpActionStatus(PgpActionStatus status) {
        // Hidden only when both the decryption and the signature status are None; any other value
        // of either one shows it.
        mPgp.setVisibility(status.getDecryptionStatus() == PgpActionStatus.StatusType.None
                && status.getSignatureStatus() == PgpActionStatus.StatusType.None ? GONE : VISIBLE);
    }
}
