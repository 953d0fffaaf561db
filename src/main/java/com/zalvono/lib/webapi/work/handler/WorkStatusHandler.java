/*
 * A contract for handlers that hold a result or an exception, take lifecycle callbacks and can be
 * attached to a task handler.
 */
package com.zalvono.lib.webapi.work.handler;

import com.zalvono.lib.webapi.task.WorkTask;

public interface WorkStatusHandler<T> {

    void setResult(T t);

    T getResult();

    void setException(Exception e);

    Exception getException();

    boolean isWithException();

    void onPre();

    void onPostResult(T t);

    void onPostException(Exception e);

    void onPostFinally();

    void onAttachWorkTask(WorkTask.Handler workTaskHandler);

}
