package com.zalvono.sylib.syapi.sns;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the maker's push-service library annotation (not served): marks a value naming the
 * push service provider (0 = Firebase).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ServiceProvider {
}
