// Backend stand-in (stubs/server): login (24600), user data (24601), the watch-list (24692), profile edits (24675)
// and avatars (/icon.jsp).
package stubserver;

import java.util.ArrayList;
import java.util.Map;

final class UserApi {
    private UserApi() {
    }

    static void install(StubServer s) {
        s.route("/login/login.jsp", q -> login(s, q));
        s.route("/user/user.jsp", q -> {
            switch (q.p("cmd")) {
                case "get":
                    return userInfo(s, s.store.byId(q.p("id")));
                case "stock":
                    Store.User u = s.store.bySession(q.p("ss"));
                    if (u == null) return error("请先登录");
                    u.stock = q.p("stock");
                    return ok();
                case "set":
                    return set(s.store.bySession(q.p("ss")), q);
                default:
                    return ExpertsApi.user(s, q);
            }
        });
        s.route("/icon.jsp", q -> {
            Store.User u = s.store.byId(q.p("id"));
            return u != null && u.icon != null ? u.icon : StubServer.PNG;
        });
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
                "fans", String.valueOf(ExpertsApi.fans(s, u.id)), "attention", ExpertsApi.attention(s, u.id)));
    }

    static String userInfo(StubServer s, Store.User u) {
        if (u == null) return error("用户不存在");
        Object none = new ArrayList<>();
        Map<String, Object> m = Json.obj("res", 0, "name", u.name, "tip", u.tip, "fans", 0,
                "trade", Json.obj("id", u.tradeId, "time", u.time, "init", 1000000, "rate", 0.0, "mrate", 0.0,
                        "type", -1, "rates", none, "rday", 0, "fcount", 0, "pos", 0.0,
                        "follow", none, "price", none),
                "fund", FundApi.userFund(s, u),
                "plan", PlanApi.userPlan(u));
        ExpertsApi.userInfo(s, u, m);
        return Json.write(m);
    }

    /** 24675: the session user's name, tip or avatar (a PNG in the client's Base64, padded with '-'). */
    static String set(Store.User u, StubServer.Req q) {
        if (u == null) return error("请先登录");
        if (q.has("name")) {
            if (q.p("name").trim().isEmpty()) return error("昵称不能为空");
            u.name = q.p("name");
        }
        if (q.has("tip")) u.tip = q.p("tip");
        if (q.has("icon")) {
            byte[] png;
            try {
                png = java.util.Base64.getMimeDecoder().decode(q.p("icon").replace('-', '='));
            } catch (IllegalArgumentException e) {
                return error("头像格式不正确");
            }
            if (png.length < 8 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') return error("头像格式不正确");
            u.icon = png;
        }
        return ok();
    }

    static String ok() {
        return Json.write(Json.obj("res", 0, "msg", ""));
    }

    static String error(String msg) {
        return Json.write(Json.obj("res", -1, "msg", msg));
    }
}
