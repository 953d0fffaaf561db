/*
 * Shows a name icon with a progress bar stacked over it in a frame, and switches between the
 * icon's text and the spinner while something loads.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.EmailAddress;

public class NameIconWithProgressView extends FrameLayout {
    @BindView(R.id.progress) ProgressBar mProgressBar;
    @BindView(R.id.name_icon) NameIconView mNameIconView;

    public NameIconWithProgressView(Context context) {
        super(context);
    }

    public NameIconWithProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameIconWithProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound only once inflation is done, so calling showLoad or setEmail before this
        // point would find null fields.
        ButterKnife.bind(this);
    }

    /**
     * Passing true hides the icon text and shows the spinner. Passing false brings the text back
     * and sets the bar to GONE, so it no longer takes up layout space.
     */
    public void showLoad(boolean showLoad) {
        if (showLoad) {
            mNameIconView.setShowText(false);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mNameIconView.setShowText(true);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void setEmail(EmailAddress email) {
        mNameIconView.setEmail(email);
    }
}
