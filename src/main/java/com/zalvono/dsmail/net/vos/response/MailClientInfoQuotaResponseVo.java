/*
 * Gson fills data from the answer's data object, whose used and total keys match the field names.
 */
package com.zalvono.dsmail.net.vos.response;

import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

/**
 * The account's mail storage: bytes used and allowed (0 = no limit).
 */
public class MailClientInfoQuotaResponseVo extends BasicResponseVo {
    private QuotaVo data;

    public QuotaVo getData() {
        return data;
    }

    public static class QuotaVo {
        private long used;
        /**
         * A key missing from the answer leaves 0 here, which reads the same as no limit.
         */
        private long total;

        public long getUsed() {
            return used;
        }

        public long getTotal() {
            return total;
        }
    }
}
