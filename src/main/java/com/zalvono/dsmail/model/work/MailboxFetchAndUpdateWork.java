/*
 * Requests the mailbox list from the server and keeps the mailboxes of a successful response for
 * callers to read through getMailboxInfos.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiMailbox;
import com.zalvono.dsmail.net.vos.response.MailboxListResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.Collection;
import java.util.Collections;

public class MailboxFetchAndUpdateWork extends BaseMailClientApiRequestWork<Object, MailboxListResponseVo> {

    /**
     * Starts empty, so getMailboxInfos returns an empty collection rather than null before or
     * without a successful response.
     */
    private Collection<MailboxInfo> mMailboxInfos = Collections.<MailboxInfo>emptyList();
    private boolean mIsWithUnreadCount;

    public MailboxFetchAndUpdateWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
        // Unread counts are requested unless the two-argument constructor says otherwise.
        mIsWithUnreadCount = true;
    }

    public MailboxFetchAndUpdateWork(WorkEnvironment workEnvironment, boolean isWithUnreadCount) {
        super(workEnvironment);
        mIsWithUnreadCount = isWithUnreadCount;
    }

    @Override
    protected RequestCall<MailboxListResponseVo> onPrepareRequestCall() {
        ApiMailbox mailboxApi = new ApiMailbox();
        RequestCall<MailboxListResponseVo> listCall = mailboxApi.setAsList(mIsWithUnreadCount, false);
        return listCall;
    }

    @Override
    protected void onHandleResponse(MailboxListResponseVo responseVo) {
        // An unsuccessful response leaves the previous collection, normally the empty default, in
        // place.
        if (responseVo.isSuccess()) {
            mMailboxInfos = responseVo.getMailBoxList();
        }
    }

    public Collection<MailboxInfo> getMailboxInfos() {
        return mMailboxInfos;
    }
}
