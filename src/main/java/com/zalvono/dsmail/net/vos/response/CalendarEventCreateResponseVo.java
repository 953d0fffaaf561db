/*
 * Reads the created event's id from the data object of the answer.
 */
package com.zalvono.dsmail.net.vos.response;

import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

/**
 * The id of a created calendar event (ApiCalendar create).
 */
public class CalendarEventCreateResponseVo extends BasicResponseVo {
    private CreateVo data;

    /**
     * Throws NullPointerException when the answer has no data.
     */
    public long getId() {
        return data.id;
    }

    private static class CreateVo {
        private long id;
    }
}
