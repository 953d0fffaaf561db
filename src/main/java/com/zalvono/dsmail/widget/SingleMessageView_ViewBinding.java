/*
 * Binds a SingleMessageView to its child views, click handlers, drawables and strings, all looked
 * up by id under a root view, and releases those bindings on unbind. The constructor finds each
 * required view and casts it to the field's type, then stores it in the target's fields. Six
 * clickable views get a DebouncingOnClickListener that calls back into the target, and those views
 * are also kept here so unbind can detach their listeners. unbind may run once, because it nulls
 * the target reference and a second call throws IllegalStateException.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.widget.messageview.SynoWebView;

public class SingleMessageView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding that has already been
   * released.
   */
  private SingleMessageView target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View mMailInfoView;

  private View mLoadFullContentView;

  private View mBtnSubscribeView;

  private View mLoadUnloadedImagesView;

  private View mActionDecryptView;

  /**
   * The preview view is bound only for its click, so the target has no field for it and this
   * reference is the only one.
   */
  private View mMailInfoPreviewView;

  /**
   * Uses the target as the lookup root, so every bound id must lie inside the target's own view
   * subtree.
   */
  public SingleMessageView_ViewBinding(SingleMessageView target) {
    this(target, target);
  }

  /**
   * Views are searched under source, and source's Context supplies the drawables and strings
   * loaded at the end.
   */
  public SingleMessageView_ViewBinding(final SingleMessageView target, View source) {
    this.target = target;

    View view;
    // The description string is used in the exception message when the id is missing or the view
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.mail_info, "field 'mMailInfoLayout' and method 'entryOnClickMailFullView'");
    target.mMailInfoLayout = Utils.castView(view, R.id.mail_info, "field 'mMailInfoLayout'", MailInfoLayout.class);
    mMailInfoView = view;
    // ButterKnife's debouncing listener collapses rapid repeat taps, so the handler runs once per
    // burst rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickMailFullView();
      }
    });
    target.mContentLayout = Utils.findRequiredView(source, R.id.mail_content_layout, "field 'mContentLayout'");
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.mail_content_webview, "field 'mContentView'", SynoWebView.class);
    target.mLayoutAttachment = Utils.findRequiredView(source, R.id.layout_attachment, "field 'mLayoutAttachment'");
    target.mTextViewAttachmentCount = Utils.findRequiredViewAsType(source, R.id.textview_attachment_count, "field 'mTextViewAttachmentCount'", TextView.class);
    target.mAttachmentRecyclerView = Utils.findRequiredViewAsType(source, R.id.attachment_recycler_view, "field 'mAttachmentRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.load_full_content, "field 'mLoadFullContent' and method 'entryClickLoadFullContent'");
    // Stored as a plain View with no cast, so any view type with this id is accepted.
    target.mLoadFullContent = view;
    mLoadFullContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryClickLoadFullContent();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subscribe, "field 'mBtnSubscribe' and method 'entryOnClickSubscribe'");
    target.mBtnSubscribe = view;
    mBtnSubscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickSubscribe();
      }
    });
    target.mSubscribeText = Utils.findRequiredViewAsType(source, R.id.tv_subscribe, "field 'mSubscribeText'", TextView.class);
    target.mContentActionsLayout = Utils.findRequiredView(source, R.id.message_content_actions_layout, "field 'mContentActionsLayout'");
    view = Utils.findRequiredView(source, R.id.message_content_load_remote_images, "field 'mLoadUnloadedImages' and method 'entryClickAllUnloadImages'");
    target.mLoadUnloadedImages = Utils.castView(view, R.id.message_content_load_remote_images, "field 'mLoadUnloadedImages'", TextView.class);
    mLoadUnloadedImagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryClickAllUnloadImages();
      }
    });
    view = Utils.findRequiredView(source, R.id.message_content_action_descript, "field 'mActionDecrypt' and method 'entryOnClickDecryption'");
    target.mActionDecrypt = Utils.castView(view, R.id.message_content_action_descript, "field 'mActionDecrypt'", TextView.class);
    mActionDecryptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickDecryption();
      }
    });
    target.mActionVerify = Utils.findRequiredViewAsType(source, R.id.message_content_action_verify, "field 'mActionVerify'", TextView.class);
    // Only a click handler is wired here; there is no target field to assign.
    view = Utils.findRequiredView(source, R.id.mail_info_preview, "method 'entryOnClickMailInfoPreview'");
    mMailInfoPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickMailInfoPreview();
      }
    });

    // Drawables and strings are read once at bind time, and ContextCompat.getDrawable resolves
    // each drawable against this context's theme.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mDrawableEncryption = ContextCompat.getDrawable(context, R.drawable.status_encryption);
    target.mDrawableEncryptionProcess = ContextCompat.getDrawable(context, R.drawable.status_encryption_process);
    target.mDrawableEncryptionFail = ContextCompat.getDrawable(context, R.drawable.status_encryption_fail);
    target.mDrawableSignature = ContextCompat.getDrawable(context, R.drawable.status_signature);
    target.mDrawableSignatureProcess = ContextCompat.getDrawable(context, R.drawable.status_signature_process);
    target.mDrawableSignatureFail = ContextCompat.getDrawable(context, R.drawable.status_signature_fail);
    target.mUnloadImagesDescription = res.getString(R.string.message_with_unload_images);
    target.mUnloadImagesAction = res.getString(R.string.action_load_remote_images);
    target.mDecryptedMail = res.getString(R.string.pgp_decrypted_mail);
    target.mEncryptedMail = res.getString(R.string.pgp_encrypted_mail);
    target.mDecryptMail = res.getString(R.string.pgp_decrypt_mail);
  }

  @Override
  public void unbind() {
    // The field is cleared before anything else, so a repeated unbind hits the null check and
    // throws. Drawable and string fields on the target are left set.
    SingleMessageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMailInfoLayout = null;
    target.mContentLayout = null;
    target.mContentView = null;
    target.mLayoutAttachment = null;
    target.mTextViewAttachmentCount = null;
    target.mAttachmentRecyclerView = null;
    target.mLoadFullContent = null;
    target.mBtnSubscribe = null;
    target.mSubscribeText = null;
    target.mContentActionsLayout = null;
    target.mLoadUnloadedImages = null;
    target.mActionDecrypt = null;
    target.mActionVerify = null;

    // Each listener is detached before the reference is dropped, so these views stop calling into
    // the target after unbind.
    mMailInfoView.setOnClickListener(null);
    mMailInfoView = null;
    mLoadFullContentView.setOnClickListener(null);
    mLoadFullContentView = null;
    mBtnSubscribeView.setOnClickListener(null);
    mBtnSubscribeView = null;
    mLoadUnloadedImagesView.setOnClickListener(null);
    mLoadUnloadedImagesView = null;
    mActionDecryptView.setOnClickListener(null);
    mActionDecryptView = null;
    mMailInfoPreviewView.setOnClickListener(null);
    mMailInfoPreviewView = null;
  }
}
