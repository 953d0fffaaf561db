/*
 * Sends a list request that takes no arguments and hands back the event list from the response;
 * the class has no fields of its own.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiCalendar;
import com.zalvono.dsmail.net.vos.response.CalendarEventListResponseVo;
import com.zalvono.dsmail.net.vos.response.CalendarEventListResponseVo.EventVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

import java.util.List;

/**
 * Fetches the calendar's events, hidden ones included; its result is the list (null on failure).
 */
public class CalendarEventListWork extends BaseMailClientApiRequestWork<List<EventVo>, CalendarEventListResponseVo> {
    public CalendarEventListWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected RequestCall<CalendarEventListResponseVo> onPrepareRequestCall() {
        return new ApiCalendar().setAsListEvents();
    }

    @Override
    protected void onSetResult(WorkStatusHandler<List<EventVo>> statusHandler) {
        // The response's list is passed on as the result without copying, and getResponseVo is
        // consulted only after isSuccess, so a failure yields null without touching the response.
        statusHandler.setResult(isSuccess() ? getResponseVo().getEvents() : null);
    }
}
