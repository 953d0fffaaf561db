/*
 * Holds the cipher parameters from the server's encryption-info response and uses them to encrypt
 * request parameters through CgiEncryption. The constructor records the offset between the server
 * clock and the local clock. encrypt adds that offset to the caller's time to estimate the server
 * time. It converts the entries to BasicKeyValuePair for CgiEncryption and converts the encrypted
 * result back to map entries.
 */
package com.zalvono.lib.webapi.data;

import com.zalvono.lib.webapi.vos.response.EncryptionGetInfoResponseVo;
import com.zalvono.sylib.syhttp.tuple.BasicKeyValuePair;
import com.zalvono.sylib.syhttp.util.CgiEncryption;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EncryptionCipherData {
    private String mCipherKey;
    private String mCipherToken;
    private int mServerTime;
    private String mPublicKey;
    private int mTimeBias;
    private CgiEncryption.TestingConfig mTestingConfig;

    public EncryptionCipherData(EncryptionGetInfoResponseVo.CipherDataVo vo) {
        // Local epoch time in whole seconds, narrowed to int.
        this(vo, (int) (System.currentTimeMillis() / 1000));
    }

    public EncryptionCipherData(EncryptionGetInfoResponseVo.CipherDataVo vo, int currentTimeInSeconds) {
        mCipherKey = vo.getCipherKey();
        mCipherToken = vo.getCipherToken();
        mPublicKey = vo.getPublicKey();
        mServerTime = vo.getServerTime();
        // Example: server time 1000 and local time 990 give a bias of +10. A negative bias means
        // the local clock is ahead of the server.
        mTimeBias = mServerTime - currentTimeInSeconds;
    }

    private String getCipherKey() {
        return mCipherKey;
    }

    private String getCipherToken() {
        return mCipherToken;
    }

    private String getPublicKey() {
        return mPublicKey;
    }

    public final void setTestingConfig(CgiEncryption.TestingConfig config) {
        mTestingConfig = config;
    }

    public List<Map.Entry<String, String>> encrypt(List<Map.Entry<String, String>> params, int currentTimeInSec) {
        CgiEncryption enDecorator = new CgiEncryption();
        // A new CgiEncryption is created on each call. The testing config only takes effect if
        // setTestingConfig was called before this call.
        if (mTestingConfig != null) {
            enDecorator.setTestingConfig(mTestingConfig);
        }
        enDecorator.setPublicKeyFromB64PKCS(getPublicKey());
        enDecorator.setCipherText(getCipherKey());
        enDecorator.setCipherToken(getCipherToken());
        enDecorator.setTimeBias(mTimeBias);
        // Example: with bias +10 and currentTimeInSec 2000, the encryption is given 2010 as the
        // server time.
        int guessCurrentServerTime = currentTimeInSec + mTimeBias;
        List<BasicKeyValuePair> encryptedParams = enDecorator.encryptFromParamList(convertFromMapEntryListToNameValuePairList(params), guessCurrentServerTime);
        return convertFromNameValuePairListToMapEntryList(encryptedParams);
    }

    private static List<BasicKeyValuePair> convertFromMapEntryListToNameValuePairList(List<Map.Entry<String, String>> list) {
        List<BasicKeyValuePair> result = new ArrayList<>();
        for (Map.Entry<String, String> entry : list) {
            result.add(new BasicKeyValuePair(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    private static List<Map.Entry<String, String>> convertFromNameValuePairListToMapEntryList(List<BasicKeyValuePair> list) {
        List<Map.Entry<String, String>> result = new ArrayList<>();
        for (BasicKeyValuePair pair : list) {
            // Entries keep the order in which CgiEncryption returned them.
            result.add(new AbstractMap.SimpleEntry<String, String>(pair.first, pair.second));
        }
        return result;
    }
}
