/*
 * Keeps the signed-in account's server info, general settings and sending addresses in memory and
 * mirrors each as JSON in the private "account" preferences, so the constructor can rebuild them
 * on the next start. Each update method replaces the in-memory copy and writes it. For the max
 * attachment size and the full-text search flag, it also tells the registered observers, but only
 * when the value really changed. Quota has no in-memory copy and is read anew on each getQuota.
 * clearSession wipes the file and reloads, which leaves empty defaults rather than nulls.
 */
package com.zalvono.dsmail.model.runtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.util.Rfc822Token;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvono.dsmail.model.data.EmailAddress;
import com.zalvono.dsmail.net.vos.response.MailClientInfoQuotaResponseVo;
import com.zalvono.dsmail.net.vos.response.MailClientInfoResponseVo;
import com.zalvono.dsmail.net.vos.response.SettingGeneralResponseVo;
import com.zalvono.dsmail.net.vos.response.SettingSmtpListResponseVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in account: its address, its limits and its settings, as the server last told;
 * kept across restarts until sign-out.
 */
public class AccountManager {
    private static final String PREF_NAME = "account";
    private static final String KEY_INFO = "info";
    private static final String KEY_GENERAL = "general";
    private static final String KEY_SMTP_LIST = "smtp_list";
    /**
     * Quota lives only under this key; no field holds it.
     */
    private static final String KEY_QUOTA = "quota";

    public interface OnConfigChangeObserver {
        void onFtsChanged(boolean isFtsEnabled);

        void onMaxUploadSizeChanged(int maxUploadSize);
    }

    private final Gson mGson = new Gson();
    private final SharedPreferences mPreferences;
    /**
     * Copy-on-write lets an observer unregister itself or others from inside a callback without
     * breaking the notify loop, and lets registration happen from any thread.
     */
    private final List<OnConfigChangeObserver> mObservers = new CopyOnWriteArrayList<>();
    /**
     * Never null after load: an absent key is read as "{}", so before the server answers, this
     * holds an object with Gson's defaults.
     */
    private MailClientInfoResponseVo.InfoVo mInfo;
    private SettingGeneralResponseVo.GeneralVo mGeneral;
    /**
     * An absent key is read as "[]", so this is an empty list rather than null, and the loops in
     * getRfc822TokenList and isSelf simply do nothing.
     */
    private List<SettingSmtpListResponseVo.SmtpVo> mSmtpList;

    public AccountManager(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        load();
    }

    /**
     * Called by the constructor and by clearSession; after clear() all three keys are gone, so the
     * three fields fall back to their empty defaults.
     */
    private void load() {
        mInfo = mGson.fromJson(mPreferences.getString(KEY_INFO, "{}"), MailClientInfoResponseVo.InfoVo.class);
        mGeneral = mGson.fromJson(mPreferences.getString(KEY_GENERAL, "{}"), SettingGeneralResponseVo.GeneralVo.class);
        mSmtpList = mGson.fromJson(mPreferences.getString(KEY_SMTP_LIST, "[]"),
                new TypeToken<List<SettingSmtpListResponseVo.SmtpVo>>() {}.getType());
    }

    public void updateInfo(MailClientInfoResponseVo.InfoVo info) {
        // The check runs before mInfo is replaced; the first info after sign-in is compared with
        // the empty object's default, so the callback fires whenever the server's value differs
        // from that default.
        boolean isMaxUploadSizeChanged = info.getMaxAttachmentSize() != mInfo.getMaxAttachmentSize();
        mInfo = info;
        // apply() writes the file in the background, but the field is already set, so the getters
        // see the new value at once.
        mPreferences.edit().putString(KEY_INFO, mGson.toJson(info)).apply();
        if (isMaxUploadSizeChanged) {
            for (OnConfigChangeObserver observer : mObservers) {
                observer.onMaxUploadSizeChanged(info.getMaxAttachmentSize());
            }
        }
    }

