/*
 * Multiple-exception interpreter whose fallback for any unmatched exception is the generic system
 * error string.
 */
package com.zalvono.lib.webapi.net.exceptions.interpreters;

import android.content.Context;

import com.zalvono.dsmail.R;

public class BaseExceptionInterpreter extends AbstractMultipleExceptionInterpreter {

  public BaseExceptionInterpreter(Context context) {
    super(context);
  }

  @Override
  protected String getDefaultExceptionMessage(Exception e) {
    return getString(R.string.error_system);
  }

}
