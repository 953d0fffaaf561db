/*
 * Builds either a full or a changed-only contact list request, chosen once through the two factory
 * methods, and copies the three parts of the answer into fields that the getters read back. The
 * changed-only request takes its since-time from PropertyUtils when the request is prepared, not
 * when the work is made. The result type is Object and onSetResult is not overridden, so callers
 * read the getters after the work has run.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiContact;
import com.zalvono.dsmail.net.vos.member.ContactVo;
import com.zalvono.dsmail.net.vos.response.ContactResponseVo;
import com.zalvono.dsmail.providers.util.PropertyUtils;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the address book: all of it, or only what changed since the last fetch. It keeps the
 * answer for the compound work that stores it.
 */
public class ContactFetchWork extends BaseMailClientApiRequestWork<Object, ContactResponseVo> {
    private final boolean mIsChangedOnly;
    /**
     * These start as empty lists and 0 so the getters have values before any response has been
     * handled; onHandleResponse replaces them with the response's own lists.
     */
    private List<ContactVo> mContactList = new ArrayList<>();
    private List<Integer> mExistContactIds = new ArrayList<>();
    private long mServerTime;

    /**
     * Private so that every instance comes from generateInstanceForAll or
     * generateInstanceForChanged, which fix the mode.
     */
    private ContactFetchWork(WorkEnvironment environment, boolean isChangedOnly) {
        super(environment);
        mIsChangedOnly = isChangedOnly;
    }

    public static ContactFetchWork generateInstanceForAll(WorkEnvironment environment) {
        return new ContactFetchWork(environment, false);
    }

    public static ContactFetchWork generateInstanceForChanged(WorkEnvironment environment) {
        return new ContactFetchWork(environment, true);
    }

    @Override
    protected RequestCall<ContactResponseVo> onPrepareRequestCall() {
        ApiContact api = new ApiContact();
        return mIsChangedOnly
                ? api.setAsListChanged(PropertyUtils.queryContactLastUpdatedTime(getContext()))
                : api.setAsList();
    }

    @Override
    protected void onHandleResponse(ContactResponseVo vo) {
        mContactList = vo.getContactList();
        mExistContactIds = vo.getExistIdList();
        mServerTime = vo.getServerTime();
    }

    public List<ContactVo> getContactList() {
        return mContactList;
    }

    public List<Integer> getExistContactIds() {
        return mExistContactIds;
    }

    public long getServerTime() {
        return mServerTime;
    }
}
