/*
 * Binds one page of the calendar wizard: a ConstraintLayout holding a Lottie animation view, a
 * message and a title, all required. inflate creates the page and passes it to bind. bind looks
 * the three views up in order and either returns a binding or throws, naming the first missing id.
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
 * A view binding class for the layout: {@code page_calendar_wizard.xml}.
 */
public final class PageCalendarWizardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView wizardImage;

  @NonNull
  public final TextView wizardMessage;

  @NonNull
  public final TextView wizardTitle;

  /**
   * Only bind calls this, after every view has been found, so the fields are never null.
   */
  private PageCalendarWizardBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView wizardImage, @NonNull TextView wizardMessage,
      @NonNull TextView wizardTitle) {
    this.rootView = rootView;
    this.wizardImage = wizardImage;
    this.wizardMessage = wizardMessage;
    this.wizardTitle = wizardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageCalendarWizardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageCalendarWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately keeps the parent's layout params while
    // deferring attachment; a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.page_calendar_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageCalendarWizardBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup the block is left with id still set, so getResourceName below reports,
    // for example, wizard_message when that is the first absent view.
    missingId: {
      id = R.id.wizard_image;
      LottieAnimationView wizardImage = ViewBindings.findChildViewById(rootView, id);
      if (wizardImage == null) {
        break missingId;
      }

      id = R.id.wizard_message;
      TextView wizardMessage = ViewBindings.findChildViewById(rootView, id);
      if (wizardMessage == null) {
        break missingId;
      }

      id = R.id.wizard_title;
      TextView wizardTitle = ViewBindings.findChildViewById(rootView, id);
      if (wizardTitle == null) {
        break missingId;
      }

      return new PageCalendarWizardBinding((ConstraintLayout) rootView, wizardImage, wizardMessage,
          wizardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
