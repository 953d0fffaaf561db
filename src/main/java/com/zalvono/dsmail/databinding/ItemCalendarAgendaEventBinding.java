/*
 * Binds one agenda event row: a LinearLayout root holding an included date column, an icon, a time
 * and a title. bind checks the views in a fixed order and throws for the first one missing, and
 * the date column is bound through its own binding class. inflate with no parent yields an
 * unattached row without parent layout params.
 */
package com.zalvono.dsmail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dsmail.R;

/**
 * A view binding class for the layout: {@code item_calendar_agenda_event.xml}.
 */
public final class ItemCalendarAgendaEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutCalendarAgendaDateBinding agendaDate;

  @NonNull
  public final ImageView eventInvisibleIcon;

  @NonNull
  public final TextView eventTime;

  @NonNull
  public final TextView eventTitle;

  private ItemCalendarAgendaEventBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutCalendarAgendaDateBinding agendaDate, @NonNull ImageView eventInvisibleIcon,
      @NonNull TextView eventTime, @NonNull TextView eventTitle) {
    this.rootView = rootView;
    this.agendaDate = agendaDate;
    this.eventInvisibleIcon = eventInvisibleIcon;
    this.eventTime = eventTime;
    this.eventTitle = eventTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalendarAgendaEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so only a caller that adds the root itself can use this
    // form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalendarAgendaEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params; attaching is a separate step below.
    View root = inflater.inflate(R.layout.item_calendar_agenda_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalendarAgendaEventBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The included date column carries the include's id on its root.
      id = R.id.agenda_date;
      View agendaDate = ViewBindings.findChildViewById(rootView, id);
      if (agendaDate == null) {
        break missingId;
      }
      // The nested bind can throw for views missing inside the date column, and its message names
      // those ids.
      LayoutCalendarAgendaDateBinding binding_agendaDate = LayoutCalendarAgendaDateBinding.bind(agendaDate);

      // Each later lookup overwrites id first, so a failure here reports the icon's id, not the
      // date's.
      id = R.id.event_invisible_icon;
      ImageView eventInvisibleIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventInvisibleIcon == null) {
        break missingId;
      }

      id = R.id.event_time;
      TextView eventTime = ViewBindings.findChildViewById(rootView, id);
      if (eventTime == null) {
        break missingId;
      }

      id = R.id.event_title;
      TextView eventTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventTitle == null) {
        break missingId;
      }

      // The views are passed in field order; the root is cast to LinearLayout.
      return new ItemCalendarAgendaEventBinding((LinearLayout) rootView, binding_agendaDate,
          eventInvisibleIcon, eventTime, eventTitle);
    }
    // Reached only by a break; the message uses the resource name of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
