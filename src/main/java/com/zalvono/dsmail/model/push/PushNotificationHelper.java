package com.zalvono.dsmail.model.push;

/**
 * The source of the device's push token, as the older controller names it.
 */
public interface PushNotificationHelper extends PushNotificationController {
}
