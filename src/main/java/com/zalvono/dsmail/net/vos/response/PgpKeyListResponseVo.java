/*
 * Gson reads data.key into KeyVo entries, each holding a user id with its public and secret key
 * text.
 */
package com.zalvono.dsmail.net.vos.response;

import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.List;

public class PgpKeyListResponseVo extends BasicResponseVo {
    private KeyListVo data;

    public List<KeyVo> getKeyList() {
        return data.key;
    }

    private static class KeyListVo {
        /**
         * This field has no default list, so a missing key gives null.
         */
        private List<KeyVo> key;
    }

    public static class KeyVo {
        public String user_id;
        public String public_key;
        public String secret_key;
    }
}
