/*
 * Holds a fixed name and mail with a mutable pick counter. The display and header helpers derive
 * text from the name and mail without changing them.
 */
package com.zalvono.dsmail.model.data;

import android.text.TextUtils;
import android.text.util.Rfc822Token;

/**
 * One name and mail pair offered when typing a recipient, with how often the user picked it.
 */
public class ContactEntry {
    private final String mName;
    private final String mMail;
    /**
     * The only mutable field; increaseCount and clearCount move it, and isUsed reads it.
     */
    private int mCount;

    public ContactEntry(String name, String mail, int count) {
        mName = name;
        mMail = mail;
        mCount = count;
    }

    public String getName() {
        return mName;
    }

    public String getMail() {
        return mMail;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Picked at least once.
     */
    public boolean isUsed() {
        return mCount > 0;
    }

    public void increaseCount() {
        mCount++;
    }

    public void clearCount() {
        // Resets to zero, after which isUsed returns false until the next increaseCount.
        mCount = 0;
    }

    /**
     * The name, or the mail when the name is empty.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(mName) ? mMail : mName;
    }

    /**
     * The header form "\"Name\" <mail>".
     */
    public String getAllDescription() {
        // The platform Rfc822Token builds the text and adds any quoting the name needs; the
        // comment part is null, so none is written.
        return new Rfc822Token(mName, mMail, null).toString();
    }
}
