/*
 * Response to a cipher-info request. Its data holds cipherkey, ciphertoken, public_key and
 * server_time, each returned unchanged; getData is null when the JSON has no data field.
 */
package com.zalvono.lib.webapi.vos.response;

public class EncryptionGetInfoResponseVo extends BasicResponseVo {
    private CipherDataVo data;

    public CipherDataVo getData() {
        return data;
    }

    public static class CipherDataVo {
        private String cipherkey;
        private String ciphertoken;
        private String public_key;
        private int server_time;

        public String getCipherKey() {
            return cipherkey;
        }

        public String getCipherToken() {
            return ciphertoken;
        }

        public String getPublicKey() {
            return public_key;
        }

        public int getServerTime() {
            return server_time;
        }
    }
}
