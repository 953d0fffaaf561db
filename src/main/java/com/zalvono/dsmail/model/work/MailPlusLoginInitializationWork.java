/*
 * Runs three works one after another as a sequential work. They fetch mail client info, then the
 * settings, then unpair all mobile notification pairings.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.lib.webapi.work.AbstractSequentialWork;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

public class MailPlusLoginInitializationWork extends AbstractSequentialWork {
    public MailPlusLoginInitializationWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected AbstractWork onPrepareRequestWork(int workIndex, AbstractWork previousCompletedWork) {
        AbstractWork work = null;
        WorkEnvironment workEnvironment = getWorkEnvironment();

        switch (workIndex) {
            case 0:
                work = new MailClientInfoGetInfoWork(workEnvironment, true);
                break;
            case 1:
                work = new SettingGetComplexWork(workEnvironment);
                break;
            case 2:
                work = new PersonalNotificationMobileUnPairAllWork(workEnvironment);
                break;
        }
        return work;
    }

    @Override
    protected int getWorkCount() {
        // Must match the number of cases in onPrepareRequestWork, or a step is skipped or a null
        // work is returned.
        return 3;
    }


}
