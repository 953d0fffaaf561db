package com.zalvono.dsmail.model.notification;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The id of an account that pushes are paired for (PushRecordHelper).
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface DsAccountId {
}
