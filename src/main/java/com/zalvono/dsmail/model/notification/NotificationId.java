package com.zalvono.dsmail.model.notification;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The id a new-mail notification is posted under.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface NotificationId {
}
