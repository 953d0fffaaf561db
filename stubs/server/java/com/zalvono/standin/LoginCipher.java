package com.zalvono.standin;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.MGF1ParameterSpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server side of the app's login-parameter encryption (the app's CgiEncryption): an RSA key
 * pair made at start, and the decryption of a blob "b64(wrappedKey):b64(iv):b64(ciphertext)"
 * (URL-safe Base64, no padding): RSA-OAEP (SHA-256, MGF1-SHA-256) unwraps an AES key, AES-GCM
 * (128-bit tag) opens the form-encoded text k=v&k=v.
 */
final class LoginCipher {
    /** The form field the blob comes in (getinfo's "cipherkey"). */
    static final String CIPHER_KEY = "__cipher_params";
    /** The encrypted entry carrying the client's guess of the server time (getinfo's "ciphertoken"). */
    static final String CIPHER_TOKEN = "__cipher_time";

    private final KeyPair keys;

    LoginCipher() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Standard Base64 of the X.509 SubjectPublicKeyInfo. */
    String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** The decrypted pairs, in order; throws on anything malformed or tampered with. */
    Map<String, String> decrypt(String blob) throws GeneralSecurityException {
        String[] parts = blob.trim().split(":");
        if (parts.length != 3) throw new GeneralSecurityException("blob must have 3 parts");
        Base64.Decoder b64 = Base64.getUrlDecoder();
        byte[] wrappedKey, iv, sealed;
        try {
            wrappedKey = b64.decode(parts[0]);
            iv = b64.decode(parts[1]);
            sealed = b64.decode(parts[2]);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("bad base64", e);
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate(), new OAEPParameterSpec(
                "SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        byte[] aesKey = rsa.doFinal(wrappedKey);
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, iv));
        String text = new String(aes.doFinal(sealed), StandardCharsets.UTF_8);

        Map<String, String> pairs = new LinkedHashMap<>();
        FormParser.parseQuery(text, pairs);
        return pairs;
    }
}
