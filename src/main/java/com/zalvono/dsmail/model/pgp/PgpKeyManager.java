package com.zalvono.dsmail.model.pgp;

import com.zalvono.dsmail.net.vos.response.PgpKeyListResponseVo;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The account's OpenPGP keys, as the server keeps them (PgpKeyListWork fills them in).
 */
public class PgpKeyManager {
    private final List<PGPSecretKeyRing> mSecretKeyRings = new ArrayList<>();
    private final List<PGPPublicKeyRing> mPublicKeyRings = new ArrayList<>();
    private boolean mIsLoaded;

    public synchronized void updateKeys(List<PgpKeyListResponseVo.KeyVo> keyList) {
        mSecretKeyRings.clear();
        mPublicKeyRings.clear();
        for (PgpKeyListResponseVo.KeyVo key : keyList) {
            try {
                if (key.public_key != null) {
                    mPublicKeyRings.add(new PGPPublicKeyRing(decode(key.public_key), new JcaKeyFingerprintCalculator()));
                }
                if (key.secret_key != null) {
                    mSecretKeyRings.add(new PGPSecretKeyRing(decode(key.secret_key), new JcaKeyFingerprintCalculator()));
                }
            } catch (IOException | org.bouncycastle.openpgp.PGPException e) {
                // A key that does not parse is left out.
            }
        }
        mIsLoaded = true;
    }

    private static InputStream decode(String armored) throws IOException {
        return PGPUtil.getDecoderStream(new ByteArrayInputStream(armored.getBytes(StandardCharsets.UTF_8)));
    }

    public synchronized boolean isLoaded() {
        return mIsLoaded;
    }

    public synchronized List<PGPSecretKeyRing> getSecretKeyRings() {
        return new ArrayList<>(mSecretKeyRings);
    }

    public synchronized List<PGPPublicKeyRing> getPublicKeyRings() {
        return new ArrayList<>(mPublicKeyRings);
    }
}
