/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * FindHandlers: the Discover tab. find/content answers the banners and cards of the data file
 * find.json (beside this file), with each card's target resolved against the stored state;
 * find/v2/online/user lists users by their last activity, leaving out those who set stealth;
 * find/online/state keeps a user's own setting; find/rank ranks the stored users: by experience,
 * by the check-in streak, by all check-ins, or (rank_hot) by the likes their posts and comments got
 * from others last week (then this week).
 */
package server;

import com.google.gson.reflect.TypeToken;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FindHandlers {

    public static final String ONLINE = "user_online";
    public static final String STEALTH = "user_stealth";
    /** a user active within this time shows as logged in ("Login") */
    public static final long ONLINE_WINDOW_MS = 10 * 60 * 1000L;
    public static final int RANK_SIZE = 50;

    /** One banner or card of find.json. */
    static final class Entry {
        String title = "";
        String summary = "";
        String pic = "";
        String type = "";
        /** web: a URL or a path under the server; DYNAMIC_LIST: the list type */
        String route = "";
        /** DYNAMIC: "newest" or "most_liked" post; TOPIC: "newest" or "hottest" (most posts) open topic */
        String target = "";
    }

    private FindHandlers() {
    }

    static Map<String, List<Entry>> content() {
        return StubServer.data("find.json", new TypeToken<Map<String, List<Entry>>>() {
        }.getType());
    }

    static void register(StubServer server) {
        final Store store = server.store();
        final SignHandlers.State signs = store.signs;
        final Map<String, List<Entry>> content = content();

        server.on("find/content", (p, me) -> {
            Map<String, Object> find = new LinkedHashMap<String, Object>();
            find.put("banners", resolve(store, content.get("banners"), p, me, true));
            find.put("cards", resolve(store, content.get("cards"), p, me, false));
            return find;
        });

        server.on("find/online/state", (p, me) -> {
            String s = p.str("state").trim();
            if (!ONLINE.equals(s) && !STEALTH.equals(s)) throw StubServer.fail("状态错误");
            signs.onlineStates.put(me.id, s);
            return STEALTH.equals(s) ? "已隐身" : "已在线";
        });

        server.on("find/v2/online/user", (p, me) -> {
            int pageIndex = Math.max(0, p.integer("pageIndex", 0));
            int pageSize = Math.max(1, p.integer("pageSize", 20));
            List<User> shown = new ArrayList<User>();
            for (User u : store.activeUsers()) if (!STEALTH.equals(signs.onlineState(u.id))) shown.add(u);
            shown.sort(Comparator.comparingLong((User u) -> u.lastActive).reversed());
            long now = System.currentTimeMillis();
            List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
            for (int i = pageIndex * pageSize; i < shown.size() && i < (pageIndex + 1) * pageSize; i++) {
                User u = shown.get(i);
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("user", store.view(u, me));
                row.put("state", now - u.lastActive <= ONLINE_WINDOW_MS ? "Login" : "Logout");
                row.put("userSetState", signs.onlineState(u.id));
                row.put("createTime", u.lastActive);
                users.add(row);
            }
            if (users.isEmpty() && pageIndex > 0) return StubServer.Reply.emptyPage();
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("users", users);
            out.put("state", signs.onlineState(me.id));
            return out;
        });

        server.on("find/rank", (p, me) -> {
            String type = p.str("type").trim();
            long thisWeek = SignHandlers.startOf(SignHandlers.today().with(DayOfWeek.MONDAY));
            long lastWeek = SignHandlers.startOf(SignHandlers.today().with(DayOfWeek.MONDAY).minusWeeks(1));
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (User u : store.activeUsers()) {
                int weekHot = 0;
                int lastWeekHot = 0;
                for (Posts.Like l : store.posts.likes) {
                    if (l.likedUserId != u.id || l.userId == u.id) continue;
                    if (l.createTime >= thisWeek) weekHot++;
                    else if (l.createTime >= lastWeek) lastWeekHot++;
                }
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("id", u.id);
                row.put("user", store.view(u, me));
                row.put("weekHot", weekHot);
                row.put("lastWeekHot", lastWeekHot);
                row.put("signDays", signs.streak(u.id));
                row.put("allSignDays", signs.total(u.id));
                row.put("exp", u.exp);
                rows.add(row);
            }
            final String key;
            switch (type) {
                case "exp": key = "exp"; break;
                case "sign": key = "signDays"; break;
                case "all_sign": key = "allSignDays"; break;
                case "rank_hot": key = "lastWeekHot"; break;
                default: throw StubServer.fail("排行榜类型错误");
            }
            final String then = "rank_hot".equals(type) ? "weekHot" : key;
            rows.removeIf(r -> (Integer) r.get(key) <= 0 && (Integer) r.get(then) <= 0);
            rows.sort(Comparator.comparingInt((Map<String, Object> r) -> (Integer) r.get(key))
                    .thenComparingInt(r -> (Integer) r.get(then)).reversed());
            return rows.size() > RANK_SIZE ? new ArrayList<Map<String, Object>>(rows.subList(0, RANK_SIZE)) : rows;
        });
    }

    /** the visible post a card points at, or null */
    static Posts.Post post(Posts posts, String target) {
        Comparator<Posts.Post> newest = Comparator.comparingLong((Posts.Post p) -> p.createTime).thenComparingLong(p -> p.id);
        Comparator<Posts.Post> order = "most_liked".equals(target)
                ? Comparator.comparingInt((Posts.Post p) -> p.likes.size()).thenComparing(newest) : newest;
        return posts.dynamics.values().stream().filter(Posts.Post::visible).max(order).orElse(null);
    }

    /** the open topic a card points at, or null */
    static Posts.Topic topic(Posts posts, String target) {
        Comparator<Posts.Topic> newest = Comparator.comparingLong((Posts.Topic t) -> t.createTime).thenComparingLong(t -> t.id);
        Comparator<Posts.Topic> order = "hottest".equals(target)
                ? Comparator.comparingInt((Posts.Topic t) -> posts.dynamicCount(t)).thenComparing(newest) : newest;
        return posts.topics.values().stream().filter(t -> t.status != 1).max(order).orElse(null);
    }

    /** The entries as BannerEntity / FindCard, leaving out those whose target does not exist. */
    static List<Map<String, Object>> resolve(Store store, List<Entry> entries, StubServer.Params p, User me, boolean banners) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (entries == null) return out;
        for (Entry e : entries) {
            String route = e.route;
            String pic = e.pic;
            String summary = e.summary;
            int unread = 0;
            switch (e.type) {
                case "web":
                    if (!route.startsWith("http")) route = "http://" + p.header("Host") + StubServer.CONTEXT + route;
                    break;
                case "BOTTLE":
                    unread = store.unread(me.id, "bottle");
                    break;
                case "DYNAMIC_LIST":
                    break;
                case "DYNAMIC":
                    Posts.Post post = post(store.posts, e.target);
                    if (post == null) continue;
                    route = String.valueOf(post.id);
                    if (pic.isEmpty() && post.photos != null && !post.photos.isEmpty()) pic = String.valueOf(post.photos.get(0).get("path"));
                    if (pic.isEmpty()) pic = post.coverPath;
                    if (pic.isEmpty() && !post.anonymous) pic = store.users.get(post.userId).portrait;
                    if (summary.isEmpty()) summary = post.content;
                    break;
                case "TOPIC":
                    Posts.Topic topic = topic(store.posts, e.target);
                    if (topic == null) continue;
                    route = String.valueOf(topic.id);
                    if (pic.isEmpty()) pic = topic.cover;
                    summary = "#" + topic.name;
                    break;
                default:
                    continue;
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("title", e.title);
            m.put("type", e.type);
            m.put("route", route);
            if (banners) {
                m.put("cover", pic);
            } else {
                m.put("summary", summary);
                m.put("pic", pic);
                m.put("routeType", "DYNAMIC_LIST".equals(e.type) ? route : "");
                m.put("unReadCount", unread);
            }
            out.add(m);
        }
        return out;
    }
}
