/*
 * Holds the signed-in user's managers; each is built on its first synchronized getter call and
 * returned from then on, so all callers of one component share one instance of each. A fresh
 * component starts with every field null, so the next user's managers are built anew rather than
 * reused.
 */
package com.zalvono.dsmail.injection.component;

import com.zalvono.dsmail.model.pgp.PgpKeyManager;
import android.content.Context;

import com.zalvono.dsmail.model.data.ContactManager;
import com.zalvono.dsmail.model.runtime.DataSetManager;
import com.zalvono.dsmail.model.runtime.LabelManager;
import com.zalvono.dsmail.model.runtime.MailboxManager;

/**
 * The managers of the signed-in user, each made once, on first use; App drops them on sign-out.
 */
public class UserComponent {
    /**
     * The context that every manager here except the PGP key manager is built with.
     */
    private final Context mContext;
    private LabelManager mLabelManager;
    private MailboxManager mMailboxManager;
    private DataSetManager mDataSetManager;
    private ContactManager mContactManager;
    private PgpKeyManager mPgpKeyManager;

    public UserComponent(Context context) {
        mContext = context;
    }

    public synchronized LabelManager labelManager() {
        if (mLabelManager == null) {
            mLabelManager = new LabelManager(mContext);
        }
        return mLabelManager;
    }

    public synchronized MailboxManager mailboxManager() {
        if (mMailboxManager == null) {
            mMailboxManager = new MailboxManager(mContext);
        }
        return mMailboxManager;
    }

    public synchronized DataSetManager dataSetManager() {
        if (mDataSetManager == null) {
            mDataSetManager = new DataSetManager(mContext);
        }
        return mDataSetManager;
    }

    public synchronized ContactManager contactManager() {
        if (mContactManager == null) {
            mContactManager = new ContactManager(mContext);
        }
        return mContactManager;
    }

    public synchronized PgpKeyManager pgpKeyManager() {
        if (mPgpKeyManager == null) {
            // The key manager is shared per component, while each PgpManager built on it in
            // UserFragmentComponent is new per use.
            mPgpKeyManager = new PgpKeyManager();
        }
        return mPgpKeyManager;
    }
}
