// Backend stand-in (stubs/server): stock tips ("plans", /biz/plan.jsp): the rule (24645), publish (24596), the lists
// (24691 running, 24661 by stock, 24640 finished by author/buyer), buy (24630), replies (24599/24641), likes (24642),
// stop (24646), buyers (24647), and the plan part of the user data (24601 plan.own/use). Prices from the quote table.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class PlanApi {
    /** The rule tiers: {target, coin}. A tip's (rate, price) must be one of these pairs. */
    static final double[][] ZERO = {{0.05, 0}, {0.1, 0}, {0.15, 0}};
    static final double[][] LOW = {{0.1, 10}, {0.15, 20}, {0.2, 30}};
    static final double[][] NORMAL = {{0.15, 50}, {0.2, 80}, {0.3, 100}};

    public static final class Reply {
        public String user, name, text;
        public long time;
    }

    public static final class Buyer {
        public Store.User user;
        public int coin;
        public long time;
    }

    public static final class Plan {
        public String id, stock, sname, text;
        public Store.User author;
        public int cycle, coin, status;
        public double target, price1, price2;
        public long time1, time2;
        public final List<Reply> replies = new ArrayList<>();
        public final List<Buyer> buyers = new ArrayList<>();
        public final Set<String> likers = new LinkedHashSet<>();

        /** The live price while running, the close price once ended. */
        public double price() {
            if (status != 0) return price2;
            Quotes.Quote q = Quotes.get(stock);
            return q == null ? price1 : q.price;
        }

        public boolean boughtBy(Store.User u) {
            for (Buyer b : buyers) if (b.user == u) return true;
            return false;
        }

        public int income() {
            int n = 0;
            for (Buyer b : buyers) n += b.coin;
            return n;
        }
    }

    /** The plans of one stand-in server, newest last. */
    public static final class Plans {
        final StubServer server;
        public final List<Plan> all = new ArrayList<>();
        private int nextId = 3000001;

        Plans(StubServer s) {
            server = s;
        }

        /** A running plan opened now at the stock's current price. */
        public synchronized Plan add(Store.User author, String stock, int cycle, double target, int coin, String text) {
            Quotes.Quote quote = Quotes.get(stock);
            Plan p = new Plan();
            p.id = String.valueOf(nextId++);
            p.author = author;
            p.stock = quote.code;
            p.sname = quote.name;
            p.cycle = cycle;
            p.target = target;
            p.coin = coin;
            p.text = text;
            p.price1 = quote.price;
            p.time1 = System.currentTimeMillis();
            all.add(p);
            return p;
        }

        public synchronized Plan get(String id) {
            for (Plan p : all) if (p.id.equals(id)) return p;
            return null;
        }
    }

    private static final Map<StubServer, Plans> ALL = Collections.synchronizedMap(new WeakHashMap<StubServer, Plans>());

    private PlanApi() {
    }

    public static Plans of(StubServer s) {
        return ALL.computeIfAbsent(s, Plans::new);
    }

    static void install(StubServer s) {
        of(s);
        s.route("/biz/plan.jsp", q -> {
            Plans all = of(s);
            synchronized (all) {
                switch (q.p("cmd")) {
                    case "rule":
                        return Json.write(Json.obj("res", 0, "price", 0, "rule",
                                Json.obj("zero", tiers(ZERO), "low", tiers(LOW), "normal", tiers(NORMAL))));
                    case "list":
                        return list(all, q);
                    case "getReply":
                        return replies(all.get(q.p("id")), q);
                    case "user":
                        return buyers(all.get(q.p("id")), q);
                    default:
                        return write(all, q);
                }
            }
        });
    }

    /** The commands that change state: each checks the session first. */
    static String write(Plans all, StubServer.Req q) {
        Store.User u = all.server.store.bySession(q.p("ss"));
        if (u == null || u.guest) return UserApi.error("请先登录");
        if ("new".equals(q.p("cmd"))) return publish(all, u, q);
        Plan p = all.get(q.p("id"));
        if (p == null) return UserApi.error("锦囊不存在");
        switch (q.p("cmd")) {
            case "buy":
                if (p.author == u) return UserApi.error("不能购买自己发布的锦囊");
                if (p.boughtBy(u)) return UserApi.error("您已购买过该锦囊");
                if (p.status != 0) return UserApi.error("该锦囊已结束");
                if (p.coin > 0 && !all.server.store.addCoins(u, -p.coin, "购买锦囊")) return UserApi.error("金币不足，请先充值");
                Buyer b = new Buyer();
                b.user = u;
                b.coin = p.coin;
                b.time = System.currentTimeMillis();
                p.buyers.add(b);
                return UserApi.ok();
            case "reply":
                if (p.author != u && !p.boughtBy(u)) return UserApi.error("购买后才能评论");
                if (q.p("text").trim().isEmpty()) return UserApi.error("请先填写评论");
                Reply r = new Reply();
                r.user = u.id;
                r.name = u.name;
                r.text = q.p("text");
                r.time = System.currentTimeMillis();
                p.replies.add(r);
                return UserApi.ok();
            case "up":
                if (!p.likers.add(u.id)) return UserApi.error("您已经赞过了");
                return UserApi.ok();
            case "stop":
                if (p.author != u) return UserApi.error("只能终止自己发布的锦囊");
                if (p.status != 0) return UserApi.error("该锦囊已结束");
                stop(all, p);
                return UserApi.ok();
            default:
                return null;
        }
    }

    static String publish(Plans all, Store.User u, StubServer.Req q) {
        Quotes.Quote quote = Quotes.get(q.p("stock"));
        if (quote == null || quote.index()) return UserApi.error("请选择一只股票");
        int cycle = num(q.p("cycle"));
        if (cycle != 15 && cycle != 30 && cycle != 60) return UserApi.error("周期只能是15、30或60天");
        double rate;
        try {
            rate = Double.parseDouble(q.p("rate"));
        } catch (NumberFormatException e) {
            return UserApi.error("请选择涨幅");
        }
        int coin = num(q.p("price"));
        if (!allowed(rate, coin)) return UserApi.error("目标涨幅与定价不符合锦囊规则");
        if (q.p("text").trim().isEmpty()) return UserApi.error("请输入看涨依据");
        all.add(u, quote.code, cycle, rate, coin, q.p("text"));
        return UserApi.ok();
    }

    /** Ends a plan at the current price: 1 target reached, 2 in profit, -1 not. Buyers of a plan short of its target get their coins back. */
    static void stop(Plans all, Plan p) {
        p.price2 = p.price();
        p.time2 = System.currentTimeMillis();
        double rate = (p.price2 - p.price1) / p.price1;
        p.status = rate >= p.target - 1e-9 ? 1 : rate > 0 ? 2 : -1;
        for (Buyer b : p.buyers) {
            if (b.coin == 0) continue;
            if (p.status == 1) all.server.store.addCoins(p.author, b.coin, "锦囊收入");
            else all.server.store.addCoins(b.user, b.coin, "锦囊退款");
        }
    }

    static boolean allowed(double rate, int coin) {
        for (double[][] tier : new double[][][]{ZERO, LOW, NORMAL}) {
            for (double[] t : tier) if (Math.abs(t[0] - rate) < 1e-9 && t[1] == coin) return true;
        }
        return false;
    }

    /** 24691 status=0 (running), 24661 stock (all when empty), 24640 oid (author) / uid (buyer) with status=1 (ended). */
    static String list(Plans all, StubServer.Req q) {
        List<Object> rows = new ArrayList<>();
        for (int i = all.all.size() - 1; i >= 0; i--) {
            Plan p = all.all.get(i);
            if (q.has("oid") && !p.author.id.equals(q.p("oid"))) continue;
            if (q.has("uid") && !p.boughtBy(all.server.store.byId(q.p("uid")))) continue;
            if (q.has("stock") && !q.p("stock").isEmpty() && !p.stock.equals(q.p("stock"))) continue;
            if ("0".equals(q.p("status")) && p.status != 0) continue;
            if ("1".equals(q.p("status")) && p.status == 0) continue;
            rows.add(Json.obj("id", p.id, "user", p.author.id, "uname", p.author.name, "stock", p.stock, "sname", p.sname,
                    "cycle", p.cycle, "high", p.target, "low", -0.1, "coin", p.coin, "text", p.text, "status", p.status,
                    "up", p.likers.size(), "reply", p.replies.size(), "time1", p.time1, "time2", p.time2,
                    "price", p.price(), "price1", p.price1, "price2", p.price2));
        }
        return Json.write(page(rows, q));
    }

    static String replies(Plan p, StubServer.Req q) {
        List<Object> rows = new ArrayList<>();
        if (p != null) {
            for (int i = p.replies.size() - 1; i >= 0; i--) {
                Reply r = p.replies.get(i);
                rows.add(Json.obj("user", r.user, "name", r.name, "text", r.text, "time", r.time));
            }
        }
        return Json.write(page(rows, q));
    }

    static String buyers(Plan p, StubServer.Req q) {
        List<Object> rows = new ArrayList<>();
        if (p != null) {
            for (Buyer b : p.buyers) {
                rows.add(Json.obj("id", b.user.id, "user", b.user.id, "name", b.user.name, "price", b.coin, "buy", b.coin));
            }
        }
        return Json.write(page(rows, q));
    }

    /** The user data's plan part (24601): counts over all the user's plans; own/use list the running ones. */
    static Object userPlan(Store.User u) {
        Plans all = null;
        synchronized (ALL) {
            for (Plans ps : ALL.values()) if (ps.server.store.byId(u.id) == u) all = ps;
        }
        List<Object> own = new ArrayList<>(), use = new ArrayList<>();
        int count = 0, ended = 0, won = 0;
        double sum = 0;
        if (all != null) {
            synchronized (all) {
                for (Plan p : all.all) {
                    if (p.author == u) {
                        count++;
                        sum += (p.price() - p.price1) / p.price1;
                        if (p.status != 0) {
                            ended++;
                            if (p.status > 0) won++;
                        } else {
                            own.add(Json.obj("id", p.id, "uid", u.id, "time", p.time1, "stock", p.stock, "sname", p.sname,
                                    "tip", p.text, "oprice", p.price1, "cprice", p.price(), "cycle", p.cycle, "target", p.target,
                                    "up", p.likers.size(), "reply", p.replies.size(), "apply", p.buyers.size(),
                                    "income", p.income(), "price", p.coin));
                        }
                    } else if (p.status == 0 && p.boughtBy(u)) {
                        use.add(Json.obj("id", p.id, "uid", p.author.id, "uname", p.author.name, "time", p.time1,
                                "time1", p.time2, "stock", p.stock, "sname", p.sname, "tip", p.text, "oprice", p.price1,
                                "cprice", p.price(), "cycle", p.cycle, "target", p.target, "up", p.likers.size(),
                                "reply", p.replies.size(), "price", p.coin));
                    }
                }
            }
        }
        return Json.obj("count", count, "win", ended == 0 ? 0.0 : (double) won / ended, "rate", count == 0 ? 0.0 : sum / count,
                "type", count == 0 ? 0 : 1, "own", own, "use", use);
    }

    private static List<Object> tiers(double[][] tier) {
        List<Object> out = new ArrayList<>();
        for (double[] t : tier) out.add(Json.obj("target", t[0], "coin", (int) t[1]));
        return out;
    }

    /** Rows from the 1-based "from", at most "count" (all when absent). */
    private static List<Object> page(List<Object> rows, StubServer.Req q) {
        int from = Math.max(1, num(q.p("from")));
        int count = q.has("count") ? num(q.p("count")) : rows.size();
        if (from > rows.size()) return new ArrayList<>();
        return rows.subList(from - 1, Math.min(rows.size(), from - 1 + count));
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
