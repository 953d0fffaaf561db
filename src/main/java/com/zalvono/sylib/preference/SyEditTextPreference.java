/*
 * Preference dialog whose text field shows its caret after the last character whenever the dialog
 * view is bound.
 */
package com.zalvono.sylib.preference;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class SyEditTextPreference extends EditTextPreference {

    public SyEditTextPreference(Context context) {
        super(context);
    }

    public SyEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public SyEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    @Override
    protected void onBindDialogView(View view) {
        // The base call loads the saved text first, so the selection below must come after it.
        super.onBindDialogView(view);

        // move cursor to the end of text
        EditText editText = getEditText();
        // For "abc" the caret goes to index 3; an empty field gives 0.
        editText.setSelection(editText.length());
    }
}
