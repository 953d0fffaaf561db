/*
 * Joins two request works into one compound request: the pairing and the notification list. The
 * compound base handles the joint request; this class only supplies the list and a precondition.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.lib.webapi.work.AbstractApiCompoundWork;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs the device for pushes and, in the same request, reads the sources the server pushes new
 * mail for, so that the app's notification settings show the server's.
 */
public class PersonalNotificationMobilePairComplexWork<Result> extends AbstractApiCompoundWork<Result> {
    public PersonalNotificationMobilePairComplexWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    /**
     * Without a push token (none given yet) there is nothing to pair.
     */
    @Override
    protected boolean onPreValidate() {
        return StatusManager.getPushNotificationManagerInstance().getToken() != null;
    }

    @Override
    protected List<AbstractApiRequestWork> onPrepareRequestWorkList() {
        List<AbstractApiRequestWork> workList = new ArrayList<>();
        // Each work keeps its own response handling: the pair work clears the pending-pair flag,
        // the list work updates the new-mail source settings.
        workList.add(new PersonalNotificationMobilePairWork(getWorkEnvironment()));
        workList.add(new SettingNotificationListWork(getWorkEnvironment()));
        return workList;
    }
}
