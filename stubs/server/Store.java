/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * Store: all server state, in memory. StubServer runs every handler while holding this
 * object's monitor, so handlers may read and change the state without further locking; code
 * outside a handler (tests) goes through the synchronized methods. Later endpoints add their
 * own collections here.
 */
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class Store {

    /** SMS code settings. fixedSmsCode, when non-empty, is used instead of a random code. */
    public int smsCodeLength = 6;
    public long smsCodeTtlMillis = 10 * 60 * 1000L;
    public String fixedSmsCode = "";

    /** every user ever created, by id, including deactivated ones (User.deleted) */
    public final Map<Long, User> users = new LinkedHashMap<Long, User>();
    /** phone -> id of the active (not deleted) account */
    private final Map<String, Long> phoneIndex = new HashMap<String, Long>();
    /** token -> user id */
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    /** phone + "|" + type -> pending code */
    private final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
    /** phone -> last code sent (any type), phone + "|" + type -> last code of that type */
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    /** id sequences by kind ("user", "dynamic", ...) */
    private final Map<String, Long> sequences = new HashMap<String, Long>();
    private final SecureRandom random = new SecureRandom();

    private static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    // ------------------------------------------------------------------ ids

    /** Next id of a kind; sequences start at 10001 ("user") or 1 (anything else). */
    public synchronized long nextId(String kind) {
        Long last = sequences.get(kind);
        long next = last == null ? ("user".equals(kind) ? 10001L : 1L) : last + 1;
        sequences.put(kind, next);
        return next;
    }

    // ------------------------------------------------------------------ users

    /** The active user with this id, or null (unknown or deactivated). */
    public synchronized User user(long id) {
        User u = users.get(id);
        return u == null || u.deleted ? null : u;
    }

    /** The active account for this phone, or null. */
    public synchronized User userByPhone(String phone) {
        Long id = phoneIndex.get(phone);
        return id == null ? null : user(id);
    }

    /** All active users, in creation order. */
    public synchronized List<User> activeUsers() {
        List<User> out = new ArrayList<User>();
        for (User u : users.values()) if (!u.deleted) out.add(u);
        return out;
    }

    /** Creates an active user with an empty name (the app then asks for a profile). */
    public synchronized User createUser(String phone, String pwdMd5) {
        if (userByPhone(phone) != null) throw new IllegalStateException("phone already registered: " + phone);
        User u = new User();
        u.id = nextId("user");
        u.phone = phone;
        u.pwdMd5 = pwdMd5 == null ? "" : pwdMd5.toLowerCase();
        u.createTime = System.currentTimeMillis();
        u.lastActive = u.createTime;
        if (phone.equals(managerPhone)) u.identity = 21;
        users.put(u.id, u);
        phoneIndex.put(phone, u.id);
        return u;
    }

    /** Deactivates the account: revokes its tokens and frees its phone for a new registration. */
    public synchronized void deactivate(User u) {
        revokeTokens(u.id);
        u.deleted = true;
        Long id = phoneIndex.get(u.phone);
        if (id != null && id == u.id) phoneIndex.remove(u.phone);
    }

    /**
     * The User object to put in a response, as seen by viewer (may be null). Returns a copy so
     * viewer-relative fields can be filled without touching the stored record. Later endpoints
     * extend this (counts, attentionStatus, cpName, ...).
     */
    public synchronized User view(User u, User viewer) {
        if (u == null) return null;
        User v = u.copy();
        Map<Long, Long> mine = follows.get(u.id);
        v.attentionCount = mine == null ? 0 : mine.size();
        v.passiveAttentionCount = fansOf(u.id).size();
        if (viewer != null && viewer.id != u.id) {
            v.attentionStatus = !follows(viewer.id, u.id) ? 0 : follows(u.id, viewer.id) ? 2 : 1;
        }
        v.cpName = relations.cpName(this, u.id);
        long today = startOfToday();
        List<Visit> visits = visitsOf(u.id);
        for (Visit visit : visits) {
            v.allBrowseCount += visit.visitorsCount;
            if (visit.visitorsTime >= today) v.visitorsCount++;
        }
        v.allLikeCount = posts.likesReceived(u.id);
        return v;
    }

    /** ids of the users following this one, in no set order */
    public synchronized List<Long> fansOf(long userId) {
        List<Long> out = new ArrayList<Long>();
        for (Map.Entry<Long, Map<Long, Long>> e : follows.entrySet()) {
            if (e.getValue().containsKey(userId)) out.add(e.getKey());
        }
        return out;
    }

    /** 00:00 of today, local time, epoch ms */
    public static long startOfToday() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ------------------------------------------------------------------ tokens

    public synchronized String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    /** The active user owning this token, or null. */
    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        Long id = tokens.get(token);
        return id == null ? null : user(id);
    }

    public synchronized void revokeTokens(long userId) {
        Iterator<Map.Entry<String, Long>> it = tokens.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == userId) it.remove();
        }
    }

    // ------------------------------------------------------------------ SMS codes

    /** Generates, stores and returns a code for (phone, type); replaces any pending one. */
    public synchronized String sendCode(String phone, String type) {
        String code;
        if (fixedSmsCode != null && !fixedSmsCode.isEmpty()) {
            code = fixedSmsCode;
        } else {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < smsCodeLength; i++) b.append((char) ('0' + random.nextInt(10)));
            code = b.toString();
        }
        smsCodes.put(phone + "|" + type, new SmsCode(code, System.currentTimeMillis() + smsCodeTtlMillis));
        lastCodes.put(phone, code);
        lastCodes.put(phone + "|" + type, code);
        return code;
    }

    /** True and consumes the code when it matches the pending, unexpired code for (phone, type). */
    public synchronized boolean useCode(String phone, String type, String code) {
        String key = phone + "|" + type;
        SmsCode c = smsCodes.get(key);
        if (c == null || code == null) return false;
        if (System.currentTimeMillis() > c.expiresAt) {
            smsCodes.remove(key);
            return false;
        }
        if (!c.code.equals(code.trim())) return false;
        smsCodes.remove(key);
        return true;
    }

    /** The last code sent to this phone (any type), or null. For tests: no SMS service exists. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The last code of this type ("registered" | "reset") sent to this phone, or null. */
    public synchronized String lastCode(String phone, String type) {
        return lastCodes.get(phone + "|" + type);
    }

    // ------------------------------------------------------------------ shared by the endpoint groups

    /** posts, comments, topics, likes, collections, mentions and reports (DynamicHandlers) */
    public final Posts posts = new Posts();

    /** follower id -> (followed id -> since, epoch ms), in follow order */
    public final Map<Long, Map<Long, Long>> follows = new HashMap<Long, Map<Long, Long>>();
    /** owner id -> ids the owner blocked (user/join/blacklist) */
    public final Map<Long, Set<Long>> blacklist = new HashMap<Long, Set<Long>>();
    /** props, gifts, frames, orders and the CP wall (PropsHandlers) */
    public final PropsHandlers.State props = new PropsHandlers.State();
    /** user id -> unread kind (like, comment, relation, at, system, bottle, gift, hey, visitor) -> count */
    public final Map<Long, Map<String, Integer>> unread = new HashMap<Long, Map<String, Integer>>();
    /** match cards, likes and matches (CardHandlers); drift bottles (BottleHandlers) */
    public final CardHandlers.State cards = new CardHandlers.State();
    public final BottleHandlers.State bottles = new BottleHandlers.State();
    /** check-ins and online settings (SignHandlers, FindHandlers) */
    public final SignHandlers.State signs = new SignHandlers.State();

    public synchronized boolean follows(long follower, long followed) {
        Map<Long, Long> m = follows.get(follower);
        return m != null && m.containsKey(followed);
    }

    /** True when owner blocked other. */
    public synchronized boolean blocked(long owner, long other) {
        Set<Long> s = blacklist.get(owner);
        return s != null && s.contains(other);
    }

    public synchronized Set<Long> blockedBy(long owner) {
        Set<Long> s = blacklist.get(owner);
        if (s == null) blacklist.put(owner, s = new LinkedHashSet<Long>());
        return s;
    }

    public synchronized void addUnread(long userId, String kind) {
        Map<String, Integer> m = unread.get(userId);
        if (m == null) unread.put(userId, m = new TreeMap<String, Integer>());
        Integer n = m.get(kind);
        m.put(kind, n == null ? 1 : n + 1);
    }

    public synchronized int unread(long userId, String kind) {
        Map<String, Integer> m = unread.get(userId);
        Integer n = m == null ? null : m.get(kind);
        return n == null ? 0 : n;
    }

    public synchronized void clearUnread(long userId, String kind) {
        Map<String, Integer> m = unread.get(userId);
        if (m != null) m.remove(kind);
    }

    /** intimate relations and their applications (RelationHandlers) */
    public final RelationHandlers.Relations relations = new RelationHandlers.Relations();
    /** version, server config, emotion list and activity codes (MineHandlers) */
    public final MineHandlers.State mine = MineHandlers.load();
    /** greetings (SocialHandlers), newest first */
    public final List<SocialHandlers.Hey> heys = new ArrayList<SocialHandlers.Hey>();
    /** reviews, notices and the grab switch (ReviewHandlers); the phone that registers as manager (-Dstub.manager) */
    public final ReviewHandlers.State review = new ReviewHandlers.State();
    public String managerPhone = "";

    /** one row per visitor of a user (VisitorsEntity, without visitorUser) */
    public static final class Visit {
        public long id;
        public long visitorUserId;
        public long passiveVisitorUserId;
        public int visitorsCount;
        public long visitorsTime;
        public long createTime;
    }

    /** visited user id -> its visitors, the latest visit first */
    public final Map<Long, List<Visit>> visits = new HashMap<Long, List<Visit>>();

    public synchronized List<Visit> visitsOf(long userId) {
        List<Visit> l = visits.get(userId);
        if (l == null) visits.put(userId, l = new ArrayList<Visit>());
        return l;
    }

    /** Counts a visit of visitor to visited's home page and raises visited's "visitor" unread count. */
    public synchronized void recordVisit(long visitor, long visited) {
        if (visitor == visited) return;
        long now = System.currentTimeMillis();
        List<Visit> l = visitsOf(visited);
        Visit v = null;
        for (Iterator<Visit> it = l.iterator(); it.hasNext(); ) {
            Visit x = it.next();
            if (x.visitorUserId == visitor) {
                v = x;
                it.remove();
            }
        }
        if (v == null) {
            v = new Visit();
            v.id = nextId("visit");
            v.visitorUserId = visitor;
            v.passiveVisitorUserId = visited;
            v.createTime = now;
        }
        v.visitorsCount++;
        v.visitorsTime = now;
        l.add(0, v);
        addUnread(visited, "visitor");
    }
}
