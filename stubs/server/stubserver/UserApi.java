// Backend stand-in (stubs/server): login (24600), user data (24601), the watch-list (24692) and avatars.
package stubserver;

import java.util.ArrayList;

final class UserApi {
    private UserApi() {
    }

    static void install(StubServer s) {
        s.route("/login/login.jsp", q -> login(s, q));
        s.route("/user/user.jsp", q -> {
            switch (q.p("cmd")) {
                case "get":
                    return userInfo(s.store.byId(q.p("id")));
                case "stock":
                    Store.User u = s.store.bySession(q.p("ss"));
                    if (u == null) return error("请先登录");
                    u.stock = q.p("stock");
                    return ok();
                default:
                    return null;
            }
        });
        s.route("/icon.jsp", q -> StubServer.PNG);
    }

    /** Without act and pwd the device logs in as its guest; otherwise the account's password is checked. */
    static String login(StubServer s, StubServer.Req q) {
        Store.User u;
        if (q.p("act").isEmpty() || q.p("pwd").isEmpty()) {
            u = s.store.guest(q.p("imei"));
        } else {
            u = s.store.byAct(q.p("act"));
            if (u == null) return error("账号不存在");
            if (!u.pwd.equals(q.p("pwd"))) return error("密码错误");
        }
        return Json.write(Json.obj("res", 0, "msg", "", "id", u.id, "name", u.name,
                "session", s.store.newSession(u), "stock", u.stock, "tip", u.tip,
                "fans", "0", "attention", new ArrayList<>()));
    }

    static String userInfo(Store.User u) {
        if (u == null) return error("用户不存在");
        Object none = new ArrayList<>();
        return Json.write(Json.obj("res", 0, "name", u.name, "tip", u.tip, "fans", 0,
                "trade", Json.obj("id", u.tradeId, "time", u.time, "init", 1000000, "rate", 0.0, "mrate", 0.0,
                        "type", -1, "rates", none, "rday", 0, "fcount", 0, "pos", 0.0,
                        "follow", none, "price", none),
                "fund", Json.obj("count", 0, "win", 0.0, "rate", 0.0, "type", 0, "own", none, "use", none),
                "plan", Json.obj("count", 0, "win", 0.0, "rate", 0.0, "type", 0, "own", none, "use", none)));
    }

    static String ok() {
        return Json.write(Json.obj("res", 0, "msg", ""));
    }

    static String error(String msg) {
        return Json.write(Json.obj("res", -1, "msg", msg));
    }
}
