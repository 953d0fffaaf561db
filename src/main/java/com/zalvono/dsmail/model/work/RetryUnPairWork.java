/*
 * Runs two works inline in a fixed order, unpair-all then the pair compound, and stops at the
 * first that ends with an exception, passing that exception up as its own. When nothing is due it
 * still ends in success.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.preference.PushPreferenceUtils;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * Sends again an unpairing the server has not taken (PushPreferenceUtils.checkToRetryUnPair, e.g.
 * a sign-out's while the server could not be reached): every pairing of this device goes, then the
 * signed-in account pairs again. Nothing is sent when none is due.
 */
public class RetryUnPairWork extends AbstractWork<Object> {
    public RetryUnPairWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected void onWork() {
        if (PushPreferenceUtils.checkToRetryUnPair(getContext())) {
            PersonalNotificationMobileUnPairAllWork<Object> unPairAllWork = new PersonalNotificationMobileUnPairAllWork<>(getWorkEnvironment());
            unPairAllWork.doWork();
            // Pairing is tried only after the unpairing went through without an exception; the
            // retry flag is cleared only by a successful unpair-all answer, so after a failure the
            // next run starts again from the unpairing.
            if (unPairAllWork.isWithException()) {
                setException(unPairAllWork.getException());
                return;
            }
            PersonalNotificationMobilePairComplexWork<Object> pairWork = new PersonalNotificationMobilePairComplexWork<>(getWorkEnvironment());
            pairWork.doWork();
            if (pairWork.isWithException()) {
                setException(pairWork.getException());
                return;
            }
        }
        setSuccess(true);
    }
}
