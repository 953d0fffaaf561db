/*
 * Runs one calendar request built from the values given at construction and turns the answer into
 * a single id. Two overrides do the work: onPrepareRequestCall builds the create call and
 * onSetResult reads the response.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiCalendar;
import com.zalvono.dsmail.net.vos.response.CalendarEventCreateResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

/**
 * Adds an event to the calendar (times in seconds since the epoch); its result is the new event's
 * id (null on failure).
 */
public class CalendarEventCreateWork extends BaseMailClientApiRequestWork<Long, CalendarEventCreateResponseVo> {
    /**
     * Title, start, end and all-day flag are kept unchanged and passed straight to
     * ApiCalendar.setAsCreateEvent; no range or order check is made here, so an end before the
     * start goes to the server as is.
     */
    private final String mTitle;
    private final long mStartTime;
    private final long mEndTime;
    private final boolean mIsAllDay;

    public CalendarEventCreateWork(WorkEnvironment workEnvironment, String title, long startTime, long endTime, boolean isAllDay) {
        super(workEnvironment);
        mTitle = title;
        mStartTime = startTime;
        mEndTime = endTime;
        mIsAllDay = isAllDay;
    }

    @Override
    protected RequestCall<CalendarEventCreateResponseVo> onPrepareRequestCall() {
        return new ApiCalendar().setAsCreateEvent(mTitle, mStartTime, mEndTime, mIsAllDay);
    }

    @Override
    protected void onSetResult(WorkStatusHandler<Long> statusHandler) {
        // The response is read only when isSuccess is true, so a failed request never reaches
        // getResponseVo.
        statusHandler.setResult(isSuccess() ? getResponseVo().getId() : null);
    }
}
