/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * AccountHandlers: account/* endpoints (check phone, SMS code, register, login, reset password,
 * logout = deactivate) and user/edit/user (the profile a new account completes). There is no SMS service: codes are printed to stdout and readable
 * through Store.lastCode(phone).
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;

final class AccountHandlers {

    static final String TYPE_REGISTERED = "registered";
    static final String TYPE_RESET = "reset";

    private AccountHandlers() {
    }

    static void register(StubServer server) {
        final Store store = server.store();

        server.onPublic("account/check/phone", (p, me) ->
                store.userByPhone(phone(p)) == null ? "not_registered" : "already_registered");

        server.onPublic("account/get/code", (p, me) -> {
            String phone = phone(p);
            String type = p.str("type").trim();
            boolean known = store.userByPhone(phone) != null;
            if (TYPE_REGISTERED.equals(type)) {
                if (known) throw StubServer.refuse("该手机号已注册，请直接登录");
            } else if (TYPE_RESET.equals(type)) {
                if (!known) throw StubServer.refuse("该手机号尚未注册");
            } else {
                throw StubServer.fail("验证码类型错误");
            }
            String code = store.sendCode(phone, type);
            System.out.println("[sms] " + phone + " " + type + " code " + code);
            System.out.flush();
            return "验证码已发送";
        });

        server.onPublic("account/verify/code/registered", (p, me) -> {
            String phone = phone(p);
            String pwd = p.str("pwd").trim();
            if (store.userByPhone(phone) != null) throw StubServer.refuse("该手机号已注册，请直接登录");
            if (pwd.isEmpty()) throw StubServer.refuse("请设置密码");
            if (!store.useCode(phone, TYPE_REGISTERED, p.str("code"))) throw StubServer.refuse("验证码错误");
            User user = store.createUser(phone, pwd);
            return loginEntity(store, user);
        });

        server.onPublic("account/login", (p, me) -> {
            User user = store.userByPhone(phone(p));
            if (user == null || !user.pwdMd5.equalsIgnoreCase(p.str("pwd").trim())) {
                throw StubServer.refuse("手机号或密码错误");
            }
            if (user.status == User.STATUS_BANNED) throw StubServer.banned("账号已被封禁");
            return loginEntity(store, user);
        });

        server.onPublic("account/reset/pwd", (p, me) -> {
            String phone = phone(p);
            String pwd = p.str("pwd").trim();
            User user = store.userByPhone(phone);
            if (user == null) throw StubServer.refuse("该手机号尚未注册");
            if (pwd.isEmpty()) throw StubServer.refuse("请设置密码");
            if (!store.useCode(phone, TYPE_RESET, p.str("code"))) throw StubServer.refuse("验证码错误");
            user.pwdMd5 = pwd.toLowerCase();
            store.revokeTokens(user.id);
            return "密码重置成功";
        });

        server.on("account/logout", (p, me) -> {
            store.deactivate(me);
            return "账号已注销";
        });

        server.on("user/edit/user", (p, me) -> {
            String name = p.str("name").trim();
            if (name.isEmpty()) throw StubServer.refuse("请输入昵称");
            me.name = name;
            me.portrait = p.str("portrait", me.portrait);
            me.gender = p.integer("gender", me.gender);
            me.birthday = p.lng("birthday", me.birthday);
            me.constellation = p.str("constellation", me.constellation);
            me.signature = p.str("signature", me.signature);
            return store.view(me, me);
        });
    }

    /** UserLoginEntity {token, user}: issues a new token. */
    static Map<String, Object> loginEntity(Store store, User user) {
        user.lastActive = System.currentTimeMillis();
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("token", store.issueToken(user));
        m.put("user", store.view(user, user));
        return m;
    }

    private static String phone(StubServer.Params p) {
        String phone = p.str("phone").trim();
        if (phone.isEmpty()) throw StubServer.refuse("请输入正确的手机号");
        return phone;
    }
}
