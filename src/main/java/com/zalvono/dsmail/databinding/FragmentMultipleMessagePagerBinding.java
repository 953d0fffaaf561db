/*
 * Binds the multiple-message pager layout: a FrameLayout root holding a ViewPager2. inflate
 * creates the root and passes it to bind, which throws if the pager is missing. Only the inflate
 * variant that takes a parent is offered.
 */
package com.zalvono.dsmail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvono.dsmail.R;

/**
 * A view binding class for the layout: {@code fragment_multiple_message_pager.xml}.
 */
public final class FragmentMultipleMessagePagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentMultipleMessagePagerBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultipleMessagePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching applies the parent's layout params; addView
    // then attaches it only when asked.
    View root = inflater.inflate(R.layout.fragment_multiple_message_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultipleMessagePagerBinding bind(@NonNull View rootView) {
    // With one required view the check is a plain if; no labeled block is needed.
    int id = R.id.view_pager;
    ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
    if (viewPager == null) {
      // The missing view is reported by its resource name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast assumes the layout's root is a FrameLayout and fails otherwise.
    return new FragmentMultipleMessagePagerBinding((FrameLayout) rootView, viewPager);
  }
}
