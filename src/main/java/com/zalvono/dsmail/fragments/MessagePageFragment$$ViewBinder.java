package com.zalvono.dsmail.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dsmail.R;

/**
 * Assigns each annotated field in the message page from the view with the matching id.
 * findRequiredView fails if an id is missing from the layout.
 */
public class MessagePageFragment$$ViewBinder<T extends com.zalvono.dsmail.fragments.MessagePageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container_print, "field 'mPrintContainer'");
    target.mPrintContainer = finder.castView(view, R.id.container_print, "field 'mPrintContainer'");
    view = finder.findRequiredView(source, R.id.mail_title, "field 'mMailTitleLayout'");
    target.mMailTitleLayout = finder.castView(view, R.id.mail_title, "field 'mMailTitleLayout'");
    view = finder.findRequiredView(source, R.id.mail_info, "field 'mMailInfoLayout'");
    target.mMailInfoLayout = finder.castView(view, R.id.mail_info, "field 'mMailInfoLayout'");
    view = finder.findRequiredView(source, R.id.load_remote_images, "field 'mLoadUnloadedImages' and method 'entryClickAllUnloadImages'");
    target.mLoadUnloadedImages = view;
    // Clicks pass through a debouncing listener, so a rapid second tap does not reload twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.entryClickAllUnloadImages();
        }
      });
    view = finder.findRequiredView(source, R.id.load_full_content, "field 'mLoadFullContent' and method 'entryClickLoadFullContent'");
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
    view = finder.findRequiredView(source, R.id.layout_attachment, "field 'mLayoutAttachment'");
    target.mLayoutAttachment = view;
    view = finder.findRequiredView(source, R.id.tv_attchment_count, "field 'mTextViewAttachmentCount'");
    target.mTextViewAttachmentCount = finder.castView(view, R.id.tv_attchment_count, "field 'mTextViewAttachmentCount'");
    view = finder.findRequiredView(source, R.id.rv_attachment, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_attachment, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.action_layout, "field 'mActionMenuView'");
    target.mActionMenuView = finder.castView(view, R.id.action_layout, "field 'mActionMenuView'");
  }

  @Override
  public void unbind(T target) {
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
