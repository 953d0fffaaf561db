package com.zalvono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SYNO.MailClient.PersonalNotification (entry.cgi, v1): which devices (mobile_id) get this
 * account's pushes. pair{mobile_id, token, ds_account_id} starts them, unpair{mobile_id} stops the
 * signed-in account's, unpair_all{mobile_id} every account's. Each delivered message that matches
 * an enabled source of the account (Store.notificationSources) is pushed to every paired device:
 * the push (what the push service would carry) goes to the outbox, pushes().
 */
public final class PersonalNotificationApi extends ApiHandler {
    /** A pairing: the device's push token and the id the app knows the account by. */
    public static final class Pairing {
        public final String token;
        public final String dsAccountId;

        Pairing(String token, String dsAccountId) {
            this.token = token;
            this.dsAccountId = dsAccountId;
        }
    }

    /** A push sent: to the token, with data {"msg": msg}. */
    public static final class Push {
        public final String token;
        public final String msg;

        Push(String token, String msg) {
            this.token = token;
            this.msg = msg;
        }
    }

    /** mobile id -> the pairing of the account on that device */
    private final Map<String, Pairing> mPairs = new HashMap<>();
    private final List<Push> mPushes = new ArrayList<>();
    private Store mListenedStore;

    PersonalNotificationApi() {
        super("SYNO.MailClient.PersonalNotification", "entry.cgi", 1, 1);
    }

    /** The stand-in's instance of this API. */
    public static PersonalNotificationApi of(StandInServer server) {
        for (ApiHandler handler : server.apis()) if (handler instanceof PersonalNotificationApi) return (PersonalNotificationApi) handler;
        throw new IllegalStateException("no push API");
    }

    public synchronized Map<String, Pairing> pairs() {
        return new HashMap<>(mPairs);
    }

    /** The pushes sent so far, and clears them. */
    public synchronized List<Push> takePushes() {
        List<Push> pushes = new ArrayList<>(mPushes);
        mPushes.clear();
        return pushes;
    }

    @Override
    public synchronized Reply handle(ApiCall call) throws ApiException {
        String mobileId = call.requireString("mobile_id");
        switch (call.method()) {
            case "pair":
                mPairs.put(mobileId, new Pairing(call.requireString("token"), call.requireString("ds_account_id")));
                if (mListenedStore != call.store()) {
                    mListenedStore = call.store();
                    mListenedStore.addDeliveryListener(m -> push(mListenedStore, m));
                }
                return Reply.ok();
            case "unpair":
            case "unpair_all":
                mPairs.remove(mobileId);
                return Reply.ok();
            default:
                throw ApiException.noSuchMethod(call.method());
        }
    }

    private synchronized void push(Store store, Store.Message m) {
        JsonObject criteria = new JsonObject();
        JsonArray mailboxIds = new JsonArray(), labelIds = new JsonArray();
        boolean matched = false;
        for (Store.NotificationSource source : store.notificationSources()) {
            if (!source.enabled || !source.matches(m)) continue;
            matched = true;
            switch (source.type) {
                case "mailbox": mailboxIds.add(source.id); break;
                case "label": labelIds.add(source.id); break;
                case "star": criteria.addProperty("starred", true); break;
                case "important": criteria.addProperty("important", true); break;
            }
        }
        if (!matched) return;
        criteria.add("mailbox_id_list", mailboxIds);
        criteria.add("label_id_list", labelIds);
        for (Pairing pairing : mPairs.values()) {
            JsonObject msg = new JsonObject();
            msg.addProperty("ds_account_id", pairing.dsAccountId);
            msg.addProperty("message_id", m.id);
            msg.add("thread", MailJson.thread(store, m.threadId));
            msg.add("matched_criteria", criteria);
            msg.addProperty("unread_count", store.unreadInInbox());
            mPushes.add(new Push(pairing.token, msg.toString()));
        }
    }
}
