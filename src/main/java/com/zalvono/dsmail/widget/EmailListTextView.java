/*
 * Joins only the display names of the addresses, separated by commas; the addresses themselves are
 * not shown.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalvono.dsmail.model.data.EmailAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of the names of a list of addresses, e.g. the recipients of a collapsed header.
 */
public class EmailListTextView extends AppCompatTextView {
    public EmailListTextView(Context context) {
        super(context);
    }

    public EmailListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmailList(List<EmailAddress> emailList) {
        List<String> names = new ArrayList<>();
        for (EmailAddress address : emailList) {
            names.add(address.getName());
        }
        // An empty list gives empty text; names "x" and "y" give "x, y", and a null name would
        // appear as "null".
        setText(TextUtils.join(", ", names));
    }
}
