/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * CardHandlers: the match card (user/get/card, user/edit/single/card, user/delete/photo) and card
 * matching (card/list, card/action, card/check/chat, card/match/result). State: Store.cards.
 * The daily like limits are kept here as constants (the same values common/server/config
 * announces as cardLikeCount / vipCardLikeCount).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CardHandlers {

    static final int LIKES_PER_DAY = 10;
    static final int VIP_LIKES_PER_DAY = 20;
    /** PlutoConstant.PHOTO_WALL_COUNT */
    static final int PHOTO_WALL_COUNT = 6;
    static final int DECK_SIZE = 20;

    /** one user's card */
    public static final class Card {
        public long id;
        public String backgroundImg = "";
        public String summary = "";
        public String loveSummary = "";
        public String voicePath = "";
        public List<Photo> photos = new ArrayList<Photo>();
    }

    /** CardPhoto */
    static final class Photo {
        long id;
        String path = "";
        int width;
        int height;
    }

    /** UserCard as the app reads it */
    static final class CardView {
        long id;
        User user;
        String backgroundImg;
        String summary;
        String loveSummary;
        String voicePath;
        List<Photo> photos;
        boolean like;
        int matchSuccessNum;
        int likedNum;
        int likedMeNum;
    }

    /** card state, held by Store.cards */
    public static final class State {
        /** owner id -> card */
        final Map<Long, Card> cards = new LinkedHashMap<Long, Card>();
        /** actor id -> (card owner id -> like (true) / pass (false)), in action order */
        final Map<Long, Map<Long, Boolean>> actions = new HashMap<Long, Map<Long, Boolean>>();
        /** actor id + "|" + day -> likes given that day */
        final Map<String, Integer> likesByDay = new HashMap<String, Integer>();

        /** The user's card, created empty on first use. */
        public synchronized Card card(Store store, User u) {
            Card c = cards.get(u.id);
            if (c == null) {
                c = new Card();
                c.id = store.nextId("card");
                cards.put(u.id, c);
            }
            return c;
        }

        public boolean liked(long from, long to) {
            Map<Long, Boolean> m = actions.get(from);
            return m != null && Boolean.TRUE.equals(m.get(to));
        }

        /** ids of the users `id` liked (mine = true) or who liked `id` (mine = false), latest first */
        List<Long> likes(long id, boolean mine) {
            List<Long> out = new ArrayList<Long>();
            if (mine) {
                Map<Long, Boolean> m = actions.get(id);
                if (m != null) for (Map.Entry<Long, Boolean> e : m.entrySet()) if (e.getValue()) out.add(0, e.getKey());
            } else {
                for (Map.Entry<Long, Map<Long, Boolean>> e : actions.entrySet()) {
                    if (Boolean.TRUE.equals(e.getValue().get(id))) out.add(0, e.getKey());
                }
            }
            return out;
        }

        List<Long> matches(long id) {
            List<Long> out = new ArrayList<Long>();
            for (Long other : likes(id, true)) if (liked(other, id)) out.add(other);
            return out;
        }
    }

    private CardHandlers() {
    }

    static void register(StubServer server) {
        final Store store = server.store();
        final State st = store.cards;

        server.on("user/get/card", (p, me) -> view(store, st, me, me));

        server.on("user/edit/single/card", (p, me) -> {
            Card c = st.card(store, me);
            String content = p.str("content");
            switch (p.str("editType")) {
                case "summary": c.summary = content; break;
                case "love_summary": c.loveSummary = content; break;
                case "voice": c.voicePath = content; break;
                case "background_img": c.backgroundImg = content; break;
                case "photo_wall": {
                    // only the newly uploaded photos (ImageEntity JSON): appended
                    JsonArray added = StubServer.GSON.fromJson(content, JsonArray.class);
                    if (added == null || c.photos.size() + added.size() > PHOTO_WALL_COUNT) {
                        throw StubServer.refuse("照片墙最多" + PHOTO_WALL_COUNT + "张");
                    }
                    for (JsonElement e : added) {
                        JsonObject o = e.getAsJsonObject();
                        Photo ph = new Photo();
                        ph.id = store.nextId("cardPhoto");
                        ph.path = o.has("path") ? o.get("path").getAsString() : "";
                        ph.width = o.has("width") ? o.get("width").getAsInt() : 0;
                        ph.height = o.has("height") ? o.get("height").getAsInt() : 0;
                        c.photos.add(ph);
                    }
                    break;
                }
                default: throw StubServer.fail("未知的修改类型");
            }
            me.hasCreateCardInfo = true;
            return view(store, st, me, me);
        });

        server.on("user/delete/photo", (p, me) -> {
            Card c = st.card(store, me);
            String type = p.str("photoType");
            if ("photo_2_card_background".equals(type)) {
                c.backgroundImg = "";
            } else if ("photo_2_card_photo_wall".equals(type)) {
                long id = p.lng("photoId", -1);
                if (!c.photos.removeIf(ph -> ph.id == id)) throw StubServer.fail("照片不存在");
            } else {
                throw StubServer.fail("未知的照片类型");
            }
            return view(store, st, me, me);
        });

        server.on("card/list", (p, me) -> {
            Map<Long, Boolean> mine = st.actions.get(me.id);
            List<CardView> out = new ArrayList<CardView>();
            for (Map.Entry<Long, Card> e : st.cards.entrySet()) {
                User owner = store.user(e.getKey());
                if (owner == null || owner.id == me.id || !owner.hasCreateCardInfo) continue;
                if (mine != null && mine.containsKey(owner.id)) continue;
                if (store.blocked(me.id, owner.id) || store.blocked(owner.id, me.id)) continue;
                out.add(view(store, st, owner, me));
                if (out.size() == DECK_SIZE) break;
            }
            return StubServer.Reply.page(out);
        });

        server.on("card/action", (p, me) -> {
            User owner = null;
            for (Map.Entry<Long, Card> e : st.cards.entrySet()) {
                if (e.getValue().id == p.lng("cardId", -1)) owner = store.user(e.getKey());
            }
            if (owner == null) throw StubServer.fail("卡片不存在");
            if (owner.id == me.id) throw StubServer.refuse("不能操作自己的卡片");
            boolean like = p.integer("type", 0) == 1;
            if (like) {
                String key = me.id + "|" + LocalDate.now(ZoneId.systemDefault());
                int used = st.likesByDay.getOrDefault(key, 0);
                int limit = me.vipTime > System.currentTimeMillis() ? VIP_LIKES_PER_DAY : LIKES_PER_DAY;
                if (used >= limit) throw StubServer.refuse("今天的" + limit + "次喜欢已经用完了，明天再来吧");
                st.likesByDay.put(key, used + 1);
            }
            Map<Long, Boolean> mine = st.actions.get(me.id);
            if (mine == null) st.actions.put(me.id, mine = new LinkedHashMap<Long, Boolean>());
            mine.remove(owner.id);
            mine.put(owner.id, like);
            if (!like) return "已跳过";
            return st.liked(owner.id, me.id) ? "配对成功" : "已喜欢";
        });

        server.on("card/check/chat", (p, me) -> {
            if (!me.hasCreateCardInfo) throw StubServer.refuse("先创建你的卡片，才能和别人聊天");
            return "可以聊天";
        });

        server.on("card/match/result", (p, me) -> {
            List<Long> ids;
            switch (p.str("type")) {
                case "match_success": ids = st.matches(me.id); break;
                case "match_my_like": ids = st.likes(me.id, true); break;
                case "match_like_me": ids = st.likes(me.id, false); break;
                default: throw StubServer.fail("未知的类型");
            }
            List<User> out = new ArrayList<User>();
            for (long id : StubServer.page(ids, p)) {
                User u = store.user(id);
                if (u != null) out.add(store.view(u, me));
            }
            return StubServer.Reply.page(out);
        });
    }

    /** owner's card as viewer sees it */
    static CardView view(Store store, State st, User owner, User viewer) {
        Card c = st.card(store, owner);
        CardView v = new CardView();
        v.id = c.id;
        v.user = store.view(owner, viewer);
        v.backgroundImg = c.backgroundImg;
        v.summary = c.summary;
        v.loveSummary = c.loveSummary;
        v.voicePath = c.voicePath;
        v.photos = c.photos;
        v.like = st.liked(owner.id, viewer.id);
        v.matchSuccessNum = st.matches(owner.id).size();
        v.likedNum = st.likes(owner.id, true).size();
        v.likedMeNum = st.likes(owner.id, false).size();
        return v;
    }
}
