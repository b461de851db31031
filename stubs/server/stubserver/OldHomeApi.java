// Backend stand-in (stubs/server): the older API (/stockrisk/*.jsp, "action" and "session", replies with "result") that the
// older screens call, served from the same state as the new API: Store users, sessions and coins, the follows and trade
// accounts (ExpertsApi, TradeApi) and the posts (WeiboApi). Here: login, auth2, register, password, profile (getUsers,
// search), friend, payment (get, getFlow, getOrders, reward, satisfy), tutor (getFollows, cancel; activeOrder in OldMnjyApi), weiqun, weibo (putWeibo)
// and the static help pages. Actions it does not serve answer 404 (null): other files add a dispatch line here for theirs.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class OldHomeApi {
    private OldHomeApi() {
    }

    /** What only the older API keeps: sex/age, friends and friend requests, rewards and ratings, group posts, mails. */
    public static final class State {
        final Map<String, int[]> sexAge = new HashMap<>();
        final Map<String, Set<String>> friends = new HashMap<>();
        /** uid -> (applicant uid -> the applicant's words) */
        final Map<String, Map<String, String>> applies = new HashMap<>();
        /** follow account id -> coins rewarded, and the follower's rating (1 / -1). */
        final Map<String, Integer> reward = new HashMap<>(), satisfy = new HashMap<>();
        /** group (the trader's uid) -> posts, oldest first */
        final Map<String, List<Map<String, Object>>> weiqun = new HashMap<>();
        int nextPost = 1;
        /** "account: text" of each password mail (logged, not sent). */
        public final List<String> mails = new ArrayList<>();
    }

    private static final Map<StubServer, State> ALL = Collections.synchronizedMap(new WeakHashMap<StubServer, State>());

    public static State of(StubServer s) {
        return ALL.computeIfAbsent(s, k -> new State());
    }

    static void install(StubServer s) {
        route(s, "/stockrisk/login.jsp", q -> login(s, q));
        route(s, "/stockrisk/auth2.jsp", q -> auth2(s, q));
        route(s, "/stockrisk/register.jsp", q -> register(s, q));
        route(s, "/stockrisk/password.jsp", q -> password(s, q));
        route(s, "/stockrisk/profile.jsp", q -> profile(s, q));
        route(s, "/stockrisk/friend.jsp", q -> friend(s, q));
        route(s, "/stockrisk/payment.jsp", q -> payment(s, q));
        route(s, "/stockrisk/tutor.jsp", q -> tutor(s, q));
        route(s, "/stockrisk/weiqun.jsp", q -> weiqun(s, q));
        route(s, "/stockrisk/weibo.jsp", q -> weibo(s, q));
        s.route("/stockrisk/help/agreement.html", q -> LoginApi.page("用户服务协议", "欢迎使用股票高手。注册即表示您同意遵守本协议。"));
        s.route("/stockrisk/integral.html", q -> LoginApi.page("如何获得积分?", "积分由平台活动赠送，可用于支付跟随费用。"));
        s.route("/stockrisk/follow.html", q -> LoginApi.page("跟随说明", "跟随高手后，系统按高手的操作为您的跟随账户下单。"));
    }

    private static void route(StubServer s, String path, StubServer.Route r) {
        s.route(path, q -> {
            synchronized (of(s)) {
                synchronized (ExpertsApi.of(s)) {
                    return r.handle(q);
                }
            }
        });
    }

    static String result(String res, Object... kv) {
        Map<String, Object> m = Json.obj(kv);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", res);
        out.putAll(m);
        return Json.write(out);
    }

    static int ymd(long ms) {
        return Integer.parseInt(new SimpleDateFormat("yyMMdd", Locale.US).format(new Date(ms)));
    }

    static Map<String, Object> brief(Store.User u, String tip) {
        return Json.obj("id", u.id, "name", u.name, "tip", tip == null ? u.tip : tip);
    }

    // ---- login.jsp: with account and password the account, without them the device's guest

    static String login(StubServer s, StubServer.Req q) {
        State st = of(s);
        Store.User u;
        if (q.p("account").isEmpty() || q.p("password").isEmpty()) {
            u = s.store.guest(q.p("imei"));
        } else {
            u = s.store.byAct(q.p("account"));
            if (u == null || !u.pwd.equals(q.p("password"))) return result("帐号或密码错误");
        }
        String offered = s.offeredVersion;
        List<Object> friends = new ArrayList<>(), applies = new ArrayList<>();
        for (String id : st.friends.getOrDefault(u.id, Collections.<String>emptySet())) friends.add(brief(s.store.byId(id), null));
        for (Map.Entry<String, String> e : st.applies.getOrDefault(u.id, Collections.<String, String>emptyMap()).entrySet()) {
            applies.add(brief(s.store.byId(e.getKey()), e.getValue()));
        }
        int[] sa = st.sexAge.getOrDefault(u.id, new int[2]);
        return result("ok",
                "version", Json.obj("cur", offered == null ? q.p("ver") : offered, "low", "", "url", s.url() + "/app.apk",
                        "tip", offered == null ? "" : "新版本 " + offered),
                "hqserver", Collections.singletonList(Json.obj("url", s.url() + QuoteApi.PATH, "weight", 1)),
                "id", u.id, "name", u.name, "sex", sa[0], "age", sa[1], "tip", u.tip, "stock", u.stock,
                "friend", friends, "apply", applies, "attention", ExpertsApi.attention(s, u.id),
                "session", s.store.newSession(u));
    }

    // ---- auth2.jsp: third-party login refuses (as /login/auth2.jsp); register binds an e-mail login to the account

    static String auth2(StubServer s, StubServer.Req q) {
        if ("login".equals(q.p("action"))) return result("第三方登录不可用");
        if (!"register".equals(q.p("action"))) return null;
        Store.User u = s.store.byAct(q.p("oa"));
        if (u == null || !u.pwd.equals(q.p("op"))) return result("原帐号验证失败");
        Store.User other = s.store.byAct(q.p("na"));
        if (other != null && other != u) return result("该帐号已被使用");
        if (q.p("np").length() < 4) return result("密码不能小于4位");
        u.act = q.p("na");
        u.pwd = q.p("np");
        return result("ok");
    }

    static String register(StubServer s, StubServer.Req q) {
        String act = q.p("account");
        if (act.isEmpty() || q.p("password").isEmpty()) return result("帐号和密码不能为空");
        if (q.p("name").trim().isEmpty()) return result("名字不能为空");
        if (s.store.byAct(act) != null) return result("该帐号已注册");
        s.store.addAccount(act, q.p("password"), q.p("name").trim());
        return result("ok");
    }

    /** action=get: mails the account's password (logged in State.mails, not sent). */
    static String password(StubServer s, StubServer.Req q) {
        if (!"get".equals(q.p("action"))) return null;
        Store.User u = s.store.byAct(q.p("account"));
        if (u == null) return result("帐号不存在");
        of(s).mails.add(u.act + ": 您的密码是" + u.pwd);
        return result("ok");
    }

    // ---- profile.jsp: getUsers (id csv) and search (name, count); a row as the tutor lists show it

    static String profile(StubServer s, StubServer.Req q) {
        List<Object> out = new ArrayList<>();
        switch (q.p("action")) {
            case "getUser":
                return OldStockApi.getUser(s, q);
            case "getUsers":
                for (String id : q.p("id").split(",")) {
                    Store.User u = s.store.byId(id.trim());
                    if (u != null) out.add(tutorRow(s, u));
                }
                return Json.write(out);
            case "search": {
                int count = ExpertsApi.num(q.p("count"), 50);
                for (Store.User u : s.store.all()) {
                    if (!u.guest && u.name != null && !q.p("name").isEmpty() && u.name.contains(q.p("name")) && out.size() < count) {
                        out.add(brief(u, null));
                    }
                }
                return Json.write(out);
            }
            default:
                return null;
        }
    }

    static Map<String, Object> tutorRow(StubServer s, Store.User u) {
        Accounts all = TradeApi.of(s);
        Accounts.Account a = all.get(u.tradeId);
        int followers = 0;
        for (ExpertsApi.Follow f : ExpertsApi.of(s).follows) if (f.active && f.trader.equals(u.id)) followers++;
        return Json.obj("id", u.id, "name", u.name, "type", followers, "arm", a == null ? 0 : all.rate(a),
                "position", a == null ? 0 : all.pos(a), "rates", a == null ? new ArrayList<>() : all.rates(a),
                "rday", a == null ? 0 : all.rday(a), "attr", Json.obj("risk", 0));
    }

    // ---- friend.jsp: add (a request, or accepting one), reject, del, attention (type 1 / -1)

    static String friend(StubServer s, StubServer.Req q) {
        State st = of(s);
        Store.User me = s.store.bySession(q.p("session"));
        if (me == null) return result("请先登录");
        Store.User other = s.store.byId(q.p("user"));
        if (other == null || other == me) return result("用户不存在");
        Map<String, String> mine = st.applies.computeIfAbsent(me.id, k -> new LinkedHashMap<>());
        switch (q.p("action")) {
            case "add":
                if (mine.remove(other.id) != null) {
                    st.friends.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(other.id);
                    st.friends.computeIfAbsent(other.id, k -> new LinkedHashSet<>()).add(me.id);
                } else {
                    st.applies.computeIfAbsent(other.id, k -> new LinkedHashMap<>()).put(me.id, q.p("tip"));
                }
                return result("ok");
            case "reject":
                mine.remove(other.id);
                return result("ok");
            case "del":
                st.friends.getOrDefault(me.id, new LinkedHashSet<>()).remove(other.id);
                st.friends.getOrDefault(other.id, new LinkedHashSet<>()).remove(me.id);
                return result("ok");
            case "attention": {
                Map<String, String> p = new LinkedHashMap<>();
                p.put("cmd", "attention");
                p.put("ss", q.p("session"));
                p.put("user", other.id);
                p.put("type", "1".equals(q.p("type")) ? "1" : "0");
                StubServer.Req r = new StubServer.Req("GET", "/user/user.jsp", p);
                String res = ExpertsApi.user(s, r);
                return res.contains("\"res\":0") ? result("ok") : result(res.replaceAll(".*\"msg\":\"([^\"]*)\".*", "$1"));
            }
            default:
                return null;
        }
    }

    // ---- payment.jsp: coin and score balance, ledgers, my follow orders, rewards and ratings

    static String payment(StubServer s, StubServer.Req q) {
        State st = of(s);
        Store.User me = s.store.bySession(q.p("session"));
        if (me == null) return result("请先登录");
        switch (q.p("action")) {
            case "get":
                return result("ok", "coin", me.coins, "score", 0);
            case "getFlow": {
                List<Object> rows = new ArrayList<>();
                if ("coin".equals(q.p("type"))) {
                    int hold = 0;
                    List<Object> asc = new ArrayList<>();
                    synchronized (s.store) {
                        for (Store.Flow f : s.store.flows) {
                            if (!f.uid.equals(me.id)) continue;
                            hold += f.coin;
                            asc.add(Json.obj("time", f.time, "move", f.coin, "hold", hold, "type", f.note));
                        }
                    }
                    for (int i = asc.size() - 1; i >= 0; i--) rows.add(asc.get(i));
                }
                return Json.write(ExpertsApi.page(rows, q.p("start"), q.p("count")));
            }
            case "getOrders": {
                List<Object> rows = new ArrayList<>();
                for (ExpertsApi.Follow f : ExpertsApi.of(s).follows) {
                    if (f.follower.equals(me.id)) rows.add(0, order(s, f));
                }
                return Json.write(rows);
            }
            case "reward": {
                ExpertsApi.Follow f = ExpertsApi.active(ExpertsApi.of(s), me.id, q.p("tid"));
                if (f == null) return result("您没有跟随该高手");
                int coin = ExpertsApi.num(q.p("coin"), 0);
                if (coin <= 0) return result("红包金币数不正确");
                Store.User tutor = s.store.byId(f.trader);
                if (!s.store.addCoins(me, -coin, "给" + tutor.name + "发红包")) return result("金币不足，请先充值");
                s.store.addCoins(tutor, coin, "收到" + me.name + "的红包");
                st.reward.merge(f.account, coin, Integer::sum);
                st.satisfy.put(f.account, 1);
                return result("ok");
            }
            case "satisfy": {
                ExpertsApi.Follow f = ExpertsApi.active(ExpertsApi.of(s), me.id, q.p("tid"));
                if (f == null) return result("您没有跟随该高手");
                int v = ExpertsApi.num(q.p("satisfy"), 0);
                st.satisfy.put(f.account, v > 0 ? 1 : v < 0 ? -1 : 0);
                return result("ok");
            }
            default:
                return null;
        }
    }

    /** A follow as the older order list shows it (status 0 running, -2 ended). */
    static Map<String, Object> order(StubServer s, ExpertsApi.Follow f) {
        State st = of(s);
        Accounts.Account a = TradeApi.of(s).get(f.account);
        return Json.obj("id", f.account, "pid", f.trader, "pname", s.store.byId(f.trader).name,
                "status", f.active ? 0 : -2, "time", f.time1, "volume", 1, "price", Json.obj("coin", f.coin),
                "capital", a == null ? 0 : a.init, "start", ymd(f.time1), "over", f.active ? 0 : ymd(f.time2),
                "reward", st.reward.getOrDefault(f.account, 0), "satisfy", st.satisfy.getOrDefault(f.account, 0));
    }

    // ---- tutor.jsp: my followers (as a trader) and cancelling my follow order

    static String tutor(StubServer s, StubServer.Req q) {
        State st = of(s);
        if (q.p("action").startsWith("list")) return OldStockApi.tutorList(s, q);
        Store.User me = s.store.bySession(q.p("session"));
        if (me == null) return result("请先登录");
        switch (q.p("action")) {
            case "getFollows": {
                Accounts all = TradeApi.of(s);
                List<Object> rows = new ArrayList<>();
                for (ExpertsApi.Follow f : ExpertsApi.of(s).follows) {
                    if (!f.active || !f.trader.equals(me.id)) continue;
                    Accounts.Account a = all.get(f.account);
                    rows.add(0, Json.obj("id", f.follower, "name", s.store.byId(f.follower).name, "capital", a.init,
                            "rate", all.rate(a), "start", ymd(f.time1), "over", 0,
                            "reward", st.reward.getOrDefault(f.account, 0), "satisfy", st.satisfy.getOrDefault(f.account, 0)));
                }
                return Json.write(ExpertsApi.page(rows, q.p("start"), q.p("count")));
            }
            case "activeOrder":
                return OldMnjyApi.activeOrder(s, me, q);
            case "follow":
                return OldStockApi.follow(s, me, q);
            case "cancel": {
                ExpertsApi.Follow mine = null;
                for (ExpertsApi.Follow f : ExpertsApi.of(s).follows) {
                    if (f.active && f.account.equals(q.p("oid")) && f.follower.equals(me.id)) mine = f;
                }
                if (mine == null) return result("订单不存在或已终止");
                // the same rule as the new API's follow.jsp del (refund on a loss)
                Map<String, String> p = new LinkedHashMap<>();
                p.put("cmd", "del");
                p.put("ss", q.p("session"));
                p.put("uid", mine.trader);
                String res;
                res = ExpertsApi.follow(s, new StubServer.Req("GET", "/biz/follow.jsp", p));
                return res.contains("\"res\":0") ? result("ok") : result("取消失败");
            }
            default:
                return null;
        }
    }

    // ---- weiqun.jsp: a trader's group posts

    static String weiqun(StubServer s, StubServer.Req q) {
        State st = of(s);
        Store.User owner = s.store.byId(q.p("id"));
        if (owner == null) return result("微群不存在");
        List<Map<String, Object>> posts = st.weiqun.computeIfAbsent(owner.id, k -> new ArrayList<>());
        switch (q.p("action")) {
            case "getWeiqun": {
                List<Object> rows = new ArrayList<>();
                for (int i = posts.size() - 1; i >= 0; i--) rows.add(posts.get(i));
                return result("ok", "list", rows);
            }
            case "putWeiqun": {
                Store.User me = s.store.bySession(q.p("session"));
                if (me == null || me.guest) return result("请先登录");
                if (q.p("content").trim().isEmpty()) return result("发言内容不能为空");
                String ref = "";
                for (Map<String, Object> p : posts) {
                    if (p.get("id").equals(q.p("forward"))) ref = p.get("uname") + "：" + p.get("text");
                }
                posts.add(Json.obj("id", String.valueOf(st.nextPost++), "uid", me.id, "uname", me.name,
                        "time", System.currentTimeMillis() / 1000, "text", q.p("content").trim(), "ref", ref));
                return result("ok");
            }
            default:
                return null;
        }
    }

    // ---- weibo.jsp: putWeibo posts to the same posts the new /sina.jsp lists

    static String weibo(StubServer s, StubServer.Req q) {
        if ("getWeibo".equals(q.p("action"))) return OldStockApi.getWeibo(s, q);
        if (!"putWeibo".equals(q.p("action"))) return null;
        Store.User me = s.store.bySession(q.p("session"));
        if (me == null || me.guest) return result("请先登录");
        if (q.p("content").trim().isEmpty()) return result("微博内容不能为空");
        List<Map<String, Object>> posts = WeiboApi.of(s).posts;
        synchronized (posts) {
            int id = 0;
            for (Map<String, Object> p : posts) id = Math.max(id, Integer.parseInt((String) p.get("id")));
            Map<String, Object> p = Json.obj("id", String.valueOf(id + 1), "uid", me.id, "uname", me.name,
                    "time", System.currentTimeMillis(), "text", q.p("content").trim(), "forward", 0, "reply", 0,
                    "stock", "", "user", me.id);
            if (q.has("forward")) p.put("ref", q.p("forward"));
            posts.add(0, p);
        }
        return result("ok");
    }
}
