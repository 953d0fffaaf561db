/*
 * Builds the calendar calls: listing events, hiding or showing one, and creating one. It extends
 * ApiRequest directly rather than ApiBaseMailClientRequest, so its error codes are looked up only
 * in the shared web API table, and BaseMailClientApiRequestWork sets no progress callback on it.
 */
package com.zalvono.dsmail.net.request;

import com.zalvono.dsmail.net.vos.response.CalendarEventCreateResponseVo;
import com.zalvono.dsmail.net.vos.response.CalendarEventListResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

/*
 * The account's calendar events. Times are seconds since the epoch.
 *
 * Warning:
 *   Don't try to add member variables.
 *   The design is only for creating new instance other that reusing.
 */
public class ApiCalendar extends ApiRequest {
    /**
     * Unlike the other calendar members, this name sits under the mail client's API family.
     */
    private static final String API_NAME = "SYNO.MailClient.Calendar";

    private enum Method implements ApiRequest.Method {
        LIST("list"),
        SET_HIDDEN("set_hidden"),
        CREATE("create");

        private final String value;

        Method(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public ApiCalendar() {
        super(API_NAME);
    }

    /**
     * Every event, hidden ones included, by start time.
     */
    public RequestCall<CalendarEventListResponseVo> setAsListEvents() {
        setApiMethod(Method.LIST);
        return generateCall(CalendarEventListResponseVo.class);
    }

    /**
     * Hiding is a flag on the event: calling set_hidden with false shows it again, and the list
     * call returns the event in either state.
     */
    public RequestCall<BasicResponseVo> setAsSetHidden(long id, boolean isHidden) {
        setApiMethod(Method.SET_HIDDEN);
        putParam("id", id);
        putParam("is_hidden", isHidden);
        return generateCall(BasicResponseVo.class);
    }

    /**
     * A new event; an all-day event runs from the start of its first day to the start of the day
     * after its last.
     */
    public RequestCall<CalendarEventCreateResponseVo> setAsCreateEvent(String title, long startTime, long endTime, boolean isAllDay) {
        // The caller does the all-day rounding. For example, a one-day all-day event passes that
        // day's midnight as start_time and the next midnight as end_time, 86400 seconds later on a
        // day without a clock change.
        setApiMethod(Method.CREATE);
        putParam("title", title);
        putParam("start_time", startTime);
        putParam("end_time", endTime);
        putParam("all_day", isAllDay);
        return generateCall(CalendarEventCreateResponseVo.class);
    }
}
