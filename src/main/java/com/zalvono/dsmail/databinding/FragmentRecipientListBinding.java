/*
 * Binds the recipient list layout: a LinearLayout root with a list and an included toolbar. bind
 * looks up each view in turn and stops at the first one missing. The toolbar gets its own binding
 * object, so its root is reached through the toolbar field instead of directly.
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
 * A view binding class for the layout: {@code fragment_recipient_list.xml}.
 */
public final class FragmentRecipientListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvRecipient;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  private FragmentRecipientListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvRecipient, @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.rvRecipient = rvRecipient;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecipientListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_recipient_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecipientListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, so when both views are missing the list's id is the one
      // reported.
      id = R.id.rv_recipient;
      RecyclerView rvRecipient = ViewBindings.findChildViewById(rootView, id);
      if (rvRecipient == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The include is found by its own id and then handed to the toolbar binding, which requires
      // its root to be a Toolbar.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // A toolbar view of another type makes the nested bind's cast fail here.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      return new FragmentRecipientListBinding((LinearLayout) rootView, rvRecipient, binding_toolbar);
    }
    // id still holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
