/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * DynamicHandlers: posts (dynamic/*, v3/dynamic/publish), comments (comment/*), topics (topic/*),
 * blocking (user/join/blacklist), reports (common/report) and the notice lists built from them
 * (user/at, comment/received, user/received/like). State: Store.posts (Posts).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DynamicHandlers {

    static final String MUTED = "您已被禁言，暂时不能发布内容";

    private final Store store;
    private final Posts posts;

    private DynamicHandlers(Store store) {
        this.store = store;
        this.posts = store.posts;
    }

    static void register(StubServer server) {
        final DynamicHandlers h = new DynamicHandlers(server.store());
        final Store store = h.store;
        final Posts posts = h.posts;

        // ------------------------------------------------------------ feeds

        server.on("dynamic/list", (p, me) -> {
            String type = p.str("dynamicType");
            long cursor = p.lng("lastDynamicId", Long.MAX_VALUE);
            int page = p.integer("pageIndex", 0);
            int size = size(p);
            List<Posts.Post> all = new ArrayList<Posts.Post>();
            for (Posts.Post d : posts.dynamics.values()) {
                if (!d.visible() || h.hidden(d, me)) continue;
                if ("dynamic_attention".equals(type) && !store.follows(me.id, d.userId)) continue;
                if ("fragment_type_2_wall".equals(type) && d.visibility != Posts.VIS_WALL && !store.props.wall.containsKey(d.id)) continue;
                all.add(d);
            }
            Collections.reverse(all); // newest first
            List<Posts.Post> out;
            if ("dynamic_record".equals(type)) {
                // recommended: the most liked and commented first, paged by offset
                Collections.sort(all, (a, b) -> h.heat(b) - h.heat(a));
                out = StubServer.page(all, p);
            } else {
                out = new ArrayList<Posts.Post>();
                for (Posts.Post d : all) {
                    if (d.id < cursor && out.size() < size) out.add(d);
                }
            }
            if (out.isEmpty()) return StubServer.Reply.emptyPage();
            Map<String, Object> dto = new LinkedHashMap<String, Object>();
            dto.put("topics", "dynamic_new".equals(type) && page == 0 ? h.hotTopics(me, 10) : null);
            dto.put("dynamics", h.dynamics(out, me));
            return dto;
        });

        server.on("dynamic/user/list", (p, me) -> {
            long userId = p.lng("userId", me.id);
            List<Posts.Post> pinned = new ArrayList<Posts.Post>();
            List<Posts.Post> rest = new ArrayList<Posts.Post>();
            for (Posts.Post d : posts.dynamics.values()) {
                if (d.userId != userId || d.visibility == Posts.VIS_DELETED) continue;
                if (userId != me.id && (!d.visible() || d.anonymous || h.hidden(d, me))) continue;
                if (d.visibility == Posts.VIS_TOP) pinned.add(0, d);
                else rest.add(0, d);
            }
            pinned.addAll(rest);
            return StubServer.Reply.page(h.dynamics(StubServer.page(pinned, p), me));
        });

        server.on("dynamic/topic", (p, me) -> {
            long topicId = p.lng("topicId", 0);
            List<Posts.Post> all = new ArrayList<Posts.Post>();
            for (Posts.Post d : posts.dynamics.values()) {
                if (d.visible() && d.topicIds.contains(topicId) && !h.hidden(d, me)) all.add(0, d);
            }
            if ("fragment_type_2_topic_record".equals(p.str("type"))) {
                Collections.sort(all, (a, b) -> h.heat(b) - h.heat(a));
            }
            return StubServer.Reply.page(h.dynamics(StubServer.page(all, p), me));
        });

        server.on("dynamic/my/collect", (p, me) -> {
            List<Posts.Post> all = new ArrayList<Posts.Post>();
            for (Posts.Post d : posts.dynamics.values()) {
                if (d.visible() && d.collects.containsKey(me.id)) all.add(d);
            }
            Collections.sort(all, (a, b) -> Long.compare(b.collects.get(me.id), a.collects.get(me.id)));
            return StubServer.Reply.page(h.dynamics(StubServer.page(all, p), me));
        });

        // ------------------------------------------------------------ one post

        server.on("dynamic/detail", (p, me) -> {
            Posts.Post d = h.post(p);
            if (d.visibility == Posts.VIS_REVIEW && d.userId != me.id && me.identity == 0) {
                throw StubServer.refuse("动态审核中");
            }
            long cursor = p.lng("lastCommentId", -1);
            if (p.integer("pageIndex", 0) == 0) d.pageViews++;
            List<Object> page = new ArrayList<Object>();
            for (Posts.Comment c : posts.comments.values()) {
                if (c.dynamicId != d.id || c.commentTopId != 0 || c.id <= cursor) continue;
                if (c.visibility == 0 && me.identity == 0) continue;
                if (store.blocked(me.id, c.userId)) continue;
                if (page.size() < size(p)) page.add(posts.commentJson(store, c, me));
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("dynamic", posts.dynamicJson(store, d, me));
            m.put("comments", page.isEmpty() ? null : page);
            m.put("gifts", ((Map<?, ?>) m.get("dynamic")).get("gifts"));
            m.put("giftCount", store.props.giftCount(d.id));
            return m;
        });

        server.on("dynamic/like", (p, me) -> {
            Posts.Post d = h.post(p);
            if (d.likes.remove(me.id)) {
                h.unlike(1, d.id, 0, me.id);
                return "取消点赞";
            }
            d.likes.add(me.id);
            h.like(1, d.id, 0, me.id, d.userId);
            return "点赞成功";
        });

        server.on("dynamic/collect", (p, me) -> {
            Posts.Post d = h.post(p);
            if (d.collects.remove(me.id) != null) return "已取消收藏";
            d.collects.put(me.id, System.currentTimeMillis());
            return "收藏成功";
        });

        server.on("dynamic/top", (p, me) -> {
            Posts.Post d = h.post(p);
            if (d.userId != me.id) throw StubServer.refuse("只能置顶自己的动态");
            if (d.visibility == Posts.VIS_TOP) {
                d.visibility = Posts.VIS_PUBLIC;
                return "已取消置顶";
            }
            if (d.visibility != Posts.VIS_PUBLIC) throw StubServer.refuse("该动态不能置顶");
            for (Posts.Post o : posts.dynamics.values()) {
                if (o.userId == me.id && o.visibility == Posts.VIS_TOP) o.visibility = Posts.VIS_PUBLIC;
            }
            d.visibility = Posts.VIS_TOP;
            return "置顶成功";
        });

        server.on("dynamic/delete", (p, me) -> {
            Posts.Post d = h.post(p);
            if (d.userId != me.id && me.identity == 0) throw StubServer.refuse("只能删除自己的动态");
            d.visibility = Posts.VIS_DELETED;
            d.lastUpdateTime = System.currentTimeMillis();
            return "删除成功";
        });

        server.on("v3/dynamic/publish", (p, me) -> h.publish(p, me));

        // ------------------------------------------------------------ comments

        server.on("comment/publish", (p, me) -> h.comment(p, me));

        server.on("comment/childes", (p, me) -> {
            Posts.Comment top = h.comment(p.lng("commentId", 0));
            if (top.commentTopId != 0) top = h.comment(top.commentTopId);
            List<Posts.Comment> replies = new ArrayList<Posts.Comment>();
            for (Posts.Comment c : posts.comments.values()) {
                if (c.commentTopId == top.id && (c.visibility != 0 || me.identity != 0)) replies.add(c);
            }
            int page = p.integer("pageIndex", 0);
            List<Object> out = new ArrayList<Object>();
            if (page == 0) out.add(posts.commentJson(store, top, me));
            for (Posts.Comment c : StubServer.page(replies, p)) out.add(posts.commentJson(store, c, me));
            return out;
        });

        server.on("comment/like", (p, me) -> {
            Posts.Comment c = h.comment(p.lng("commentId", 0));
            if (c.likes.remove(me.id)) {
                h.unlike(2, c.dynamicId, c.id, me.id);
                return "取消点赞";
            }
            c.likes.add(me.id);
            h.like(2, c.dynamicId, c.id, me.id, c.userId);
            return "点赞成功";
        });

        server.on("comment/delete", (p, me) -> {
            Posts.Comment c = h.comment(p.lng("commentId", 0));
            Posts.Post d = posts.dynamics.get(c.dynamicId);
            if (c.userId != me.id && (d == null || d.userId != me.id) && me.identity == 0) {
                throw StubServer.refuse("只能删除自己的评论");
            }
            c.visibility = 0;
            return "删除成功";
        });

        server.on("comment/received", (p, me) -> {
            if (p.integer("pageIndex", 0) == 0) store.clearUnread(me.id, "comment");
            List<Posts.Comment> all = new ArrayList<Posts.Comment>();
            for (Posts.Comment c : posts.comments.values()) {
                Posts.Post d = posts.dynamics.get(c.dynamicId);
                if (c.userId == me.id || c.visibility == 0 || d == null || !d.visible()) continue;
                if (store.blocked(me.id, c.userId)) continue;
                if (c.passiveUserId == me.id || (c.replayType == 0 && d.userId == me.id)) all.add(0, c);
            }
            List<Object> out = new ArrayList<Object>();
            for (Posts.Comment c : StubServer.page(all, p)) {
                out.add(posts.receivedJson(store, c, me));
            }
            return StubServer.Reply.page(out);
        });

        // ------------------------------------------------------------ topics

        server.on("topic/query", (p, me) -> {
            String q = p.str("topicName").trim().toLowerCase();
            List<Object> out = new ArrayList<Object>();
            for (Posts.Topic t : posts.topics.values()) {
                String name = t.name.toLowerCase();
                if (t.status != 0 || q.isEmpty() || !name.contains(q)) continue;
                if (name.equals(q)) out.add(0, posts.topicJson(store, t, me));
                else out.add(posts.topicJson(store, t, me));
            }
            return out; // 200 [] when nothing matches
        });

        server.on("topic/create", (p, me) -> {
            if (me.status == User.STATUS_MUTED) throw StubServer.banned(MUTED);
            String name = p.str("topicName").trim();
            if (name.isEmpty()) throw StubServer.refuse("请输入话题名称");
            if (h.topicByName(name) != null) throw StubServer.refuse("该话题已存在");
            Posts.Topic t = new Posts.Topic();
            t.id = store.nextId("topic");
            t.name = name;
            t.cover = p.str("topicCover");
            t.description = p.str("description");
            t.creatorId = me.id;
            t.createTime = System.currentTimeMillis();
            posts.topics.put(t.id, t);
            return posts.topicJson(store, t, me);
        });

        server.on("topic/hot", (p, me) -> h.hotTopics(me, 10));

        server.on("topic/more", (p, me) -> {
            List<Object> all = h.hotTopics(me, Integer.MAX_VALUE);
            return StubServer.Reply.page(StubServer.page(all, p));
        });

        server.on("topic/info", (p, me) -> {
            Posts.Topic t = posts.topics.get(p.lng("topicId", 0));
            if (t == null) throw StubServer.fail("话题不存在");
            t.browseCount++;
            return posts.topicJson(store, t, me);
        });

        // ------------------------------------------------------------ blocks, reports, notices

        server.on("user/join/blacklist", (p, me) -> {
            long other = p.lng("blackUserId", 0);
            if (store.user(other) == null) throw StubServer.fail("用户不存在");
            if (other == me.id) throw StubServer.refuse("不能拉黑自己");
            store.blockedBy(me.id).add(other);
            Map<Long, Long> mine = store.follows.get(me.id);
            if (mine != null) mine.remove(other);
            Map<Long, Long> theirs = store.follows.get(other);
            if (theirs != null) theirs.remove(me.id);
            return "已加入黑名单";
        });

        server.on("common/report", (p, me) -> {
            Posts.Report r = new Posts.Report();
            r.id = store.nextId("report");
            r.type = p.integer("type", -1);
            r.reporterId = me.id;
            r.targetId = p.lng("id", 0);
            r.reason = p.str("reason");
            r.createTime = System.currentTimeMillis();
            r.passiveUserId = h.ownerOf(r.type, r.targetId);
            posts.reports.add(r);
            return "举报成功";
        });

        server.on("user/at", (p, me) -> {
            if (p.integer("pageIndex", 0) == 0) store.clearUnread(me.id, "at");
            List<Posts.Mention> all = new ArrayList<Posts.Mention>();
            for (Posts.Mention m : posts.mentions) if (m.toUserId == me.id) all.add(0, m);
            List<Object> out = new ArrayList<Object>();
            for (Posts.Mention m : StubServer.page(all, p)) {
                Posts.Post d = posts.dynamics.get(m.dynamicId);
                Posts.Comment c = posts.comments.get(m.commentId);
                Map<String, Object> e = new LinkedHashMap<String, Object>();
                e.put("id", m.id);
                e.put("initiativeUser", store.view(store.users.get(m.fromUserId), me));
                e.put("passiveUserId", m.toUserId);
                e.put("atType", m.atType);
                e.put("atComment", c == null ? null : posts.commentJson(store, c, me));
                e.put("atDynamic", d == null ? null : posts.dynamicJson(store, d, me));
                e.put("createTime", m.createTime);
                out.add(e);
            }
            return StubServer.Reply.page(out);
        });

        server.on("user/received/like", (p, me) -> {
            if (p.integer("pageIndex", 0) == 0) store.clearUnread(me.id, "like");
            List<Posts.Like> all = new ArrayList<Posts.Like>();
            for (Posts.Like l : posts.likes) if (l.likedUserId == me.id && l.userId != me.id) all.add(0, l);
            List<Object> out = new ArrayList<Object>();
            for (Posts.Like l : StubServer.page(all, p)) {
                Posts.Post d = posts.dynamics.get(l.dynamicId);
                Posts.Comment c = posts.comments.get(l.commentId);
                Map<String, Object> e = new LinkedHashMap<String, Object>();
                e.put("id", l.id);
                e.put("likeUser", store.view(store.users.get(l.userId), me));
                e.put("likeUserId", l.userId);
                e.put("likedUser", store.view(me, me));
                e.put("likedUserId", l.likedUserId);
                e.put("likeType", l.likeType);
                e.put("likeDynamic", d == null ? null : posts.dynamicJson(store, d, me));
                e.put("dynamicId", l.dynamicId);
                e.put("receiveCommentDTO", c == null ? null : posts.receivedJson(store, c, me));
                e.put("commentId", l.commentId);
                e.put("createTime", l.createTime);
                out.add(e);
            }
            return StubServer.Reply.page(out);
        });
    }

    // ================================================================== publishing

    private Object publish(StubServer.Params p, User me) {
        if (me.status == User.STATUS_MUTED) throw StubServer.banned(MUTED);
        int type = p.integer("type", 0);
        if (type < 0 || type > 4) throw StubServer.fail("动态类型错误");
        Posts.Post d = new Posts.Post();
        d.type = type;
        d.userId = me.id;
        d.content = p.str("content").trim();
        if (type == 0 && d.content.isEmpty()) throw StubServer.refuse("请输入内容");
        String photos = p.str("dynamicPhoto").trim();
        if (type == 1) {
            d.photos = new ArrayList<Map<String, Object>>();
            if (!photos.isEmpty()) {
                JsonArray arr = JsonParser.parseString(photos).getAsJsonArray();
                for (JsonElement el : arr) {
                    JsonObject o = el.getAsJsonObject();
                    Map<String, Object> ph = new LinkedHashMap<String, Object>();
                    ph.put("id", d.photos.size() + 1);
                    ph.put("path", str(o, "path"));
                    String format = str(o, "format");
                    ph.put("type", format.isEmpty() ? str(o, "type") : format);
                    ph.put("width", num(o, "width"));
                    ph.put("height", num(o, "height"));
                    ph.put("noSavePicture", o.has("noSavePicture") && o.get("noSavePicture").getAsBoolean());
                    d.photos.add(ph);
                }
            }
            if (d.photos.isEmpty() || d.photos.size() > 9) throw StubServer.refuse("请选择1到9张图片");
        }
        if (type == 2 || type == 3) {
            d.mediaPath = p.str("mediaPath");
            if (d.mediaPath.isEmpty()) throw StubServer.refuse("媒体文件上传失败");
            d.mediaTime = p.integer("mediaTime", 0);
        }
        if (type == 3) {
            d.coverPath = p.str("mediaCover");
            if (!photos.isEmpty() && photos.startsWith("{")) {
                JsonObject o = JsonParser.parseString(photos).getAsJsonObject();
                d.width = num(o, "width");
                d.height = num(o, "height");
            }
            d.visibility = Posts.VIS_REVIEW;
        }
        d.urlJson = p.str("dynamicUrlJson");
        if (!d.urlJson.trim().isEmpty()) {
            JsonObject o = JsonParser.parseString(d.urlJson).getAsJsonObject();
            d.url = new LinkedHashMap<String, Object>();
            for (String k : new String[]{"title", "url", "cover", "urlType"}) d.url.put(k, str(o, k));
        } else if (type == 4) {
            throw StubServer.refuse("请添加链接");
        }
        d.topicsJson = p.str("topicIdJson");
        if (!d.topicsJson.trim().isEmpty()) {
            for (JsonElement el : JsonParser.parseString(d.topicsJson).getAsJsonArray()) {
                JsonObject o = el.getAsJsonObject();
                Posts.Topic t = posts.topics.get((long) num(o, "topicId"));
                if (t == null) t = topicByName(str(o, "topicName"));
                if (t != null && !d.topicIds.contains(t.id)) d.topicIds.add(t.id);
            }
        }
        d.atPeopleJson = p.str("atPeopleJson");
        d.anonymous = p.bool("anonymousBoolean");
        d.city = p.str("city");
        d.cityCode = p.str("cityCode");
        d.id = store.nextId("dynamic");
        d.createTime = System.currentTimeMillis();
        d.lastUpdateTime = d.createTime;
        posts.dynamics.put(d.id, d);
        mention(d.atPeopleJson, me.id, 0, d.id, 0);
        return d.visibility == Posts.VIS_REVIEW ? "发布成功，视频审核通过后可见" : "发布成功";
    }

    private Object comment(StubServer.Params p, User me) {
        if (me.status == User.STATUS_MUTED) throw StubServer.banned(MUTED);
        Posts.Post d = post(p);
        if (!d.visible()) throw StubServer.refuse("该动态已删除或正在审核");
        if (store.blocked(d.userId, me.id)) throw StubServer.refuse("对方已将你拉黑");
        Posts.Comment c = new Posts.Comment();
        c.dynamicId = d.id;
        c.userId = me.id;
        c.commentType = p.integer("commentType", 0);
        c.replayType = p.integer("replayType", 0);
        c.content = p.str("content").trim();
        c.mediaPath = p.str("mediaPath");
        c.mediaTime = p.integer("mediaTime", 0);
        c.photoPath = p.str("photoPath");
        c.atPeopleJson = p.str("atPeopleJson");
        if (c.commentType == 0 && c.content.isEmpty()) throw StubServer.refuse("请输入评论内容");
        if (c.commentType == 1 && c.photoPath.isEmpty() || c.commentType == 2 && c.mediaPath.isEmpty()) {
            throw StubServer.refuse("媒体文件上传失败");
        }
        Posts.Comment parent = null;
        if (c.replayType == 1) {
            Posts.Comment replied = comment(p.lng("replayCommentId", 0));
            c.replayCommentId = replied.id;
            c.passiveUserId = replied.userId;
            c.commentTopId = replied.commentTopId == 0 ? replied.id : replied.commentTopId;
            parent = comment(c.commentTopId);
        }
        c.anonymous = d.anonymous && d.userId == me.id;
        c.id = store.nextId("comment");
        c.createTime = System.currentTimeMillis();
        posts.comments.put(c.id, c);
        long notified = c.replayType == 1 ? c.passiveUserId : d.userId;
        if (notified != me.id) store.addUnread(notified, "comment");
        mention(c.atPeopleJson, me.id, 1, d.id, c.id);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("comment", posts.commentJson(store, c, me));
        m.put("replayComment", parent == null ? null : posts.commentJson(store, parent, me));
        return m;
    }

    /** mentions from an atPeopleJson [{"id":"<userId>","name":..,..}] */
    private void mention(String json, long from, int atType, long dynamicId, long commentId) {
        if (json == null || json.trim().isEmpty()) return;
        List<Long> done = new ArrayList<Long>();
        for (JsonElement el : JsonParser.parseString(json).getAsJsonArray()) {
            long to;
            try {
                to = Long.parseLong(str(el.getAsJsonObject(), "id").trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (to == from || done.contains(to) || store.user(to) == null || store.blocked(to, from)) continue;
            done.add(to);
            Posts.Mention m = new Posts.Mention();
            m.id = store.nextId("mention");
            m.fromUserId = from;
            m.toUserId = to;
            m.atType = atType;
            m.dynamicId = dynamicId;
            m.commentId = commentId;
            m.createTime = System.currentTimeMillis();
            posts.mentions.add(m);
            store.addUnread(to, "at");
        }
    }

    // ================================================================== helpers

    private void like(int likeType, long dynamicId, long commentId, long from, long to) {
        if (from == to) return;
        Posts.Like l = new Posts.Like();
        l.id = store.nextId("like");
        l.userId = from;
        l.likedUserId = to;
        l.likeType = likeType;
        l.dynamicId = dynamicId;
        l.commentId = commentId;
        l.createTime = System.currentTimeMillis();
        posts.likes.add(l);
        store.addUnread(to, "like");
    }

    private void unlike(int likeType, long dynamicId, long commentId, long from) {
        for (int i = posts.likes.size() - 1; i >= 0; i--) {
            Posts.Like l = posts.likes.get(i);
            if (l.likeType == likeType && l.dynamicId == dynamicId && l.commentId == commentId && l.userId == from) {
                posts.likes.remove(i);
            }
        }
    }

    /** posts of users the viewer blocked or who blocked the viewer */
    private boolean hidden(Posts.Post d, User me) {
        return store.blocked(me.id, d.userId) || store.blocked(d.userId, me.id);
    }

    private int heat(Posts.Post d) {
        return d.likes.size() * 2 + posts.commentCount(d) * 3 + d.pageViews;
    }

    private List<Object> dynamics(List<Posts.Post> list, User me) {
        List<Object> out = new ArrayList<Object>();
        for (Posts.Post d : list) out.add(posts.dynamicJson(store, d, me));
        return out;
    }

    private List<Object> hotTopics(User me, int max) {
        List<Posts.Topic> all = new ArrayList<Posts.Topic>();
        for (Posts.Topic t : posts.topics.values()) if (t.status == 0) all.add(t);
        Collections.sort(all, (a, b) -> {
            int c = posts.dynamicCount(b) - posts.dynamicCount(a);
            return c != 0 ? c : b.browseCount - a.browseCount;
        });
        List<Object> out = new ArrayList<Object>();
        for (Posts.Topic t : all) if (out.size() < max) out.add(posts.topicJson(store, t, me));
        return out;
    }

    private Posts.Topic topicByName(String name) {
        for (Posts.Topic t : posts.topics.values()) if (t.name.equalsIgnoreCase(name.trim())) return t;
        return null;
    }

    private Posts.Post post(StubServer.Params p) {
        Posts.Post d = posts.dynamics.get(p.lng("dynamicId", 0));
        if (d == null) throw StubServer.fail("动态不存在");
        return d;
    }

    private Posts.Comment comment(long id) {
        Posts.Comment c = posts.comments.get(id);
        if (c == null) throw StubServer.fail("评论不存在");
        return c;
    }

    /** the user a report is about: the author of the post, comment or topic; the user itself */
    private long ownerOf(int type, long id) {
        switch (type) {
            case 0:
                Posts.Post d = posts.dynamics.get(id);
                return d == null ? 0 : d.userId;
            case 1:
                Posts.Comment c = posts.comments.get(id);
                return c == null ? 0 : c.userId;
            case 2:
            case 4:
                return id;
            case 3:
                Posts.Topic t = posts.topics.get(id);
                return t == null ? 0 : t.creatorId;
            case 9:
                for (SocialHandlers.Hey h : store.heys) if (h.id == id) return h.applyUserId;
                return 0;
            default:
                return 0;
        }
    }

    private static int size(StubServer.Params p) {
        int n = p.integer("pageSize", p.integer("pageCnt", 20));
        return n <= 0 ? 20 : n;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int num(JsonObject o, String k) {
        try {
            return o.has(k) && !o.get(k).isJsonNull() ? (int) o.get(k).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
