/*
 * Turns each config item into a small map holding a type, an id where the kind has one, and the
 * enabled flag, then sends the whole list in one request. Only four kinds of source are sent; any
 * other is dropped from the request without notice.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.DataSourceConfigItem;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiSetting;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns new-mail push sources on or off on the server.
 */
public class SettingNotificationSetWork<Result> extends BaseMailClientApiRequestWork<Result, BasicResponseVo> {
    private final List<DataSourceConfigItem> mConfigItemList;

    public SettingNotificationSetWork(WorkEnvironment workEnvironment, List<DataSourceConfigItem> configItemList) {
        super(workEnvironment);
        // Copied, so later changes to the caller's list do not alter what is sent.
        mConfigItemList = new ArrayList<>(configItemList);
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {
        List<Map<String, Object>> configList = new ArrayList<>();
        for (DataSourceConfigItem item : mConfigItemList) {
            DataSourceInfo dataSourceInfo = item.getDataSourceInfo();
            Map<String, Object> config = new HashMap<>();
            // Checks run in this order and the first match wins. An enabled label source with id 7
            // becomes {type: label, id: 7, enabled: true}; a star source gets no id at all.
            if (dataSourceInfo.isForMailbox()) {
                config.put("type", "mailbox");
                config.put("id", dataSourceInfo.getMailboxId());
            } else if (dataSourceInfo.isForLabel()) {
                config.put("type", "label");
                config.put("id", dataSourceInfo.getLabelId());
            } else if (dataSourceInfo.isForStar()) {
                config.put("type", "star");
            } else if (dataSourceInfo.isForImportant()) {
                config.put("type", "important");
            } else {
                // Any other kind of source is skipped, so an input made only of such items sends
                // an empty list.
                continue;
            }
            config.put("enabled", item.isEnabled());
            configList.add(config);
        }
        return new ApiSetting().setAsSetNotification(configList);
    }
}
