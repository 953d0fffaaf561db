/*
 * Base for interpreters that turn exceptions into user-facing text: it keeps the Android context
 * given at construction and resolves string resources through it, while each subclass supplies the
 * fallback text through getDefaultExceptionMessage.
 */
package com.zalvono.lib.webapi.net.exceptions.interpreters;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public abstract class AbstractExceptionInterpreter implements ExceptionInterpreter {
  private Context mContext;
  
  public AbstractExceptionInterpreter(Context context) {
    mContext = context;
  }
  
  protected final Context getContext() {
    return mContext;
  }
  
  @NonNull
  protected final String getString(@StringRes int resId) {
    return mContext.getString(resId);
  }
  
  /**
   * The format arguments fill the placeholders of the string resource.
   */
  @NonNull
  public final String getString(@StringRes int resId, Object... formatArgs) {
    return mContext.getString(resId, formatArgs);
  }
  
  /**
   * Provide default exception message when cannot find matched
   * sub-Exception.
   * 
   * @param e Exception for finding message.
   */
  abstract protected String getDefaultExceptionMessage(Exception e);
}
