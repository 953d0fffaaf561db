/*
 * Lists mailboxes as one compound API request, then stores the result. It always includes the
 * regular mailbox list and adds the virtual-mailbox list only when the server supports customized
 * archive. After the compound response is handled, the regular and virtual lists are passed
 * together to MailboxManager.updateMailboxInCacheAndDb. That update happens only when a user
 * component was available at construction.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.injection.component.UserComponent;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.data.VirtualMailboxInfo;
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;
import com.zalvono.dsmail.model.runtime.MailboxManager;
import com.zalvono.lib.webapi.vos.response.CompoundResponseVo;
import com.zalvono.lib.webapi.work.AbstractApiCompoundWork;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MailboxListComplexWork<Result> extends AbstractApiCompoundWork<Result> {
    private MailboxManager mMailboxManager;
    private MailPlusServerInfoManager mMailPlusServerInfoManager;
    private MailboxListVirtualWork mMailboxListVirtualWork;
    private MailboxFetchAndUpdateWork mMailboxFetchAndUpdateWork;
    /**
     * Forwarded to MailboxFetchAndUpdateWork to decide whether unread counts are requested.
     */
    private boolean mIsWithUnreadCount;

    public MailboxListComplexWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
        setup();
        mIsWithUnreadCount = true;
    }

    public MailboxListComplexWork(WorkEnvironment workEnvironment, boolean withUnreadCount) {
        super(workEnvironment);
        setup();
        mIsWithUnreadCount = withUnreadCount;
    }

    /**
     * Called from both constructors before the unread flag is set. With no user component,
     * mMailboxManager stays null and no cache or database update happens.
     */
    private void setup() {
        UserComponent userComponent = App.getInstance().getUserComponent();
        if (userComponent != null) {
            mMailboxManager = userComponent.mailboxManager();
        }
        mMailPlusServerInfoManager = MailPlusServerInfoManager.getInstance();
    }

    @Override
    protected List<AbstractApiRequestWork> onPrepareRequestWorkList() {
        WorkEnvironment workEnvironment = getWorkEnvironment();
        List<AbstractApiRequestWork> compoundWorkList = new ArrayList<AbstractApiRequestWork>();

        // Leaves mMailboxListVirtualWork null when unsupported; onHandleResponse checks for that
        // null.
        if (mMailPlusServerInfoManager.isSupportCustomizedArchive()) {
            mMailboxListVirtualWork = new MailboxListVirtualWork(workEnvironment);
            compoundWorkList.add(mMailboxListVirtualWork);
        }

        mMailboxFetchAndUpdateWork = new MailboxFetchAndUpdateWork(workEnvironment, mIsWithUnreadCount);
        compoundWorkList.add(mMailboxFetchAndUpdateWork);

        return compoundWorkList;
    }

    @Override
    protected void onHandleResponse(CompoundResponseVo compoundResponseVo) {
        // Runs first, ahead of the reads below, which use getMailboxInfos and
        // getVirtualMailboxInfos.
        super.onHandleResponse(compoundResponseVo);

        // An empty list is used when no virtual work was added, so the manager still receives a
        // non-null collection.
        Collection<VirtualMailboxInfo> virtualMailboxInfoList = Collections.emptyList();
        if (mMailboxListVirtualWork != null) {
            virtualMailboxInfoList = mMailboxListVirtualWork.getVirtualMailboxInfos();
        }

        if (mMailboxManager != null) {
            Collection<MailboxInfo> mailboxInfos = mMailboxFetchAndUpdateWork.getMailboxInfos();
            mMailboxManager.updateMailboxInCacheAndDb(mailboxInfos, virtualMailboxInfoList);
        }
    }


}
