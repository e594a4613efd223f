/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * BottleHandlers: the drift bottle (bottle/*). Each user has a bottle identity with the day's
 * throws left (dropCount) and the picks left (pinkCount, refilled PICKS_COOLDOWN_MS after the last
 * one is used). A pick draws a bottle someone else threw, one not drawn before. Replies go to
 * the bottle's owner or to the author of the reply answered, and count as unread "bottle".
 * State: Store.bottles.
 */
package server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class BottleHandlers {

    static final int DROPS_PER_DAY = 5;
    /** as many as the ten bottles BottlePage shows */
    static final int PICKS = 10;
    static final long PICKS_COOLDOWN_MS = 5 * 60 * 1000L;

    /** one user's bottle identity and counts */
    public static final class Profile {
        public String name = "";
        public String portrait = "";
        public int dropCount = DROPS_PER_DAY;
        String dropDay = "";
        public int pinkCount = PICKS;
        /** epoch ms when the picks refill */
        public long lastRefreshTime;
    }

    static final class Bottle {
        long id;
        long owner;
        String content;
        String voicePath;
        String type;
        long createTime;
    }

    static final class BottleReply {
        long id;
        long bottleId;
        /** -1 for a reply to the bottle */
        long parentId;
        long from;
        long passive;
        String content;
        String replayType;
        String replayState = "";
        long createTime;
    }

    /** BottleUserInfo */
    static final class InfoView {
        String name;
        String userPortrait;
        int dropCount;
        int pinkCount;
        long lastRefreshTime;
        User bottleUser;
    }

    /** DriftBottleEntity */
    static final class BottleView {
        long id;
        InfoView bottleUser;
        String content;
        long reportId;
    }

    /** ReplayBottle */
    static final class ReplyView {
        long id;
        BottleView bottleEntity;
        ReplyView replayBottle;
        InfoView passiveUserInfo;
        InfoView replayUserInfo;
        String content;
        String replayState;
        String replayType;
        long createTime;
    }

    /** bottle state, held by Store.bottles */
    public static final class State {
        final Map<Long, Profile> profiles = new HashMap<Long, Profile>();
        final Map<Long, Bottle> bottles = new LinkedHashMap<Long, Bottle>();
        final Map<Long, Set<Long>> picked = new HashMap<Long, Set<Long>>();
        final Map<Long, BottleReply> replies = new LinkedHashMap<Long, BottleReply>();
        final Random random = new Random();

        /** The user's profile with today's throws and refilled picks, created on first use. */
        public synchronized Profile profile(long userId) {
            Profile pr = profiles.get(userId);
            if (pr == null) profiles.put(userId, pr = new Profile());
            String today = LocalDate.now(ZoneId.systemDefault()).toString();
            if (!today.equals(pr.dropDay)) {
                pr.dropDay = today;
                pr.dropCount = DROPS_PER_DAY;
            }
            // never no picks with the refill time passed: BottlePage would ask for a refresh again
            if (pr.pinkCount <= 0 && System.currentTimeMillis() >= pr.lastRefreshTime) pr.pinkCount = PICKS;
            return pr;
        }
    }

    private BottleHandlers() {
    }

    static void register(StubServer server) {
        final Store store = server.store();
        final State st = store.bottles;

        server.on("bottle/user", (p, me) -> info(store, st, me.id, me));
        server.on("bottle/refresh/count", (p, me) -> info(store, st, me.id, me));

        server.on("bottle/set/user", (p, me) -> {
            String name = p.str("name").trim();
            if (name.isEmpty()) throw StubServer.refuse("请设置昵称");
            Profile pr = st.profile(me.id);
            pr.name = name;
            pr.portrait = p.str("portrait").trim();
            return info(store, st, me.id, me);
        });

        server.on("bottle/content", (p, me) -> {
            Profile pr = st.profile(me.id);
            if (pr.dropCount <= 0) throw StubServer.refuse("今天的瓶子已经扔完了");
            String content = p.str("content").trim();
            if (content.isEmpty()) throw StubServer.refuse("请输入内容");
            Bottle b = new Bottle();
            b.id = store.nextId("bottle");
            b.owner = me.id;
            b.content = content;
            b.voicePath = p.str("voicePath");
            b.type = p.str("type", "text");
            b.createTime = System.currentTimeMillis();
            st.bottles.put(b.id, b);
            pr.dropCount--;
            return info(store, st, me.id, me);
        });

        server.on("bottle/get", (p, me) -> {
            Profile pr = st.profile(me.id);
            if (pr.pinkCount <= 0) throw StubServer.refuse("瓶子还没有漂回来，稍后再来捡吧");
            pr.pinkCount--;
            if (pr.pinkCount == 0) pr.lastRefreshTime = System.currentTimeMillis() + PICKS_COOLDOWN_MS;
            Set<Long> seen = st.picked.get(me.id);
            if (seen == null) st.picked.put(me.id, seen = new HashSet<Long>());
            List<Bottle> open = new ArrayList<Bottle>();
            for (Bottle b : st.bottles.values()) {
                if (b.owner == me.id || seen.contains(b.id) || store.user(b.owner) == null) continue;
                if (store.blocked(me.id, b.owner) || store.blocked(b.owner, me.id)) continue;
                open.add(b);
            }
            Map<String, Object> dto = new LinkedHashMap<String, Object>();
            Bottle b = open.isEmpty() ? null : open.get(st.random.nextInt(open.size()));
            if (b != null) seen.add(b.id);
            dto.put("bottle", b == null ? null : bottle(store, st, b, me));
            dto.put("refresh", pr.pinkCount);
            return dto;
        });

        server.on("bottle/replay/bottle", (p, me) -> {
            Bottle b = st.bottles.get(p.lng("bottleId", -1));
            if (b == null) throw StubServer.fail("瓶子不存在");
            String content = p.str("content").trim();
            if (content.isEmpty()) throw StubServer.refuse("请输入内容");
            BottleReply r = new BottleReply();
            r.parentId = p.lng("replayId", -1);
            if ("replay".equals(p.str("type"))) {
                BottleReply parent = st.replies.get(r.parentId);
                if (parent == null || parent.bottleId != b.id) throw StubServer.fail("回复不存在");
                r.passive = parent.from;
                r.replayType = "replay";
            } else {
                r.parentId = -1;
                r.passive = b.owner;
                r.replayType = "bottle";
            }
            r.id = store.nextId("bottleReply");
            r.bottleId = b.id;
            r.from = me.id;
            r.content = content;
            r.createTime = System.currentTimeMillis();
            st.replies.put(r.id, r);
            store.addUnread(r.passive, "bottle");
            return "回复成功";
        });

        server.on("bottle/get/replay/bottle", (p, me) -> {
            store.clearUnread(me.id, "bottle");
            List<BottleReply> mine = new ArrayList<BottleReply>();
            for (BottleReply r : st.replies.values()) if (r.passive == me.id) mine.add(0, r);
            List<ReplyView> out = new ArrayList<ReplyView>();
            for (BottleReply r : StubServer.page(mine, p)) out.add(reply(store, st, r, me));
            return StubServer.Reply.page(out);
        });

        server.on("bottle/pm/replay", (p, me) -> {
            BottleReply r = st.replies.get(p.lng("replayId", -1));
            if (r == null || r.passive != me.id) throw StubServer.fail("回复不存在");
            r.replayState = "pm";
            return "已转为私聊";
        });
    }

    static InfoView info(Store store, State st, long userId, User viewer) {
        Profile pr = st.profile(userId);
        InfoView v = new InfoView();
        v.name = pr.name;
        v.userPortrait = pr.portrait;
        v.dropCount = pr.dropCount;
        v.pinkCount = pr.pinkCount;
        v.lastRefreshTime = pr.lastRefreshTime;
        v.bottleUser = store.view(store.users.get(userId), viewer);
        return v;
    }

    static BottleView bottle(Store store, State st, Bottle b, User viewer) {
        BottleView v = new BottleView();
        v.id = b.id;
        v.bottleUser = info(store, st, b.owner, viewer);
        v.content = b.content;
        return v;
    }

    static ReplyView reply(Store store, State st, BottleReply r, User viewer) {
        ReplyView v = new ReplyView();
        v.id = r.id;
        v.bottleEntity = bottle(store, st, st.bottles.get(r.bottleId), viewer);
        BottleReply parent = st.replies.get(r.parentId);
        v.replayBottle = parent == null ? null : reply(store, st, parent, viewer);
        v.passiveUserInfo = info(store, st, r.passive, viewer);
        v.replayUserInfo = info(store, st, r.from, viewer);
        v.content = r.content;
        v.replayState = r.replayState;
        v.replayType = r.replayType;
        v.createTime = r.createTime;
        return v;
    }
}
