/*
 * Requests the list of virtual mailboxes from the server and keeps the list from the response for
 * getVirtualMailboxInfos.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.VirtualMailboxInfo;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiMailbox;
import com.zalvono.dsmail.net.vos.response.MailboxListVirtualResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.Collection;
import java.util.Collections;

public class MailboxListVirtualWork<Result> extends BaseMailClientApiRequestWork<Result, MailboxListVirtualResponseVo> {
    /**
     * Empty by default, so callers get an empty collection if no response has been handled.
     */
    private Collection<VirtualMailboxInfo> mVirtualMailboxInfoList = Collections.emptyList();

    public MailboxListVirtualWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);

    }

    @Override
    protected RequestCall<MailboxListVirtualResponseVo> onPrepareRequestCall() {
        ApiMailbox mailboxApi = new ApiMailbox();
        RequestCall<MailboxListVirtualResponseVo> listVirtualCall = mailboxApi.setAsListVirtual();
        return listVirtualCall;
    }

    @Override
    protected void onHandleResponse(MailboxListVirtualResponseVo responseVo) {
        super.onHandleResponse(responseVo);
        // Replaced after the base handling with no success check, so it holds whatever list the
        // response carries.
        mVirtualMailboxInfoList = responseVo.getVirtualMailboxInfoList();
    }

    public Collection<VirtualMailboxInfo> getVirtualMailboxInfos() {
        return mVirtualMailboxInfoList;
    }
}
