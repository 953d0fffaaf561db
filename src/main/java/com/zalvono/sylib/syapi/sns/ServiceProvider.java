package com.zalvono.sylib.syapi.sns;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a value naming the push service provider (0 = Firebase).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ServiceProvider {
}
