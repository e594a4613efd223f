/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * ReviewHandlers: the reviewers' and the manager's side. Open reports by type with their targets
 * (common/report/list), their handling (common/report/process: pass, delete, mute, ban, close a
 * topic, reset a profile field or a card), the video review queue (dynamic/review) and its
 * verdicts (common/review); the manager's console: identities and statuses (manage/user/identity,
 * manage/user/status), notices (manage/send/notice, read through common/system/msg) and the grab
 * switch (manage/set/grab). Reports are kept in Store.posts.reports (DynamicHandlers stores them);
 * the rest in State, held by Store.review.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReviewHandlers {

    /** a system notice; toUserId 0 = everyone */
    static final class Notice {
        long id;
        long toUserId;
        String title;
        String content;
        int status;
        long createTime;
    }

    /** review and console state, held by Store.review */
    public static final class State {
        final List<Notice> notices = new ArrayList<Notice>();
        /** videos refused by a review verdict (kept hidden, out of the queue) */
        final java.util.Set<Long> rejected = new java.util.HashSet<Long>();
        public String grab = "";
    }

    static final int PASS = 0, DELETE = 1, MUTE = 2, BAN = 3, CLOSE_TOPIC = 4;
    static final int RESET = 14, RESET_BAN = 15;
    static final String[] VERDICTS = {"审核通过", "内容不雅", "内容涉暴", "内容涉政", "直接删除"};

    private ReviewHandlers() {
    }

    static void register(StubServer server) {
        final Store store = server.store();
        final Posts posts = store.posts;
        final State st = store.review;

        server.on("common/report/list", (p, me) -> {
            reviewer(me);
            int type = p.integer("type", -1);
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Posts.Report r : posts.reports) {
                if (r.status != 0 || r.type != type) continue;
                Map<String, Object> m = entity(store, r, me);
                if (m != null) all.add(0, m);
            }
            return StubServer.Reply.page(StubServer.page(all, p));
        });

        server.on("common/report/process", (p, me) -> {
            reviewer(me);
            long id = p.lng("reportId", -1);
            int action = p.integer("processType", -1);
            if (action == RESET || action == RESET_BAN) {
                // from the card swipe: reportId is the card's id
                for (Map.Entry<Long, CardHandlers.Card> e : store.cards.cards.entrySet()) {
                    if (e.getValue().id != id) continue;
                    CardHandlers.Card fresh = new CardHandlers.Card();
                    fresh.id = id;
                    e.setValue(fresh);
                    User owner = store.user(e.getKey());
                    if (action == RESET_BAN && owner != null && owner.status == User.STATUS_NORMAL) owner.status = User.STATUS_MUTED;
                    return action == RESET ? "卡片已重置" : "卡片已重置，用户已禁言";
                }
                throw StubServer.fail("卡片不存在");
            }
            Posts.Report report = null;
            for (Posts.Report r : posts.reports) if (r.id == id) report = r;
            if (report == null) throw StubServer.fail("举报不存在");
            if (report.status != 0) throw StubServer.refuse("该举报已处理");
            User target = store.user(owner(store, report));
            switch (action) {
                case PASS:
                    break;
                case DELETE:
                    delete(store, report);
                    break;
                case MUTE:
                    if (report.type == 8 || report.type == 9) delete(store, report); // 删除并禁言
                    if (target != null && target.status == User.STATUS_NORMAL) target.status = User.STATUS_MUTED;
                    break;
                case BAN:
                    if (report.type == 9) delete(store, report);
                    if (target != null) target.status = User.STATUS_BANNED;
                    break;
                case CLOSE_TOPIC:
                    Posts.Topic t = posts.topics.get(report.targetId);
                    if (t != null) t.status = 1;
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                    if (target == null) throw StubServer.fail("用户不存在");
                    if (action == 5) target.portrait = "";
                    if (action == 6) target.homepageBG = "";
                    if (action == 7) target.name = "用户" + target.id;
                    if (action == 8) target.signature = "";
                    break;
                default:
                    throw StubServer.fail("未知的处理方式: " + action);
            }
            // every open report on the same target is settled by this handling
            for (Posts.Report r : posts.reports) {
                if (r.status == 0 && r.type == report.type && r.targetId == report.targetId) {
                    r.status = 1;
                    r.processType = action;
                }
            }
            return "处理成功";
        });

        server.on("dynamic/review", (p, me) -> {
            reviewer(me);
            List<Object> all = new ArrayList<Object>();
            for (Posts.Post d : posts.dynamics.values()) {
                if (d.visibility == Posts.VIS_REVIEW && !st.rejected.contains(d.id)) all.add(posts.dynamicJson(store, d, me));
            }
            return StubServer.Reply.page(StubServer.page(all, p));
        });

        server.on("common/review", (p, me) -> {
            reviewer(me);
            Posts.Post d = posts.dynamics.get(p.lng("dynamicId", -1));
            int verdict = p.integer("reviewType", -1);
            if (d == null) throw StubServer.fail("动态不存在");
            if (verdict < 9 || verdict > 13) throw StubServer.fail("未知的审核结果: " + verdict);
            if (d.visibility != Posts.VIS_REVIEW || st.rejected.contains(d.id)) throw StubServer.refuse("该动态已审核");
            if (verdict == 9) {
                d.visibility = Posts.VIS_PUBLIC;
            } else if (verdict == 13) {
                d.visibility = Posts.VIS_DELETED;
            } else {
                st.rejected.add(d.id);
            }
            d.lastUpdateTime = System.currentTimeMillis();
            if (verdict != 9) notice(store, d.userId, "审核结果", "你发布的视频未通过审核：" + VERDICTS[verdict - 9], 1);
            return VERDICTS[verdict - 9];
        });

        // ------------------------------------------------------------ the manager's console

        server.on("manage/user/identity", (p, me) -> {
            manager(me);
            User u = UserHandlers.existing(store, p.lng("userId", -1));
            u.identity = p.integer("identity", u.identity);
            return u.name + " 的身份已设为 " + u.identity;
        });

        server.on("manage/user/status", (p, me) -> {
            manager(me);
            User u = UserHandlers.existing(store, p.lng("userId", -1));
            int status = p.integer("status", -1);
            if (status < User.STATUS_NORMAL || status > User.STATUS_BANNED) throw StubServer.fail("状态应为 0 正常、1 禁言、2 封禁");
            u.status = status;
            return u.name + " 的状态已设为 " + new String[]{"正常", "禁言", "封禁"}[status];
        });

        server.on("manage/send/notice", (p, me) -> {
            manager(me);
            notice(store, 0, p.need("title"), p.need("content"), p.integer("status", 0));
            return "发送成功";
        });

        server.on("common/system/msg", (p, me) -> {
            if (p.integer("pageIndex", 0) == 0) store.clearUnread(me.id, "system");
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Notice n : st.notices) {
                if (n.status != 1 || (n.toUserId != 0 && n.toUserId != me.id)) continue;
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", n.id);
                m.put("title", n.title);
                m.put("noticeContent", n.content);
                m.put("createTime", n.createTime);
                all.add(0, m);
            }
            return StubServer.Reply.page(StubServer.page(all, p));
        });

        server.on("manage/set/grab", (p, me) -> {
            manager(me);
            st.grab = p.need("state").trim();
            return "抓取状态已设为 " + st.grab;
        });
    }

    static void reviewer(User me) {
        if (me.identity == 0) throw StubServer.refuse("没有审核权限");
    }

    static void manager(User me) {
        if (me.identity != 21) throw StubServer.refuse("没有权限");
    }

    /** stores a notice; status 1 publishes it (to one user, or to everyone when toUserId is 0) */
    static void notice(Store store, long toUserId, String title, String content, int status) {
        Notice n = new Notice();
        n.id = store.nextId("notice");
        n.toUserId = toUserId;
        n.title = title;
        n.content = content;
        n.status = status;
        n.createTime = System.currentTimeMillis();
        store.review.notices.add(n);
        if (status != 1) return;
        for (User u : store.activeUsers()) if (toUserId == 0 || u.id == toUserId) store.addUnread(u.id, "system");
    }

    /** the user a report is about (the bottle's sender for a bottle) */
    static long owner(Store store, Posts.Report r) {
        if (r.type == 8) {
            BottleHandlers.Bottle b = bottle(store, r.targetId);
            return b == null ? 0 : b.owner;
        }
        return r.passiveUserId;
    }

    static BottleHandlers.Bottle bottle(Store store, long id) {
        return store.bottles.bottles.get(id);
    }

    static void delete(Store store, Posts.Report r) {
        long now = System.currentTimeMillis();
        if (r.type == 0) {
            Posts.Post d = store.posts.dynamics.get(r.targetId);
            if (d != null) {
                d.visibility = Posts.VIS_DELETED;
                d.lastUpdateTime = now;
            }
        } else if (r.type == 1) {
            Posts.Comment c = store.posts.comments.get(r.targetId);
            if (c != null) c.visibility = 0;
        } else if (r.type == 9) {
            store.heys.removeIf(h -> h.id == r.targetId);
        } else if (r.type == 8) {
            store.bottles.bottles.remove(r.targetId);
            store.bottles.replies.values().removeIf(x -> x.bottleId == r.targetId);
        }
    }

    /** ReportResultEntity, or null when its target is gone */
    static Map<String, Object> entity(Store store, Posts.Report r, User me) {
        Posts posts = store.posts;
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", r.id);
        m.put("reportUser", store.view(store.user(r.reporterId), me));
        m.put("reportUserId", r.reporterId);
        long owner = owner(store, r);
        User passive = store.user(owner);
        m.put("passiveReportUser", store.view(passive, me));
        m.put("passiveReportUserId", owner);
        m.put("reason", r.reason);
        m.put("reportType", r.type);
        m.put("createTime", r.createTime);
        switch (r.type) {
            case 0:
                Posts.Post d = posts.dynamics.get(r.targetId);
                if (d == null || d.visibility == Posts.VIS_DELETED) return null;
                m.put("reportDynamic", posts.dynamicJson(store, d, me));
                m.put("dynamicId", d.id);
                return m;
            case 1:
                Posts.Comment c = posts.comments.get(r.targetId);
                if (c == null || c.visibility == 0) return null;
                m.put("reportComment", posts.commentJson(store, c, me));
                m.put("commentId", c.id);
                return m;
            case 3:
                Posts.Topic t = posts.topics.get(r.targetId);
                if (t == null) return null;
                m.put("reportTopic", posts.topicJson(store, t, me));
                m.put("topicId", t.id);
                return m;
            case 8:
                BottleHandlers.Bottle b = bottle(store, r.targetId);
                if (b == null) return null;
                m.put("driftBottleEntity", BottleHandlers.bottle(store, store.bottles, b, me));
                m.put("bottleId", b.id);
                return m;
            case 9:
                SocialHandlers.Hey h = null;
                for (SocialHandlers.Hey x : store.heys) if (x.id == r.targetId) h = x;
                if (h == null) return null;
                Map<String, Object> hey = new LinkedHashMap<String, Object>();
                hey.put("id", h.id);
                hey.put("applyUser", passive == null ? null : store.view(passive, me));
                hey.put("content", h.content);
                hey.put("replayState", h.replayState);
                hey.put("createTime", h.createTime);
                m.put("sayHeyEntity", hey);
                m.put("sayHeyId", r.targetId);
                return m;
            default:
                return passive == null ? null : m;
        }
    }
}
