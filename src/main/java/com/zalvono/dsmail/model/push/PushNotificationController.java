/*
 * The source of a push registration token, fetched by loadToken.
 */
package com.zalvono.dsmail.model.push;

public interface PushNotificationController {
    String loadToken();
}
