package com.zalvono.standin;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The stand-in's mail, in memory: one account, mailboxes, labels, messages (grouped into threads by
 * threadId) and uploaded files. Loaded from the seed file (StandInServer.GSON, snake_case keys).
 * Every method is synchronized on the store; handlers that change several objects at once should
 * hold {@code synchronized (store)} themselves and call {@link #changed} for each changed message.
 */
public final class Store {
    /** The app's fixed mailbox ids. User mailboxes have positive ids; parentId 0 means top level. */
    public static final long INBOX = -1, ARCHIVE = -2, DRAFTS = -3, SENT = -4, JUNK = -5, TRASH = -6;
    private static final Object[][] SYSTEM_MAILBOXES = {
            {INBOX, "Inbox"}, {ARCHIVE, "Archive"}, {DRAFTS, "Drafts"}, {SENT, "Sent"}, {JUNK, "Junk"}, {TRASH, "Trash"}};

    public static final class Account {
        public String name;
        public String password;
        public String email;
        public String displayName;
    }

    public static final class Mailbox {
        public long id;
        public String name;
        public long parentId;
        public boolean subscribed = true;
        /** Another user's mailbox offered to the account: listed only once subscribed. */
        public boolean shared;
    }

    /** The account's OpenPGP key pair (ASCII-armoured; the secret key is passphrase-locked). */
    public static final class PgpKey {
        public String userId;
        public String publicKey;
        public String secretKey;
    }

    /** A label; color is its background colour, textColor its text colour ("#rrggbb"). */
    public static final class Label {
        public long id;
        public String name;
        public String color;
        public String textColor = "#ffffff";
    }

    /** A sticker of a category (1 emotion, 2 male, 3 female, 4 dog); its picture is a PNG of its colour. */
    public static final class Sticker {
        public long id;
        public int category;
        public String name;
        public String color;
    }

    /** An address-book entry. */
    public static final class Contact {
        public long id;
        public String name;
        public List<String> emails = new ArrayList<>();
    }

    public static final class Address {
        public String name;
        public String address;

        public Address() {
        }

        public Address(String name, String address) {
            this.name = name;
            this.address = address;
        }
    }

    /** An attachment; the seed gives its content as text, size is computed from it. */
    public static final class Attachment {
        public long id;
        public String name;
        public String contentType;
        public long size;
        public String text;
        /** Set for an inline part (pasted image, sticker), else null. */
        public String contentId;
        transient byte[] data;

        public byte[] bytes() {
            if (data == null) data = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
            return data;
        }

        public void setBytes(byte[] bytes) {
            data = bytes;
            size = bytes.length;
            text = null;
        }
    }

    /** One mail. Times are seconds since the epoch. */
    public static final class Message {
        public long id;
        public long threadId;
        public long mailboxId;
        public Address from;
        public List<Address> to = new ArrayList<>();
        public List<Address> cc = new ArrayList<>();
        public List<Address> bcc = new ArrayList<>();
        public String subject;
        public String bodyText;
        public String bodyHtml;
        public long arrivalTime;
        public long lastModified;
        public boolean read;
        public boolean starred;
        public boolean important;
        public List<Long> labelIds = new ArrayList<>();
        public List<Attachment> attachments = new ArrayList<>();
        /** For a draft: the message it replies to or forwards (0 = none) and how ("New", "Reply", ...). */
        public long referTo;
        public String compositionType;
        public String rfcMessageId;
    }

    /** A file received in a multipart body, kept in memory. */
    public static final class Upload {
        public long id;
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        public Upload(String field, String fileName, String contentType, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** A source of the account's new-mail pushes: type mailbox, label, star or important; id of a mailbox or label. */
    public static final class NotificationSource {
        public String type;
        public long id;
        public boolean enabled;

        public NotificationSource(String type, long id, boolean enabled) {
            this.type = type;
            this.id = id;
            this.enabled = enabled;
        }

        /** Whether a message of this source: in the mailbox, with the label, starred or important. */
        public boolean matches(Message m) {
            switch (type) {
                case "mailbox": return m.mailboxId == id;
                case "label": return m.labelIds.contains(id);
                case "star": return m.starred;
                case "important": return m.important;
                default: return false;
            }
        }
    }

    /** The seed file's shape. */
    static final class Seed {
        Account account;
        List<Mailbox> mailboxes = new ArrayList<>();
        List<Label> labels = new ArrayList<>();
        List<SeedThread> threads = new ArrayList<>();
        List<Sticker> stickers = new ArrayList<>();
        List<Contact> contacts = new ArrayList<>();
        List<PgpKey> pgpKeys = new ArrayList<>();
        List<CalendarApi.SeedEvent> calendar = new ArrayList<>();
    }

    static final class SeedThread {
        long id;
        List<Message> messages = new ArrayList<>();
    }

    private final Account account;
    private final Map<Long, Mailbox> mailboxes = new LinkedHashMap<>();
    private final Map<Long, Label> labels = new LinkedHashMap<>();
    private final Map<Long, Message> messages = new LinkedHashMap<>();
    private final Map<Long, Upload> uploads = new LinkedHashMap<>();
    private final List<Sticker> stickers;
    private final List<Contact> contacts;
    private final List<NotificationSource> notificationSources = new ArrayList<>(List.of(new NotificationSource("mailbox", INBOX, true)));
    private final List<Consumer<Message>> deliveryListeners = new CopyOnWriteArrayList<>();
    private final List<PgpKey> pgpKeys;
    private final List<CalendarApi.SeedEvent> calendar;
    private long lastId;
    private long changes;

    private Store(Seed seed) {
        if (seed.account == null || seed.account.name == null) throw new IllegalArgumentException("seed has no account");
        account = seed.account;
        for (Object[] sys : SYSTEM_MAILBOXES) {
            Mailbox m = new Mailbox();
            m.id = (Long) sys[0];
            m.name = (String) sys[1];
            mailboxes.put(m.id, m);
        }
        for (Mailbox m : seed.mailboxes) mailboxes.put(m.id, m); // seed names replace the defaults
        for (Label l : seed.labels) labels.put(l.id, l);
        stickers = seed.stickers;
        contacts = seed.contacts;
        pgpKeys = seed.pgpKeys;
        calendar = seed.calendar;
        for (Sticker k : stickers) lastId = Math.max(lastId, k.id);
        for (Contact c : contacts) lastId = Math.max(lastId, c.id);
        for (SeedThread t : seed.threads) for (Message m : t.messages) m.threadId = t.id;
        for (Mailbox m : mailboxes.values()) lastId = Math.max(lastId, m.id);
        for (Label l : labels.values()) lastId = Math.max(lastId, l.id);
        for (SeedThread t : seed.threads) {
            lastId = Math.max(lastId, t.id);
            for (Message m : t.messages) {
                lastId = Math.max(lastId, m.id);
                for (Attachment a : m.attachments) lastId = Math.max(lastId, a.id);
            }
        }
        for (SeedThread t : seed.threads) for (Message m : t.messages) add(m);
        changes = 0;
    }

    public static Store load(Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            return new Store(StandInServer.GSON.fromJson(reader, Seed.class));
        }
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A new id, above every id in the store (ids are unique across kinds). */
    public synchronized long nextId() {
        return ++lastId;
    }

    /** Counts changes since the seed was loaded. */
    public synchronized long changeCount() {
        return changes;
    }

    public synchronized Account account() {
        return account;
    }

    /** True when the account name (case-insensitive) and the password (exact) match the account. */
    public synchronized boolean checkPassword(String name, String password) {
        return name != null && password != null && name.equalsIgnoreCase(account.name) && password.equals(account.password);
    }

    public synchronized List<Mailbox> mailboxes() {
        return new ArrayList<>(mailboxes.values());
    }

    public synchronized Mailbox mailbox(long id) {
        return mailboxes.get(id);
    }

    public synchronized Mailbox addMailbox(String name, long parentId) {
        Mailbox m = new Mailbox();
        m.id = nextId();
        m.name = name;
        m.parentId = parentId;
        mailboxes.put(m.id, m);
        changes++;
        return m;
    }

    public synchronized Mailbox removeMailbox(long id) {
        changes++;
        return mailboxes.remove(id);
    }

    public synchronized List<Label> labels() {
        return new ArrayList<>(labels.values());
    }

    public synchronized Label label(long id) {
        return labels.get(id);
    }

    public synchronized Label addLabel(String name, String color) {
        Label l = new Label();
        l.id = nextId();
        l.name = name;
        l.color = color;
        labels.put(l.id, l);
        changes++;
        return l;
    }

    public synchronized Label removeLabel(long id) {
        for (Message m : messages.values()) if (m.labelIds.remove(Long.valueOf(id))) changed(m);
        changes++;
        return labels.remove(id);
    }

    /** All messages, newest arrival first. */
    public synchronized List<Message> messages() {
        List<Message> list = new ArrayList<>(messages.values());
        list.sort(Comparator.comparingLong((Message m) -> m.arrivalTime).reversed().thenComparing(m -> -m.id));
        return list;
    }

    public synchronized Message message(long id) {
        return messages.get(id);
    }

    /** The messages of one thread, oldest first (empty if none). */
    public synchronized List<Message> thread(long threadId) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages.values()) if (m.threadId == threadId) list.add(m);
        list.sort(Comparator.comparingLong((Message m) -> m.arrivalTime).thenComparingLong(m -> m.id));
        return list;
    }

    /**
     * Adds a message: a 0 id, thread id (= new thread) or attachment id gets a fresh id, a 0 arrival
     * or modification time becomes now, attachment sizes are computed. Returns the message.
     */
    public synchronized Message add(Message m) {
        if (m.id == 0) m.id = nextId();
        if (m.threadId == 0) m.threadId = nextId();
        if (m.arrivalTime == 0) m.arrivalTime = now();
        if (m.lastModified == 0) m.lastModified = Math.max(m.arrivalTime, now());
        if (m.rfcMessageId == null) m.rfcMessageId = "<" + m.id + "." + m.threadId + "@stand-in.invalid>";
        for (Attachment a : m.attachments) {
            if (a.id == 0) a.id = nextId();
            a.size = a.bytes().length;
        }
        messages.put(m.id, m);
        changes++;
        return m;
    }

    /** "New mail arrived": files the message in the inbox, unread, arrived now; tells the delivery listeners. */
    public Message deliver(Message m) {
        synchronized (this) {
            m.mailboxId = INBOX;
            m.read = false;
            m.arrivalTime = now();
            m.lastModified = m.arrivalTime;
            add(m);
        }
        for (Consumer<Message> listener : deliveryListeners) listener.accept(m);
        return m;
    }

    /** Hears each delivered message (the push service pushes it). */
    public void addDeliveryListener(Consumer<Message> listener) {
        deliveryListeners.add(listener);
    }

    public synchronized List<NotificationSource> notificationSources() {
        return new ArrayList<>(notificationSources);
    }

    /** Turns a new-mail push source on or off. */
    public synchronized void setNotificationSource(String type, long id, boolean enabled) {
        notificationSources.removeIf(s -> s.type.equals(type) && s.id == id);
        notificationSources.add(new NotificationSource(type, id, enabled));
        changes++;
    }

    /** The count of unread messages in the inbox. */
    public synchronized int unreadInInbox() {
        int count = 0;
        for (Message m : messages.values()) if (m.mailboxId == INBOX && !m.read) count++;
        return count;
    }

    /** Marks a message changed (after editing its fields): bumps lastModified and the change count. */
    public synchronized void changed(Message m) {
        m.lastModified = Math.max(now(), m.lastModified + 1);
        changes++;
    }

    public synchronized Message remove(long messageId) {
        changes++;
        return messages.remove(messageId);
    }

    /** Finds an attachment by id in any message, or null. */
    public synchronized Attachment attachment(long id) {
        for (Message m : messages.values()) for (Attachment a : m.attachments) if (a.id == id) return a;
        return null;
    }

    /** Keeps an uploaded file and gives it an id. */
    public synchronized Upload putUpload(Upload upload) {
        upload.id = nextId();
        uploads.put(upload.id, upload);
        return upload;
    }

    public synchronized Upload upload(long id) {
        return uploads.get(id);
    }

    public synchronized List<Sticker> stickers() {
        return new ArrayList<>(stickers);
    }

    public synchronized Sticker sticker(long id) {
        for (Sticker k : stickers) if (k.id == id) return k;
        return null;
    }

    /** The calendar's seeded events, which CalendarApi starts with. */
    public List<CalendarApi.SeedEvent> calendar() {
        return calendar;
    }

    public synchronized List<Contact> contacts() {
        return new ArrayList<>(contacts);
    }

    public synchronized List<PgpKey> pgpKeys() {
        return new ArrayList<>(pgpKeys);
    }

    /** A mailbox's path: its name under its parents' names, '/'-separated ("Projects/Garden"). */
    public synchronized String mailboxPath(Mailbox m) {
        StringBuilder path = new StringBuilder(m.name);
        for (Mailbox p = mailboxes.get(m.parentId); p != null && p != m; p = mailboxes.get(p.parentId)) {
            path.insert(0, p.name + "/");
        }
        return path.toString();
    }

    /** The mailbox at this path (case-insensitive), or null. */
    public synchronized Mailbox mailboxByPath(String path) {
        for (Mailbox m : mailboxes.values()) if (mailboxPath(m).equalsIgnoreCase(path)) return m;
        return null;
    }

    /** Whether mailbox id is ancestorId or lies below it. */
    public synchronized boolean isWithin(long id, long ancestorId) {
        for (Mailbox m = mailboxes.get(id); m != null; m = mailboxes.get(m.parentId)) {
            if (m.id == ancestorId) return true;
            if (m.parentId == m.id) break;
        }
        return false;
    }

    /** The ids of all threads, newest arrival first. */
    public synchronized List<Long> threadIds() {
        List<Long> ids = new ArrayList<>();
        for (Message m : messages()) if (!ids.contains(m.threadId)) ids.add(m.threadId);
        return ids;
    }

    /** Marks every message of a thread changed (e.g. after one of its messages left it). */
    public synchronized void touchThread(long threadId) {
        for (Message m : thread(threadId)) changed(m);
    }

    public synchronized Upload removeUpload(long id) {
        return uploads.remove(id);
    }
}
