/*
 * Wires a message page's views and two click handlers in one pass of the constructor, and undoes
 * the field assignments in unbind. The views for loading remote images and for loading the full
 * content also call back into the fragment on click. Four views are kept as plain Views; the rest
 * are cast to their widget types.
 */
package com.zalvono.dsmail.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.widget.MailInfoLayout;
import com.zalvono.dsmail.widget.MailTitleLayout;

/**
 * Assigns each annotated field in the message page from the view with the matching id.
 * findRequiredView fails if an id is missing from the layout.
 */
public class MessagePageFragment_ViewBinding implements Unbinder {
  private MessagePageFragment target;

  public MessagePageFragment_ViewBinding(final MessagePageFragment target, View source) {
    // The target is kept only so that unbind can clear its fields.
    this.target = target;

    View view;
    // Lookups run in field order, and the first missing id stops binding with an error naming the
    // field.
    view = Utils.findRequiredView(source, R.id.container_print, "field 'mPrintContainer'");
    target.mPrintContainer = Utils.castView(view, R.id.container_print, "field 'mPrintContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.mail_title, "field 'mMailTitleLayout'");
    target.mMailTitleLayout = Utils.castView(view, R.id.mail_title, "field 'mMailTitleLayout'", MailTitleLayout.class);
    view = Utils.findRequiredView(source, R.id.mail_info, "field 'mMailInfoLayout'");
    target.mMailInfoLayout = Utils.castView(view, R.id.mail_info, "field 'mMailInfoLayout'", MailInfoLayout.class);
    // The description names both the field and the click method, since this one view serves both.
    view = Utils.findRequiredView(source, R.id.load_remote_images, "field 'mLoadUnloadedImages' and method 'entryClickAllUnloadImages'");
    target.mLoadUnloadedImages = view;
    // Clicks pass through a debouncing listener, so a rapid second tap does not reload twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // The listener reaches the fragment through the final constructor parameter, not through
          // the field that unbind clears.
          target.entryClickAllUnloadImages();
        }
      });
    // The same pattern for the full-content view: it is bound as a field and as a click target.
    view = Utils.findRequiredView(source, R.id.load_full_content, "field 'mLoadFullContent' and method 'entryClickLoadFullContent'");
    target.mLoadFullContent = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.entryClickLoadFullContent();
        }
      });
    // The attachment area is kept as a plain View, while its count text and list are cast.
    view = Utils.findRequiredView(source, R.id.layout_attachment, "field 'mLayoutAttachment'");
    target.mLayoutAttachment = view;
    view = Utils.findRequiredView(source, R.id.tv_attchment_count, "field 'mTextViewAttachmentCount'");
    target.mTextViewAttachmentCount = Utils.castView(view, R.id.tv_attchment_count, "field 'mTextViewAttachmentCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rv_attachment, "field 'mRecyclerView'");
    target.mRecyclerView = Utils.castView(view, R.id.rv_attachment, "field 'mRecyclerView'", RecyclerView.class);
    // Looked up under the platform id android.R.id.empty rather than an app id.
    view = Utils.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = Utils.findRequiredView(source, R.id.action_layout, "field 'mActionMenuView'");
    target.mActionMenuView = Utils.castView(view, R.id.action_layout, "field 'mActionMenuView'", ActionMenuView.class);
  }

  @Override public void unbind() {
    MessagePageFragment target = this.target;
    // A second unbind throws, as the target reference is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field, so any later access to a view finds null instead of a stale view.
    target.mPrintContainer = null;
    target.mMailTitleLayout = null;
    target.mMailInfoLayout = null;
    target.mLoadUnloadedImages = null;
    target.mLoadFullContent = null;
    target.mLayoutAttachment = null;
    target.mTextViewAttachmentCount = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mActionMenuView = null;
  }
}
