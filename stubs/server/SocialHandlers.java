/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * SocialHandlers: follow and unfollow (user/attention), the following and fans lists, the
 * blocked users' list, greetings (say hi: sent, listed, answered, cleared) and the chat entry
 * (user/chat/user). Follows and blacklists live in Store; the greetings here, per server.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SocialHandlers {

    private SocialHandlers() {
    }

    /** one greeting (SayHeyEntity, with applyUser by id) */
    static final class Hey {
        long id;
        long applyUserId;
        long toUserId;
        String content;
        String replayState = "NO";
        long createTime;
    }

    static void register(StubServer server) {
        final Store store = server.store();
        final List<Hey> heys = store.heys;

        server.on("user/attention", (p, me) -> {
            long from = p.lng("userId", me.id);
            long to = p.lng("attentionUserId", -1);
            if (me.id != from && me.id != to) throw StubServer.refuse("无权操作");
            if (from == to) throw StubServer.refuse("不能关注自己");
            UserHandlers.existing(store, from);
            UserHandlers.existing(store, to);
            Map<Long, Long> mine = store.follows.get(from);
            if (mine == null) store.follows.put(from, mine = new LinkedHashMap<Long, Long>());
            // the followed user (removing a fan) may only end the edge, never start it
            if (mine.remove(to) == null && me.id == from) {
                if (store.blocked(to, from) || store.blocked(from, to)) throw StubServer.refuse("你们之间有拉黑关系，无法关注");
                mine.put(to, System.currentTimeMillis());
            }
            return !store.follows(from, to) ? 0 : store.follows(to, from) ? 2 : 1;
        });

        server.on("user/follow", (p, me) -> {
            Map<Long, Long> m = store.follows.get(p.lng("userId", me.id));
            List<Long> ids = m == null ? new ArrayList<Long>() : new ArrayList<Long>(m.keySet());
            Collections.reverse(ids);
            return StubServer.Reply.page(views(store, StubServer.page(ids, p), me));
        });

        server.on("user/fans", (p, me) -> {
            final long id = p.lng("userId", me.id);
            List<Long> ids = store.fansOf(id);
            ids.sort((a, b) -> Long.compare(store.follows.get(b).get(id), store.follows.get(a).get(id)));
            return StubServer.Reply.page(views(store, StubServer.page(ids, p), me));
        });

        server.on("user/get/blacklist", (p, me) -> {
            List<Long> ids = new ArrayList<Long>(store.blockedBy(me.id));
            Collections.reverse(ids);
            return StubServer.Reply.page(views(store, StubServer.page(ids, p), me));
        });

        server.on("user/remove/blacklist", (p, me) -> {
            if (!store.blockedBy(me.id).remove(p.lng("blackUserId", -1))) throw StubServer.refuse("对方不在黑名单中");
            return "已移出黑名单";
        });

        server.on("user/say/hey", (p, me) -> {
            User to = UserHandlers.existing(store, p.lng("userId", -1));
            if (to.id == me.id) throw StubServer.refuse("不能和自己打招呼");
            if (store.blocked(to.id, me.id)) throw StubServer.refuse("你在对方黑名单中，无法打招呼");
            if (store.blocked(me.id, to.id)) throw StubServer.refuse("你已将对方拉黑，无法打招呼");
            if (to.chatWithState == 3) throw StubServer.refuse("对方不接受打招呼");
            Hey h = new Hey();
            h.id = store.nextId("hey");
            h.applyUserId = me.id;
            h.toUserId = to.id;
            h.content = p.str("content");
            h.createTime = System.currentTimeMillis();
            heys.add(0, h);
            store.addUnread(to.id, "hey");
            return "打招呼成功";
        });

        server.on("user/get/hey", (p, me) -> {
            if (p.integer("pageIndex", 0) == 0) store.clearUnread(me.id, "hey");
            List<Hey> mine = new ArrayList<Hey>();
            for (Hey h : heys) if (h.toUserId == me.id && store.user(h.applyUserId) != null) mine.add(h);
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Hey h : StubServer.page(mine, p)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("id", h.id);
                row.put("applyUser", store.view(store.user(h.applyUserId), me));
                row.put("content", h.content);
                row.put("replayState", h.replayState);
                row.put("createTime", h.createTime);
                row.put("reportId", 0);
                rows.add(row);
            }
            return StubServer.Reply.page(rows);
        });

        server.on("user/replay/hey", (p, me) -> {
            long id = p.lng("id", -1);
            for (Hey h : heys) {
                if (h.id != id || h.toUserId != me.id) continue;
                if (store.blocked(h.applyUserId, me.id)) throw StubServer.refuse("你在对方黑名单中，无法回复");
                h.replayState = "YES";
                return "已回复";
            }
            throw StubServer.refuse("招呼不存在");
        });

        server.on("user/clean/hey", (p, me) -> {
            for (Iterator<Hey> it = heys.iterator(); it.hasNext(); ) if (it.next().toUserId == me.id) it.remove();
            store.clearUnread(me.id, "hey");
            return "已清空";
        });

        server.on("user/chat/user", (p, me) -> {
            if (me.vipTime < System.currentTimeMillis()) throw StubServer.refuse("开通会员后才能私聊");
            return "chat";
        });
    }

    /** the users with these ids, as viewer sees them (unknown or deleted ones left out) */
    static List<User> views(Store store, List<Long> ids, User viewer) {
        List<User> out = new ArrayList<User>();
        for (Long id : ids) {
            User u = store.user(id);
            if (u != null) out.add(store.view(u, viewer));
        }
        return out;
    }
}
