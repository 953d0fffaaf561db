package com.zalvono.standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * SYNO.MailClient.Calendar (entry.cgi, v1): the account's calendar events, kept here in memory and
 * seeded with a few upcoming ones (the days after the server starts). Times are seconds since the
 * epoch.
 * list -> {"events": [{"id", "title", "start_time", "end_time", "all_day", "is_hidden"}]}, hidden
 * ones included, by start time. set_hidden: id, is_hidden. create: title, start_time, end_time,
 * all_day (false) -> {"id"}. An unknown id, an empty title or an end before the start is error 120.
 */
public final class CalendarApi extends ApiHandler {
    /** One event (snake_case keys on the wire). */
    public static final class Event {
        public long id;
        public String title;
        public long startTime;
        public long endTime;
        public boolean allDay;
        public boolean isHidden;
    }

    private final List<Event> mEvents = new ArrayList<>();
    private long mLastId = 7000;

    CalendarApi() {
        super("SYNO.MailClient.Calendar", "entry.cgi", 1, 1);
        add("Team lunch", at(1, 12, 0), at(1, 13, 0), false);
        add("Quarterly report review", at(2, 10, 0), at(2, 11, 30), false);
        add("Garden club fair", at(4, 0, 0), at(5, 0, 0), true);
        add("Dentist", at(6, 15, 30), at(6, 16, 0), false);
    }

    /** The events, by start time (the same objects the API serves). */
    public synchronized List<Event> events() {
        List<Event> list = new ArrayList<>(mEvents);
        list.sort(Comparator.comparingLong((Event e) -> e.startTime).thenComparingLong(e -> e.id));
        return list;
    }

    @Override
    public synchronized Reply handle(ApiCall call) throws ApiException {
        switch (call.method()) {
            case "list":
                return Reply.data(Map.of("events", events()));
            case "set_hidden": {
                long id = call.longValue("id", 0);
                Event event = null;
                for (Event e : mEvents) if (e.id == id) event = e;
                if (event == null) throw new ApiException(ApiException.PARAMETER_INVALID, "no event " + id);
                event.isHidden = call.bool("is_hidden", true);
                return Reply.ok();
            }
            case "create": {
                String title = call.requireString("title").trim();
                long start = call.longValue("start_time", -1);
                long end = call.longValue("end_time", -1);
                if (title.isEmpty() || start < 0 || end < start) {
                    throw new ApiException(ApiException.PARAMETER_INVALID, "bad event " + call.params());
                }
                return Reply.data(Map.of("id", add(title, start, end, call.bool("all_day", false)).id));
            }
            default:
                throw ApiException.noSuchMethod(call.method());
        }
    }

    private Event add(String title, long start, long end, boolean allDay) {
        Event e = new Event();
        e.id = ++mLastId;
        e.title = title;
        e.startTime = start;
        e.endTime = end;
        e.allDay = allDay;
        mEvents.add(e);
        return e;
    }

    /** Seconds since the epoch of hour:minute, local time, days after today. */
    private static long at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }
}
