package com.zalvono.lib.webapi.net.exceptions.interpreters;

/**
 * This interface will interprete every Exceptions in {@link com.zalvono.lib.webapi.net.RequestCall RequestCall}.
 * 
 * @see com.zalvono.lib.webapi.net.RequestCall RequestCall
 *
 */
public interface ExceptionInterpreter {

  /**
   *
   * Interprete message from exception. If the exception cannot be
   * handled by the interpreter, better to rethrow to other
   * Interpreter, or just return null.
   * 
   * @return Message itself if the exception will be directly
   *         interpreted to message. Otherwise, return null.
   */
  public String interpreteException(Exception e);
}
