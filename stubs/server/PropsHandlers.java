/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * PropsHandlers: props/* endpoints: the shop (support cards, diamond and VIP packs), gifts
 * (send, received, thanks, gift wall), avatar frames and chat frames (buy, wear, take off), and
 * Alipay orders. The catalogues are the data file stubs/server/props.json. Diamond and VIP
 * packs are paid through Alipay, which can't be had: props/buy answers an order string and
 * credits nothing; only Alipay's notify (props/alipay/notify, carrying the order's sign) credits
 * an order, and the Alipay stand-in sends it only when a test has set it to paid.
 * State (ownership, gift records, orders, the CP wall) is Store.props; posts read
 * giftsOn/giftCount/wall from it.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class PropsHandlers {

    static final long DAY = 24 * 3600 * 1000L;
    /** a single send worth this many diamonds puts the post on the CP wall */
    static final int WALL_WORTH = 520;
    static final String NO_DIAMONDS = "钻石余额不足，请先充值";

    // ---------------------------------------------------------------- catalogue rows (JSON as the app reads them)

    static final class Props {
        long id;
        String propsName = "";
        String props_icon = "";
        int price, vipPrice, propsType;
        boolean startActivity;
        int activityPrice, vipActivityPrice;
        boolean open;
        int diamondCount, haveCount;
        boolean isSelected;
    }

    static final class Gift {
        long id;
        String name = "";
        String media_url = "";
        int count, price, charm;
        boolean isSelected, selected;
    }

    static final class Frame {
        long id;
        String name = "", avatarType = "", dynamicPath = "", stillPath = "";
        int buyDay;
        String buyType = "";
        int diamondPrice, vipDiamondPrice, integralPrice;
        String sellMethod = "";
        int sort;
        long effectiveTime;
        String avatarBuyType;
        boolean isSelected;
    }

    static final class ChatFrame {
        long id;
        String name = "", descriptionUrl = "", textColor = "", giftTipColor = "", bgImgUrl = "";
        String svgaLT = "", svgaRT = "", svgaLB = "", svgaRB = "";
        int price, vipPrice, buyDay;
        String sellMethod = "";
        long effectiveTime;
        String avatarBuyType;
    }

    static final class Catalogue {
        List<Props> props;
        List<Gift> gifts;
        List<Frame> avatarFrames;
        List<ChatFrame> chatFrames;
    }

    /** one gift sent (SendGiftRecord) */
    static final class Record {
        long id;
        transient long senderId, receiverId;
        User sendUser;
        String giftType = "gift";
        String giftScenes;
        long businessId;
        Gift gift;
        Object propsShop, avatarFrameShop;
        int worth, count;
        String thankState = "no";
        long createTime;
    }

    static final class Owned {
        boolean permanent;
        long effectiveTime;

        boolean valid() {
            return permanent || effectiveTime > System.currentTimeMillis();
        }
    }

    static final class Order {
        long id, userId, propsId;
        String sign;
        boolean paid;
    }

    /** Store.props: the state of this group; read by others through the public members. */
    public static final class State {
        private Catalogue cat;
        /** user id -> support-card props id -> how many owned */
        public final Map<Long, Map<Long, Integer>> cards = new HashMap<Long, Map<Long, Integer>>();
        /** user id + "|" + frame id -> ownership */
        final Map<String, Owned> frames = new HashMap<String, Owned>();
        final Map<String, Owned> chatFrames = new HashMap<String, Owned>();
        final List<Record> gifts = new ArrayList<Record>();
        final Map<Long, Order> orders = new HashMap<Long, Order>();
        /** dynamic id -> when it went on the CP wall (a single gift worth >= 520 diamonds), in order */
        public final Map<Long, Long> wall = new LinkedHashMap<Long, Long>();
        private long ids;

        Catalogue cat() {
            if (cat == null) cat = StubServer.data("props.json", Catalogue.class);
            return cat;
        }

        /** gifts on a post: one DynamicGiftDTO row per sender, latest sender first */
        public synchronized List<Map<String, Object>> giftsOn(Store store, long dynamicId) {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            List<Long> seen = new ArrayList<Long>();
            for (int i = gifts.size() - 1; i >= 0; i--) {
                Record r = gifts.get(i);
                User u = store.user(r.senderId);
                if (!isOnPost(r, dynamicId) || u == null || seen.contains(u.id)) continue;
                seen.add(u.id);
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("sendName", u.name);
                m.put("sendPortrait", u.portrait);
                m.put("vipTime", u.vipTime);
                m.put("dynamicAvatarFrame", u.dynamicAvatarFrame);
                m.put("stillAvatarFrame", u.stillAvatarFrame);
                out.add(m);
            }
            return out;
        }

        /** how many people sent the post gifts (the detail's "N人送礼") */
        public synchronized int giftCount(long dynamicId) {
            Set<Long> senders = new HashSet<Long>();
            for (Record r : gifts) if (isOnPost(r, dynamicId)) senders.add(r.senderId);
            return senders.size();
        }

        /** how many support cards of this kind the user owns */
        public synchronized int cards(long userId, long propsId) {
            Integer n = cards.containsKey(userId) ? cards.get(userId).get(propsId) : null;
            return n == null ? 0 : n;
        }

        /** a user's orders, as (props id, paid) pairs, for tests and the launcher */
        public synchronized Map<Long, Boolean> orders(long userId) {
            Map<Long, Boolean> out = new LinkedHashMap<Long, Boolean>();
            for (Order o : orders.values()) if (o.userId == userId) out.put(o.propsId, o.paid);
            return out;
        }

        private static boolean isOnPost(Record r, long dynamicId) {
            return "dynamic".equals(r.giftScenes) && r.businessId == dynamicId;
        }
    }

    // ---------------------------------------------------------------- endpoints

    private PropsHandlers() {
    }

    static void register(StubServer server) {
        final Store store = server.store();
        final State s = store.props;

        server.on("props/list", (p, me) -> {
            int type = p.integer("type", -1);
            List<Props> list = new ArrayList<Props>();
            for (Props x : s.cat().props) {
                if (x.propsType != type) continue;
                Props c = copy(x, Props.class);
                c.haveCount = s.cards(me.id, x.id);
                list.add(c);
            }
            if (list.isEmpty()) throw StubServer.refuse("没有这类商品");
            Map<String, Object> dto = new LinkedHashMap<String, Object>();
            dto.put("propsShops", list);
            dto.put("balance", me.diamonds);
            dto.put("integral", me.integral);
            dto.put("vipTime", me.vipTime);
            return dto;
        });

        server.on("props/buy", (p, me) -> {
            Props x = props(s, p.lng("propsId", -1));
            if (x.propsType != 0) {
                Order o = new Order();
                o.id = ++s.ids;
                o.userId = me.id;
                o.propsId = x.id;
                o.sign = UUID.randomUUID().toString().replace("-", "");
                s.orders.put(o.id, o);
                // The order string holds only out_trade_no, total_amount, subject, notify_url and
                // a random per-order token as sign. Alipay's app-pay order strings also carry
                // sign_type and other parameters, and their sign is an RSA signature over the
                // sorted parameters made with the merchant's private key.
                return "app_id=stub&out_trade_no=" + o.id + "&total_amount=" + x.price + "&subject=" + x.propsName
                        + "&notify_url=" + abs(p, "props/alipay/notify") + "&sign=" + o.sign;
            }
            boolean vip = vip(me);
            int price = x.startActivity ? (vip ? x.vipActivityPrice : x.activityPrice) : (vip ? x.vipPrice : x.price);
            charge(me, price, false);
            Map<Long, Integer> mine = s.cards.get(me.id);
            if (mine == null) s.cards.put(me.id, mine = new HashMap<Long, Integer>());
            mine.put(x.id, s.cards(me.id, x.id) + 1);
            return "购买成功";
        });

        // Alipay's asynchronous notify: the only way an order is credited
        server.onPlain("props/alipay/notify", false, (p, me) -> {
            Order o = s.orders.get(p.lng("out_trade_no", -1));
            // This stub checks the notify only against the order's stored random token and takes
            // TRADE_SUCCESS alone as paid. Alipay's asynchronous notify is instead verified with
            // Alipay's public key against an RSA signature over the sorted parameters, and a
            // merchant also treats TRADE_FINISHED as paid.
            if (o == null || !o.sign.equals(p.str("sign")) || !"TRADE_SUCCESS".equals(p.str("trade_status"))) {
                return "failure";
            }
            User u = store.user(o.userId);
            if (!o.paid && u != null) {
                o.paid = true;
                Props x = props(s, o.propsId);
                if (x.propsType == 1) {
                    u.diamonds += x.diamondCount;
                } else {
                    u.vipTime = Math.max(System.currentTimeMillis(), u.vipTime) + x.diamondCount * 30L * DAY;
                }
            }
            return "success";
        });

        server.on("props/gift/list", (p, me) -> {
            List<Gift> list = new ArrayList<Gift>();
            for (Gift g : s.cat().gifts) list.add(copy(g, Gift.class));
            Map<String, Object> dto = new LinkedHashMap<String, Object>();
            dto.put("balance", me.diamonds);
            dto.put("gifts", list);
            return dto;
        });

        server.on("props/send/gift", (p, me) -> {
            User to = store.user(p.lng("userId", -1));
            if (to == null) throw StubServer.refuse("用户不存在");
            Gift g = null;
            for (Gift x : s.cat().gifts) if (x.id == p.lng("giftId", -1)) g = x;
            if (g == null) throw StubServer.refuse("礼物不存在");
            int count = p.integer("count", 0);
            if (count < 1) throw StubServer.refuse("礼物数量有误");
            int worth = g.price * count;
            charge(me, worth, false);
            String scenes = p.str("scenes");
            Record r = new Record();
            r.id = ++s.ids;
            r.senderId = me.id;
            r.receiverId = to.id;
            r.giftScenes = "dynamic".equals(scenes) || "pm".equals(scenes) ? scenes : "other";
            r.businessId = p.lng("businessId", -1);
            r.gift = copy(g, Gift.class);
            r.gift.count = count;
            r.worth = worth;
            r.count = count;
            r.createTime = System.currentTimeMillis();
            s.gifts.add(r);
            if ("dynamic".equals(r.giftScenes) && worth >= WALL_WORTH) s.wall.put(r.businessId, r.createTime);
            store.addUnread(to.id, "gift");
            return "赠送成功";
        });

        server.on("props/receive/gift", (p, me) -> {
            long dynamicId = p.lng("dynamicId", -1);
            List<Record> all = new ArrayList<Record>();
            for (Record r : s.gifts) {
                if (dynamicId == -1 ? r.receiverId == me.id : State.isOnPost(r, dynamicId)) all.add(r);
            }
            if (dynamicId == -1) store.clearUnread(me.id, "gift");
            Collections.reverse(all);
            List<Record> page = new ArrayList<Record>();
            for (Record x : StubServer.page(all, p)) {
                Record r = copy(x, Record.class);
                r.sendUser = store.view(store.users.get(x.senderId), me);
                page.add(r);
            }
            return StubServer.Reply.page(page);
        });

        server.on("props/thanks/gift", (p, me) -> {
            Record r = null;
            for (Record x : s.gifts) if (x.id == p.lng("giftId", -1)) r = x;
            if (r == null || r.receiverId != me.id) throw StubServer.refuse("只能感谢自己收到的礼物");
            r.thankState = "yes";
            return "已感谢";
        });

        server.on("props/gift/wall", (p, me) -> {
            long userId = p.lng("userId", me.id);
            Map<Long, Gift> byGift = new LinkedHashMap<Long, Gift>();
            for (Record r : s.gifts) {
                if (r.receiverId != userId) continue;
                Gift g = byGift.get(r.gift.id);
                if (g == null) {
                    byGift.put(r.gift.id, g = copy(r.gift, Gift.class));
                    g.count = 0;
                }
                g.count += r.count;
            }
            return StubServer.Reply.page(new ArrayList<Gift>(byGift.values()));
        });

        server.on("props/avatar/frame", (p, me) -> {
            if (me.avatarFrameId != -1 && !owned(s.frames, me, me.avatarFrameId)) clearFrame(me);
            List<Frame> list = new ArrayList<Frame>();
            for (Frame f : s.cat().avatarFrames) {
                Frame c = copy(f, Frame.class);
                c.dynamicPath = abs(p, f.dynamicPath);
                Owned o = s.frames.get(me.id + "|" + f.id);
                if (o != null) {
                    c.avatarBuyType = o.permanent ? "permanent" : "limited_time";
                    c.effectiveTime = o.effectiveTime;
                }
                list.add(c);
            }
            list.sort((a, b) -> a.sort - b.sort);
            return list;
        });

        server.on("props/buy/avatar/frame", (p, me) -> {
            Frame f = frame(s, p.lng("propsId", -1));
            boolean points = "buy_integral".equals(f.buyType);
            int price = points ? f.integralPrice : vip(me) ? f.vipDiamondPrice : f.diamondPrice;
            own(s.frames, me, f.id, f.buyDay, f.sellMethod, price, points);
            return "购买成功";
        });

        server.on("props/wear/avatar/frame", (p, me) -> {
            Frame f = frame(s, p.lng("avatarFrameId", -1));
            if (!owned(s.frames, me, f.id)) throw StubServer.refuse("请先购买该头像框");
            me.avatarFrameId = f.id;
            me.dynamicAvatarFrame = "dynamic_avatar".equals(f.avatarType) ? abs(p, f.dynamicPath) : "";
            me.stillAvatarFrame = f.stillPath;
            return store.view(me, me);
        });

        server.on("props/cancel/avatar/frame", (p, me) -> {
            if (me.avatarFrameId == p.lng("avatarFrameId", -1)) clearFrame(me);
            return store.view(me, me);
        });

        server.on("props/chat/frame/list", (p, me) -> {
            List<ChatFrame> list = new ArrayList<ChatFrame>();
            for (ChatFrame f : s.cat().chatFrames) {
                ChatFrame c = copy(f, ChatFrame.class);
                c.descriptionUrl = abs(p, f.descriptionUrl);
                c.bgImgUrl = abs(p, f.bgImgUrl);
                Owned o = s.chatFrames.get(me.id + "|" + f.id);
                if (o != null) {
                    c.avatarBuyType = o.permanent ? "permanent" : "limited_time";
                    c.effectiveTime = o.effectiveTime;
                }
                list.add(c);
            }
            return list;
        });

        server.on("props/v2/buy/chat/frame", (p, me) -> {
            ChatFrame f = null;
            for (ChatFrame x : s.cat().chatFrames) if (x.id == p.lng("propsId", -1)) f = x;
            if (f == null) throw StubServer.refuse("聊天气泡不存在");
            own(s.chatFrames, me, f.id, f.buyDay, f.sellMethod, vip(me) ? f.vipPrice : f.price, false);
            return "购买成功";
        });

        // placeholder images for the catalogue's paths (a plain square coloured by the name)
        server.onPlain("props/img/*", false, (p, me) -> {
            if (!StubServer.GSON.toJson(s.cat()).contains("\"" + p.path + "\"")) {
                return new StubServer.Raw(404, "text/plain", null);
            }
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = p.path.hashCode() | 0x404040;
            for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new StubServer.Raw(200, "image/png", out.toByteArray());
        });
    }

    // ---------------------------------------------------------------- helpers

    private static boolean vip(User u) {
        return u.vipTime > System.currentTimeMillis();
    }

    /** takes price diamonds (or points) from u, or refuses */
    private static void charge(User u, int price, boolean points) {
        if ((points ? u.integral : u.diamonds) < price) throw StubServer.refuse(points ? "积分不足" : NO_DIAMONDS);
        if (points) u.integral -= price;
        else u.diamonds -= price;
    }

    /** buys a frame: refused while owned for ever; else charged, and owned for ever or buyDay days more */
    private static void own(Map<String, Owned> owned, User u, long id, int buyDay, String sellMethod, int price, boolean points) {
        Owned o = owned.get(u.id + "|" + id);
        if (o != null && o.permanent) throw StubServer.refuse("你已永久拥有，无需再买");
        charge(u, price, points);
        if (o == null) owned.put(u.id + "|" + id, o = new Owned());
        if (buyDay == 0 || "permanent".equals(sellMethod)) {
            o.permanent = true;
            o.effectiveTime = 0;
        } else {
            o.effectiveTime = Math.max(System.currentTimeMillis(), o.effectiveTime) + buyDay * DAY;
        }
    }

    private static boolean owned(Map<String, Owned> owned, User u, long id) {
        Owned o = owned.get(u.id + "|" + id);
        return o != null && o.valid();
    }

    private static void clearFrame(User u) {
        u.avatarFrameId = -1;
        u.dynamicAvatarFrame = "";
        u.stillAvatarFrame = "";
    }

    private static Props props(State s, long id) {
        for (Props x : s.cat().props) if (x.id == id && x.open) return x;
        throw StubServer.refuse("商品不存在");
    }

    private static Frame frame(State s, long id) {
        for (Frame f : s.cat().avatarFrames) if (f.id == id) return f;
        throw StubServer.refuse("头像框不存在");
    }

    /** the absolute URL of a path served here (the app opens some paths with new URL(...)) */
    private static String abs(StubServer.Params p, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path;
        return "http://" + p.header("Host") + StubServer.CONTEXT + path;
    }

    private static <T> T copy(T o, Class<T> type) {
        return StubServer.GSON.fromJson(StubServer.GSON.toJson(o), type);
    }
}
