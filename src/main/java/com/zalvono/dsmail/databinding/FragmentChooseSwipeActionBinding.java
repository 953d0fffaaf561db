/*
 * Binds the layout for choosing a swipe action, whose root must be a LinearLayout holding the
 * action list. Both inflate methods funnel into bind, which either finds every required view or
 * throws. The one-argument inflate has no parent, so the root gets no layout params from one.
 */
package com.zalvono.dsmail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dsmail.R;

/**
 * A view binding class for the layout: {@code fragment_choose_swipe_action.xml}.
 */
public final class FragmentChooseSwipeActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSwipeActions;

  private FragmentChooseSwipeActionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvSwipeActions) {
    this.rootView = rootView;
    this.rvSwipeActions = rvSwipeActions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseSwipeActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseSwipeActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with the parent but not attached, so it takes the parent's layout
    // params; attaching is then done by hand.
    View root = inflater.inflate(R.layout.fragment_choose_swipe_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseSwipeActionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so breaking out of the block leaves id at the view
    // that was missing.
    missingId: {
      id = R.id.rv_swipe_actions;
      // The search covers the root's children and their descendants, not the root itself.
      RecyclerView rvSwipeActions = ViewBindings.findChildViewById(rootView, id);
      if (rvSwipeActions == null) {
        break missingId;
      }

      return new FragmentChooseSwipeActionBinding((LinearLayout) rootView, rvSwipeActions);
    }
    // The exception names the missing view by its resource name rather than its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
