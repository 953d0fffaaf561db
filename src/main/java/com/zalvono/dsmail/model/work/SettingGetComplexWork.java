/*
 * Supplies two request works to the compound base; each one handles its own part of the answer,
 * the general settings and the SMTP list.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.lib.webapi.work.AbstractApiCompoundWork;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the account's settings in one request: the general ones and the sending addresses.
 */
public class SettingGetComplexWork<Result> extends AbstractApiCompoundWork<Result> {
    public SettingGetComplexWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected List<AbstractApiRequestWork> onPrepareRequestWorkList() {
        List<AbstractApiRequestWork> workList = new ArrayList<>();
        workList.add(new SettingGeneralGetWork(getWorkEnvironment()));
        workList.add(new SettingSmtpListWork(getWorkEnvironment()));
        return workList;
    }
}
