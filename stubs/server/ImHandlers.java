/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * ImHandlers: the instant-messaging service the IM SDK stand-in (stubs/com/tencent/imsdk) talks
 * to, because the real IM service can't be had: one-to-one messages, conversations (unread, top,
 * delete), IM profiles with custom fields, blacklists, and the admin history call
 * (v4/openim/admin_getroammsg) in the JSON shape of the IM REST API. im/* take plain params
 * identifier + usersig (md5 of "usersig:" + identifier, see GenerateTestUserSig).
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ImHandlers {

    static final class Msg {
        String msgID;
        long seq;
        String from;
        String to;
        /** 1 text, 2 custom (V2TIMMessage elem types) */
        int type;
        String text;
        /** custom data, as a UTF-8 string */
        String data;
        long time;
        long random;
    }

    static final class Conv {
        boolean top;
        long readSeq;
        long clearedSeq;
    }

    static final class Profile {
        String nickName;
        String faceUrl;
        Map<String, String> custom = new HashMap<String, String>();
    }

    private final Store store;
    private final List<Msg> msgs = new ArrayList<Msg>();
    /** key me + "|" + peer */
    private final Map<String, Conv> convs = new HashMap<String, Conv>();
    private final Map<String, Profile> profiles = new HashMap<String, Profile>();
    private final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
    private long seq;

    private ImHandlers(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        final ImHandlers im = new ImHandlers(server.store());

        server.onPlain("im/send", false, (p, u) -> im.send(im.me(p), p.need("to"), p.integer("type", 1),
                p.str("text"), p.str("data")));
        server.onPlain("im/poll", false, (p, u) -> {
            String me = im.me(p);
            List<Msg> out = new ArrayList<Msg>();
            for (Msg m : im.msgs) {
                if (m.seq > p.lng("since", 0) && (me.equals(m.to) || me.equals(m.from))) out.add(m);
            }
            return out;
        });
        server.onPlain("im/history", false, (p, u) -> {
            String me = im.me(p);
            String peer = p.need("peer");
            long cleared = im.conv(me, peer).clearedSeq;
            List<Msg> out = new ArrayList<Msg>();
            for (Msg m : im.msgs) {
                if (m.seq > cleared && im.between(m, me, peer)) out.add(m);
            }
            return out;
        });
        server.onPlain("im/conversations", false, (p, u) -> im.conversations(im.me(p)));
        server.onPlain("im/conversation/read", false, (p, u) -> {
            im.conv(im.me(p), p.need("peer")).readSeq = im.seq;
            return "ok";
        });
        server.onPlain("im/conversation/top", false, (p, u) -> {
            im.conv(im.me(p), p.need("peer")).top = p.bool("top");
            return "ok";
        });
        server.onPlain("im/conversation/delete", false, (p, u) -> {
            Conv c = im.conv(im.me(p), p.need("peer"));
            c.clearedSeq = im.seq;
            c.readSeq = im.seq;
            c.top = false;
            return "ok";
        });
        server.onPlain("im/profile", false, (p, u) -> {
            im.me(p);
            return im.profile(p.need("userId"));
        });
        server.onPlain("im/profile/set", false, (p, u) -> {
            Profile pr = im.profile(im.me(p));
            if (p.has("nickName")) pr.nickName = p.str("nickName");
            if (p.has("faceUrl")) pr.faceUrl = p.str("faceUrl");
            for (Map.Entry<String, String> e : p.values.entrySet()) {
                if (e.getKey().startsWith("custom.")) pr.custom.put(e.getKey().substring(7), e.getValue());
            }
            return pr;
        });
        server.onPlain("im/blacklist", false, (p, u) -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (String id : im.blacklist(im.me(p))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("userID", id);
                row.put("profile", im.profile(id));
                out.add(row);
            }
            return out;
        });
        server.onPlain("im/blacklist/add", false, (p, u) -> im.blacklist(im.me(p)).add(p.need("userId")));
        server.onPlain("im/blacklist/delete", false, (p, u) -> im.blacklist(im.me(p)).remove(p.need("userId")));
        server.onPublic("v4/openim/admin_getroammsg", (p, u) -> im.roam(p));
    }

    private String me(StubServer.Params p) {
        String id = p.str("identifier").trim();
        // Any identifier is accepted if its usersig is the MD5 hex of "usersig:" plus that
        // identifier, compared case-insensitively, with no expiry. The real IM service instead
        // checks a signed ticket that expires.
        if (id.isEmpty() || !StubServer.md5Hex("usersig:" + id).equalsIgnoreCase(p.str("usersig").trim())) {
            throw new StubServer.ApiError(70001, "usersig 无效");
        }
        return id;
    }

    private boolean between(Msg m, String a, String b) {
        return a.equals(m.from) && b.equals(m.to) || b.equals(m.from) && a.equals(m.to);
    }

    private Conv conv(String me, String peer) {
        String key = me + "|" + peer;
        Conv c = convs.get(key);
        if (c == null) {
            c = new Conv();
            convs.put(key, c);
        }
        return c;
    }

    private Set<String> blacklist(String me) {
        Set<String> s = blacklists.get(me);
        if (s == null) {
            s = new HashSet<String>();
            blacklists.put(me, s);
        }
        return s;
    }

    /** the IM profile; a new one starts from the account's name and portrait */
    private Profile profile(String id) {
        Profile pr = profiles.get(id);
        if (pr == null) {
            pr = new Profile();
            User user = null;
            try {
                user = store.user(Long.parseLong(id));
            } catch (NumberFormatException ignored) {
                // not an account id
            }
            pr.nickName = user != null ? user.name : id;
            pr.faceUrl = user != null ? user.portrait : "";
            profiles.put(id, pr);
        }
        return pr;
    }

    private Msg send(String me, String to, int type, String text, String data) {
        if (to.trim().isEmpty() || to.equals(me)) throw StubServer.fail("接收方无效");
        if (blacklist(to).contains(me)) throw new StubServer.ApiError(20007, "对方已将你拉黑");
        if (!allowed(me, to)) throw new StubServer.ApiError(20006, "抱歉，对方设置了不接收你的私信");
        Msg m = new Msg();
        m.seq = ++seq;
        m.msgID = "m" + m.seq;
        m.from = me;
        m.to = to;
        m.type = type == 2 ? 2 : 1;
        m.text = m.type == 1 ? text : "";
        m.data = m.type == 2 ? data : "";
        m.time = System.currentTimeMillis();
        m.random = (long) (Math.random() * Integer.MAX_VALUE);
        msgs.add(m);
        conv(me, to).readSeq = m.seq;
        return m;
    }

    /** the receiver's private-chat setting: 0 anyone, 1 mutual follows, 2 who follow them, 3 nobody */
    private boolean allowed(String me, String to) {
        try {
            User r = store.user(Long.parseLong(to));
            long from = Long.parseLong(me);
            int state = r == null ? 0 : r.chatWithState;
            return state == 0 || state != 3 && store.follows(from, r.id) && (state == 2 || store.follows(r.id, from));
        } catch (NumberFormatException e) {
            return true; // not account ids
        }
    }

    /** conversations of me: peer, last message, unread count, top; top ones first, then newest */
    private List<Map<String, Object>> conversations(String me) {
        Map<String, Msg> last = new LinkedHashMap<String, Msg>();
        Map<String, Integer> unread = new HashMap<String, Integer>();
        for (Msg m : msgs) {
            if (!me.equals(m.to) && !me.equals(m.from)) continue;
            String peer = me.equals(m.from) ? m.to : m.from;
            Conv c = conv(me, peer);
            if (m.seq <= c.clearedSeq) continue;
            last.remove(peer);
            last.put(peer, m);
            if (me.equals(m.to) && m.seq > c.readSeq) {
                Integer n = unread.get(peer);
                unread.put(peer, n == null ? 1 : n + 1);
            }
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, Msg> e : last.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            Integer n = unread.get(e.getKey());
            row.put("peer", e.getKey());
            row.put("profile", profile(e.getKey()));
            row.put("top", conv(me, e.getKey()).top);
            row.put("unread", n == null ? 0 : n);
            row.put("last", e.getValue());
            out.add(0, row);
        }
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : out) if (Boolean.TRUE.equals(row.get("top"))) sorted.add(row);
        for (Map<String, Object> row : out) if (!Boolean.TRUE.equals(row.get("top"))) sorted.add(row);
        return sorted;
    }

    /** admin history between From_Account and To_Account, newest first, times in seconds */
    private StubServer.Raw roam(StubServer.Params p) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        if (!StubServer.md5Hex("usersig:" + p.str("identifier")).equalsIgnoreCase(p.str("usersig"))) {
            out.put("ActionStatus", "FAIL");
            out.put("ErrorInfo", "usersig 无效");
            out.put("ErrorCode", 70001);
            return json(out);
        }
        Map<?, ?> q = StubServer.GSON.fromJson(new String(p.body, java.nio.charset.StandardCharsets.UTF_8), Map.class);
        String a = String.valueOf(q.get("From_Account"));
        String b = String.valueOf(q.get("To_Account"));
        long min = number(q.get("MinTime"), 0);
        long max = number(q.get("MaxTime"), Long.MAX_VALUE / 1000);
        int maxCnt = (int) number(q.get("MaxCnt"), 100);
        String lastKey = q.get("LastMsgKey") == null ? "" : String.valueOf(q.get("LastMsgKey"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        boolean skipping = !lastKey.isEmpty();
        boolean complete = true;
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Msg m = msgs.get(i);
            long t = m.time / 1000;
            if (!between(m, a, b) || t < min || t > max) continue;
            if (skipping) {
                if (m.msgID.equals(lastKey)) skipping = false;
                continue;
            }
            if (list.size() >= maxCnt) {
                complete = false;
                break;
            }
            Map<String, Object> content = new LinkedHashMap<String, Object>();
            Map<String, Object> body = new LinkedHashMap<String, Object>();
            if (m.type == 1) {
                content.put("Text", m.text);
                body.put("MsgType", "TIMTextElem");
            } else {
                content.put("Data", m.data);
                body.put("MsgType", "TIMCustomElem");
            }
            body.put("MsgContent", content);
            List<Object> bodies = new ArrayList<Object>();
            bodies.add(body);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("From_Account", m.from);
            row.put("To_Account", m.to);
            row.put("MsgSeq", m.seq);
            row.put("MsgRandom", m.random);
            row.put("MsgTimeStamp", t);
            row.put("MsgKey", m.msgID);
            row.put("MsgFlagBits", 0);
            row.put("MsgBody", bodies);
            list.add(row);
        }
        Map<String, Object> lastRow = list.isEmpty() ? null : list.get(list.size() - 1);
        out.put("ActionStatus", "OK");
        out.put("ErrorInfo", "");
        out.put("ErrorCode", 0);
        out.put("Complete", complete ? 1 : 0);
        out.put("MsgCnt", list.size());
        out.put("LastMsgTime", lastRow == null ? 0 : lastRow.get("MsgTimeStamp"));
        out.put("LastMsgKey", lastRow == null ? "" : lastRow.get("MsgKey"));
        out.put("MsgList", list);
        return json(out);
    }

    private static long number(Object o, long def) {
        return o instanceof Number ? ((Number) o).longValue() : def;
    }

    private static StubServer.Raw json(Object o) {
        return new StubServer.Raw(200, "application/json; charset=utf-8",
                StubServer.GSON.toJson(o).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
