/*
 * Builds the event list, loads events through a server work, and lets a swipe flip an event's
 * hidden mark through a second work. Both works go through execute onto one shared single-thread
 * executor. A toggle therefore never overlaps a load or another toggle, even across fragment
 * instances. Results arrive in SimpleWorkStatusHandler callbacks, which touch the adapter only
 * while mList is set. This matters because onDestroyView clears mList and a work may finish after
 * the view is gone.
 */
package com.zalvono.dsmail.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.CalendarAgendaSwipeToDeleteCallback;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.adapters.CalendarAgendaViewAdapter;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.CalendarEventListWork;
import com.zalvono.dsmail.model.work.CalendarEventSetHiddenWork;
import com.zalvono.dsmail.net.MailPlusExceptionInterpreter;
import com.zalvono.dsmail.net.vos.response.CalendarEventListResponseVo.EventVo;
import com.zalvono.lib.webapi.task.WorkTask;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The calendar tab: the agenda of the server's calendar events. Swiping an event right hides it,
 * or shows a hidden one again, on the server.
 */
public class CalendarAgendaFragment extends BaseFragment {
    /**
     * The calendar's works run one at a time, in the order they were asked for.
     */
    private static final Executor CALENDAR_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Made anew with each view, so events are loaded again whenever the view is recreated.
     */
    CalendarAgendaViewAdapter mAdapter;
    RecyclerView mList;

    public static CalendarAgendaFragment newInstance() {
        return new CalendarAgendaFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mList = (RecyclerView) inflater.inflate(R.layout.fragment_calendar_agenda, container, false);
        mAdapter = new CalendarAgendaViewAdapter();
        mList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mList.setAdapter(mAdapter);
        new ItemTouchHelper(new CalendarAgendaSwipeToDeleteCallback(inflater.getContext()) {
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // NO_POSITION means the row no longer maps to an item, for instance while the list
                // is being updated; such a swipe is dropped.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                toggleHidden(mAdapter.getEvent(position));
            }
        }).attachToRecyclerView(mList);
        // Loading starts with every new view; a null result leaves the list as it was.
        loadEvents();
        return mList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Callbacks test this to skip adapter updates once the view is gone.
        mList = null;
    }

    private void loadEvents() {
        execute(new CalendarEventListWork(StatusManager.getMailWorkEnvironmentInstance()), new SimpleWorkStatusHandler<List<EventVo>>() {
            @Override
            public void onPostResult(List<EventVo> events) {
                if (mList != null && events != null) {
                    mAdapter.setEvents(events);
                }
            }

            @Override
            public void onPostException(Exception e) {
                showError(e);
            }
        });
    }

    /**
     * The swiped row stays out until the server answers; then it comes back with its new mark, or
     * with the old one if the server did not do it. (Redrawing it earlier would let a second redraw
     * reuse the swiped row before the swipe is cleaned up, and leave it out.)
     */
    private void toggleHidden(EventVo event) {
        long eventId = event.getId();
        // isHidden is the requested mark. Example: a visible event (hidden false) asks for true.
        // If the server answers TRUE, the row returns hidden; if it answers false or null, it
        // returns visible again.
        boolean isHidden = !event.isHidden();
        execute(new CalendarEventSetHiddenWork(StatusManager.getMailWorkEnvironmentInstance(), eventId, isHidden), new SimpleWorkStatusHandler<Boolean>() {
            @Override
            public void onPostResult(Boolean done) {
                if (mList != null) {
                    mAdapter.setHidden(eventId, Boolean.TRUE.equals(done) ? isHidden : !isHidden);
                }
            }

            @Override
            public void onPostException(Exception e) {
                if (mList != null) {
                    // A failed request restores the old mark before the error shows.
                    mAdapter.setHidden(eventId, !isHidden);
                }
                showError(e);
            }
        });
    }

    private void showError(Exception e) {
        // Null once the fragment is detached, so a late error shows no toast.
        if (getLifecycleActivity() != null) {
            Toast.makeText(getLifecycleActivity(), new MailPlusExceptionInterpreter(getLifecycleActivity()).interpreteException(e), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("unchecked")
    private static <Result> void execute(AbstractWork<Result> work, WorkStatusHandler<Result> handler) {
        new WorkTask.Builder<Result>()
                .setWork(work)
                .setWorkStatusHandler(handler)
                .build()
                .executeOnExecutor(CALENDAR_EXECUTOR);
    }
}
