/*
 * Gson reads the answer's data object into four boolean flags named as its keys; a flag that is
 * left out reads false.
 */
package com.zalvono.dsmail.net.vos.response;

import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

public class SettingGeneralResponseVo extends BasicResponseVo {
    private GeneralVo data;

    public GeneralVo getData() {
        return data;
    }

    public static class GeneralVo {
        public boolean fts_enabled;
        public boolean use_important;
        public boolean use_pgp;
        public boolean smtp_detect;
    }
}
