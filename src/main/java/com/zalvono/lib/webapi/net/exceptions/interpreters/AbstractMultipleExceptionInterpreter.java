/*
 * Sends an exception to the interpreter registered for a matching class, and falls back to the
 * subclass's default message when no registered class matches.
 */
package com.zalvono.lib.webapi.net.exceptions.interpreters;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractMultipleExceptionInterpreter extends AbstractExceptionInterpreter {
  /**
   * Insertion order is kept, and that order decides which interpreter wins when several registered
   * classes match.
   */
  private Map<Class<? extends Exception>, ExceptionInterpreter> mExceptionInterpreterMap = new LinkedHashMap<Class<? extends Exception>, ExceptionInterpreter>();

  public AbstractMultipleExceptionInterpreter(Context context) {
    super(context);
  }

  /**
   * Null arguments are ignored; registering a class again replaces its interpreter but keeps its
   * first position in the order.
   */
  public void registerInterpreter(Class<? extends Exception> clz, ExceptionInterpreter exceptionInterpreter) {
    if (clz == null || exceptionInterpreter == null) {
      return;
    }
    
    mExceptionInterpreterMap.put(clz, exceptionInterpreter);
  }

  @Override
  public String interpreteException(Exception e) {
    Class<? extends Exception> clz = e.getClass();

    ExceptionInterpreter targetExceptionInterpreter = null;
    // The loop does not stop at a match, so the last match wins: with IOException registered
    // before SocketTimeoutException, a timeout exception goes to the second interpreter.
    for (Class<? extends Exception> exceptionClz : mExceptionInterpreterMap.keySet()) {
      if (exceptionClz.isAssignableFrom(clz)) {
        targetExceptionInterpreter = mExceptionInterpreterMap.get(exceptionClz);
      }
    }

    return targetExceptionInterpreter != null ? targetExceptionInterpreter.interpreteException(e)
        : getDefaultExceptionMessage(e);
  }
}
