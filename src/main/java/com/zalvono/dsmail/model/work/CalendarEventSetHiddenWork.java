/*
 * Wraps one set-hidden request on a single event; the same class serves both directions, chosen by
 * the flag given at construction.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiCalendar;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

/**
 * Hides a calendar event or shows it again; its result tells whether the server did.
 */
public class CalendarEventSetHiddenWork extends BaseMailClientApiRequestWork<Boolean, BasicResponseVo> {
    /**
     * Server id of the event and the wanted state: true hides it, false shows it again.
     */
    private final long mEventId;
    private final boolean mIsHidden;

    public CalendarEventSetHiddenWork(WorkEnvironment workEnvironment, long eventId, boolean isHidden) {
        super(workEnvironment);
        mEventId = eventId;
        mIsHidden = isHidden;
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {
        return new ApiCalendar().setAsSetHidden(mEventId, mIsHidden);
    }

    @Override
    protected void onSetResult(WorkStatusHandler<Boolean> statusHandler) {
        // The result is just the request's success flag; nothing in the response body beyond that
        // is read.
        statusHandler.setResult(isSuccess());
    }
}
