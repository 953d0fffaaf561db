/*
 * Adds and removes labels on the same threads as one compound work. onPrepareRequestWorkList
 * builds two request works from the copies made at construction: a ThreadAddLabelWork for the
 * labels to add and a ThreadRemoveLabelWork for the labels to remove, listed add first.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.lib.webapi.work.AbstractApiCompoundWork;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ThreadChangeLabelWork extends AbstractApiCompoundWork {

    private List<Long> mThreadIdList;
    private List<Integer> mToBeAddedLabelIdList;
    private List<Integer> mToBeRemovedLabelIdList;

    public ThreadChangeLabelWork(WorkEnvironment workEnvironment, List<Long> threadIdList, List<Integer> toBeAddedLabelIdList, List<Integer> toBeRemovedLabelIdList) {

        super(workEnvironment);

        // All three lists are copied, so the caller's lists can change after construction without
        // affecting the work.
        mThreadIdList = new ArrayList<>(threadIdList);
        mToBeAddedLabelIdList = new ArrayList<>(toBeAddedLabelIdList);
        mToBeRemovedLabelIdList = new ArrayList<>(toBeRemovedLabelIdList);
    }

    @Override
    protected List<AbstractApiRequestWork> onPrepareRequestWorkList() {

        List<AbstractApiRequestWork> requestWorkList = new ArrayList<>();

        WorkEnvironment workEnvironment = getWorkEnvironment();

        // Both works get the same thread id list and each copies it again. Both works are always
        // built, even when one of the label lists is empty.
        ThreadAddLabelWork threadAddLabelWork = new ThreadAddLabelWork(workEnvironment, mThreadIdList, mToBeAddedLabelIdList);
        ThreadRemoveLabelWork threadRemoveLabelWork = new ThreadRemoveLabelWork(workEnvironment, mThreadIdList, mToBeRemovedLabelIdList);

        requestWorkList.add(threadAddLabelWork);
        requestWorkList.add(threadRemoveLabelWork);

        return requestWorkList;
    }
}
