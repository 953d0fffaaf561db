/*
 * Signs in through the login screen, opens main screens and checks three parts of the calendar:
 * the one-time wizard, the agenda tab's rows against the events held by the StandIn server's
 * CalendarApi, and hiding an event with a right swipe. Every wait goes through waitFor, which
 * keeps advancing the main looper's clock while polling. That way animations and posted work
 * finish while the condition is checked.
 */
package com.zalvono.dsmail.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.StandIn;
import com.zalvono.dsmail.activities.LoginActivity;
import com.zalvono.dsmail.activities.MainActivity;
import com.zalvono.dsmail.adapters.CalendarAgendaViewAdapter.EventViewHolder;
import com.zalvono.dsmail.model.calendar.CalendarPreferenceUtils;
import com.zalvono.standin.ApiHandler;
import com.zalvono.standin.CalendarApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The calendar wizard, the calendar tab's agenda of the stand-in's events, and its swipe to hide.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    @Rule
    public final StandIn STAND_IN = new StandIn();

    /**
     * The wizard dialog is looked up under its class's simple name.
     */
    private static final String WIZARD_TAG = CalendarWizardDialogFragment.class.getSimpleName();

    private MainActivity openMainScreen() {
        // Each test signs in through the login form with the StandIn address and credentials; the
        // login screen finishing shows the sign-in went through.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.LoginPage_Edit_Address)).setText(STAND_IN.address());
        ((TextView) login.findViewById(R.id.LoginPage_Edit_Account)).setText(StandIn.ACCOUNT);
        ((TextView) login.findViewById(R.id.LoginPage_Edit_Password)).setText(StandIn.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        StandIn.waitUntil(login::isFinishing);
        // Once the session exists, the main screen is built with no intent.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private CalendarAgendaFragment openAgenda() {
        // Set before the main screen opens, so that the calendar tab opens with no wizard over it.
        CalendarPreferenceUtils.setNotShownCalendarWizard(RuntimeEnvironment.getApplication());
        MainActivity activity = openMainScreen();
        activity.navigateCalendarTab();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof CalendarAgendaFragment);
        return (CalendarAgendaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private List<CalendarApi.Event> serverEvents() {
        for (ApiHandler api : STAND_IN.server().apis()) {
            // The first CalendarApi among the server's handlers supplies the list. The tests read
            // its Event objects again later, expecting the server to change them in place.
            if (api instanceof CalendarApi) return ((CalendarApi) api).events();
        }
        throw new AssertionError("no calendar API");
    }

    /** Like StandIn.waitUntil, but lets the main thread's clock run too (animations). */
    private static void waitFor(BooleanSupplier condition) {
        StandIn.waitUntil(() -> {
            // Each poll first lets 50 ms of main-looper time pass, then checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void wizardShowsOnceAndTryNowOpensTheCalendarTab() {
        MainActivity activity = openMainScreen();
        FragmentManager fragments = activity.getSupportFragmentManager();
        CalendarWizardDialogFragment wizard = (CalendarWizardDialogFragment) fragments.findFragmentByTag(WIZARD_TAG);
        assertNotNull(wizard);
        TextView first = wizard.requireView().findViewById(R.id.button_first);
        assertEquals(View.GONE, wizard.requireView().findViewById(R.id.button_second).getVisibility());
        // Two taps on the first button advance the wizard until the button reads try now and the
        // second button appears; the third tap, below, acts as try now.
        first.performClick();
        first.performClick();
        assertEquals(activity.getString(R.string.wizard_try_now), first.getText().toString());
        assertEquals(View.VISIBLE, wizard.requireView().findViewById(R.id.button_second).getVisibility());

        first.performClick();
        waitFor(() -> fragments.findFragmentByTag(WIZARD_TAG) == null);
        // Try now closes the wizard, selects the calendar tab and puts the agenda in the main
        // container.
        assertEquals(R.id.tab_calendar, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertTrue(fragments.findFragmentById(R.id.main_container) instanceof CalendarAgendaFragment);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A second main screen shows no wizard, so the first showing was remembered.
        assertNull(again.getSupportFragmentManager().findFragmentByTag(WIZARD_TAG));
    }

    @Test
    public void agendaListsTheStandInsEvents() {
        CalendarAgendaFragment agenda = openAgenda();
        List<CalendarApi.Event> events = serverEvents();
        assertFalse(events.isEmpty());
        // Every event is expected to have a row on screen, in the server's order, which the loop
        // compares title by title.
        waitFor(() -> agenda.mList.getChildCount() == events.size());
        for (int i = 0; i < events.size(); i++) {
            TextView title = agenda.mList.getChildAt(i).findViewById(R.id.event_title);
            assertEquals(events.get(i).title, title.getText().toString());
        }
    }

    @Test
    public void rightSwipeHidesAndUnhidesAnEvent() {
        CalendarAgendaFragment agenda = openAgenda();
        waitFor(() -> agenda.mList.getChildCount() > 0);
        CalendarApi.Event event = serverEvents().get(0);
        assertFalse(event.isHidden);

        swipeRight(agenda.mList);
        // The first swipe hides the event on the server and shows the invisible mark on its row;
        // the second reverses both.
        waitFor(() -> event.isHidden && invisibleMark(agenda.mList) == View.VISIBLE);

        swipeRight(agenda.mList);
        waitFor(() -> !event.isHidden && invisibleMark(agenda.mList) == View.GONE);
    }

    private static int invisibleMark(RecyclerView list) {
        EventViewHolder holder = (EventViewHolder) list.findViewHolderForAdapterPosition(0);
        // Returns -1 when the row has no bound holder, so the wait keeps polling instead of
        // throwing.
        return holder == null ? -1 : holder.viewBinding.eventInvisibleIcon.getVisibility();
    }

    /** Drags the first row from its left edge to near the list's right edge, and lets go. */
    private static void swipeRight(RecyclerView list) {
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = 5;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // x runs from 5 to 5 plus 80% of the width: on a 1000-pixel list it moves 80 pixels
            // every 20 ms and lets go at 805.
            x = 5 + step * (list.getWidth() * 0.8f) / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20L, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y, 0));
    }
}
