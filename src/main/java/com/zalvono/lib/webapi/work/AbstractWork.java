/*
 * Runs a unit of work in a fixed order: a pre-validation hook, then the subclass's onWork body,
 * then an optional hand-off of result and exception to a WorkStatusHandler. doWork drives that
 * sequence. Subclasses report the outcome through setSuccess and setException, which fill the
 * fields callers later read with isSuccess, isWithException and getException. The Context and
 * WorkEnvironment are captured once in the constructor and shared with subclasses through the
 * final getters.
 */
package com.zalvono.lib.webapi.work;

import android.content.Context;

import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

/**
 * This is a basic work model.
 * @see #doWork()
 */
public abstract class AbstractWork<Result> {

    /**
     * Status flags of the work.
     */
    private boolean mIsPreValidateDone = false;
    /**
     * Holds the verdict of onPreValidate; doWork always fills it before reading it.
     */
    private boolean mIsSuccessForPreValidate;
    /**
     * Starts false, so a work whose onWork never calls setSuccess, or whose pre-validation failed,
     * reports failure.
     */
    private boolean mIsSuccess;
    /**
     * Null means no error was recorded; isWithException tests exactly this.
     */
    private Exception mException;

    /**
     * The work Context.
     */
    private Context mContext;

    /**
     * The work environment.
     */
    private WorkEnvironment mWorkEnvironment;

    /**
     * Construct a new work.
     * @param workEnvironment the work environment.
     */
    public AbstractWork(WorkEnvironment workEnvironment) {
        // The Context is read from the environment once, so workEnvironment must not be null.
        mContext = workEnvironment.getContext();
        mWorkEnvironment = workEnvironment;
    }

    /**
     * Get the current Context instance.
     * @return Context
     */
    protected final Context getContext() {
        return mContext;
    }

    /**
     * Get the work environment.
     * @return the work environment.
     */
    protected final WorkEnvironment getWorkEnvironment() {
        return mWorkEnvironment;
    }

    /**
     * Execute a validation before the work. If the validation is success, the
     * onWork method will be invoked.
     */
    public void doPreValidate() {
        setSuccessForPreValidate(onPreValidate());
        setPreValidateDone();
    }

    /**
     * The pre validate method.
     * @return true to continue the work, or false to stop the work.
     * @see #doWork()
     */
    protected boolean onPreValidate() {
        return true; // default return true;
    }

    /**
     * Do the pre-validate and then the work which is implemented at onWork.
     * finally, set back the result and exception by using the
     * WorkStatusHandler.
     * @param statusHandler
     * @see #onWork()
     */
    public final void doWork(WorkStatusHandler statusHandler) {
        // Validation runs at most once per instance. A verdict stored by an earlier doPreValidate
        // call is reused, and calling doWork again on the same object does not validate again.
        if (!isPreValidateDone()) {
            // do pre-validate only.
            doPreValidate();
        }

        // When validation failed, onWork is skipped and success keeps its current value, which is
        // false unless it was set elsewhere.
        if (isSuccessForPreValidate()) {
            onWork();
        }

        // finally, set back the result status.
        if (statusHandler != null) {
            // The result is handed over before the exception. With a null handler, as from the
            // no-argument doWork, neither step runs.
            onSetResult(statusHandler);
            onSetException(statusHandler);
        }
    }

    /**
     * Do the work which is implemented at onWork.
     * @see #onWork()
     */
    public final void doWork() {
        doWork(null);
    }

    /**
     * @return the flag of pre-validate status.
     */
    private boolean isPreValidateDone() {
        return mIsPreValidateDone;
    }

    /**
     * Keep the flag of pre-validate status.
     */
    private void setPreValidateDone() {
        mIsPreValidateDone = true;
    }

    /**
     * @return the flag for pre-validate.
     */
    private boolean isSuccessForPreValidate() {
        return mIsSuccessForPreValidate;
    }

    /**
     * Record the pre-validate flag.
     * @param isSuccess the pre-validate flag.
     * @see #doPreValidate();
     */
    protected final void setSuccessForPreValidate(boolean isSuccess) {
        mIsSuccessForPreValidate = isSuccess;
    }

    /**
     * Check the work is success or not.
     * @return the flag of work result.
     */
    public final boolean isSuccess() {
        return mIsSuccess;
    }

    /**
     * Set the value of the work success.
     * @param isSuccess
     */
    protected final void setSuccess(boolean isSuccess) {
        mIsSuccess = isSuccess;
    }

    /**
     * The WorkStatusHanlder will set back the result.
     */
    protected void onSetResult(WorkStatusHandler<Result> statusHandler) {

    };

    /**
     * The WorkStatusHandler will set back the exception.
     */
    protected void onSetException(WorkStatusHandler<Result> statusHandler) {
        // Forwards the recorded exception, which is null when none was set.
        statusHandler.setException(getException());
    }

    /**
     * Is there any exception during the work.
     * @return true if there is an exception, otherwise returns false.
     */
    public boolean isWithException() {
        return mException != null;
    }

    /**
     * Get the exception during the work.
     * @return the exception of the work.
     */
    public Exception getException() {
        return mException;
    }

    /**
     * Set the exception.
     * @param exception
     */
    protected void setException(Exception exception) {
        mException = exception;
        // Recording an error always marks the work failed. A later setSuccess(true) would
        // overwrite the flag while the exception stays recorded.
        setSuccess(false);
    }

    /**
     * The process work. This method will be invoked by the doWork method.
     * @see #doWork()
     */
    protected abstract void onWork();

}
