/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * MineHandlers: the signed-in user's own side. The app's current version (common/check/version),
 * the server config (common/server/config), the unread counters (common/push/unread), the
 * emotion list (user/emotion/list), one-field profile edits (user/edit/single/user), activity
 * codes (manage/create/activityCode, manage/use/activityCode) and the static pages under
 * static/ (files in stubs/server/static/, e.g. the user agreement and the privacy policy).
 * Version, config and emotion list come from the data file stubs/server/mine.json.
 */
package server;

import com.google.gson.JsonObject;

import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MineHandlers {

    static final File DIR = new File("stubs/server");
    static final long DAY = 24L * 60 * 60 * 1000;

    /** the state of this group, held by Store.mine */
    public static final class State {
        /** ApkVersion: versionCode, versionName, updateContent, downloadUrl (relative: under the server), force */
        public JsonObject version;
        /** ServerConfig */
        public JsonObject serverConfig;
        /** EmotionStateEntity rows: id, emotionState, isOnlyVip */
        public List<JsonObject> emotions = new ArrayList<JsonObject>();
        /** code -> activity code */
        final Map<String, ActivityCode> codes = new LinkedHashMap<String, ActivityCode>();

        /** Sets the version the server offers (tests, or a run that wants to show an update). */
        public void setVersion(int versionCode, String versionName, boolean force) {
            version.addProperty("versionCode", versionCode);
            version.addProperty("versionName", versionName);
            version.addProperty("force", force);
        }

        public ActivityCode code(String code) {
            return codes.get(code);
        }
    }

    /** type 0: VIP, count days; type 1: diamonds, count of them; any other type: count points */
    public static final class ActivityCode {
        public String code;
        public int type;
        public int count;
        public long createdBy;
        public long createTime;
        /** 0 while unused */
        public long usedBy;
        public long useTime;
    }

    private MineHandlers() {
    }

    /** Reads stubs/server/mine.json. */
    static State load() {
        State s = new State();
        JsonObject o = StubServer.data("mine.json", JsonObject.class);
        s.version = o.getAsJsonObject("version");
        s.serverConfig = o.getAsJsonObject("serverConfig");
        o.getAsJsonArray("emotions").forEach(e -> s.emotions.add(e.getAsJsonObject()));
        return s;
    }

    static void register(StubServer server) {
        final Store store = server.store();
        final State state = store.mine;
        final SecureRandom random = new SecureRandom();

        server.onPublic("common/check/version", (p, me) -> {
            JsonObject v = state.version.deepCopy();
            String url = v.get("downloadUrl").getAsString();
            if (!url.startsWith("http")) v.addProperty("downloadUrl", "http://" + p.header("Host") + StubServer.CONTEXT + url);
            v.addProperty("isForce", v.get("force").getAsBoolean());
            return v;
        });

        server.onPublic("common/server/config", (p, me) -> state.serverConfig);

        server.on("common/push/unread", (p, me) -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", me.id);
            m.put("pushUser", store.view(me, me));
            m.put("receiveLikeCount", store.unread(me.id, "like"));
            m.put("receiveCommentCount", store.unread(me.id, "comment"));
            m.put("receiveRelationCount", store.unread(me.id, "relation"));
            m.put("receiveAtCount", store.unread(me.id, "at"));
            m.put("receiveSystemCount", store.unread(me.id, "system"));
            m.put("bottleCount", store.unread(me.id, "bottle"));
            m.put("giftCount", store.unread(me.id, "gift"));
            m.put("heyCount", store.unread(me.id, "hey"));
            return m;
        });

        server.on("user/emotion/list", (p, me) -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject e : state.emotions) {
                JsonObject row = e.deepCopy();
                row.addProperty("isSelect", me.emotionalState.equals(row.get("emotionState").getAsString()));
                out.add(row);
            }
            return out;
        });

        server.on("user/edit/single/user", (p, me) -> {
            String content = p.str("content").trim();
            switch (p.str("editType")) {
                case "name":
                    if (content.isEmpty()) throw StubServer.refuse("昵称不能为空");
                    me.name = content;
                    break;
                case "signature":
                    me.signature = content;
                    break;
                case "portrait":
                    me.portrait = content;
                    break;
                case "homepage_cover":
                    me.homepageBG = content;
                    break;
                case "birthday":
                    me.birthday = p.lng("content", me.birthday);
                    me.constellation = constellation(me.birthday);
                    break;
                case "emotion":
                    if (!content.isEmpty() && emotion(state, content) == null) throw StubServer.refuse("没有这个情感状态");
                    if (!content.isEmpty() && emotion(state, content).get("isOnlyVip").getAsBoolean()
                            && me.vipTime < System.currentTimeMillis()) throw StubServer.refuse("该情感状态仅限VIP");
                    me.emotionalState = content;
                    break;
                case "chat_state":
                    int chat = p.integer("content", -1);
                    if (chat < 0 || chat > 3) throw StubServer.fail("chat_state 应为 0-3");
                    me.chatWithState = chat;
                    break;
                default:
                    throw StubServer.fail("未知的修改项: " + p.str("editType"));
            }
            return store.view(me, me);
        });

        server.on("manage/create/activityCode", (p, me) -> {
            if (me.identity != 21) throw StubServer.refuse("没有权限");
            String code = p.str("code").trim();
            if (code.isEmpty()) {
                StringBuilder b = new StringBuilder();
                while (b.length() < 8 || state.codes.containsKey(b.toString())) {
                    if (b.length() >= 8) b.setLength(0);
                    b.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
                }
                code = b.toString();
            }
            if (state.codes.containsKey(code)) throw StubServer.refuse("激活码已存在");
            ActivityCode c = new ActivityCode();
            c.code = code;
            c.type = p.integer("type", 0);
            c.count = Math.max(1, p.integer("count", 1));
            c.createdBy = me.id;
            c.createTime = System.currentTimeMillis();
            state.codes.put(code, c);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("code", code);
            return m;
        });

        server.on("manage/use/activityCode", (p, me) -> {
            ActivityCode c = state.codes.get(p.str("code").trim());
            if (c == null) throw StubServer.refuse("激活码不存在");
            if (c.usedBy != 0) throw StubServer.refuse("激活码已被使用");
            c.usedBy = me.id;
            c.useTime = System.currentTimeMillis();
            if (c.type == 0) {
                me.vipTime = Math.max(me.vipTime, c.useTime) + c.count * DAY;
                return "兑换成功：VIP " + c.count + " 天";
            } else if (c.type == 1) {
                me.diamonds += c.count;
                return "兑换成功：钻石 " + c.count;
            }
            me.integral += c.count;
            return "兑换成功：积分 " + c.count;
        });

        server.onPlain("static/*", false, (p, me) -> {
            String name = p.path.substring("static/".length());
            File f = new File(new File(DIR, "static"), name);
            if (name.contains("..") || !f.isFile()) return new StubServer.Raw(404, "text/plain", "not found".getBytes("UTF-8"));
            String type = URLConnection.guessContentTypeFromName(name);
            if (type == null) type = "application/octet-stream";
            if (type.startsWith("text/")) type += "; charset=utf-8";
            return new StubServer.Raw(200, type, Files.readAllBytes(f.toPath()));
        });
    }

    static JsonObject emotion(State state, String name) {
        for (JsonObject e : state.emotions) if (e.get("emotionState").getAsString().equals(name)) return e;
        return null;
    }

    /** the zodiac sign of a birthday (epoch ms), as the app's DateUtils names them */
    static String constellation(long time) {
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
                "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] days = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(time);
        int month = c.get(java.util.Calendar.MONTH);
        return c.get(java.util.Calendar.DAY_OF_MONTH) < days[month] ? names[month] : names[month + 1];
    }
}
