/*
 * Reads the event list from the answer's data object. No field carries a serialized-name
 * annotation, so each field's own name, such as start_time or all_day, is the key it is filled
 * from.
 */
package com.zalvono.dsmail.net.vos.response;

import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.List;

/**
 * The calendar's events (ApiCalendar list).
 */
public class CalendarEventListResponseVo extends BasicResponseVo {
    private EventListVo data;

    public List<EventVo> getEvents() {
        return data.events;
    }

    private static class EventListVo {
        /**
         * No default, so this is null when data has no events.
         */
        private List<EventVo> events;
    }

    /**
     * One event; times are seconds since the epoch.
     */
    public static class EventVo {
        private long id;
        private String title;
        private long start_time;
        private long end_time;
        private boolean all_day;
        private boolean is_hidden;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public long getStartTime() {
            return start_time;
        }

        public long getEndTime() {
            return end_time;
        }

        public boolean isAllDay() {
            return all_day;
        }

        public boolean isHidden() {
            return is_hidden;
        }

        /**
         * The only setter here; it changes this object's flag alone and leaves the other parsed
         * values as they were.
         */
        public void setHidden(boolean isHidden) {
            is_hidden = isHidden;
        }
    }
}
