/*
 * Gson reads data.config_list into config items, and getConfigList shields callers from a missing
 * data object or list.
 */
package com.zalvono.dsmail.net.vos.response;

import com.zalvono.dsmail.net.vos.member.SettingNotificationConfigItemVo;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's new-mail push sources of the account.
 */
public class SettingNotificationListResponseVo extends BasicResponseVo {
    private ConfigListVo data;

    public List<SettingNotificationConfigItemVo> getConfigList() {
        // Returns a fresh empty list in either case, so adding to it changes nothing here.
        return data != null && data.config_list != null ? data.config_list : new ArrayList<>();
    }

    private static class ConfigListVo {
        private List<SettingNotificationConfigItemVo> config_list;
    }
}
