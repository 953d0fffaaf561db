package com.zalvono.dsmail.model.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalvono.dsmail.model.data.MatchedCriteria;
import com.zalvono.dsmail.model.data.MessagePreview;
import com.zalvono.dsmail.model.data.MessageThread;
import com.zalvono.dsmail.model.data.MessageThreadInfo;
import com.zalvono.dsmail.model.data.newmail.NewMailInfo;
import com.zalvono.dsmail.model.push.vos.NewMailPushVo;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.util.LogUtil;

import java.util.Collections;

/**
 * The device's push token, and the pushes that arrive with it: a new-mail push of the signed-in
 * account puts the mail's thread into the lists and becomes a notification.
 */
public class PushNotificationManager {
    private static final String LOG_TAG = PushNotificationManager.class.getSimpleName();
    private static final String PREF_NAME = "push";
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences mPreferences;

    public PushNotificationManager(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The token the push service last gave, or null before it gave one.
     */
    public String loadToken() {
        return mPreferences.getString(KEY_TOKEN, null);
    }

    public String getToken() {
        return loadToken();
    }

    public void setToken(String token) {
        mPreferences.edit().putString(KEY_TOKEN, token).apply();
    }

    public void handleMessage(String data) {
        NewMailPushVo vo;
        try {
            vo = new Gson().fromJson(data, NewMailPushVo.class);
        } catch (JsonParseException e) {
            LogUtil.logPrivacyError(LOG_TAG, "Unreadable push", e);
            return;
        }
        if (vo == null || vo.getThread() == null || !PushRecordHelper.isCurrentAccount(vo.getDsAccountId())) {
            return;
        }
        MessageThread messageThread = new MessageThread(vo.getThread());
        StatusManager.getCacheManagerInstance().updateThreadListToUiCacheAndDb(Collections.singletonList(messageThread));
        for (MessagePreview messagePreview : messageThread.getMessagePreviewList()) {
            if (messagePreview.getId() == vo.getMessageId()) {
                MatchedCriteria matchedCriteria = vo.getMatchedCriteria() != null
                        ? new MatchedCriteria(vo.getMatchedCriteria())
                        : new MatchedCriteria(false, false, Collections.emptyList(), Collections.emptyList());
                NewMailInfo newMailInfo = new NewMailInfo(messagePreview, new MessageThreadInfo(messageThread), matchedCriteria);
                StatusManager.getNewMailManagerInstance().handleNewMail(newMailInfo, vo.getUnreadCount(), vo.getDsAccountId());
            }
        }
    }
}
