/*
 * Runs an AbstractWork on an AsyncTask and passes its outcome to a WorkStatusHandler. The Builder
 * supplies the work and the handler. onPreExecute gives the handler a Handler view of this task,
 * pre-validates the work and calls onPre. doInBackground runs doWork with the handler, and
 * onPostExecute reports either the handler's stored exception or its stored result, then calls
 * onPostFinally. Outside code uses the Handler to read the completion and abort flags or to abort
 * the task.
 */
package com.zalvono.lib.webapi.task;

import android.os.AsyncTask;

import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

public class WorkTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private AbstractWork mWork;
    private WorkStatusHandler<Result> mWorkStatusHandler;

    private boolean isComplete = false;
    private boolean isAborted = false;

    private Handler mWorkTaskHandler = new Handler(this);

    private WorkTask() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        isComplete = false;
        isAborted = false;

        if (mWorkStatusHandler != null)
            mWorkStatusHandler.onAttachWorkTask(mWorkTaskHandler);

        if (mWork != null)
            mWork.doPreValidate();

        if (mWorkStatusHandler != null)
            mWorkStatusHandler.onPre();
    }

    @Override
    protected Result doInBackground(Params... params) {

        if (mWork != null)
            mWork.doWork(mWorkStatusHandler);

        // onPostExecute ignores this returned value and reads the result from the status handler
        // instead.
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        isComplete = true;

        if (mWorkStatusHandler != null) {
            if (mWorkStatusHandler.isWithException())
                mWorkStatusHandler.onPostException(mWorkStatusHandler.getException());
            else
                mWorkStatusHandler.onPostResult(mWorkStatusHandler.getResult());

            mWorkStatusHandler.onPostFinally();
        }
    }

    public void execute() {
        // If the task was aborted or cancelled first, it never starts; otherwise it starts with no
        // parameters.
        if (!isAborted() && !isCancelled())
            super.execute();
    }

    private boolean isComplete() {
        return isComplete;
    }

    private boolean isAborted() {
        return isAborted;
    }

    /**
     * The aborted flag is set before cancel(true) interrupts the work; under AsyncTask rules a
     * task cancelled before it finishes gets onCancelled instead of onPostExecute, so isComplete
     * stays false.
     */
    private void abort() {
        isAborted = true;
        cancel(true);
    }

    public Handler getWorkTaskHandler() {
        return mWorkTaskHandler;
    }

    /**
     * View of the task that the status handler receives, exposing the task and its private
     * completion and abort state.
     */
    public static class Handler {
        WorkTask mTask;

        Handler(WorkTask task) {
            mTask = task;
        }

        public WorkTask getTask() {
            return mTask;
        }

        public boolean isComplete() {
            return mTask.isComplete();
        }

        public boolean isAborted() {
            return mTask.isAborted();
        }

        public void abort() {
            mTask.abort();
        }
    }

    public static class Builder<Result> {

        private AbstractWork mWork;
        private WorkStatusHandler<Result> mWorkStatusHandler;

        public Builder setWork(AbstractWork work) {
            mWork = work;
            return this;
        }

        public Builder setWorkStatusHandler(WorkStatusHandler<Result> workStatusHandler) {
            mWorkStatusHandler = workStatusHandler;
            return this;
        }

        /**
         * The task receives the same work and handler objects the builder holds; if either was
         * never set, the lifecycle steps that need it are skipped.
         */
        public WorkTask build() {
            WorkTask workTask = new WorkTask();
            workTask.mWork = mWork;
            if (mWorkStatusHandler != null)
                workTask.mWorkStatusHandler = mWorkStatusHandler;

            return workTask;
        }
    }
}
