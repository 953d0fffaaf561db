/*
 * Gson reads data.smtp_list into SmtpVo entries, each an address, its display name and whether it
 * is the default.
 */
package com.zalvono.dsmail.net.vos.response;

import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.List;

public class SettingSmtpListResponseVo extends BasicResponseVo {
    private SmtpListVo data;

    public List<SmtpVo> getSmtpList() {
        // Throws if data is absent; gives null if smtp_list is.
        return data.smtp_list;
    }

    private static class SmtpListVo {
        private List<SmtpVo> smtp_list;
    }

    public static class SmtpVo {
        public String email;
        public String display_name;
        public boolean is_default;
    }
}
