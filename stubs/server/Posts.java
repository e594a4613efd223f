/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * Posts: the state of the posts domain (dynamics, their comments, topics, likes, collections,
 * mentions and reports), held by Store as `posts`, and the JSON views the app's entities read
 * (DynamicEntity, Comment, Topic, ReceiveCommentDTO). Counts (likes, comments, replies, a topic's
 * dynamics) are computed from the state. Callers hold the Store's monitor (every handler does).
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Posts {

    public static final int VIS_DELETED = 0;
    public static final int VIS_TOP = 4;
    public static final int VIS_PUBLIC = 5;
    public static final int VIS_WALL = 6;
    public static final int VIS_REVIEW = 11;

    public static class Post {
        public long id;
        public long userId;
        /** 0 text, 1 images, 2 voice, 3 video, 4 link */
        public int type;
        public int visibility = VIS_PUBLIC;
        public String content = "";
        /** DynamicPhoto maps {path, type, width, height, noSavePicture}; null unless type 1 */
        public List<Map<String, Object>> photos;
        public String mediaPath = "";
        public int mediaTime;
        public String coverPath = "";
        public int width;
        public int height;
        /** raw JSON strings as published */
        public String topicsJson = "";
        public String atPeopleJson = "";
        public String urlJson = "";
        /** DynamicUrl {title, url, cover, urlType}, or null */
        public Map<String, Object> url;
        public final List<Long> topicIds = new ArrayList<Long>();
        public boolean anonymous;
        public String city = "";
        public String cityCode = "";
        public long createTime;
        public long lastUpdateTime;
        public int pageViews;
        public final Set<Long> likes = new LinkedHashSet<Long>();
        /** user id -> collect time */
        public final Map<Long, Long> collects = new LinkedHashMap<Long, Long>();

        public boolean visible() {
            return visibility != VIS_DELETED && visibility != VIS_REVIEW;
        }
    }

    public static class Comment {
        public long id;
        public long dynamicId;
        public long userId;
        /** 0 on a top-level comment, else the top-level comment it belongs to */
        public long commentTopId;
        /** the comment replied to (-1 for none) and its author */
        public long replayCommentId = -1;
        public long passiveUserId;
        /** 0 text, 1 photo, 2 voice */
        public int commentType;
        /** 0 on the dynamic, 1 reply to a comment */
        public int replayType;
        public String content = "";
        public String mediaPath = "";
        public int mediaTime;
        public String photoPath = "";
        public String atPeopleJson = "";
        public boolean anonymous;
        /** 0 deleted, 1 public */
        public int visibility = 1;
        public long createTime;
        public final Set<Long> likes = new LinkedHashSet<Long>();
    }

    public static class Topic {
        public long id;
        public String name = "";
        public String cover = "";
        public String description = "";
        public long creatorId;
        /** 1 closed */
        public int status;
        public int browseCount;
        public long createTime;
    }

    /** a like received: likeType 1 on a dynamic, 2 on a comment */
    public static class Like {
        public long id;
        public long userId;
        public long likedUserId;
        public int likeType;
        public long dynamicId;
        public long commentId;
        public long createTime;
    }

    /** a mention: atType 0 in a dynamic, 1 in a comment */
    public static class Mention {
        public long id;
        public long fromUserId;
        public long toUserId;
        public int atType;
        public long dynamicId;
        public long commentId;
        public long createTime;
    }

    /**
     * A report (common/report). type: 0 dynamic, 1 comment, 2 user, 3 topic, 4 private chat,
     * 8 bottle, 9 say-hey; targetId is the id sent; passiveUserId the target's owner when known.
     */
    public static class Report {
        public long id;
        public int type;
        public long reporterId;
        public long targetId;
        public long passiveUserId;
        public String reason = "";
        /** 0 open, 1 processed */
        public int status;
        public int processType = -1;
        public long createTime;
    }

    public final Map<Long, Post> dynamics = new LinkedHashMap<Long, Post>();
    public final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
    public final Map<Long, Topic> topics = new LinkedHashMap<Long, Topic>();
    public final List<Like> likes = new ArrayList<Like>();
    public final List<Mention> mentions = new ArrayList<Mention>();
    public final List<Report> reports = new ArrayList<Report>();

    // ------------------------------------------------------------------ counts

    public int commentCount(Post p) {
        int n = 0;
        for (Comment c : comments.values()) if (c.dynamicId == p.id && c.visibility != 0) n++;
        return n;
    }

    public int replayCount(Comment top) {
        int n = 0;
        for (Comment c : comments.values()) if (c.commentTopId == top.id && c.visibility != 0) n++;
        return n;
    }

    public int dynamicCount(Topic t) {
        int n = 0;
        for (Post p : dynamics.values()) if (p.visible() && p.topicIds.contains(t.id)) n++;
        return n;
    }

    /** likes received by the user on their dynamics and comments from others (User.allLikeCount) */
    public int likesReceived(long userId) {
        int n = 0;
        for (Like l : likes) if (l.likedUserId == userId && l.userId != userId) n++;
        return n;
    }

    // ------------------------------------------------------------------ JSON views

    /** DynamicEntity as the viewer sees it, every field present */
    public Map<String, Object> dynamicJson(Store store, Post p, User viewer) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        long me = viewer == null ? -1 : viewer.id;
        m.put("id", p.id);
        m.put("user", store.view(store.users.get(p.userId), viewer));
        m.put("dynamicType", p.type);
        m.put("visibility", p.visibility);
        m.put("content", p.content);
        m.put("dynamicPhotos", p.photos);
        Map<String, Object> media = new LinkedHashMap<String, Object>();
        media.put("media_path", p.mediaPath);
        media.put("mediaTime", p.mediaTime);
        media.put("coverPath", p.coverPath);
        media.put("width", p.width);
        media.put("height", p.height);
        m.put("mediaInfo", media);
        m.put("likeType", 0);
        m.put("likeCount", p.likes.size());
        m.put("collectCount", p.collects.size());
        m.put("commentCount", commentCount(p));
        m.put("pageViews", p.pageViews);
        m.put("createTime", p.createTime);
        m.put("lastUpdateTime", p.lastUpdateTime);
        m.put("likeBoolean", p.likes.contains(me));
        m.put("anonymousBoolean", p.anonymous);
        m.put("collectBoolean", p.collects.containsKey(me));
        m.put("topics", p.topicsJson);
        m.put("atPeopleJson", p.atPeopleJson);
        m.put("dynamicUrl", p.urlJson);
        m.put("reason", "");
        m.put("reportId", 0);
        m.put("city", p.city);
        m.put("cityCode", p.cityCode);
        List<Map<String, Object>> gifts = store.props.giftsOn(store, p.id);
        m.put("gifts", gifts.isEmpty() ? null : gifts);
        m.put("giftCount", store.props.giftCount(p.id));
        m.put("dynamicUrlEntity", p.url);
        m.put("itemType", 0);
        return m;
    }

    /** Comment (entity/dynamic/Comment); a top-level one carries its first reply as childComment */
    public Map<String, Object> commentJson(Store store, Comment c, User viewer) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", c.id);
        m.put("dynamicId", c.dynamicId);
        m.put("commentUser", store.view(store.users.get(c.userId), viewer));
        m.put("content", c.content);
        m.put("passiveCommentUser", c.passiveUserId == 0 ? null : store.view(store.users.get(c.passiveUserId), viewer));
        m.put("commentType", c.commentType);
        m.put("replayType", c.replayType);
        m.put("mediaPath", c.mediaPath);
        m.put("mediaTime", c.mediaTime);
        m.put("commentTopId", c.commentTopId);
        Comment child = null;
        if (c.commentTopId == 0) {
            for (Comment r : comments.values()) {
                if (r.commentTopId == c.id && r.visibility != 0) {
                    child = r;
                    break;
                }
            }
        }
        m.put("replayCount", c.commentTopId == 0 ? replayCount(c) : 0);
        m.put("likeCount", c.likes.size());
        m.put("childComment", child == null ? null : commentJson(store, child, viewer));
        m.put("visibility", c.visibility);
        m.put("createTime", c.createTime);
        m.put("likeBoolean", viewer != null && c.likes.contains(viewer.id));
        m.put("anonymousBoolean", c.anonymous);
        m.put("atPeopleJson", c.atPeopleJson);
        m.put("photoPath", c.photoPath);
        m.put("reason", "");
        m.put("reportId", 0);
        return m;
    }

    /** ReceiveCommentDTO: the comment with its dynamic and the comment it answers */
    public Map<String, Object> receivedJson(Store store, Comment c, User viewer) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        Post p = dynamics.get(c.dynamicId);
        Comment replied = comments.get(c.replayCommentId);
        m.put("id", c.id);
        m.put("dynamic", p == null ? null : dynamicJson(store, p, viewer));
        m.put("commentUser", store.view(store.users.get(c.userId), viewer));
        m.put("content", c.content);
        m.put("commentType", c.commentType);
        m.put("replayType", c.replayType);
        m.put("mediaPath", c.mediaPath);
        m.put("mediaTime", c.mediaTime);
        m.put("photoPath", c.photoPath);
        m.put("atPeopleJson", c.atPeopleJson);
        m.put("commentTopId", c.commentTopId);
        m.put("replayComment", replied == null ? null : commentJson(store, replied, viewer));
        m.put("createTime", c.createTime);
        m.put("visibility", c.visibility);
        m.put("anonymousBoolean", c.anonymous);
        return m;
    }

    /** Topic (entity/index/Topic) plus its creator */
    public Map<String, Object> topicJson(Store store, Topic t, User viewer) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", t.id);
        m.put("topicName", t.name);
        m.put("topicCover", t.cover);
        m.put("description", t.description);
        m.put("browseCount", t.browseCount);
        m.put("dynamicCount", dynamicCount(t));
        m.put("status", t.status);
        m.put("user", store.view(store.users.get(t.creatorId), viewer));
        m.put("createTime", t.createTime);
        m.put("reason", "");
        m.put("reportId", 0);
        return m;
    }
}
