/*
 * Reloads threads by id from the server, writes them to the UI cache and the database, and returns
 * them as the work's result. The result type is fixed to List<MessageThread>. On a successful
 * response, onHandleResponse fills mThreadList and hands it to the cache manager, and onSetResult
 * then passes that same list to the status handler.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.MessageThread;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiThread;
import com.zalvono.dsmail.net.vos.member.ThreadVo;
import com.zalvono.dsmail.net.vos.response.ThreadListResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

import java.util.ArrayList;
import java.util.List;

public class ThreadRefreshAndUpdateWork extends BaseMailClientApiRequestWork<List<MessageThread>, ThreadListResponseVo> {

    private List<Long> mThreadIdList;
    /**
     * Set when the field is declared, so after a failed response the result is an empty list
     * rather than null.
     */
    private List<MessageThread> mThreadList = new ArrayList<>();

    /**
     * Single-id form: the id is wrapped in a one-item list so both constructors feed the same
     * request.
     */
    public ThreadRefreshAndUpdateWork(WorkEnvironment workEnvironment, long threadId) {

        super(workEnvironment);

        mThreadIdList = new ArrayList<>();
        mThreadIdList.add(threadId);
    }

    public ThreadRefreshAndUpdateWork(WorkEnvironment workEnvironment, List<Long> threadIdList) {

        super(workEnvironment);

        // A copy, so later changes to the caller's list do not change which threads are fetched.
        mThreadIdList = new ArrayList<>(threadIdList);
    }

    @Override
    protected RequestCall<ThreadListResponseVo> onPrepareRequestCall() {

        RequestCall<ThreadListResponseVo> apiRequestCall = new ApiThread()
                .setAsGet(mThreadIdList);

        return apiRequestCall;
    }

    @Override
    protected void onHandleResponse(ThreadListResponseVo response) {

        if (response.isSuccess()) {

            for (ThreadVo threadVo : response.getThreadList()) {

                MessageThread thread = new MessageThread(threadVo);
                mThreadList.add(thread);
            }

            // Called once, after the loop, with every thread from the response.
            StatusManager.getCacheManagerInstance().updateThreadListToUiCacheAndDb(mThreadList);
        }
    }

    @Override
    protected void onSetResult(WorkStatusHandler<List<MessageThread>> statusHandler) {

        // The base step runs before setResult, so the thread list is set after anything the base
        // step does.
        super.onSetResult(statusHandler);

        statusHandler.setResult(mThreadList);
    }
}
