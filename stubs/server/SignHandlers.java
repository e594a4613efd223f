/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * SignHandlers: the daily check-in (sign/record, sign/in, sign/patch). State (held by Store as
 * `signs`): each user's signed days, with the time of each check-in, and each user's online
 * setting (find/online/state, read by FindHandlers). Days are local days of the server's time
 * zone. A check-in earns SIGN_POINTS points (User.integral) and SIGN_EXP experience; making up a
 * missed day costs PATCH_COST points.
 */
package server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SignHandlers {

    public static final int SIGN_POINTS = 10;
    public static final int SIGN_EXP = 10;
    public static final int PATCH_COST = 10;
    /** the app's PlutoConstant.SIGN_START_TIME: no day before it can be made up */
    public static final long SIGN_START_TIME = 1577808000000L;

    /** The check-in and online-setting state. */
    public static final class State {
        /** user id -> signed day -> check-in time (epoch ms) */
        final Map<Long, TreeMap<LocalDate, Long>> days = new HashMap<Long, TreeMap<LocalDate, Long>>();
        /** user id -> "user_online" | "user_stealth" (absent: never set, online) */
        final Map<Long, String> onlineStates = new HashMap<Long, String>();

        public synchronized TreeMap<LocalDate, Long> days(long userId) {
            TreeMap<LocalDate, Long> m = days.get(userId);
            if (m == null) days.put(userId, m = new TreeMap<LocalDate, Long>());
            return m;
        }

        /** Records a check-in of u on day (at time); false when that day is already signed. */
        public synchronized boolean sign(User u, LocalDate day, long time) {
            TreeMap<LocalDate, Long> m = days(u.id);
            if (m.containsKey(day)) return false;
            m.put(day, time);
            return true;
        }

        /** Days signed in a row up to today, or up to yesterday while today is not signed yet. */
        public synchronized int streak(long userId) {
            TreeMap<LocalDate, Long> m = days(userId);
            LocalDate d = today();
            if (!m.containsKey(d)) d = d.minusDays(1);
            int n = 0;
            while (m.containsKey(d)) {
                n++;
                d = d.minusDays(1);
            }
            return n;
        }

        public synchronized int total(long userId) {
            return days(userId).size();
        }

        /** the state u set; online until u sets one */
        public synchronized String onlineState(long userId) {
            String s = onlineStates.get(userId);
            return s == null ? "user_online" : s;
        }
    }

    private SignHandlers() {
    }

    static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    static long startOf(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static void register(StubServer server) {
        final Store store = server.store();
        final State state = store.signs;

        server.on("sign/record", (p, me) -> {
            int year = p.integer("year", 0);
            int month = p.integer("month", 0);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map.Entry<LocalDate, Long> e : state.days(me.id).entrySet()) {
                if (e.getKey().getYear() != year || e.getKey().getMonthValue() != month) continue;
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("signTime", e.getValue());
                list.add(r);
            }
            Map<String, Object> record = new LinkedHashMap<String, Object>();
            record.put("list", list);
            record.put("signCount", state.total(me.id));
            record.put("consequentSignCount", state.streak(me.id));
            return record;
        });

        server.on("sign/in", (p, me) -> {
            if (!state.sign(me, today(), System.currentTimeMillis())) throw StubServer.refuse("今天已经签到过了");
            me.integral += SIGN_POINTS;
            me.exp += SIGN_EXP;
            return "签到成功，积分+" + SIGN_POINTS + "，已连续签到" + state.streak(me.id) + "天";
        });

        server.on("sign/patch", (p, me) -> {
            LocalDate day;
            try {
                day = LocalDate.of(p.integer("year", 0), p.integer("month", 0), p.integer("day", 0));
            } catch (RuntimeException e) {
                throw StubServer.fail("日期错误");
            }
            if (!day.isBefore(today()) || startOf(day) < SIGN_START_TIME) throw StubServer.refuse("这一天不能补签");
            if (state.days(me.id).containsKey(day)) throw StubServer.refuse("这一天已经签到过了");
            if (me.integral < PATCH_COST) throw StubServer.refuse("积分不足，补签需要" + PATCH_COST + "积分");
            me.integral -= PATCH_COST;
            state.sign(me, day, startOf(day) + 12 * 3600 * 1000L);
            return "补签成功，消耗" + PATCH_COST + "积分";
        });
    }
}
