/*
 * Groups two API request works, one fetching mail client info and one listing SMTP settings, into
 * a compound work that hands both the same work environment.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.lib.webapi.work.AbstractApiCompoundWork;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class BackgroundToForegroundRefreshWork extends AbstractApiCompoundWork {

    public BackgroundToForegroundRefreshWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    /**
     * Each call builds new work objects and a new list, so nothing is shared between calls; client
     * info is added before the SMTP list.
     */
    @Override
    protected List<AbstractApiRequestWork> onPrepareRequestWorkList() {
        WorkEnvironment workEnvironment = getWorkEnvironment();
        MailClientInfoGetInfoWork clientInfoWork = new MailClientInfoGetInfoWork(workEnvironment);
        SettingSmtpListWork smtpListWork = new SettingSmtpListWork(workEnvironment);

        ArrayList<AbstractApiRequestWork> workList = new ArrayList<>();
        workList.add(clientInfoWork);
        workList.add(smtpListWork);
        return workList;
    }
}
