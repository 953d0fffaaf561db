/*
 * Binds the date column layout, a LinearLayout root with day and weekday texts. It is used alone
 * through inflate or nested inside the agenda event row through bind. bind finds both texts or
 * throws, naming the first one missing.
 */
package com.zalvono.dsmail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dsmail.R;

/**
 * A view binding class for the layout: {@code layout_calendar_agenda_date.xml}.
 */
public final class LayoutCalendarAgendaDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView agendaDateDay;

  @NonNull
  public final TextView agendaDateWeekday;

  private LayoutCalendarAgendaDateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView agendaDateDay, @NonNull TextView agendaDateWeekday) {
    this.rootView = rootView;
    this.agendaDateDay = agendaDateDay;
    this.agendaDateWeekday = agendaDateWeekday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarAgendaDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalendarAgendaDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView below attaches it only when requested.
    View root = inflater.inflate(R.layout.layout_calendar_agenda_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarAgendaDateBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the shared error path below.
    missingId: {
      id = R.id.agenda_date_day;
      TextView agendaDateDay = ViewBindings.findChildViewById(rootView, id);
      if (agendaDateDay == null) {
        break missingId;
      }

      // Searched among the root's descendants; the day text is checked first.
      id = R.id.agenda_date_weekday;
      TextView agendaDateWeekday = ViewBindings.findChildViewById(rootView, id);
      if (agendaDateWeekday == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast fails.
      return new LayoutCalendarAgendaDateBinding((LinearLayout) rootView, agendaDateDay,
          agendaDateWeekday);
    }
    // The error uses the resource name of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
