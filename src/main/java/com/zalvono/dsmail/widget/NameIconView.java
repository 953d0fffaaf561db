/*
 * Every setter stores its field and calls refresh, which derives both the oval background's color
 * and the shown text from the four state fields. The field initializers have already run when the
 * constructor's own refresh is called.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalvono.dsmail.model.data.EmailAddress;

/**
 * A round icon with the initial of a name. In selection mode it shows a check mark when checked
 * instead of the initial.
 */
public class NameIconView extends AppCompatTextView {
    private static final int COLOR_NORMAL = Color.parseColor("#607D8B");
    private static final int COLOR_CHECKED = Color.parseColor("#1E88E5");

    private final GradientDrawable mBackground = new GradientDrawable();
    private String mText = "";
    private boolean mIsSelectionMode;
    private boolean mIsChecked;
    private boolean mIsShowText = true;

    public NameIconView(Context context) {
        this(context, null);
    }

    public NameIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackground.setShape(GradientDrawable.OVAL);
        setBackground(mBackground);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        refresh();
    }

    /**
     * This overload takes a String; a call typed as CharSequence goes straight to TextView, skips
     * mText, and is overwritten at the next refresh.
     */
    public void setText(String text) {
        mText = text;
        refresh();
    }

    public void setEmail(EmailAddress email) {
        setText(email != null ? email.getFirstChar() : "");
    }

    public void setModeAsSelection() {
        mIsSelectionMode = true;
        refresh();
    }

    public void setModeAsNormal() {
        mIsSelectionMode = false;
        refresh();
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
        refresh();
    }

    public void setShowText(boolean showText) {
        mIsShowText = showText;
        refresh();
    }

    private void refresh() {
        boolean isChecked = mIsSelectionMode && mIsChecked;
        mBackground.setColor(isChecked ? COLOR_CHECKED : COLOR_NORMAL);
        // Outside selection mode the checked flag is ignored but kept, so it shows once selection
        // mode starts; in selection mode an unchecked icon is blank.
        String shown = mIsSelectionMode ? (mIsChecked ? "\u2713" : "") : mText;
        // setShowText(false) blanks the text in every mode, while the background color still
        // follows the checked state.
        super.setText(mIsShowText ? shown : "");
    }
}
