/*
 * Shows a mail's subject, an important marker and a list of labels inside a constraint layout.
 * Child views are bound after inflation, and taps on the label list reach one optional listener
 * through notifyOnClickLabel. The subject's hint is the no-subject string wrapped in parentheses,
 * so it shows only while the subject text is empty, and setIsRead switches the subject between
 * normal and bold.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.Label;

import java.util.List;

public class MailTitleLayout extends ConstraintLayout {
    @BindView(R.id.iv_important) ImageView mImageViewImportant;
    @BindView(R.id.tv_subject) TextView mTextViewSubject;
    @BindView(R.id.ltv_labels) LabelListView mLabelListTextView;

    private EventListener mEventListener;

    public interface EventListener {
        void onClickLabel();
    }

    @OnClick(R.id.ltv_labels)
    void notifyOnClickLabel() {
        // With no listener set, a tap on the labels does nothing.
        if (mEventListener != null)
            mEventListener.onClickLabel();
    }

    public MailTitleLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public MailTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MailTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        // The parentheses are added around the resource string here, not taken from the resource.
        mTextViewSubject.setHint("(" + getResources().getString(R.string.alert_title_no_subject) + ")");
    }

    private void init(AttributeSet attrs, int defStyle) {

    }

    public void setSubject(String s) {
        mTextViewSubject.setText(s);
    }

    public void setImportant(boolean important) {
        // VISIBLE when important, GONE otherwise, so a hidden marker takes no space in the layout.
        if (important)
            mImageViewImportant.setVisibility(View.VISIBLE);
        else
            mImageViewImportant.setVisibility(View.GONE);
    }

    public void setLabelList(List<Label> labelList) {
        mLabelListTextView.setLabelList(labelList);
    }

    public void setEventListener(EventListener l) {
        mEventListener = l;
    }

    public void setIsRead(boolean isRead) {
        if (isRead) {
            // A null typeface with NORMAL resets to the default typeface, so any family set
            // earlier is dropped; the bold branch instead keeps the current typeface and only adds
            // the bold style.
            mTextViewSubject.setTypeface(null, Typeface.NORMAL);
        } else {
            mTextViewSubject.setTypeface(mTextViewSubject.getTypeface(), Typeface.BOLD);
        }
    }
}
