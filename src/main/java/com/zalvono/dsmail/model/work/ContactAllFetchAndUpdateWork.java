/*
 * Fetches contact groups and contacts as one compound request and stores both in the signed-in
 * user's ContactManager. When the server supports incremental contacts, only changed contacts are
 * fetched and merged using the list of still-existing ids. Otherwise every contact is fetched and
 * the stored set is replaced. The server time from the contact fetch is then saved as the last
 * contact update time.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.injection.component.UserComponent;
import com.zalvono.dsmail.model.data.ContactManager;
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;
import com.zalvono.dsmail.providers.util.PropertyUtils;
import com.zalvono.lib.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.lib.webapi.vos.response.CompoundResponseVo;
import com.zalvono.lib.webapi.work.AbstractApiCompoundWork;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ContactAllFetchAndUpdateWork extends AbstractApiCompoundWork {
    private ContactFetchWork mContactFetchWork;
    private ContactGroupFetchWork mContactGroupFetchWork;

    /**
     * Read once when the work is constructed; the same value picks both the fetch mode and the
     * storage mode, so the two always match.
     */
    private boolean mIsSupportIncrementalContact =
            MailPlusServerInfoManager.getInstance().isSupportIncrementalContact();

    public ContactAllFetchAndUpdateWork(WorkEnvironment environment) {
        super(environment);
    }

    @Override
    protected List<AbstractApiRequestWork> onPrepareRequestWorkList() {
        WorkEnvironment environment = getWorkEnvironment();

        if (mIsSupportIncrementalContact) {
            mContactFetchWork = ContactFetchWork.generateInstanceForChanged(environment);
        } else {
            mContactFetchWork = ContactFetchWork.generateInstanceForAll(environment);
        }
        mContactGroupFetchWork = new ContactGroupFetchWork(environment);

        List<AbstractApiRequestWork> workList = new ArrayList<AbstractApiRequestWork>();
        // Groups are listed before contacts. Both sub-works are kept in fields so their parsed
        // results can be read after the compound response.
        workList.add(mContactGroupFetchWork);
        workList.add(mContactFetchWork);

        return workList;
    }

    @Override
    protected boolean entirelyHandledResponse(CompoundResponseVo vo) throws WebApiErrorException {
        // The base result is computed first and returned unchanged, whatever happens to storage.
        boolean result = super.entirelyHandledResponse(vo);

        // store result
        List contactVoList = mContactFetchWork.getContactList();
        List contactGroupVoList = mContactGroupFetchWork.getContactGroupList();

        App app = App.getInstance();
        UserComponent userComponent = app.getUserComponent();

        // Without a user component nothing is stored and the last-updated time is not advanced,
        // yet the method still returns the base result.
        if (userComponent != null) {
            ContactManager contactManager = userComponent.contactManager();
            if (mIsSupportIncrementalContact) {
                contactManager.update(contactVoList, contactGroupVoList, mContactFetchWork.getExistContactIds());
            } else {
                contactManager.replaceAll(contactVoList, contactGroupVoList);
            }

            long serverTime = mContactFetchWork.getServerTime();
            PropertyUtils.updateContactLastUpdatedTime(getWorkEnvironment().getContext(), serverTime);
        }

        return result;
    }
}
