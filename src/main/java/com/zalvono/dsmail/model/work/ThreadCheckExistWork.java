/*
 * Asks the server which of the given threads still exist in the mailbox or label behind a data
 * set, then removes the missing ones from that data set's controller. onPrepareRequestCall chooses
 * the mailbox check or the label check from the data source info. onHandleResponse works out which
 * ids were sent but not returned, and removes them only when a controller is present and still
 * shows the same data source.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.DataSetInfo;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.DataSetController;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiThread;
import com.zalvono.dsmail.net.vos.response.ThreadCheckExistResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThreadCheckExistWork<Result> extends BaseMailClientApiRequestWork<Result, ThreadCheckExistResponseVo> {

    private DataSetInfo mDataSetInfo;
    private List<Long> mIdList;

    public ThreadCheckExistWork(WorkEnvironment workEnvironment, DataSetInfo dataSetInfo, List<Long> idList) {

        super(workEnvironment);

        mDataSetInfo = dataSetInfo;

        mIdList = new ArrayList<>(idList);
    }

    @Override
    protected RequestCall<ThreadCheckExistResponseVo> onPrepareRequestCall() {

        DataSourceInfo dataSourceInfo = mDataSetInfo.getDataSourceInfo();

        RequestCall<ThreadCheckExistResponseVo> apiRequestCall;

        // Mailbox is tested first; a source that is neither mailbox nor label throws
        // IllegalArgumentException before any request is built.
        if (dataSourceInfo.isForMailbox()) {

            apiRequestCall = new ApiThread()
                    .setAsCheckExistInMailbox(mIdList, dataSourceInfo.getMailboxId());

        } else if (dataSourceInfo.isForLabel()) {

            apiRequestCall = new ApiThread()
                    .setAsCheckExistInLabel(mIdList, dataSourceInfo.getLabelId());

        } else {

            throw new IllegalArgumentException("dataSourceInfo should be for mailbox or for label");
        }

        return apiRequestCall;
    }

    @Override
    protected void onHandleResponse(ThreadCheckExistResponseVo response) {

        // On a failed response nothing is removed.
        if (response.isSuccess()) {

            DataSourceInfo dataSourceInfo = mDataSetInfo.getDataSourceInfo();
            DataSetController dataSetController = mDataSetInfo.getDataSetController();

            // Set difference: with ids 1, 2, 3 sent and 1, 3 returned, only 2 is removed.
            // Duplicates in the sent list collapse to one.
            Set<Long> needBeDeletedIdSet = new HashSet<>(mIdList);
            needBeDeletedIdSet.removeAll(response.getIdList());

            // The source is compared again, so ids are removed only from a controller that still
            // shows the source that was checked; a null controller is skipped.
            if (null != dataSetController && dataSetController.isTheSameDataSourceInfo(dataSourceInfo)) {

                List<Long> needBeDeletedIdList = new ArrayList<>(needBeDeletedIdSet);

                dataSetController.remove(needBeDeletedIdList);
            }
        }
    }
}
