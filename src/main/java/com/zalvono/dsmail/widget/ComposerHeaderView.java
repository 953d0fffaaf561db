/*
 * Builds the header of a message editor: a sender spinner, To/Cc/Bcc recipient fields, a subject
 * field and a collapsed one-line recipient summary. Child views are bound in onFinishInflate, so
 * the setters, getters and toggles here only work after inflation has finished. Expanding shows
 * the To field and the Cc/Bcc group and hides the summary; collapsing does the reverse and
 * rebuilds the summary from all three recipient lists. Scroll requests and address-display events
 * from the three recipient fields pass through shared inner listeners to one external listener
 * each, and sender changes are published through a subject that callers observe.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import android.text.util.Rfc822Token;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.ContactManager;
import com.zalvono.dsmail.model.data.EmailAddress;
import com.zalvono.dsmail.model.data.SettingSmtp;
import com.zalvono.dsmail.widget.recipient.RecipientLayout;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class ComposerHeaderView extends LinearLayout {
    public interface OnNeedScrollListener {
        /**
         * The value is a signed distance in window pixels: negative when the field sits above the
         * parent's top edge, positive when it runs past the parent's bottom edge.
         */
        void onNeedScroll(int dp);
    }

    public interface DisplayEmailAddressListener {
        void onDisplayEmailAddress(EmailAddress emailAddress);
    }

    @BindView(R.id.layout_from) View mLayoutFrom;
    @BindView(R.id.sp_from)
    Spinner mSpinnerFrom;
    @BindView(R.id.ret_to) RecipientLayout mEditTextViewTo;
    @BindView(R.id.ret_cc) RecipientLayout mEditTextViewCc;
    @BindView(R.id.ret_bcc) RecipientLayout mEditTextViewBcc;
    @BindView(R.id.et_subject) EditText mEditTextSubject;
    @BindView(R.id.anchor_to_base) View mAnchorToBase;
    @BindView(R.id.anchor_subject_base) View mAnchorSubjectBase;
    @BindView(R.id.layout_cc_bcc) ViewGroup mLayoutCcBcc;
    @BindView(R.id.iv_toggle_cc_bcc) ImageView mImageViewToggleCcBcc;
    @BindView(R.id.layout_recipient_summary) EmailListTextView mRecipientSummary;

    private OnNeedScrollListener mOnNeedScrollListener;
    private DisplayEmailAddressListener mDisplayEmailAddressListener;

    /**
     * A PublishSubject keeps no history, so only observers subscribed when the sender changes
     * receive that account.
     */
    private Subject<SettingSmtp.AccountInfo> mSubjectOnSenderChange = PublishSubject.create();

    public ComposerHeaderView(Context context) {
        super(context);
    }

    public ComposerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComposerHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * To toggle Cc/Bcc layout and mail summary layout.
     */
    @OnClick(R.id.iv_toggle_cc_bcc)
    public void entryOnClickToggle() {
        // The visibility of the Cc/Bcc group is the collapsed/expanded state: GONE means
        // collapsed, so a tap expands; any other value collapses.
        if (mLayoutCcBcc.getVisibility() == GONE) {
            expandRecipient();
        }else{
            shrinkRecipient();
        }
    }

    /**
     * To expand the recipient layouts and focus on the To field.
     */
    @OnClick(R.id.layout_recipient_summary)
    public void entryOnClickSummary() {
        expandRecipient();
        // Expanding comes first because shrinkRecipient hides the To field, which must be visible
        // again before it takes focus.
        mEditTextViewTo.requestEditFocus();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before the listener wiring below, since every bound field is null
        // until this call.
        ButterKnife.bind(this);

        // One listener instance serves all three recipient fields, so each of them reports to the
        // same scroll check.
        mEditTextViewTo.setOnNeedToScrollViewToVisibleAreaListener(mOnNeedCheckScrollListener);
        mEditTextViewCc.setOnNeedToScrollViewToVisibleAreaListener(mOnNeedCheckScrollListener);
        mEditTextViewBcc.setOnNeedToScrollViewToVisibleAreaListener(mOnNeedCheckScrollListener);

        mEditTextViewTo.setDisplayEmailAddressListener(mRecipientLayoutDisplayEmailAddressListener);
        mEditTextViewCc.setDisplayEmailAddressListener(mRecipientLayoutDisplayEmailAddressListener);
        mEditTextViewBcc.setDisplayEmailAddressListener(mRecipientLayoutDisplayEmailAddressListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // An AT_MOST height is replaced by UNSPECIFIED so the header measures its full content
        // height instead of being capped at the parent's limit; EXACTLY and UNSPECIFIED specs pass
        // through unchanged.
        if (mode == MeasureSpec.AT_MOST) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private RecipientLayout.OnNeedToScrollViewToVisibleAreaListener mOnNeedCheckScrollListener = new RecipientLayout.OnNeedToScrollViewToVisibleAreaListener() {
        // Both arrays are reused across calls; each call overwrites them before reading, so
        // nothing is allocated per check.
        int[] locInWindow = new int[2];
        int[] locParentInWindow = new int[2];

        @Override
        public void onNeedScrollView(View view) {
            // The header's parent is taken as the visible area, and the cast assumes that parent
            // is a View.
            final View parent = (View) ComposerHeaderView.this.getParent();

            view.getLocationInWindow(locInWindow);
            parent.getLocationInWindow(locParentInWindow);

            // Field top above parent top: for example field top 100 and parent top 200 gives -100.
            // A field that is fully inside the parent matches neither branch and sends nothing.
            if (locInWindow[1] < locParentInWindow[1]) {
                notifyOnNeedScroll(locInWindow[1] - locParentInWindow[1]);
            } else if (locInWindow[1] + view.getHeight() > locParentInWindow[1] + parent.getHeight()) {
                notifyOnNeedScroll(locInWindow[1] + view.getHeight() - (locParentInWindow[1] + parent.getHeight()));
            }
        }
    };

    public void setOnNeedScrollListener(OnNeedScrollListener l) {
        mOnNeedScrollListener = l;
    }

    private void notifyOnNeedScroll(int dp) {
        if (mOnNeedScrollListener != null) {
            mOnNeedScrollListener.onNeedScroll(dp);
        }
    }

    public void setDisplayEmailAddressListener(DisplayEmailAddressListener l) {
        mDisplayEmailAddressListener = l;
    }

    private void notifyOnDisplayEmailAddress(EmailAddress emailAddress) {
        if (mDisplayEmailAddressListener != null) {
            mDisplayEmailAddressListener.onDisplayEmailAddress(emailAddress);
        }
    }

    public void setCandidateManager(ContactManager manager) {
        mEditTextViewTo.setCandidateManager(manager);
        mEditTextViewCc.setCandidateManager(manager);
        mEditTextViewBcc.setCandidateManager(manager);
    }

    public void clearEditFocus() {
        mEditTextViewTo.clearEditFocus();
        mEditTextViewCc.clearEditFocus();
        mEditTextViewBcc.clearEditFocus();
    }

    public void requestFocusOnTo() {
        // Expanding first makes the To field visible before it is asked for focus.
        expandRecipient();
        if (mEditTextViewTo != null) {
            mEditTextViewTo.requestEditFocus();
        }
    }

    private RecipientLayout.DisplayEmailAddressListener mRecipientLayoutDisplayEmailAddressListener =
            new RecipientLayout.DisplayEmailAddressListener() {
        @Override
        public void onDisplayEmailAddress(EmailAddress emailAddress) {
            notifyOnDisplayEmailAddress(emailAddress);
        }

        @Override
        public void onDataChanged() {}
    };

    public void expandRecipient(){
        // Switches the toggle icon to its close image while the Cc/Bcc group is open.
        mImageViewToggleCcBcc.setImageResource(R.drawable.bt_s_expand_close);
        mEditTextViewTo.setVisibility(VISIBLE);
        mLayoutCcBcc.setVisibility(VISIBLE);
        mRecipientSummary.setVisibility(GONE);
    }

    private void shrinkRecipient(){
        mImageViewToggleCcBcc.setImageResource(R.drawable.bt_s_expand_open);
        mEditTextViewTo.setVisibility(GONE);
        mLayoutCcBcc.setVisibility(GONE);
        mRecipientSummary.setVisibility(VISIBLE);
        // The summary is rebuilt at every collapse so it shows any recipients edited while the
        // fields were expanded.
        setupRecipientSummary();
    }

    private void setupRecipientSummary() {
        // Addresses are concatenated in To, Cc, Bcc order, and an address present in more than one
        // field appears more than once.
        List<EmailAddress> allAddresses = new ArrayList<>();
        allAddresses.addAll(mEditTextViewTo.getEmailAddressList());
        allAddresses.addAll(mEditTextViewCc.getEmailAddressList());
        allAddresses.addAll(mEditTextViewBcc.getEmailAddressList());

        mRecipientSummary.setEmailList(allAddresses);
    }

    public void setFromAdapter(List<SettingSmtp.AccountInfo> fromList, SettingSmtp.AccountInfo currentFrom) {
        // ArrayAdapter renders each account with its toString, and getPosition finds currentFrom
        // by equals in fromList.
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getContext(), R.layout.composer_item_spinner_from, fromList);
        int position = spinnerArrayAdapter.getPosition(currentFrom);
        mSpinnerFrom.setAdapter(spinnerArrayAdapter);
        mSpinnerFrom.setSelection(position);

        // The sender row is only shown when there is a choice: one account hides it, two or more
        // show it.
        if (spinnerArrayAdapter.getCount() > 1) {
            mLayoutFrom.setVisibility(View.VISIBLE);
        } else {
            mLayoutFrom.setVisibility(View.GONE);
        }

        // Each call replaces any earlier listener. The account is read back from the spinner
        // rather than from the position argument, then pushed to sender-change observers.
        mSpinnerFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SettingSmtp.AccountInfo fromAccount = getFromAccount();
                mSubjectOnSenderChange.onNext(fromAccount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setRecipients(List<EmailAddress> recipientTo, List<EmailAddress> recipientCc, List<EmailAddress> recipientBcc) {
        mEditTextViewTo.setEmailAddressList(recipientTo);
        mEditTextViewCc.setEmailAddressList(recipientCc);
        mEditTextViewBcc.setEmailAddressList(recipientBcc);
        // Refreshes the summary so the collapsed view matches the recipients just set.
        setupRecipientSummary();
    }

    public void setSubject(String subject) {
        mEditTextSubject.setText(subject);
    }

    public List<EmailAddress> getRecipientTo() {
        return mEditTextViewTo.getEmailAddressList();
    }

    public List<EmailAddress> getRecipientCc() {
        return mEditTextViewCc.getEmailAddressList();
    }

    public List<EmailAddress> getRecipientBcc() {
        return mEditTextViewBcc.getEmailAddressList();
    }

    public SettingSmtp.AccountInfo getFromAccount() {
        // The spinner's selected item is cast to an account; AdapterView returns null when nothing
        // is selected.
        return (SettingSmtp.AccountInfo) mSpinnerFrom.getSelectedItem();
    }

    public Rfc822Token getFromToken() {
        return getFromAccount().getRfc822Token();
    }

    public String getSubject() {
        return mEditTextSubject.getText().toString();
    }

    public int getToOffset() {
        // Returns the anchor's top relative to its parent, or 0 when the anchor field is not
        // bound.
        return mAnchorToBase != null ? mAnchorToBase.getTop() : 0;
    }

    public int getSubjectOffset() {
        return mAnchorSubjectBase != null ? mAnchorSubjectBase.getTop() : 0;
    }

    public Observable<SettingSmtp.AccountInfo> getObservableOnSenderChange() {
        // Hands out the subject itself, typed as an Observable.
        return mSubjectOnSenderChange;
    }
}
