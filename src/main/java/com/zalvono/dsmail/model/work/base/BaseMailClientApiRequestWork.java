package com.zalvono.dsmail.model.work.base;

import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * Base of the works that call the mail server's own APIs; their error codes come from the mail
 * request builders (ApiBaseMailClientRequest).
 */
public abstract class BaseMailClientApiRequestWork<Result, Vo extends BasicResponseVo> extends AbstractApiRequestWork<Result, Vo> {
    public BaseMailClientApiRequestWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }
}
