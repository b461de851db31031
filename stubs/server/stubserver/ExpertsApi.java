// Backend stand-in (stubs/server): experts and following. Who follows whom (user.jsp 24615 attention, 24614 list,
// 24662 search), follow-trading (/biz/follow.jsp: 24628 add, 24631 del, 24632 history, 24644 followers, 24657/24658
// the follow price) and the rankings (/biz/top.jsp 24595, 24689) computed from the simulated accounts (TradeApi).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ExpertsApi {
    private ExpertsApi() {
    }

    /** A follower's follow-trading of a trader, with its own trade account. */
    public static final class Follow {
        public String follower, trader, account;
        public double target;
        public int coin;
        public long time1 = System.currentTimeMillis(), time2;
        public boolean active = true;
        /** The account's return when the follow ended. */
        public double rate;
    }

    public static final class State {
        /** uid -> the uids the user follows, in the order followed. */
        final Map<String, Set<String>> attention = new HashMap<>();
        /** uid -> the follow-price tier the user set (0 zero, 1 low, 2 normal). */
        final Map<String, Integer> tier = new HashMap<>();
        public final List<Follow> follows = new ArrayList<>();
        /** Follow accounts get ids of their own range, apart from the users' main accounts. */
        int nextAccount = 3000001;
    }

    /** The offers {target, coin} of each follow-price tier: zero, low, normal. */
    static final double[][][] TIERS = {
            {{0.1, 0}},
            {{0.1, 10}, {0.2, 20}},
            {{0.1, 50}, {0.2, 100}}};
    /** The most followers a trader takes; then 24601 trade.type is 0 (已跟满). */
    static final int MAX_FOLLOWERS = 100;

    private static final Map<StubServer, State> ALL = Collections.synchronizedMap(new WeakHashMap<StubServer, State>());

    public static State of(StubServer s) {
        return ALL.computeIfAbsent(s, k -> new State());
    }

    static void install(StubServer s) {
        s.route("/biz/follow.jsp", q -> {
            synchronized (of(s)) {
                return follow(s, q);
            }
        });
    }

    // ---- who follows whom (/user/user.jsp, dispatched from UserApi)

    /** 24614 list, 24662 search, 24615 attention; null for other cmds. */
    static String user(StubServer s, StubServer.Req q) {
        State st = of(s);
        synchronized (st) {
            switch (q.p("cmd")) {
                case "list": {
                    List<Object> out = new ArrayList<>();
                    for (String id : q.p("id").split(",")) {
                        Store.User u = s.store.byId(id.trim());
                        if (u != null) out.add(row(s, u));
                    }
                    return Json.write(out);
                }
                case "search": {
                    List<Object> out = new ArrayList<>();
                    String name = q.p("name");
                    int count = num(q.p("count"), 100);
                    for (Store.User u : s.store.all()) {
                        if (!u.guest && u.name != null && !name.isEmpty() && u.name.contains(name) && out.size() < count) {
                            out.add(row(s, u));
                        }
                    }
                    return Json.write(out);
                }
                case "attention": {
                    Store.User me = s.store.bySession(q.p("ss"));
                    if (me == null) return UserApi.error("请先登录");
                    Store.User other = s.store.byId(q.p("user"));
                    if (other == null) return UserApi.error("用户不存在");
                    Set<String> mine = attentionOf(st, me.id);
                    if ("1".equals(q.p("type"))) {
                        if (other == me) return UserApi.error("不能关注自己");
                        if (!mine.add(other.id)) return UserApi.error("您已经关注过了");
                    } else if (!mine.remove(other.id)) {
                        return UserApi.error("您没有关注该用户");
                    }
                    return UserApi.ok();
                }
                default:
                    return null;
            }
        }
    }

    /** The uids u follows (24600 attention), in the order followed. */
    public static List<String> attention(StubServer s, String uid) {
        State st = of(s);
        synchronized (st) {
            return new ArrayList<>(attentionOf(st, uid));
        }
    }

    /** How many users follow uid. */
    public static int fans(StubServer s, String uid) {
        State st = of(s);
        synchronized (st) {
            int n = 0;
            for (Set<String> a : st.attention.values()) if (a.contains(uid)) n++;
            return n;
        }
    }

    /** 24601: adds u's fans and what the trade section says about following (type, fcount, follow, price). */
    static void userInfo(StubServer s, Store.User u, Map<String, Object> info) {
        State st = of(s);
        synchronized (st) {
            info.put("fans", fans(s, u.id));
            @SuppressWarnings("unchecked")
            Map<String, Object> trade = (Map<String, Object>) info.get("trade");
            int tier = tier(s, u);
            int fcount = 0;
            List<Object> follows = new ArrayList<>();
            for (Follow f : st.follows) {
                if (!f.active) continue;
                if (f.trader.equals(u.id)) fcount++;
                if (f.follower.equals(u.id)) {
                    Accounts.Account a = TradeApi.of(s).get(f.account);
                    Store.User t = s.store.byId(f.trader);
                    follows.add(Json.obj("id", f.account, "tid", f.trader, "tname", t.name, "init", a.init,
                            "rate", TradeApi.of(s).rate(a), "target", f.target, "time", f.time1));
                }
            }
            // The main account's returns and curve, as the rankings show them.
            Accounts all = TradeApi.of(s);
            Accounts.Account main = all.get(u.tradeId);
            trade.put("time", main.time);
            trade.put("init", main.init);
            trade.put("rate", all.rate(main));
            trade.put("mrate", all.mrate(main));
            trade.put("rates", curve(all, main));
            trade.put("rday", all.rday(main));
            trade.put("pos", all.pos(main));
            trade.put("type", tier < 0 ? -1 : fcount >= MAX_FOLLOWERS ? 0 : 1);
            trade.put("fcount", fcount);
            trade.put("follow", follows);
            trade.put("price", tier < 0 ? null : offers(tier));
        }
    }

    // ---- follow-trading (/biz/follow.jsp)

    static String follow(StubServer s, StubServer.Req q) {
        State st = of(s);
        Store.User me = s.store.bySession(q.p("ss"));
        if (me == null) return "getHistory".equals(q.p("cmd")) || "getFollow".equals(q.p("cmd")) ? "[]" : UserApi.error("请先登录");
        switch (q.p("cmd")) {
            case "getPrice": {
                Map<String, Object> rule = Json.obj("zero", offers(0), "low", offers(1), "normal", offers(2));
                return Json.write(Json.obj("res", 0, "msg", "", "price", tier(s, me), "rule", rule));
            }
            case "setPrice": {
                int t = num(q.p("price"), -1);
                if (tier(s, me) < 0) return UserApi.error("对不起，您还没有设置价格资格！");
                if (t < 0 || t >= TIERS.length) return UserApi.error("价格档位不正确");
                st.tier.put(me.id, t);
                return UserApi.ok();
            }
            case "add":
                return add(s, st, me, q);
            case "del": {
                Follow f = active(st, me.id, q.p("uid"));
                if (f == null) return UserApi.error("您没有跟随该高手");
                Accounts all = TradeApi.of(s);
                f.rate = all.rate(all.get(f.account));
                f.active = false;
                f.time2 = System.currentTimeMillis();
                // The refund rule OrderActivity shows: ended by the follower with a loss, all coins come back.
                if (f.rate < 0 && f.coin > 0) s.store.addCoins(me, f.coin, "终止跟随退还");
                return UserApi.ok();
            }
            case "getHistory": {
                List<Object> out = new ArrayList<>();
                for (int i = st.follows.size() - 1; i >= 0; i--) {
                    Follow f = st.follows.get(i);
                    if (f.active || !f.follower.equals(me.id)) continue;
                    out.add(Json.obj("id", f.trader, "name", s.store.byId(f.trader).name, "rate", f.rate,
                            "target", f.target, "time1", f.time1, "time2", f.time2));
                }
                return Json.write(page(out, q.p("start"), q.p("count")));
            }
            case "getFollow": {
                List<Object> out = new ArrayList<>();
                for (int i = st.follows.size() - 1; i >= 0; i--) {
                    Follow f = st.follows.get(i);
                    if (!f.active || !f.trader.equals(me.id)) continue;
                    out.add(Json.obj("id", f.follower, "user", f.follower, "name", s.store.byId(f.follower).name,
                            "price", f.coin, "buy", f.coin));
                }
                return Json.write(page(out, q.p("start"), q.p("count")));
            }
            default:
                return null;
        }
    }

    /** 24628: checks the offer and the coins, takes the coins and opens the follow account (money in 万). */
    static String add(StubServer s, State st, Store.User me, StubServer.Req q) {
        Store.User trader = s.store.byId(q.p("uid"));
        if (trader == null) return UserApi.error("用户不存在");
        if (trader == me) return UserApi.error("不能跟随自己");
        int tier = tier(s, trader);
        if (tier < 0) return UserApi.error("该高手暂不可跟随");
        if (active(st, me.id, trader.id) != null) return UserApi.error("您已经跟随过该高手");
        if (st.follows.stream().filter(f -> f.active && f.trader.equals(trader.id)).count() >= MAX_FOLLOWERS) {
            return UserApi.error("该高手已跟满");
        }
        int money = num(q.p("money"), 0);
        if (money < 1 || money > 100) return UserApi.error("跟随资金需在1-100万之间");
        double target = dbl(q.p("rate"));
        int coin = num(q.p("price"), -1);
        boolean offered = false;
        for (double[] o : TIERS[tier]) offered |= Math.abs(o[0] - target) < 1e-9 && (int) o[1] == coin;
        if (!offered) return UserApi.error("跟随价格已变更，请重新选择");
        if (!s.store.addCoins(me, -coin, "跟随" + trader.name)) return UserApi.error("金币不足，请先充值");
        Follow f = new Follow();
        f.follower = me.id;
        f.trader = trader.id;
        f.target = target;
        f.coin = coin;
        f.account = String.valueOf(st.nextAccount++);
        Accounts.Account a = TradeApi.of(s).open(f.account, me.id, money * 10000.0);
        a.source = trader.tradeId;
        a.follow = Json.obj("price", coin, "target", target, "tname", trader.name, "tid", trader.id);
        st.follows.add(f);
        Map<String, Object> r = Json.obj("res", 0, "msg", "", "account", f.account);
        return Json.write(r);
    }

    // ---- rankings (/biz/top.jsp, routed by BizApi)

    /** 24595 (cmd trade|fund|plan, start 1-based, count) and 24689 (cmd all, count). */
    static String top(StubServer s, StubServer.Req q) {
        synchronized (of(s)) {
            if ("all".equals(q.p("cmd"))) {
                int n = num(q.p("count"), 4);
                List<Object> trade = new ArrayList<>();
                for (Map<String, Object> r : page(traders(s), "1", String.valueOf(n))) {
                    trade.add(Json.obj("id", r.get("id"), "name", r.get("name"), "fans", r.get("fans"), "mrate", r.get("mrate")));
                }
                return Json.write(Json.obj("res", 0, "plan", brief(page(stars(s, "plan"), "1", "" + n)),
                        "trade", trade, "fund", brief(page(stars(s, "fund"), "1", "" + n))));
            }
            switch (q.p("cmd")) {
                case "trade":
                    return Json.write(page(traders(s), q.p("start"), q.p("count")));
                case "fund":
                case "plan":
                    return Json.write(page(stars(s, q.p("cmd")), q.p("start"), q.p("count")));
                default:
                    return "[]";
            }
        }
    }

    /** The traders one may follow, best total return first: RichestModel rows. */
    static List<Map<String, Object>> traders(StubServer s) {
        Accounts all = TradeApi.of(s);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.User u : s.store.all()) {
            if (tier(s, u) < 0) continue;
            Accounts.Account a = all.get(u.tradeId);
            out.add(Json.obj("id", u.id, "name", u.name, "mrate", all.mrate(a), "rate", all.rate(a),
                    "fans", fans(s, u.id), "rates", curve(all, a), "rday", all.rday(a)));
        }
        out.sort(Comparator.comparingDouble((Map<String, Object> m) -> (Double) m.get("rate")).reversed());
        return out;
    }

    /** Star traders of funds (StarOperatorActivity) or experts of plans (StockexpertActivity): StarTradeModel rows. */
    static List<Map<String, Object>> stars(StubServer s, String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.User u : s.store.all()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> part = (Map<String, Object>) ("plan".equals(kind) ? PlanApi.userPlan(u) : FundApi.userFund(s, u));
            if (part == null || (Integer) part.get("count") == 0) continue;
            out.add(Json.obj("id", u.id, "name", u.name, "rate", part.get("rate"), "total", part.get("count"),
                    "win", part.get("win"), "fans", fans(s, u.id)));
        }
        out.sort(Comparator.comparingDouble((Map<String, Object> m) -> (Double) m.get("win"))
                .thenComparingDouble(m -> (Double) m.get("rate")).reversed());
        return out;
    }

    static List<Object> brief(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            out.add(Json.obj("id", r.get("id"), "name", r.get("name"), "fans", r.get("fans"), "win", r.get("win")));
        }
        return out;
    }

    // ---- rules

    /** A registered user may be followed (and set a follow price) once the main account has traded: the set tier, else zero. */
    static int tier(StubServer s, Store.User u) {
        Accounts.Account a = TradeApi.of(s).get(u.tradeId);
        if (u.guest || a == null || a.fills.isEmpty()) return -1;
        Integer t = of(s).tier.get(u.id);
        return t == null ? 0 : t;
    }

    /** The account's daily returns; a curve starts at 0 on the day the account opened, so it has two points at least. */
    static List<Double> curve(Accounts all, Accounts.Account a) {
        List<Double> rates = new ArrayList<>(all.rates(a));
        if (rates.size() < 2) rates.add(0, 0.0);
        return rates;
    }

    static List<Object> offers(int tier) {
        List<Object> out = new ArrayList<>();
        for (double[] o : TIERS[tier]) out.add(Json.obj("target", o[0], "coin", (int) o[1]));
        return out;
    }

    static Follow active(State st, String follower, String trader) {
        for (Follow f : st.follows) {
            if (f.active && f.follower.equals(follower) && f.trader.equals(trader)) return f;
        }
        return null;
    }

    static Set<String> attentionOf(State st, String uid) {
        return st.attention.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    static Map<String, Object> row(StubServer s, Store.User u) {
        return Json.obj("id", u.id, "name", u.name, "tip", u.tip, "fans", fans(s, u.id));
    }

    /** Rows start..start+count-1 of a list, start 1-based (the next page asks for loaded+1). */
    static <T> List<T> page(List<T> rows, String start, String count) {
        int from = Math.max(1, num(start, 1)) - 1, n = Math.max(0, num(count, 15));
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + n)));
    }

    static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
