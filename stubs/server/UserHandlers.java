/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * UserHandlers: a user's profile as others see it (user/info, v2/user/info, which records a
 * visit to a home page) and the visitor list (user/visitor/record).
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserHandlers {

    private UserHandlers() {
    }

    static void register(StubServer server) {
        final Store store = server.store();

        server.on("user/info", (p, me) -> store.view(existing(store, p.lng("userId", me.id)), me));

        server.on("v2/user/info", (p, me) -> {
            User u = existing(store, p.lng("userId", me.id));
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            if (store.blocked(u.id, me.id)) {
                m.put("user", null);
                m.put("description", "black");
                return m;
            }
            if ("home".equals(p.str("type"))) store.recordVisit(me.id, u.id);
            m.put("user", store.view(u, me));
            m.put("description", "");
            return m;
        });

        server.on("user/visitor/record", (p, me) -> {
            store.clearUnread(me.id, "visitor");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Store.Visit v : StubServer.page(store.visitsOf(me.id), p)) {
                User visitor = store.user(v.visitorUserId);
                if (visitor == null) continue;
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("id", v.id);
                row.put("visitorUser", store.view(visitor, me));
                row.put("visitorUserId", v.visitorUserId);
                row.put("passiveVisitorUserId", v.passiveVisitorUserId);
                row.put("visitorsCount", v.visitorsCount);
                row.put("visitorsTime", v.visitorsTime);
                row.put("createTime", v.createTime);
                rows.add(row);
            }
            return StubServer.Reply.page(rows);
        });
    }

    static User existing(Store store, long id) {
        User u = store.user(id);
        if (u == null) throw StubServer.refuse("用户不存在");
        return u;
    }
}
