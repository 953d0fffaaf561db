/*
 * Binds the main content layout, where the primary container is required and the secondary
 * container, guideline and separator may be absent. inflate creates the view tree and hands it to
 * bind, which looks each view up by id and throws if the primary container is missing. The root
 * must be a ConstraintLayout, or the cast in bind fails. These container ids are the same ones the
 * phone and tablet controllers replace fragments into.
 */
package com.zalvono.dsmail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dsmail.R;

/**
 * A view binding class for the layout: {@code activity_main_content.xml}.
 */
public final class ActivityMainContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout containerPrimary;

  /**
   * Null when the inflated layout variant has no secondary container, so callers must check it
   * before use.
   */
  @Nullable
  public final FrameLayout containerSecondary;

  @Nullable
  public final Guideline guideline;

  @Nullable
  public final View separator;

  private ActivityMainContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout containerPrimary, @Nullable FrameLayout containerSecondary,
      @Nullable Guideline guideline, @Nullable View separator) {
    this.rootView = rootView;
    this.containerPrimary = containerPrimary;
    this.containerSecondary = containerSecondary;
    this.guideline = guideline;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attachToParent false lets the root take layout params
    // from the parent; attaching is done by hand below, so a null parent with attachToParent true
    // throws.
    View root = inflater.inflate(R.layout.activity_main_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainContentBinding bind(@NonNull View rootView) {
    int id;
    // The label lets the required-view check jump straight to the error path while id still holds
    // the id of the view that was not found.
    missingId: {
      id = R.id.container_primary;
      FrameLayout containerPrimary = ViewBindings.findChildViewById(rootView, id);
      if (containerPrimary == null) {
        break missingId;
      }

      // The remaining views are optional and may be absent in some layout variants.
      FrameLayout containerSecondary = ViewBindings.findChildViewById(rootView, R.id.container_secondary);

      Guideline guideline = ViewBindings.findChildViewById(rootView, R.id.guideline);

      View separator = ViewBindings.findChildViewById(rootView, R.id.separator);

      return new ActivityMainContentBinding((ConstraintLayout) rootView, containerPrimary,
          containerSecondary, guideline, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
