/*
 * An immutable value type that normalises null name and address to empty strings. It parses header
 * text with the platform's Rfc822Tokenizer and renders it back through Rfc822Token. Display
 * helpers fall back from the name to the address. Validity is checked against the platform address
 * pattern.
 */
package com.zalvono.dsmail.model.data;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Patterns;

/**
 * One mail address with its display name, as written in a header ("Name <address>").
 */
public class EmailAddress {
    private final String mName;
    private final String mAddress;

    private EmailAddress(String name, String address) {
        // Nulls become "", so equals, hashCode and the getters never meet null.
        mName = name != null ? name : "";
        mAddress = address != null ? address : "";
    }

    /**
     * Parses "Name <address>", "\"Name\" <address>" or a bare address; a text that is no address
     * at all becomes the address as it is, so it can be shown and found invalid.
     */
    public static EmailAddress fromAllDescription(String description) {
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(description);
        if (tokens.length == 0) {
            // No token was found, for example for empty text, so the raw text is kept as the
            // address.
            return new EmailAddress("", description);
        }
        return fromRfc822Token(tokens[0]);
    }

    public static EmailAddress fromRfc822Token(Rfc822Token token) {
        return new EmailAddress(token.getName(), token.getAddress());
    }

    public Rfc822Token getRfc822Token() {
        return new Rfc822Token(mName, mAddress, null);
    }

    /**
     * The display name, or the address when the name is empty.
     */
    public String getName() {
        return TextUtils.isEmpty(mName) ? mAddress : mName;
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * For display "Name <address>" (the bare address without a name); otherwise the header form
     * with the name quoted, which fromAllDescription reads back.
     */
    public String getAllDescription(boolean isForDisplayName) {
        if (isForDisplayName) {
            return TextUtils.isEmpty(mName) ? mAddress : mName + " <" + mAddress + ">";
        }
        return getRfc822Token().toString();
    }

    /**
     * The upper-cased first letter of the name, for the round name icon; "" for an empty name.
     */
    public String getFirstChar() {
        String name = getName();
        return name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
    }

    public boolean isValid() {
        // The whole stored address must match, so an address kept raw from untokenizable text
        // fails here.
        return Patterns.EMAIL_ADDRESS.matcher(mAddress).matches();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EmailAddress)) {
            return false;
        }
        EmailAddress other = (EmailAddress) o;
        return mName.equals(other.mName) && mAddress.equals(other.mAddress);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal addresses hash alike.
        return mName.hashCode() * 31 + mAddress.hashCode();
    }
}
