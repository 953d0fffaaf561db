package com.zalvono.dsmail.model.pgp.data;

/**
 * The text of a mail to decrypt and/or verify.
 */
public class PgpDecryptVerifyRequest {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_ENCRYPTED = 0;
    public static final int TYPE_SIGNED = 1;

    private String mText;

    public PgpDecryptVerifyRequest() {
    }

    public PgpDecryptVerifyRequest(String text) {
        mText = text;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    /**
     * 0 for an encrypted message, 1 for a clear-signed one, -1 for a text with no PGP block.
     */
    public static int parseMessage(String text) {
        if (text == null) {
            return TYPE_NONE;
        }
        if (text.contains("-----BEGIN PGP MESSAGE-----")) {
            return TYPE_ENCRYPTED;
        }
        if (text.contains("-----BEGIN PGP SIGNED MESSAGE-----")) {
            return TYPE_SIGNED;
        }
        return TYPE_NONE;
    }
}
