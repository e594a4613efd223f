/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * RelationHandlers: intimate relations (1 CP, 2 guard, 3 buddy, 4 girlfriends). An invite
 * (relation/create/relation) is an application the other side agrees to, refuses, or its sender
 * cancels (relation/resolve/apply); an established relation is cut (relation/relation/cut).
 * Each user has at most one CP, one guard and six of each friend kind. The state is
 * Store.relations (Store.view reads the CP's name from it).
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RelationHandlers {

    private RelationHandlers() {
    }

    /** relationStatus values */
    static final int ESTABLISHED = 0, APPLYING = 1, REFUSED = 2, CANCELLED = 3;

    /** one relation or application: createUserId invited relationUserId */
    static final class Relation {
        long id;
        long createUserId;
        long relationUserId;
        int relationType;
        int relationStatus = APPLYING;
        long createTime;

        boolean joins(long a, long b) {
            return createUserId == a && relationUserId == b || createUserId == b && relationUserId == a;
        }

        long other(long userId) {
            return createUserId == userId ? relationUserId : createUserId;
        }
    }

    /** every relation and application, the latest first */
    static final class Relations {
        final List<Relation> all = new ArrayList<Relation>();

        /** userId's relations of a type in a status */
        List<Relation> of(long userId, int type, int status) {
            List<Relation> out = new ArrayList<Relation>();
            for (Relation r : all) {
                if ((r.createUserId == userId || r.relationUserId == userId) && r.relationType == type && r.relationStatus == status) out.add(r);
            }
            return out;
        }

        /** the name of userId's CP, or "" */
        String cpName(Store store, long userId) {
            List<Relation> cp = of(userId, 1, ESTABLISHED);
            User u = cp.isEmpty() ? null : store.user(cp.get(0).other(userId));
            return u == null ? "" : u.name;
        }
    }

    static void register(StubServer server) {
        final Store store = server.store();
        final Relations relations = store.relations;

        server.on("relation/relation", (p, me) -> {
            long userId = UserHandlers.existing(store, p.lng("userId", me.id)).id;
            Map<String, Object> dto = new LinkedHashMap<String, Object>();
            List<Map<String, Object>> cp = entities(store, relations.of(userId, 1, ESTABLISHED), userId, me);
            List<Map<String, Object>> guard = entities(store, relations.of(userId, 2, ESTABLISHED), userId, me);
            dto.put("cp", cp.isEmpty() ? null : cp.get(0));
            dto.put("guard", guard.isEmpty() ? null : guard.get(0));
            dto.put("gays", entities(store, relations.of(userId, 3, ESTABLISHED), userId, me));
            dto.put("gfs", entities(store, relations.of(userId, 4, ESTABLISHED), userId, me));
            return dto;
        });

        server.on("relation/create/relation", (p, me) -> {
            User to = UserHandlers.existing(store, p.lng("relationUserId", -1));
            int type = p.integer("relationType", 0);
            if (type < 1 || type > 4) throw StubServer.refuse("关系类型不存在");
            if (to.id == me.id) throw StubServer.refuse("不能和自己建立关系");
            if (store.blocked(to.id, me.id) || store.blocked(me.id, to.id)) throw StubServer.refuse("你们之间有拉黑关系，无法建立关系");
            for (Relation r : relations.all) {
                if (!r.joins(me.id, to.id) || r.relationType != type) continue;
                if (r.relationStatus == ESTABLISHED) throw StubServer.refuse("你们已经是这个关系了");
                if (r.relationStatus == APPLYING) throw StubServer.refuse("已有一个申请在等待回应");
            }
            checkRoom(relations, me.id, type, "你的");
            checkRoom(relations, to.id, type, "对方的");
            Relation r = new Relation();
            r.id = store.nextId("relation");
            r.createUserId = me.id;
            r.relationUserId = to.id;
            r.relationType = type;
            r.createTime = System.currentTimeMillis();
            relations.all.add(0, r);
            store.addUnread(to.id, "relation");
            return "申请已发送，等待对方同意";
        });

        server.on("relation/received/apply", (p, me) -> {
            if (p.integer("pageIndex", 0) == 0) store.clearUnread(me.id, "relation");
            List<Relation> mine = new ArrayList<Relation>();
            // the app words pending, refused and ended applications (ApplyRelationIV); an accepted one leaves the list
            for (Relation r : relations.all) if (r.relationUserId == me.id && r.relationStatus != ESTABLISHED) mine.add(r);
            return StubServer.Reply.page(entities(store, StubServer.page(mine, p), me.id, me));
        });

        server.on("relation/record", (p, me) -> {
            List<Relation> mine = new ArrayList<Relation>();
            for (Relation r : relations.all) if (r.createUserId == me.id || r.relationUserId == me.id) mine.add(r);
            return StubServer.Reply.page(entities(store, StubServer.page(mine, p), me.id, me));
        });

        server.on("relation/resolve/apply", (p, me) -> {
            long id = p.lng("relationId", -1);
            String type = p.str("type");
            for (Relation r : relations.all) {
                if (r.id != id) continue;
                if (r.relationStatus != APPLYING) throw StubServer.refuse("该申请已处理");
                if ("cancel".equals(type) && r.createUserId == me.id) {
                    r.relationStatus = CANCELLED;
                    return "已取消申请";
                }
                if (r.relationUserId != me.id || !"agree".equals(type) && !"refuse".equals(type)) break;
                if ("refuse".equals(type)) {
                    r.relationStatus = REFUSED;
                    return "已拒绝";
                }
                checkRoom(relations, me.id, r.relationType, "你的");
                checkRoom(relations, r.createUserId, r.relationType, "对方的");
                r.relationStatus = ESTABLISHED;
                return "已同意，关系建立成功";
            }
            throw StubServer.refuse("申请不存在");
        });

        server.on("relation/relation/cut", (p, me) -> {
            long other = p.lng("liftUserId", -1);
            int type = p.integer("relationType", 0);
            for (Relation r : relations.of(me.id, type, ESTABLISHED)) {
                if (r.other(me.id) != other) continue;
                r.relationStatus = CANCELLED;
                return "关系已解除";
            }
            throw StubServer.refuse("你们之间没有这个关系");
        });
    }

    /** refuses when userId has no free place for one more relation of this type */
    private static void checkRoom(Relations relations, long userId, int type, String whose) {
        if (relations.of(userId, type, ESTABLISHED).size() >= (type <= 2 ? 1 : 6)) throw StubServer.refuse(whose + "这个关系已满");
    }

    private static List<Map<String, Object>> entities(Store store, List<Relation> list, long userId, User viewer) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Relation r : list) if (store.user(r.other(userId)) != null) out.add(entity(store, r, userId, viewer));
        return out;
    }

    /**
     * RelationEntity as userId sees it: relationUser is the other party, relationMode 0 when
     * userId sent the invite, 1 when it received it; createUser is who sent it.
     */
    private static Map<String, Object> entity(Store store, Relation r, long userId, User viewer) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        long other = r.other(userId);
        m.put("id", r.id);
        m.put("createUserId", r.createUserId);
        m.put("createUser", store.view(store.user(r.createUserId), viewer));
        m.put("relationUserId", other);
        m.put("relationUser", store.view(store.user(other), viewer));
        m.put("relationType", r.relationType);
        m.put("relationStatus", r.relationStatus);
        m.put("relationMode", r.createUserId == userId ? 0 : 1);
        m.put("createTime", r.createTime);
        return m;
    }
}
