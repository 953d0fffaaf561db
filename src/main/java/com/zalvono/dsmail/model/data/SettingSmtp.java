/*
 * Wraps a platform Rfc822Token so sender identities can be compared and shown.
 */
package com.zalvono.dsmail.model.data;

import android.text.util.Rfc822Token;

/**
 * The user's sending settings; AccountInfo is one identity a mail can be sent from.
 */
public class SettingSmtp {
    public static class AccountInfo {
        private final Rfc822Token mRfc822Token;

        public AccountInfo(Rfc822Token rfc822Token) {
            mRfc822Token = rfc822Token;
        }

        public Rfc822Token getRfc822Token() {
            return mRfc822Token;
        }

        @Override
        public boolean equals(Object o) {
            // Equality and the hash both defer to the wrapped token, so two identities match
            // exactly when their tokens do. A null token throws in hashCode, and in equals when it
            // is the receiver.
            return o instanceof AccountInfo && mRfc822Token.equals(((AccountInfo) o).mRfc822Token);
        }

        @Override
        public int hashCode() {
            return mRfc822Token.hashCode();
        }

        /**
         * The text a sender list shows.
         */
        @Override
        public String toString() {
            // The token's header form; for example, it appears as a sender-list entry.
            return mRfc822Token.toString();
        }
    }
}
