/*
 * Shows a dialog filled from arguments with a title, start, end and all-day flag, and lets the
 * user change them with the platform date and time pickers. On Add it sends a calendar event
 * create work through CacheManager. Two Calendar fields hold start and end in the device's default
 * time zone. The picker callbacks change them through setStart or setEnd, and both refresh the
 * text through showTimes. The all-day flag only hides the time rows while editing; entryOnClickAdd
 * is where it snaps the range to whole days before converting to seconds.
 */
package com.zalvono.dsmail.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.databinding.ItemTimezoneBinding;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.CalendarEventCreateWork;
import com.zalvono.dsmail.net.MailPlusExceptionInterpreter;
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Makes a calendar event from a date in a mail: its title, whether it lasts all day, its start and
 * end (in the device's time zone, shown in a row); Add creates it on the server's calendar.
 */
public class EditDateEventFragment extends BaseDialogFragment {
    /**
     * Argument keys; nothing is written to saved state.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_START = "start";
    private static final String KEY_END = "end";
    private static final String KEY_ALL_DAY = "all_day";

    /**
     * Used only for the success toast: the first is a format pattern and the second the value put
     * into it.
     */
    String mStringCalEventCreatedPattern;
    String mStringSynoCalendar;

    /**
     * Calendar.getInstance gives the default time zone and the current time; both fields are
     * overwritten from the arguments in onViewCreated.
     */
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private boolean mIsAllDay;
    private Unbinder mUnbinder;
    private EditText mTitle;
    private TextView mStartDate;
    private TextView mEndDate;
    private TextView mStartTime;
    private TextView mEndTime;

    /**
     * An all-day event from start's day to end's day, or one from start to end.
     */
    public static EditDateEventFragment newInstance(String title, Date start, Date end, boolean isAllDay) {
        EditDateEventFragment fragment = new EditDateEventFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        // Dates travel in the arguments as epoch milliseconds.
        args.putLong(KEY_START, start.getTime());
        args.putLong(KEY_END, end.getTime());
        args.putBoolean(KEY_ALL_DAY, isAllDay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_date_event, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws when there are no arguments, so the dialog must be made through
        // newInstance.
        Bundle args = requireArguments();
        // Start and end are read from the arguments every time the view is made.
        mStart.setTimeInMillis(args.getLong(KEY_START));
        mEnd.setTimeInMillis(args.getLong(KEY_END));
        mTitle = view.findViewById(R.id.et_date_event_title);
        mStartDate = view.findViewById(R.id.tv_start_date);
        mEndDate = view.findViewById(R.id.tv_end_date);
        mStartTime = view.findViewById(R.id.tv_start_time);
        mEndTime = view.findViewById(R.id.tv_end_time);
        // The title is set only on a first creation, so a recreated dialog keeps the text the
        // field brought back.
        if (savedInstanceState == null) {
            mTitle.setText(args.getString(KEY_TITLE));
        }
        // The row names the default zone, which is also the zone the start and end are shown and
        // snapped in.
        TimeZone timeZone = TimeZone.getDefault();
        ItemTimezoneBinding timezone = ItemTimezoneBinding.bind(view.findViewById(R.id.layout_timezone));
        timezone.title.setText(timeZone.getDisplayName());
        timezone.subtitle.setText(timeZone.getID());
        mUnbinder = ButterKnife.bind(this, view);
        CheckBox allDay = view.findViewById(R.id.cb_all_day);
        allDay.setChecked(args.getBoolean(KEY_ALL_DAY));
        // Run once to match the time rows' visibility to the flag and to fill every date and time
        // text.
        entryOnChangeAllDay(allDay.isChecked());
    }

    @Override
    public void onDestroyView() {
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void showTimes() {
        mStartDate.setText(DateFormat.getDateFormat(requireContext()).format(mStart.getTime()));
        mEndDate.setText(DateFormat.getDateFormat(requireContext()).format(mEnd.getTime()));
        mStartTime.setText(DateFormat.getTimeFormat(requireContext()).format(mStart.getTime()));
        mEndTime.setText(DateFormat.getTimeFormat(requireContext()).format(mEnd.getTime()));
    }

    public void entryOnChangeAllDay(boolean isChecked) {
        // This only hides the time rows; the Calendars keep their times, which entryOnClickAdd
        // drops for an all-day event.
        mIsAllDay = isChecked;
        mStartTime.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        mEndTime.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        showTimes();
    }

    /**
     * Moving the start moves the end with it, so the event keeps its length.
     */
    private void setStart(int field1, int value1, int field2, int value2, int field3, int value3) {
        // The length is taken before the start changes. With start 10:00 and end 11:30 the length
        // is 90 minutes; moving the start to 14:00 puts the end at 15:30, and picking a date two
        // days later moves both by two days.
        long length = mEnd.getTimeInMillis() - mStart.getTimeInMillis();
        mStart.set(field1, value1);
        mStart.set(field2, value2);
        mStart.set(field3, value3);
        mEnd.setTimeInMillis(mStart.getTimeInMillis() + length);
        showTimes();
    }

    private void setEnd(int field1, int value1, int field2, int value2, int field3, int value3) {
        // Only the end changes; the start stays where it is.
        mEnd.set(field1, value1);
        mEnd.set(field2, value2);
        mEnd.set(field3, value3);
        showTimes();
    }

    public void entryOnClickStartDateMore() {
        // Calendar.MONTH counts from 0, as the date picker's month does, so values pass through
        // unchanged.
        new DatePickerDialog(requireContext(), (picker, year, month, day) ->
                setStart(Calendar.YEAR, year, Calendar.MONTH, month, Calendar.DAY_OF_MONTH, day),
                mStart.get(Calendar.YEAR), mStart.get(Calendar.MONTH), mStart.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void entryOnClickEndDateMore() {
        new DatePickerDialog(requireContext(), (picker, year, month, day) ->
                setEnd(Calendar.YEAR, year, Calendar.MONTH, month, Calendar.DAY_OF_MONTH, day),
                mEnd.get(Calendar.YEAR), mEnd.get(Calendar.MONTH), mEnd.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void entryOnClickStartTimeMore() {
        // Seconds are zeroed so a picked time is whole minutes; the picker follows the device's
        // 12- or 24-hour setting.
        new TimePickerDialog(requireContext(), (picker, hour, minute) ->
                setStart(Calendar.HOUR_OF_DAY, hour, Calendar.MINUTE, minute, Calendar.SECOND, 0),
                mStart.get(Calendar.HOUR_OF_DAY), mStart.get(Calendar.MINUTE), DateFormat.is24HourFormat(requireContext())).show();
    }

    public void entryOnClickEndTimeMore() {
        new TimePickerDialog(requireContext(), (picker, hour, minute) ->
                setEnd(Calendar.HOUR_OF_DAY, hour, Calendar.MINUTE, minute, Calendar.SECOND, 0),
                mEnd.get(Calendar.HOUR_OF_DAY), mEnd.get(Calendar.MINUTE), DateFormat.is24HourFormat(requireContext())).show();
    }

    /**
     * An all-day event runs from the start of its first day to the start of the day after its
     * last.
     */
    public void entryOnClickAdd() {
        long start = mStart.getTimeInMillis();
        long end = mEnd.getTimeInMillis();
        // A start on day D at 15:00 and an end on day D+2 at 09:00 become D 00:00 and D+3 00:00,
        // covering three whole days.
        if (mIsAllDay) {
            start = startOfDay(mStart, 0);
            end = startOfDay(mEnd, 1);
        }
        // Times go to the work in whole seconds, since integer division drops the milliseconds.
        // The title is sent untrimmed.
        CacheManager.execute(new CalendarEventCreateWork(StatusManager.getMailWorkEnvironmentInstance(),
                mTitle.getText().toString(), start / 1000, end / 1000, mIsAllDay), new SimpleWorkStatusHandler<Long>() {
            @Override
            public void onPostResult(Long id) {
                // A null id leaves the dialog open with nothing shown; the toast and the dismiss
                // happen only while the fragment is attached.
                if (id != null && getLifecycleActivity() != null) {
                    Toast.makeText(getLifecycleActivity(), String.format(mStringCalEventCreatedPattern, mStringSynoCalendar),
                            Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }

            @Override
            public void onPostException(Exception e) {
                if (getLifecycleActivity() != null) {
                    Toast.makeText(getLifecycleActivity(), new MailPlusExceptionInterpreter(getLifecycleActivity()).interpreteException(e),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static long startOfDay(Calendar day, int daysAfter) {
        // Works on a clone so the calendar passed in is not changed.
        Calendar calendar = (Calendar) day.clone();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // add carries into the month: the last day of a month plus one gives the first of the
        // next.
        calendar.add(Calendar.DAY_OF_MONTH, daysAfter);
        return calendar.getTimeInMillis();
    }

    public void entryOnClickCancel() {
        dismiss();
    }
}