    public void updateGeneral(SettingGeneralResponseVo.GeneralVo general) {
        // The same change check as in updateInfo, here for the full-text search flag.
        boolean isFtsChanged = general.fts_enabled != mGeneral.fts_enabled;
        mGeneral = general;
        mPreferences.edit().putString(KEY_GENERAL, mGson.toJson(general)).apply();
        if (isFtsChanged) {
            for (OnConfigChangeObserver observer : mObservers) {
                observer.onFtsChanged(general.fts_enabled);
            }
        }
    }

    /**
     * No observer hears of a changed address list; callers read it anew through getRfc822TokenList
     * or isSelf.
     */
    public void updateSmtpList(List<SettingSmtpListResponseVo.SmtpVo> smtpList) {
        mSmtpList = smtpList;
        mPreferences.edit().putString(KEY_SMTP_LIST, mGson.toJson(smtpList)).apply();
    }

    public void updateQuota(MailClientInfoQuotaResponseVo.QuotaVo quota) {
        mPreferences.edit().putString(KEY_QUOTA, mGson.toJson(quota)).apply();
    }

    /**
     * The account's storage as the server last told, or null before it did.
     */
    public MailClientInfoQuotaResponseVo.QuotaVo getQuota() {
        // Gson's fromJson returns null for a null string, and getString gives null when no quota
        // was ever stored.
        return mGson.fromJson(mPreferences.getString(KEY_QUOTA, null), MailClientInfoQuotaResponseVo.QuotaVo.class);
    }

    /**
     * Forgets everything about the account, at sign-out.
     */
    public void clearSession() {
        // apply updates the in-memory preferences at once, so the load right after already reads
        // the cleared state.
        mPreferences.edit().clear().apply();
        load();
    }

    public Rfc822Token getMainEmail() {
        return new Rfc822Token(mInfo.getDisplayName(), mInfo.getEmail(), null);
    }

    public int getMaxMailSize() {
        return mInfo.getMaxMailSize();
    }

    public int getLocalMaxAttachmentSize() {
        return mInfo.getMaxAttachmentSize();
    }

    public boolean isFtsEnabled() {
        return mGeneral.fts_enabled;
    }

    public boolean isToUseImportantMail() {
        return mGeneral.use_important;
    }

    public boolean isEnableSmtpDetect() {
        return mGeneral.smtp_detect;
    }

    /**
     * Whether the account has OpenPGP turned on on the server.
     */
    public boolean isToUsePgp() {
        return mGeneral.use_pgp;
    }

    /**
     * The addresses the account sends from, the main one first.
     */
    public List<Rfc822Token> getRfc822TokenList() {
        List<Rfc822Token> tokens = new ArrayList<>();
        for (SettingSmtpListResponseVo.SmtpVo smtp : mSmtpList) {
            Rfc822Token token = new Rfc822Token(smtp.display_name, smtp.email, null);
            // Each default entry is inserted at the front, so with several defaults the last one
            // read comes first: A, B (default), C (default) gives C, B, A, and non-default entries
            // keep their order.
            if (smtp.is_default) {
                tokens.add(0, token);
            } else {
                tokens.add(token);
            }
        }
        return tokens;
    }

    /**
     * Whether the address is one of the account's own.
     */
    public boolean isSelf(Rfc822Token token) {
        if (token == null || token.getAddress() == null) {
            return false;
        }
        // Addresses are compared ignoring letter case; the main address is checked before the
        // sending ones.
        if (token.getAddress().equalsIgnoreCase(mInfo.getEmail())) {
            return true;
        }
        for (SettingSmtpListResponseVo.SmtpVo smtp : mSmtpList) {
            if (token.getAddress().equalsIgnoreCase(smtp.email)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSelf(EmailAddress emailAddress) {
        return isSelf(emailAddress.getRfc822Token());
    }

    /**
     * A registered observer stays until it is unregistered; the same observer added twice is told
     * twice.
     */
    public void registerOnConfigChangeObserver(OnConfigChangeObserver observer) {
        mObservers.add(observer);
    }

    public void unregisterOnConfigChangeObserver(OnConfigChangeObserver observer) {
        mObservers.remove(observer);
    }
}
