/*
 * Turns a list of form parameters into one encrypted parameter: setters supply the server's RSA
 * key, the two field names and the clock bias, then encryptFromParamList builds the blob. The
 * public key and the cipherText name must be set before encrypting; the token name is optional.
 * One instance keeps its settings across calls, and each call makes a new AES key and IV.
 */
package com.zalvono.sylib.syhttp.util;

import com.zalvono.sylib.syhttp.tuple.BasicKeyValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * Client-side encryption of login parameters (this app's own scheme, plain JDK crypto).
 *
 * <p>The parameters plus one entry (cipherToken = server time in seconds) are form-encoded into
 * one UTF-8 string ({@code k=v&k=v}, URLEncoder). That string is encrypted with a fresh AES-256-GCM
 * key (12-byte IV, 128-bit tag), and the AES key is wrapped with RSA-OAEP (SHA-256, MGF1-SHA-256)
 * under the server's public key. The result is a single pair named cipherText whose value is
 * {@code b64(wrappedKey) ":" b64(iv) ":" b64(ciphertextAndTag)}, each part URL-safe Base64 without
 * padding. The server decrypts with its private key and reads the pairs back.
 */
public class CgiEncryption {
    /** The RSA transformation; the OAEP parameters are given explicitly so both ends agree. */
    public static final String RSA_TRANSFORMATION = "RSA/ECB/OAEPPadding";
    /**
     * SHA-256 serves both as digest and for MGF1, with the default label; a 2048-bit key can take
     * up to 190 bytes, well above the 32-byte AES key.
     */
    public static final OAEPParameterSpec OAEP_SPEC = new OAEPParameterSpec(
            "SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
    public static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * 12 bytes is GCM's standard IV length.
     */
    public static final int GCM_IV_BYTES = 12;
    /**
     * The full 16-byte tag, which the cipher appends to the ciphertext.
     */
    public static final int GCM_TAG_BITS = 128;

    /** Knobs for tests. */
    public static class TestingConfig {
        /** Source of the AES key and IV; null means a fresh SecureRandom. */
        public SecureRandom random;
    }

    /**
     * When this or its random is null, each call makes a new SecureRandom.
     */
    private TestingConfig mTestingConfig;
    private PublicKey mPublicKey;
    private String mCipherText;
    private String mCipherToken;
    /**
     * Seconds added to the device clock; 0 until set.
     */
    private int mTimeBias;

    public CgiEncryption() {
    }

    public void setTestingConfig(TestingConfig config) {
        mTestingConfig = config;
    }

    /**
     * Base64 (standard or URL-safe; whitespace and PEM armour ignored) of an X.509
     * SubjectPublicKeyInfo RSA public key.
     */
    public void setPublicKeyFromB64PKCS(String base64) {
        if (base64 == null) {
            throw new IllegalArgumentException("no public key");
        }
        // Strips armour lines of the "-----BEGIN ...-----" form and all whitespace before
        // decoding.
        String b64 = base64.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        try {
            // A '-' or '_' occurs only in the URL-safe alphabet, so its presence picks the URL
            // decoder; otherwise the standard one is used.
            byte[] der = b64.indexOf('-') >= 0 || b64.indexOf('_') >= 0
                    ? Base64.getUrlDecoder().decode(b64) : Base64.getDecoder().decode(b64);
            mPublicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // Base64 and key parsing errors both become IllegalArgumentException, and mPublicKey
            // keeps its earlier value.
            throw new IllegalArgumentException("bad RSA public key", e);
        }
    }

    /** Name of the one field the encrypted blob is sent under (the server's "cipherkey"). */
    public void setCipherText(String name) {
        mCipherText = name;
    }

    /** Name of the entry that carries the time inside the encrypted text (the server's "ciphertoken"). */
    public void setCipherToken(String name) {
        mCipherToken = name;
    }

    /**
     * Server clock minus device clock, in seconds. Used only when encryptFromParamList is given no
     * server time (0 or less); a given time is taken as already corrected.
     */
    public void setTimeBias(int bias) {
        mTimeBias = bias;
    }

    /**
     * Encrypts all pairs into one pair (cipherText name, blob). Throws IllegalStateException when
     * the key or the field name is missing or the platform lacks the ciphers.
     */
    public List<BasicKeyValuePair> encryptFromParamList(List<BasicKeyValuePair> params, int serverTime) {
        // The cipherText name is the only output field, so without it there is nothing to return.
        if (mPublicKey == null || mCipherText == null || mCipherText.isEmpty()) {
            throw new IllegalStateException("public key and cipher text name must be set");
        }
        // With no server time, a device clock of 1000 s and a bias of 30 give a token of 1030; a
        // server time of 1200 is used as it is.
        int time = serverTime > 0 ? serverTime : (int) (System.currentTimeMillis() / 1000) + mTimeBias;
        // Copied so the added token does not change the caller's list.
        List<BasicKeyValuePair> all = new ArrayList<>(params);
        // Without a token name no time entry is added.
        if (mCipherToken != null && !mCipherToken.isEmpty()) {
            all.add(new BasicKeyValuePair(mCipherToken, Integer.toString(time)));
        }
        StringBuilder plain = new StringBuilder();
        for (BasicKeyValuePair pair : all) {
            // Pairs with a null key are skipped and a null value is sent as empty: ("a", "x y")
            // and ("b", null) give "a=x+y&b=".
            if (pair.first == null) continue;
            if (plain.length() > 0) plain.append('&');
            plain.append(encode(pair.first)).append('=').append(encode(pair.second == null ? "" : pair.second));
        }
        try {
            // The one source feeds the AES key, the IV and the OAEP padding, so a seeded test
            // random fixes all three.
            SecureRandom random = mTestingConfig != null && mTestingConfig.random != null
                    ? mTestingConfig.random : new SecureRandom();
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256, random);
            SecretKey aesKey = keyGenerator.generateKey();
            byte[] iv = new byte[GCM_IV_BYTES];
            // Each call has its own key, so this IV is used with that key only once.
            random.nextBytes(iv);

            Cipher aes = Cipher.getInstance(AES_TRANSFORMATION);
            aes.init(Cipher.ENCRYPT_MODE, aesKey, new GCMParameterSpec(GCM_TAG_BITS, iv));
            // The output is the ciphertext followed by the 16-byte tag.
            byte[] sealed = aes.doFinal(plain.toString().getBytes(StandardCharsets.UTF_8));

            Cipher rsa = Cipher.getInstance(RSA_TRANSFORMATION);
            rsa.init(Cipher.ENCRYPT_MODE, mPublicKey, OAEP_SPEC, random);
            // The raw 32 key bytes are what gets wrapped.
            byte[] wrappedKey = rsa.doFinal(aesKey.getEncoded());

            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            // ':' is outside the URL-safe Base64 alphabet, so the three parts split unambiguously.
            String blob = b64.encodeToString(wrappedKey) + ":" + b64.encodeToString(iv) + ":" + b64.encodeToString(sealed);
            List<BasicKeyValuePair> result = new ArrayList<>();
            result.add(new BasicKeyValuePair(mCipherText, blob));
            return result;
        } catch (GeneralSecurityException e) {
            // Missing algorithms or a rejected key become IllegalStateException.
            throw new IllegalStateException("encryption failed", e);
        }
    }

    private static String encode(String s) {
        try {
            // Form encoding turns spaces into '+' and escapes '&' and '=' inside keys or values,
            // so they cannot split pairs.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is never reached.
            throw new AssertionError(e);
        }
    }
}
