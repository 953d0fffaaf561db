/*
 * Fetches encryption cipher information with ApiEncrypt's get-info request and wraps the reply
 * data in an EncryptionCipherData, which callers read through getCipherData after doWork. It
 * returns false from dependsOnLogin, so it can run before any session exists.
 */
package com.zalvono.lib.webapi.work;

import com.zalvono.lib.webapi.data.EncryptionCipherData;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiEncrypt;
import com.zalvono.lib.webapi.vos.response.EncryptionGetInfoResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

public class EncryptionGetInfoWork<Result> extends
        AbstractApiRequestWork<Result, EncryptionGetInfoResponseVo> {

    private EncryptionCipherData mEncryptionCipherData;

    public EncryptionGetInfoWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }
    
    @Override
    protected boolean dependsOnLogin() {
        return false;
    }

    @Override
    protected RequestCall<EncryptionGetInfoResponseVo> onPrepareRequestCall() {
        ApiEncrypt api = new ApiEncrypt();
        
        return api.setAsGetInfo();
    }

    @Override
    protected void onHandleResponse(EncryptionGetInfoResponseVo vo) {
        // The cipher data stays null until a response is handled here, and SecureLoginWork checks
        // for that null before logging in.
        mEncryptionCipherData = new EncryptionCipherData(vo.getData());
    }
    
    /**
     * get EncryptionCipherData.
     * @return
     */
    public EncryptionCipherData getCipherData() {
        return mEncryptionCipherData;
    }
}
