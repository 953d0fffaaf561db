package com.zalvono.lib.webapi.work;

import com.zalvono.lib.webapi.net.exceptions.WorkException;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Work used to split a work as a chain of sequential multiple items composing a complex job
 */
public abstract class AbstractSequentialWork extends AbstractWork {

    ////////////////////////////////////
    //             Members            //
    ////////////////////////////////////

    private boolean mShouldStopWhenError = true;
    private boolean mDidStopWhenError = false;


    /**
     * Holds the errors of one run and is cleared, with the early-stop flag and the exception, at
     * the start of onWork.
     */
    List<Exception> mExceptionList = new ArrayList<>();

    ////////////////////////////////////
    //           Initializers         //
    ////////////////////////////////////

    public AbstractSequentialWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    ////////////////////////////////////
    //        Override Methods        //
    ////////////////////////////////////

    protected abstract int getWorkCount();

    /**
     * User must override this, and @return current work for next onPrepareRequest(). Index starts from 0.
     * @param index
     * @param lastWork
     * @return
     */
    protected abstract AbstractWork onPrepareRequestWork(int index, AbstractWork lastWork);

    protected boolean onDoneRequestWork(int index, AbstractWork currentWork) {
        return true;
    }

    @Override
    protected void onWork() {
        mExceptionList.clear();
        mDidStopWhenError = false;
        setException(null);
        onPrePrepare();

        int workCount = getWorkCount();
        AbstractWork lastWork = null;
        for (int i = 0; i < workCount; i++) {
            // lastWork is the previous step's work. It is null at index 0 or when the previous
            // step returned null.
            AbstractWork currentWork = onPrepareRequestWork(i, lastWork);
            // A null work skips the step, but onDoneRequestWork is still called for that index.
            if (currentWork != null) {
                currentWork.doWork();
            }
            lastWork = currentWork;

            // Collect the child's exception
            if (lastWork != null && lastWork.isWithException()) {
                Exception currentException = lastWork.getException();
                appendException(currentException);
            }

            // Subclass decides whether to go on with the next work
            boolean shouldContinue = onDoneRequestWork(i, currentWork);
            if (!shouldContinue) {
                // Marks any early stop, whether or not the step failed.
                mDidStopWhenError = true;
                break;
            }
        }

        if (!mExceptionList.isEmpty()) {
            // All step errors are wrapped into one WorkException. With no errors, the run ends with
            // no exception.
            setException(new WorkException(mExceptionList, mDidStopWhenError));
        }
    }

    protected final void appendException(Exception exception) {
        mExceptionList.add(exception);
    }


    /**
     * Override for any work before onPrepareRequestWork()
     */
    protected void onPrePrepare() {

    }
}
