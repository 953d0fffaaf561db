/*
 * Binds the thread swipe tutorial layout: a ConstraintLayout holding a Lottie animation view, a
 * title, a message and a got-it text view, all required. bind looks the four children up in a
 * fixed order. It returns a binding only when all four are present; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.zalvono.dsmail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.zalvono.dsmail.R;

/**
 * A view binding class for the layout: {@code fragment_thread_swipe_tutorial.xml}.
 */
public final class FragmentThreadSwipeTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView btnGotIt;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  /**
   * Reachable only through bind, so each public field is non-null once a binding exists.
   */
  private FragmentThreadSwipeTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull TextView btnGotIt,
      @NonNull TextView message, @NonNull TextView title) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.btnGotIt = btnGotIt;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThreadSwipeTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThreadSwipeTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false to the inflater and handled by addView below, which makes
    // a non-null parent a precondition when attaching.
    View root = inflater.inflate(R.layout.fragment_thread_swipe_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThreadSwipeTutorialBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order animation_view, btn_got_it, message, title; if message and title are
    // both missing, the thrown text names message because the block exits at the first failure.
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.btn_got_it;
      TextView btnGotIt = ViewBindings.findChildViewById(rootView, id);
      if (btnGotIt == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout.
      return new FragmentThreadSwipeTutorialBinding((ConstraintLayout) rootView, animationView,
          btnGotIt, message, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
