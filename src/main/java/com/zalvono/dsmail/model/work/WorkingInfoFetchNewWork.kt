/*
 * Assembles the request works that this compound work runs to fetch working info. The works cover
 * general settings, SMTP settings, notification settings, the mailbox list and labels, and quota
 * info when the server supports it. Every work is built on the same work environment.
 */
package com.zalvono.dsmail.model.work

import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager
import com.zalvono.dsmail.model.work.LabelFetchAndUpdateWork
import com.zalvono.dsmail.model.work.MailboxListComplexWork
import com.zalvono.lib.webapi.work.AbstractApiCompoundWork
import com.zalvono.lib.webapi.work.AbstractApiRequestWork
import com.zalvono.lib.webapi.work.environment.WorkEnvironment

class WorkingInfoFetchNewWork(workEnvironment: WorkEnvironment) : AbstractApiCompoundWork<Unit>(workEnvironment) {
    override fun onPrepareRequestWorkList(): MutableList<AbstractApiRequestWork<*, *>> {
        // Inside run, `this` is the environment passed to each work, and the return inside run
        // returns from the method.
        workEnvironment.run {
            val setGetGeneralWork = SettingGeneralGetWork<Unit>(this)
            val smtpSettingListWork = SettingSmtpListWork<Unit>(this)
            val notificationListWork = SettingNotificationListWork(this)
            val mailboxListWork = MailboxListComplexWork<Unit>(this)
            val labelFetchAndUpdateWork = LabelFetchAndUpdateWork(this)

            val workList = mutableListOf<AbstractApiRequestWork<*, *>>()
            workList.add(setGetGeneralWork)
            workList.add(smtpSettingListWork)
            workList.add(notificationListWork)
            workList.add(mailboxListWork)
            workList.add(labelFetchAndUpdateWork)

            // Quota info is fetched only when the server reports user quota support, so the list
            // holds five works or, with quota, six.
            if (MailPlusServerInfoManager.isSupportUserQuota()) {
                workList.add(MailClientInfoGetQuotaInfoWork(this))
            }

            return workList
        }
    }
}
