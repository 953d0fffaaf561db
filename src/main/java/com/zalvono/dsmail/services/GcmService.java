/*
 * Forwards the "msg" string of each received GCM message to TaskIntentService.
 */
package com.zalvono.dsmail.services;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public class GcmService extends GcmListenerService {

	@Override
	public void onMessageReceived(String from, Bundle data) {
		super.onMessageReceived(from, data);

		// getString yields null when the payload lacks a "msg" key.
		TaskIntentService.executeMessageReceivedIntent(this, data.getString("msg"));
	}

}
