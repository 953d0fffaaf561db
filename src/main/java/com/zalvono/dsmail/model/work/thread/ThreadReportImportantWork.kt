/*
 * Builds the server request that sets or clears the important flag on a list of thread ids through
 * ApiThread, and expects a BasicResponseVo in reply.
 */
package com.zalvono.dsmail.model.work.thread

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork
import com.zalvono.dsmail.net.request.ApiThread
import com.zalvono.lib.webapi.net.RequestCall
import com.zalvono.lib.webapi.vos.response.BasicResponseVo
import com.zalvono.lib.webapi.work.environment.WorkEnvironment

class ThreadReportImportantWork(workEnvironment: WorkEnvironment, idList: List<Long>, private val mReportAsImportant: Boolean): BaseMailClientApiRequestWork<Unit, BasicResponseVo>(workEnvironment) {

    /**
     * The ids are copied into this class's own list, so later changes to the caller's list do not
     * change the request.
     */
    private val mIdList: MutableList<Long> = ArrayList()

    init {
        mIdList.addAll(idList)
    }

    override fun onPrepareRequestCall(): RequestCall<BasicResponseVo> {
        return ApiThread().setAsSetImportant(mIdList, mReportAsImportant)
    }
}
