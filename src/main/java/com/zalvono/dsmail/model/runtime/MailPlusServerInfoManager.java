/*
 * Keeps the server's support flags as one SupportVo. It is read as JSON from a private preferences
 * file when the manager is built and written back as JSON on every update. The flag getters read
 * only the in-memory copy. The static getters reach the instance held by the app's top manager
 * component.
 */
package com.zalvono.dsmail.model.runtime;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalvono.dsmail.App;
import com.zalvono.dsmail.net.vos.response.MailClientInfoResponseVo.SupportVo;

/**
 * What the server's mail service supports, as its info API last told; kept across restarts.
 */
public class MailPlusServerInfoManager {
    private static final String PREF_NAME = "server_info";
    private static final String KEY_SUPPORT = "support";

    private final SharedPreferences mPreferences;
    private SupportVo mSupport;

    public MailPlusServerInfoManager(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // With no stored entry the default "{}" parses to an empty SupportVo, so mSupport is set
        // before any update.
        mSupport = new Gson().fromJson(mPreferences.getString(KEY_SUPPORT, "{}"), SupportVo.class);
    }

    public static MailPlusServerInfoManager getInstance() {
        return App.getInstance().getTopManagerComponent().mailPlusServerInfoManager();
    }

    public void updateSupport(SupportVo support) {
        // Null, which is also what clear passes, becomes a fresh SupportVo, so the getters never
        // read through a null reference.
        mSupport = support != null ? support : new SupportVo();
        // Memory is updated before the asynchronous apply, so the getters see the new flags at
        // once.
        mPreferences.edit().putString(KEY_SUPPORT, new Gson().toJson(mSupport)).apply();
    }

    public void clear() {
        updateSupport(null);
    }

    public boolean isSupportPushNotification() {
        return mSupport.push_notification;
    }

    public boolean isSupportIncrementalContact() {
        return mSupport.incremental_contact;
    }

    public boolean isSupportCustomizedArchive() {
        return mSupport.customized_archive;
    }

    public boolean isSupportApplyToSameRfc() {
        return mSupport.apply_to_same_rfc;
    }

    public static boolean isSupportPersonalNotification() {
        return getInstance().mSupport.personal_notification;
    }

    public static boolean isSupportContactPackage() {
        return getInstance().mSupport.contact_package;
    }

    public static boolean isSupportUserQuota() {
        return getInstance().mSupport.user_quota;
    }
}
