/*
 * Turns notification setting entries into pairs of a data source and an enabled flag, and finds
 * which pairs differ between two lists. getInstance builds each pair. computeChangedConfigItems
 * keys the old list by DataSourceInfo, which matches on type and search condition. It also reads
 * the account-wide important-mail setting to decide whether a dropped important source is
 * reported.
 */
package com.zalvono.dsmail.model.data

import com.zalvono.dsmail.model.runtime.StatusManager
import com.zalvono.dsmail.net.vos.member.SettingNotificationConfigItemVo

data class DataSourceConfigItem(val dataSourceInfo: DataSourceInfo, val isEnabled: Boolean) {

    companion object {

        /**
         * Flags are checked in the order mailbox, label, star, important, and the first true one
         * wins; an entry with none set gets a None source.
         */
        fun getInstance(itemVo: SettingNotificationConfigItemVo): DataSourceConfigItem {
            val dataSourceInfo: DataSourceInfo
            if (itemVo.isMailbox) {
                dataSourceInfo = DataSourceInfo.generateByMailbox(itemVo.id)
            } else if (itemVo.isLabel) {
                dataSourceInfo = DataSourceInfo.generateByLabel(itemVo.id)
            } else if (itemVo.isStar) {
                dataSourceInfo = DataSourceInfo.generateByStar()
            } else if (itemVo.isImportant) {
                dataSourceInfo = DataSourceInfo.generateByImportant()
            } else {
                dataSourceInfo = DataSourceInfo.generateByNone()
            }
            return DataSourceConfigItem(dataSourceInfo, itemVo.isEnabled)

        }

        fun computeChangedConfigItems(
            oldConfigItems: List<DataSourceConfigItem>,
            newConfigItems: List<DataSourceConfigItem>
        ): List<DataSourceConfigItem> {
            val changedConfigItems = ArrayList<DataSourceConfigItem>()
            // Keyed by DataSourceInfo equality, so if a source appears twice in the old list, its
            // last entry's flag is the one kept.
            val oldStatusInfoMap: MutableMap<DataSourceInfo, Boolean> = HashMap()
            for (oldConfigItem in oldConfigItems) {
                oldStatusInfoMap[oldConfigItem.dataSourceInfo] = oldConfigItem.isEnabled
            }
            newConfigItems
                .filter { it.isEnabled != (oldStatusInfoMap[it.dataSourceInfo] ?: false) }.forEach { changedConfigItems.add(it) }
            val newConfigDataSourceInfoList = newConfigItems.map { item -> item.dataSourceInfo }
            val isToUseImportantMail = StatusManager.getAccountManagerInstance().isToUseImportantMail
            // sources dropped from the new config that were enabled before are reported as disabled
            oldConfigItems.map { item -> item.dataSourceInfo }
                .subtract(newConfigDataSourceInfoList)
                .filter { !it.isForImportant || isToUseImportantMail }
                .filter { oldStatusInfoMap[it] ?: false }
                .forEach { changedConfigItems.add(DataSourceConfigItem(it, false)) }
            // Example: old [Star on, Inbox on] and new [Star off] give [Star off] from the first
            // pass, then [Inbox off] from the second, since Inbox was dropped while enabled.
            return changedConfigItems
        }

    }

}
