/*
 * Binds the calendar wizard layout: a ScrollView holding a custom view pager, a page indicator,
 * two text-view buttons and a space, all of them required. inflate builds the tree and passes it
 * to bind. bind checks each view in turn and either returns a binding holding all five or throws,
 * naming the first one it cannot find.
 */
package com.zalvono.dsmail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rd.PageIndicatorView;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.widget.CustomViewPager;

/**
 * A view binding class for the layout: {@code fragment_calendar_wizard.xml}.
 */
public final class FragmentCalendarWizardBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView buttonFirst;

  @NonNull
  public final TextView buttonSecond;

  @NonNull
  public final PageIndicatorView indicator;

  @NonNull
  public final CustomViewPager pager;

  @NonNull
  public final Space spaceForOneButton;

  /**
   * Private so instances only come from bind, which guarantees every non-null field was found.
   */
  private FragmentCalendarWizardBinding(@NonNull ScrollView rootView,
      @NonNull TextView buttonFirst, @NonNull TextView buttonSecond,
      @NonNull PageIndicatorView indicator, @NonNull CustomViewPager pager,
      @NonNull Space spaceForOneButton) {
    this.rootView = rootView;
    this.buttonFirst = buttonFirst;
    this.buttonSecond = buttonSecond;
    this.indicator = indicator;
    this.pager = pager;
    this.spaceForOneButton = spaceForOneButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarWizardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but the root is attached only when attachToParent is true,
    // and attaching then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_calendar_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarWizardBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so on failure it names the first absent view; for
    // example, if both indicator and pager are missing, the block exits at indicator and the
    // message names that id.
    missingId: {
      id = R.id.button_first;
      TextView buttonFirst = ViewBindings.findChildViewById(rootView, id);
      if (buttonFirst == null) {
        break missingId;
      }

      id = R.id.button_second;
      TextView buttonSecond = ViewBindings.findChildViewById(rootView, id);
      if (buttonSecond == null) {
        break missingId;
      }

      id = R.id.indicator;
      PageIndicatorView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.pager;
      CustomViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.space_for_one_button;
      Space spaceForOneButton = ViewBindings.findChildViewById(rootView, id);
      if (spaceForOneButton == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ScrollView; any other root type throws
      // ClassCastException here.
      return new FragmentCalendarWizardBinding((ScrollView) rootView, buttonFirst, buttonSecond,
          indicator, pager, spaceForOneButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
