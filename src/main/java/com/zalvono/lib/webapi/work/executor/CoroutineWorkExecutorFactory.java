/*
 * Builds the WorkTask by giving WorkTask.Builder the work and its status handler; the shared
 * Result type makes the handler match what the work yields.
 */
package com.zalvono.lib.webapi.work.executor;

import com.zalvono.lib.webapi.task.WorkTask;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

/**
 * Makes the task that runs a work in the background and reports to its handler on the main
 * thread; the caller picks the executor.
 */
public class CoroutineWorkExecutorFactory {
    public static <Result> WorkTask generateWorkTask(AbstractWork<Result> work, WorkStatusHandler<Result> handler) {
        return new WorkTask.Builder<Result>().setWork(work).setWorkStatusHandler(handler).build();
    }
}
