/*
 * Fetches one page of threads matching a data source's search condition and keeps the total count
 * and the converted threads for callers to read. Four static factories choose a Mode together with
 * the offset, limit and timestamp, and the private constructor stores them. onPrepareRequestCall
 * sends a newer-than-timestamp query only in FetchNew mode; every other mode uses the plain
 * condition query. onHandleResponse fills the results, and until then the getters return zero and
 * null.
 */
package com.zalvono.dsmail.model.work;

import com.google.common.collect.Collections2;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.DataUtilities;
import com.zalvono.dsmail.model.data.MessageThread;
import com.zalvono.dsmail.model.data.search.SearchCondition;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiThread;
import com.zalvono.dsmail.net.vos.response.ThreadListResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ThreadListFetchWork<Result> extends BaseMailClientApiRequestWork<Result, ThreadListResponseVo> {

    private Mode mMode;

    private DataSourceInfo mDataSourceInfo;
    private SearchCondition mSearchCondition;
    private int mOffset;
    private int mLimit;
    private long mLastModifiedTime;

    private int mResultTotalCount;
    private List<MessageThread> mResultThreadList;

    private ThreadListFetchWork(WorkEnvironment workEnvironment, DataSourceInfo dataSourceInfo, int offset, int limit, Mode mode, long lastModifiedTime) {

        super(workEnvironment);

        mMode = Mode.FirstTime; // Default value

        mDataSourceInfo = dataSourceInfo;

        // The request is built from this condition, read once at construction.
        mSearchCondition = dataSourceInfo.getSearchCondition();
        mOffset = offset;
        mLimit = limit;
        mLastModifiedTime = lastModifiedTime;

        mMode = mode;
    }

    public static ThreadListFetchWork generateForFirstTime(WorkEnvironment workEnvironment, DataSourceInfo dataSourceInfo) {

        // A first load reads 80 threads starting at offset 0.
        final int ITEM_COUNT_TO_FETCH_BY_FIRST_TIME = 80;
        return new ThreadListFetchWork(workEnvironment, dataSourceInfo, 0, ITEM_COUNT_TO_FETCH_BY_FIRST_TIME, Mode.FirstTime, 0);
    }

    public static ThreadListFetchWork generateForLoadMore(WorkEnvironment workEnvironment, DataSourceInfo dataSourceInfo,
            int offset, int limit) {

        // The caller supplies offset and limit; for example, offset 80 with limit 40 reads the
        // next 40 threads after a first load.
        return new ThreadListFetchWork(workEnvironment, dataSourceInfo, offset, limit, Mode.LoadMore, 0);
    }

    public static ThreadListFetchWork generateForFetchNew(WorkEnvironment workEnvironment, DataSourceInfo dataSourceInfo, long timestamp, int limit) {

        // Only this factory passes a real timestamp; the others pass 0, which their requests never
        // use.
        return new ThreadListFetchWork(workEnvironment, dataSourceInfo, 0, limit, Mode.FetchNew, timestamp);
    }

    public static ThreadListFetchWork generateForGetTotal(WorkEnvironment workEnvironment, DataSourceInfo dataSourceInfo) {

        // A limit of 0 asks for no threads; this mode is used for the total, which
        // onHandleResponse reads from the response.
        return new ThreadListFetchWork(workEnvironment, dataSourceInfo, 0, 0, Mode.GetTotal, 0);
    }

    @Override
    protected RequestCall<ThreadListResponseVo> onPrepareRequestCall() {

        RequestCall<ThreadListResponseVo> apiRequestCall;

        // Only FetchNew changes the request. FirstTime, LoadMore and GetTotal differ only in
        // offset and limit.
        if (mMode.isForFetchNew()) {

            apiRequestCall = new ApiThread()
                    .setAsListByConditionNewerThanLastModified(mSearchCondition, mLastModifiedTime, mOffset, mLimit);

        } else {

            apiRequestCall = new ApiThread()
                    .setAsListByCondition(mSearchCondition, mOffset, mLimit);
        }

        return apiRequestCall;
    }

    @Override
    protected void onHandleResponse(ThreadListResponseVo response) {

        mResultTotalCount = response.getTotal();
        // Collections2.transform returns a lazy view that converts on each access, so copying it
        // into an ArrayList converts each ThreadVo once and detaches the result from the response
        // list.
        mResultThreadList = new ArrayList<>(Collections2.transform(response.getThreadList(),
                DataUtilities.getTransformFunctionFromThreadVoToMessageThread()));
    }

    /**
     * Zero until a response has been handled.
     */
    public int getResultTotalCount() {

        return mResultTotalCount;
    }

    /**
     * Null until a response has been handled; the field itself is returned, not a copy.
     */
    public List<MessageThread> getResultThreadList() {

        return mResultThreadList;
    }

    private enum Mode {

        FirstTime, LoadMore, FetchNew, GetTotal;

        /**
         * True for FetchNew only.
         */
        boolean isForFetchNew() {

            if (FetchNew == this)
                return true;

            return false;
        }
    }
}
