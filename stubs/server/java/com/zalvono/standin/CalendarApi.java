package com.zalvono.standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * SYNO.MailClient.Calendar (entry.cgi, v1): the account's calendar events, kept here in memory and
 * seeded from the seed file's "calendar" (each a day after the server starts, a title, "HH:mm" start
 * and end, or all_day for the whole day). Times are seconds since the epoch.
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

    /** One event of the seed file. */
    public static final class SeedEvent {
        int day;
        String title;
        String start = "00:00";
        String end = "00:00";
        boolean allDay;
    }

    private final List<Event> mEvents = new ArrayList<>();
    private long mLastId = 7000;

    CalendarApi(Store store) {
        super("SYNO.MailClient.Calendar", "entry.cgi", 1, 1);
        for (SeedEvent e : store.calendar()) {
            add(e.title, at(e.day, e.start), e.allDay ? at(e.day + 1, "00:00") : at(e.day, e.end), e.allDay);
        }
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

    /** Seconds since the epoch of "HH:mm", local time, days after today. */
    private static long at(int days, String time) {
        String[] hourMinute = time.split(":");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }
}
