/*
 * Obtains a GCM registration token from the app's InstanceID for a fixed sender entity and scope,
 * exposing it through PushNotificationHelper.loadToken.
 */
package com.zalvono.dsmail.util;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;
import com.zalvono.dsmail.model.push.PushNotificationHelper;

import java.io.IOException;

public class PushNotificationController implements PushNotificationHelper {
	/**
	 * Identifies the Authorized Entity.
	 */
	private static final String AUTHORITY_ENTITY = "YOUR_GCM_SENDER_ID";

	/**
	 * Scope refers to the notation used in the authorized entity
	 */
	private static final String SCOPE = "GCM";

	private InstanceID mInstanceID;

	private Context mContext;

	public PushNotificationController(Context context) {
		this.mContext = context;

		mInstanceID = InstanceID.getInstance(mContext);
	}

	@Override
	public String loadToken() {
		String token = null;
		try {
			// getToken blocks on network I/O, so this call belongs off the main thread.
			token = mInstanceID.getToken(AUTHORITY_ENTITY, SCOPE);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when getToken failed with an IOException, so callers must check for it.
		return token;
	}

}
