/*
 * Supplies a fixed list of request works to AbstractApiCompoundWork, returning the same list on
 * every call.
 */
package com.zalvono.lib.webapi.work;

import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class SimpleCompoundWork<Result> extends AbstractApiCompoundWork<Result> {

    private final List<AbstractApiRequestWork> mWorkList;

    public SimpleCompoundWork(WorkEnvironment workEnvironment, List<? extends AbstractApiRequestWork> workList) {
        super(workEnvironment);
        // Copying the list isolates it from later changes by the caller; the works themselves are
        // shared.
        mWorkList = new ArrayList<AbstractApiRequestWork>(workList);
    }

    @Override
    final protected List<AbstractApiRequestWork> onPrepareRequestWorkList() {
        return mWorkList;
    }

}
