/*
 * Turns each server config entry into a DataSourceConfigItem and hands the whole list to the
 * NewMailSourceConfigManager; a failed answer changes nothing.
 */
package com.zalvono.dsmail.model.work;

import com.google.common.collect.Collections2;
import com.zalvono.dsmail.model.data.DataSourceConfigItem;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiSetting;
import com.zalvono.dsmail.net.vos.response.SettingNotificationListResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the sources the server pushes new mail for into the app's new-mail source settings.
 */
public class SettingNotificationListWork extends BaseMailClientApiRequestWork<Object, SettingNotificationListResponseVo> {
    public SettingNotificationListWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected RequestCall<SettingNotificationListResponseVo> onPrepareRequestCall() {
        return new ApiSetting().setAsListNotification();
    }

    @Override
    protected void onHandleResponse(SettingNotificationListResponseVo vo) {
        if (vo.isSuccess()) {
            // Collections2.transform gives a lazy view that maps on every read; copying it into an
            // ArrayList maps each entry exactly once and leaves a plain list that no longer
            // depends on the response.
            List<DataSourceConfigItem> itemList = new ArrayList<>(Collections2.transform(vo.getConfigList(), DataSourceConfigItem.Companion::getInstance));
            StatusManager.getNewMailManagerInstance().getNewMailSourceConfigManager().updateByServerConfig(itemList);
        }
    }
}
