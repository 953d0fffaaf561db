/*
 * Keeps its own copy of the event list, replaced wholesale by setEvents. Each event is bound into
 * a row with a weekday and day-of-month column, the title, and either an all-day label or a time
 * range. Event times are in seconds and are multiplied by 1000 for the Android date helpers.
 * setHidden changes the hidden flag on the stored event objects themselves, so the change is
 * visible to anything else holding those objects.
 */
package com.zalvono.dsmail.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.databinding.ItemCalendarAgendaEventBinding;
import com.zalvono.dsmail.databinding.LayoutCalendarAgendaDateBinding;
import com.zalvono.dsmail.net.vos.response.CalendarEventListResponseVo.EventVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The agenda of the calendar tab: one row per event, in the order given, with its date column,
 * title and time; a hidden event shows the invisible mark.
 */
public class CalendarAgendaViewAdapter extends RecyclerView.Adapter<CalendarAgendaViewAdapter.EventViewHolder> {
    private final List<EventVo> mEvents = new ArrayList<>();

    public void setEvents(List<EventVo> events) {
        // Copies the elements, so later changes to the caller's list do not reach the adapter; the
        // event objects themselves are shared.
        mEvents.clear();
        mEvents.addAll(events);
        notifyDataSetChanged();
    }

    public EventVo getEvent(int position) {
        return mEvents.get(position);
    }

    /**
     * Marks the event with this id hidden or shown, and redraws its row (a swiped row comes back).
     */
    public void setHidden(long eventId, boolean isHidden) {
        // Every event with a matching id is updated, not just the first; an unknown id changes
        // nothing.
        for (int i = 0; i < mEvents.size(); i++) {
            if (mEvents.get(i).getId() == eventId) {
                mEvents.get(i).setHidden(isHidden);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mEvents.size();
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EventViewHolder(ItemCalendarAgendaEventBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        holder.bind(mEvents.get(position));
    }

    /**
     * One event's row; the swipe callback reads its date column and its invisible mark.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder {
        public final ItemCalendarAgendaEventBinding viewBinding;
        /**
         * Kept as its own field so the swipe callback reaches the date column without going
         * through the row binding.
         */
        public final LayoutCalendarAgendaDateBinding agendaDateBinding;

        EventViewHolder(ItemCalendarAgendaEventBinding binding) {
            super(binding.getRoot());
            viewBinding = binding;
            agendaDateBinding = binding.agendaDate;
        }

        void bind(EventVo event) {
            Context context = itemView.getContext();
            // getStartTime is in seconds; multiplying by 1000 gives the milliseconds Date expects.
            Date start = new Date(event.getStartTime() * 1000);
            agendaDateBinding.agendaDateWeekday.setText(DateFormat.format("EEE", start));
            agendaDateBinding.agendaDateDay.setText(DateFormat.format("d", start));
            viewBinding.eventTitle.setText(event.getTitle());
            // DateUtils formats the start and end as a time range in the device's locale.
            viewBinding.eventTime.setText(event.isAllDay()
                    ? context.getString(R.string.calendar_event_all_day)
                    : DateUtils.formatDateRange(context, event.getStartTime() * 1000, event.getEndTime() * 1000, DateUtils.FORMAT_SHOW_TIME));
            viewBinding.eventInvisibleIcon.setVisibility(event.isHidden() ? View.VISIBLE : View.GONE);
        }
    }
}
