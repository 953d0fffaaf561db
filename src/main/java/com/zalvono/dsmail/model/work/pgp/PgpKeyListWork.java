/*
 * Follows the same request pattern as the other list works. onPrepareRequestCall builds the
 * key-list call, and the parsed answer reaches onHandleResponse, which passes the keys to the
 * PgpKeyManager given at construction.
 */
package com.zalvono.dsmail.model.work.pgp;

import com.zalvono.dsmail.model.pgp.PgpKeyManager;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiPgp;
import com.zalvono.dsmail.net.vos.response.PgpKeyListResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * Fetches the account's OpenPGP keys into the key manager.
 */
public class PgpKeyListWork<Result> extends BaseMailClientApiRequestWork<Result, PgpKeyListResponseVo> {
    /**
     * This is the caller's manager, updated in place, so whoever built this work sees the new keys
     * through it.
     */
    private final PgpKeyManager mPgpKeyManager;

    public PgpKeyListWork(WorkEnvironment workEnvironment, PgpKeyManager pgpKeyManager) {
        super(workEnvironment);
        mPgpKeyManager = pgpKeyManager;
    }

    @Override
    protected RequestCall<PgpKeyListResponseVo> onPrepareRequestCall() {
        return new ApiPgp().setAsListKey();
    }

    @Override
    protected void onHandleResponse(PgpKeyListResponseVo vo) {
        // A failed answer leaves the manager's keys untouched.
        if (vo.isSuccess()) {
            mPgpKeyManager.updateKeys(vo.getKeyList());
        }
    }
}
