package com.zalvono.standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The signed-in sessions, by session id (the "id" cookie / _sid). */
public final class Sessions {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static final class Session {
        public final String id;
        public final String account;
        /** The login's "session" parameter (the app sends its own name). */
        public final String name;
        public final long created;
        public volatile long lastSeen;
        /** The trusted-device id handed out at login, or null. */
        public volatile String deviceId;

        Session(String id, String account, String name) {
            this.id = id;
            this.account = account;
            this.name = name;
            this.created = Store.now();
            this.lastSeen = created;
        }
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    public Session open(String account, String name) {
        Session s = new Session(randomToken(), account, name);
        sessions.put(s.id, s);
        return s;
    }

    /** The live session with this id, or null. */
    public Session get(String id) {
        return id == null ? null : sessions.get(id);
    }

    /** Ends a session; true if it was live. */
    public boolean end(String id) {
        return id != null && sessions.remove(id) != null;
    }

    /** Ends every session (e.g. a test simulating a server-side timeout). */
    public void endAll() {
        sessions.clear();
    }

    public List<Session> all() {
        return new ArrayList<>(sessions.values());
    }

    static String randomToken() {
        byte[] b = new byte[18];
        RANDOM.nextBytes(b);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
