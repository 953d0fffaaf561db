package com.zalvono.dsmail.model.pgp.data;

import java.util.ArrayList;

/**
 * What decrypting and verifying a mail gave. Decryption results: 0 success, -1 wrong passphrase,
 * -2 no secret key for it, -3 any other failure. Signature results: 0 valid, -1 no public key of
 * the signer, -2 invalid.
 */
public class PgpDecryptVerifyResponse {
    public static final int RESULT_SUCCESS = 0;
    public static final int DECRYPTION_INVALID_PASSPHRASE = -1;
    public static final int DECRYPTION_NO_KEY = -2;
    public static final int DECRYPTION_FAIL = -3;
    public static final int SIGNATURE_NO_KEY = -1;
    public static final int SIGNATURE_INVALID = -2;

    private boolean mIsWithEncryption;
    private int mDecryptionResult;
    private String mDecryptedText;
    private boolean mIsWithSignature;
    private int mSignatureResult;
    private final ArrayList<String> mUserIdsForVerifyingKey = new ArrayList<>();

    public void setDecryption(int result, String decryptedText) {
        mIsWithEncryption = true;
        mDecryptionResult = result;
        mDecryptedText = decryptedText;
    }

    public void setSignature(int result, Iterable<String> userIds) {
        mIsWithSignature = true;
        mSignatureResult = result;
        for (String userId : userIds) {
            mUserIdsForVerifyingKey.add(userId);
        }
    }

    public boolean isWithEncryption() {
        return mIsWithEncryption;
    }

    public boolean isDecryptionSuccess() {
        return mIsWithEncryption && mDecryptionResult == RESULT_SUCCESS;
    }

    public String getDecryptedText() {
        return mDecryptedText;
    }

    public int getDecryptionResult() {
        return mDecryptionResult;
    }

    public boolean isWithSignature() {
        return mIsWithSignature;
    }

    public boolean isVerifyingSuccess() {
        return mIsWithSignature && mSignatureResult == RESULT_SUCCESS;
    }

    public int getSignatureResult() {
        return mSignatureResult;
    }

    public ArrayList<String> getUserIdsForVerifyingKey() {
        return mUserIdsForVerifyingKey;
    }

    public ArrayList<String> getUserIdForVerifying() {
        return mUserIdsForVerifyingKey;
    }
}
