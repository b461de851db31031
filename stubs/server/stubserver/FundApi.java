// Backend stand-in (stubs/server): trader products ("funds", /biz/fund.jsp): the rule (24612), publish (24613), the
// lists (24690 not ended, 24633 ended by owner/participant), join/cancel (24629), the owner's start/stop (24643), the
// participants (24659), and the fund part of the user data (24601 fund). Each fund trades on its own simulated account.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class FundApi {
    private FundApi() {
    }

    /** The rule tiers: {target, coin}. A product's (rate, price) must be one of these pairs. */
    static final double[][] ZERO = {{0.1, 0}, {0.15, 0}};
    static final double[][] LOW = {{0.1, 10}, {0.15, 20}, {0.2, 30}};
    static final double[][] NORMAL = {{0.15, 50}, {0.2, 80}, {0.3, 100}};

    public static final class Member {
        public Store.User user;
        public int coin;
        public String money;
        public long time = System.currentTimeMillis();
    }

    public static final class Fund {
        public String id, account;
        public Store.User owner;
        /** The owner's issue number, counted from 1. */
        public int issue, cycle, price, start;
        /** 0 sign-up, 1 running, -1 ended. */
        public int status;
        public double target;
        /** The account's return once ended. */
        public double rate;
        public long time = System.currentTimeMillis();
        public final List<Member> members = new ArrayList<>();

        public Member member(Store.User u) {
            for (Member m : members) if (m.user == u) return m;
            return null;
        }
    }

    public static final class Funds {
        public final List<Fund> all = new ArrayList<>();
        private int nextId = 5000001, nextAccount = 4000001;
    }

    private static final Map<StubServer, Funds> ALL = Collections.synchronizedMap(new WeakHashMap<StubServer, Funds>());

    public static Funds of(StubServer s) {
        return ALL.computeIfAbsent(s, k -> new Funds());
    }

    static void install(StubServer s) {
        s.route("/biz/fund.jsp", q -> {
            Funds all = of(s);
            synchronized (all) {
                Store.User u = s.store.bySession(q.p("ss"));
                switch (q.p("cmd")) {
                    case "rule":
                        return Json.write(Json.obj("res", 0, "msg", "", "price", 0, "rule",
                                Json.obj("zero", tiers(ZERO), "low", tiers(LOW), "normal", tiers(NORMAL))));
                    case "list":
                        return list(s, all, q);
                    case "user":
                        return members(get(all, q.p("id")), q);
                    case "new":
                        return u == null ? UserApi.error("请先登录") : publish(s, all, u, q);
                    case "use":
                        return u == null ? UserApi.error("请先登录") : use(s, get(all, q.p("id")), u, q);
                    case "set":
                        return u == null ? UserApi.error("请先登录") : set(s, get(all, q.p("id")), u, q.p("status"));
                    default:
                        return null;
                }
            }
        });
    }

    /** 24613: a new product in sign-up, with the owner's next issue number and its own account. */
    static String publish(StubServer s, Funds all, Store.User u, StubServer.Req q) {
        if (u.guest) return UserApi.error("请先登录");
        int cycle = ExpertsApi.num(q.p("cycle"), 0), price = ExpertsApi.num(q.p("price"), -1);
        double target = ExpertsApi.dbl(q.p("rate"));
        if (cycle != 30 && cycle != 60) return UserApi.error("请选择运行周期");
        if (!allowed(target, price)) return UserApi.error("请选择目标收益和价格");
        String start = q.p("start");
        if (!start.matches("\\d{5,6}")) return UserApi.error("请选择开始日期");
        Fund f = new Fund();
        f.id = String.valueOf(all.nextId++);
        f.owner = u;
        f.cycle = cycle;
        f.price = price;
        f.target = target;
        f.start = Integer.parseInt(start);
        for (Fund o : all.all) if (o.owner == u) f.issue = Math.max(f.issue, o.issue);
        f.issue++;
        f.account = String.valueOf(all.nextAccount++);
        TradeApi.of(s).open(f.account, u.id, Accounts.MAIN_INIT);
        all.all.add(f);
        return UserApi.ok();
    }

    /** 24629: join (type 1: pays the price) or cancel (type 0, only in sign-up: the coins come back). */
    static String use(StubServer s, Fund f, Store.User u, StubServer.Req q) {
        if (f == null || f.status == -1) return UserApi.error("产品不存在或已结束");
        Member m = f.member(u);
        if ("0".equals(q.p("type"))) {
            if (m == null) return UserApi.error("您没有参与该产品");
            if (f.status != 0) return UserApi.error("产品已开始运行，不能退出");
            f.members.remove(m);
            if (m.coin > 0) s.store.addCoins(u, m.coin, "退出操盘手产品退还");
            return UserApi.ok();
        }
        if (f.owner == u) return UserApi.error("不能参与自己的产品");
        if (m != null) return UserApi.error("您已经参与过该产品");
        if (!s.store.addCoins(u, -f.price, "参与操盘手产品")) return UserApi.error("金币不足，请先充值");
        m = new Member();
        m.user = u;
        m.coin = f.price;
        m.money = q.p("money");
        f.members.add(m);
        return UserApi.ok();
    }

    /** 24643 by the owner: status 1 starts trading, 0 ends the product at its account's return. */
    static String set(StubServer s, Fund f, Store.User u, String status) {
        if (f == null || f.owner != u) return UserApi.error("产品不存在");
        if ("1".equals(status)) {
            if (f.status != 0) return UserApi.error("产品已开始运行");
            f.status = 1;
            return UserApi.ok();
        }
        if (f.status == -1) return UserApi.error("产品已结束");
        Accounts acts = TradeApi.of(s);
        f.rate = acts.rate(acts.get(f.account));
        f.status = -1;
        // The refund rule OrderActivity shows: short of the target, the participants get their coins back.
        for (Member m : f.members) {
            if (m.coin == 0) continue;
            if (f.rate >= f.target - 1e-9) s.store.addCoins(f.owner, m.coin, "操盘手产品收入");
            else s.store.addCoins(m.user, m.coin, "操盘手产品退款");
        }
        return UserApi.ok();
    }

    /** 24690 status=1 (not ended), 24633 status=-1 with oid (owner) or uid (participant); newest first. */
    static String list(StubServer s, Funds all, StubServer.Req q) {
        List<Object> rows = new ArrayList<>();
        for (int i = all.all.size() - 1; i >= 0; i--) {
            Fund f = all.all.get(i);
            if ("1".equals(q.p("status")) == (f.status == -1)) continue;
            if (q.has("oid") && !f.owner.id.equals(q.p("oid"))) continue;
            if (q.has("uid") && f.member(s.store.byId(q.p("uid"))) == null) continue;
            rows.add(Json.obj("id", f.id, "name", String.valueOf(f.issue), "uid", f.owner.id, "uname", f.owner.name,
                    "account", f.account, "status", f.status, "cycle", f.cycle, "target", f.target, "start", f.start,
                    "rate", rate(s, f), "price", f.price, "time", f.time));
        }
        return Json.write(ExpertsApi.page(rows, q.p("from"), q.p("count")));
    }

    /** 24659: the participants. */
    static String members(Fund f, StubServer.Req q) {
        List<Object> rows = new ArrayList<>();
        if (f != null) {
            for (Member m : f.members) {
                rows.add(Json.obj("id", m.user.id, "user", m.user.id, "name", m.user.name, "price", m.coin, "buy", m.coin));
            }
        }
        return Json.write(ExpertsApi.page(rows, q.p("from"), q.p("count")));
    }

    /** The user data's fund part (24601): counts over all the user's products; own/use list those not ended. */
    static Map<String, Object> userFund(StubServer s, Store.User u) {
        Funds all = of(s);
        List<Object> own = new ArrayList<>(), use = new ArrayList<>();
        int count = 0, ended = 0, won = 0;
        double sum = 0;
        synchronized (all) {
            for (Fund f : all.all) {
                if (f.owner == u) {
                    count++;
                    sum += rate(s, f);
                    if (f.status == -1) {
                        ended++;
                        if (f.rate >= f.target - 1e-9) won++;
                    } else {
                        int income = 0;
                        for (Member m : f.members) income += m.coin;
                        own.add(Json.obj("id", f.id, "name", String.valueOf(f.issue), "uid", u.id, "uname", u.name,
                                "account", f.account, "apply", f.members.size(), "cycle", f.cycle, "price", f.price,
                                "income", income, "status", f.status, "target", f.target, "start", f.start, "rate", rate(s, f)));
                    }
                } else if (f.status != -1 && f.member(u) != null) {
                    use.add(Json.obj("id", f.id, "name", String.valueOf(f.issue), "uid", f.owner.id, "uname", f.owner.name,
                            "account", f.account, "status", f.status, "cycle", f.cycle, "target", f.target, "start", f.start,
                            "rate", rate(s, f), "time", f.member(u).time));
                }
            }
        }
        return Json.obj("count", count, "win", ended == 0 ? 0.0 : (double) won / ended, "rate", count == 0 ? 0.0 : sum / count,
                "type", count == 0 ? 0 : 1, "own", own, "use", use);
    }

    /** The live return of the fund's account, or the return it ended at. */
    static double rate(StubServer s, Fund f) {
        if (f.status == -1) return f.rate;
        Accounts acts = TradeApi.of(s);
        return acts.rate(acts.get(f.account));
    }

    static Fund get(Funds all, String id) {
        for (Fund f : all.all) if (f.id.equals(id)) return f;
        return null;
    }

    static boolean allowed(double rate, int coin) {
        for (double[][] tier : new double[][][]{ZERO, LOW, NORMAL}) {
            for (double[] t : tier) if (Math.abs(t[0] - rate) < 1e-9 && t[1] == coin) return true;
        }
        return false;
    }

    private static List<Object> tiers(double[][] tier) {
        List<Object> out = new ArrayList<>();
        for (double[] t : tier) out.add(Json.obj("target", t[0], "coin", (int) t[1]));
        return out;
    }
}
