package com.zalvono.dsmail.model.runtime;

import android.text.util.Rfc822Token;

import com.zalvono.dsmail.model.data.EmailAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account as the mail model needs it: its addresses, its limits and its switches,
 * with observers of the switches that change.
 */
public class AccountManager {
    private Rfc822Token mMainEmail = new Rfc822Token("", "", null);
    private List<Rfc822Token> mRfc822TokenList = new ArrayList<>();
    private int mMaxMailSize;
    private boolean mIsToUseImportantMail;
    private boolean mIsEnableSmtpDetect;
    private boolean mIsFtsEnabled;
    private final List<OnConfigChangeObserver> mObserverList = new ArrayList<>();

    public interface OnConfigChangeObserver {
        void onFtsChanged(boolean isWithFts);

        void onMaxUploadSizeChanged(int maxUploadSize);
    }

    public synchronized void registerOnConfigChangeObserver(OnConfigChangeObserver observer) {
        mObserverList.add(observer);
    }

    public synchronized void unregisterOnConfigChangeObserver(OnConfigChangeObserver observer) {
        mObserverList.remove(observer);
    }

    public Rfc822Token getMainEmail() {
        return mMainEmail;
    }

    /**
     * The account's other sending identities (aliases).
     */
    public List<Rfc822Token> getRfc822TokenList() {
        return mRfc822TokenList;
    }

    /**
     * Whether the address is the main one or an alias, ignoring case.
     */
    public boolean isSelf(EmailAddress emailAddress) {
        String address = emailAddress.getAddress();
        if (address.equalsIgnoreCase(mMainEmail.getAddress())) {
            return true;
        }
        for (Rfc822Token token : mRfc822TokenList) {
            if (address.equalsIgnoreCase(token.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The largest mail the server takes, in bytes.
     */
    public int getMaxMailSize() {
        return mMaxMailSize;
    }

    public boolean isToUseImportantMail() {
        return mIsToUseImportantMail;
    }

    /**
     * Whether a reply is sent from the alias the answered mail was addressed to.
     */
    public boolean isEnableSmtpDetect() {
        return mIsEnableSmtpDetect;
    }

    public boolean isFtsEnabled() {
        return mIsFtsEnabled;
    }
}
