// Backend stand-in (stubs/server): the older API's simulated trading (/stockrisk/mnjy.jsp) and broker list
// (/stockrisk/trade.jsp), served from the same trade accounts as the new API's /biz/trade.jsp (Accounts, TradeApi) and
// the same follows (ExpertsApi): a buy placed here shows in the new screens and the other way round.
// mnjy.jsp actions: getAccounts(type) / getAccount / trade / getOrder / dropOrder / getTrade / getOneAccount /
// copyPosition / hasSuspend / closePosition; tutor.jsp activeOrder is dispatched here by OldHomeApi.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class OldMnjyApi {
    private OldMnjyApi() {
    }

    /** A position reaching this share of the equity in a suspended stock may be closed by force after DAYS days. */
    static final double POSLMT = 0.3;
    static final int DAYS = 5;

    /** What only the older API keeps: the suspended stocks (none in the quote table; a test may name some), broker entries. */
    public static final class State {
        public final Set<String> suspended = Collections.synchronizedSet(new LinkedHashSet<String>());
        /** "uid broker type" of each trade.jsp enter. */
        public final List<String> entered = Collections.synchronizedList(new ArrayList<String>());
    }

    private static final Map<StubServer, State> ALL = Collections.synchronizedMap(new WeakHashMap<StubServer, State>());

    public static State of(StubServer s) {
        return ALL.computeIfAbsent(s, k -> new State());
    }

    /** The brokers of trade.jsp listEx: id, name, text, trade app package, open-account app package. */
    static final String[][] BROKERS = {
            {"1", "华信证券", "佣金万二点五，手机开户", "com.example.huaxin.trade", "com.example.huaxin.open"},
            {"2", "东岳证券", "交易快捷，行情免费", "com.example.dongyue.trade", ""},
    };

    static void install(StubServer s) {
        s.route("/stockrisk/mnjy.jsp", q -> {
            Accounts all = TradeApi.of(s);
            synchronized (ExpertsApi.of(s)) {
                synchronized (all) {
                    return mnjy(s, all, q);
                }
            }
        });
        s.route("/stockrisk/trade.jsp", q -> trade(s, q));
        for (String[] b : BROKERS) {
            s.route("/stockrisk/icon/secret/" + b[0] + ".png", q -> StubServer.PNG);
            s.route("/stockrisk/secret/" + b[0] + "t.apk", q -> apk(b[1] + " trade"));
            if (!b[4].isEmpty()) s.route("/stockrisk/secret/" + b[0] + "o.apk", q -> apk(b[1] + " open"));
        }
    }

    static String mnjy(StubServer s, Accounts all, StubServer.Req q) {
        Store.User me = s.store.bySession(q.p("session"));
        switch (q.p("action")) {
            case "getOrder":
                return orders(get(all, q.p("account")));
            case "getTrade":
                return trades(get(all, q.p("account")), q);
            case "getOneAccount":
                return oneAccount(s, all, q.p("account"));
            case "hasSuspend": {
                List<Object> stocks = new ArrayList<>();
                for (String code : q.p("stock").split(",")) if (of(s).suspended.contains(code)) stocks.add(code);
                return Json.write(Json.obj("poslmt", POSLMT, "day", DAYS, "stock", stocks));
            }
            default:
                break;
        }
        if (me == null) return OldHomeApi.result("请先登录");
        Accounts.Account main = all.get(me.tradeId);
        switch (q.p("action")) {
            case "getAccounts":
                return accounts(s, all, me, main, "1".equals(q.p("type")));
            case "getAccount":
                return Json.write(account(all, main, false));
            case "trade": {
                Double price = null;
                try {
                    if (!q.p("price").trim().isEmpty()) price = Double.valueOf(q.p("price").trim());
                    if (!q.p("dir").equals("0") && !q.p("dir").equals("1")) return OldHomeApi.result("委托方向不正确");
                    String err = all.order(main, q.p("stock"), Integer.parseInt(q.p("dir")), price, Integer.parseInt(q.p("amount").trim()));
                    return err == null ? OldHomeApi.result("0") : OldHomeApi.result(err);
                } catch (NumberFormatException e) {
                    return OldHomeApi.result("委托价格或数量不正确");
                }
            }
            case "dropOrder":
                return OldHomeApi.result(all.cancel(main, q.p("order")) ? "ok" : "委托不存在或已不能撤单");
            case "copyPosition": {
                ExpertsApi.Follow f = ExpertsApi.active(ExpertsApi.of(s), me.id, q.p("tutor"));
                if (f == null) return OldHomeApi.result("您没有跟随该高手");
                String err = TradeApi.copy(all, all.get(f.account), q.p("stock"));
                return OldHomeApi.result(err == null ? "ok" : err);
            }
            case "closePosition": {
                // A forced close sells at the last price a stock that is suspended (so cannot be sold on the market).
                if (!of(s).suspended.contains(q.p("stock"))) return OldHomeApi.result("该股票没有停牌，请直接卖出");
                int amount;
                try {
                    amount = Integer.parseInt(q.p("amount").trim());
                } catch (NumberFormatException e) {
                    return OldHomeApi.result("平仓数量非法");
                }
                String err = all.order(main, q.p("stock"), 0, null, amount);
                return OldHomeApi.result(err == null ? "ok" : err);
            }
            default:
                return null;
        }
    }

    /** getAccounts: the user's own account first, then the accounts following traders; type 1 adds summaries and curves. */
    static String accounts(StubServer s, Accounts all, Store.User me, Accounts.Account main, boolean full) {
        List<Object> list = new ArrayList<>();
        list.add(account(all, main, full));
        OldHomeApi.State old = OldHomeApi.of(s);
        int reward = 0, satisfied = 0;
        for (ExpertsApi.Follow f : ExpertsApi.of(s).follows) {
            if (f.trader.equals(me.id)) {
                reward += old.reward.getOrDefault(f.account, 0);
                if (old.satisfy.getOrDefault(f.account, 0) > 0) satisfied++;
            }
            if (!f.active || !f.follower.equals(me.id)) continue;
            Map<String, Object> m = account(all, all.get(f.account), full);
            m.put("tid", f.trader);
            m.put("tname", s.store.byId(f.trader).name);
            m.put("order", f.account);
            m.put("start", 20000000 + OldHomeApi.ymd(f.time1));
            m.put("over", 0);
            m.put("reward", old.reward.getOrDefault(f.account, 0));
            m.put("satisfy", old.satisfy.getOrDefault(f.account, 0));
            list.add(m);
        }
        Map<String, Object> out = Json.obj("type", 0, "style", 0,
                "date", OldHomeApi.ymd(main.time), "arm", all.mrate(main), "accounts", list);
        if (full) {
            all.rates(main);
            for (int n : new int[]{5, 20, 60}) out.put("s" + n, summary(main, n));
            out.put("rates", all.rates(main));
            out.put("rday", all.rday(main));
        }
        // a trader one may follow: stars * 10000 + followers, style and attr as the older tutor lists show them
        Map<String, Object> tutor = OldStockApi.tutor(s, me);
        if (tutor != null) {
            out.put("type", tutor.get("type"));
            out.put("style", tutor.get("style"));
            @SuppressWarnings("unchecked")
            Map<String, Object> attr = (Map<String, Object>) tutor.get("attr");
            attr.put("reward", reward);
            attr.put("satisfy", satisfied);
            attr.put("bonus", 0);
            out.put("attr", attr);
        }
        return Json.write(out);
    }

    /** For the last n days kept (as 24656): return, best and worst return, money gained, fills. */
    static Map<String, Object> summary(Accounts.Account a, int n) {
        List<Integer> days = new ArrayList<>(a.equity.keySet());
        days = days.subList(Math.max(0, days.size() - n), days.size());
        Map.Entry<Integer, Double> before = a.equity.lowerEntry(days.get(0));
        double base = before == null ? a.init : before.getValue(), high = 0, low = 0, last = base;
        for (int d : days) {
            last = a.equity.get(d);
            high = Math.max(high, last / base - 1);
            low = Math.min(low, last / base - 1);
        }
        int order = 0;
        for (Accounts.Fill f : a.fills) if (f.day >= days.get(0)) order++;
        return Json.obj("rate", last / base - 1, "high", high, "low", low, "capital", Accounts.r2(last - base), "order", order);
    }

    /** One account as getAccounts/getAccount list it (shares: free, frozen by open sells; income none). */
    static Map<String, Object> account(Accounts all, Accounts.Account a, boolean full) {
        List<Object> stocks = new ArrayList<>();
        for (Accounts.Position p : a.positions.values()) {
            stocks.add(Json.obj("code", p.code, "name", p.name, "free", p.free, "freeze", p.freeze, "income", 0,
                    "cost", Math.round(p.cost() * 1000) / 1000.0, "price", Accounts.price(p.code)));
        }
        Map<String, Object> m = Json.obj("id", a.id, "init", a.init, "free", a.free, "freeze", a.freeze, "stocks", stocks);
        if (full) {
            m.put("rates", all.rates(a));
            m.put("rday", all.rday(a));
        }
        return m;
    }

    /** getOrder: today's orders, newest first (status 0 filled, 1 open, 2 cancelled). */
    static String orders(Accounts.Account a) {
        List<Object> out = new ArrayList<>();
        if (a != null) {
            for (Accounts.Order o : a.orders) {
                if (o.day != Quotes.today()) continue;
                Map<String, Object> m = Json.obj("id", o.id, "code", o.code, "name", o.name, "dir", o.dir, "amount", o.amount,
                        "time1", o.time1, "status", o.status < 0 ? 2 : o.status, "time2", o.time2, "price2", o.price2);
                if (o.price1 != null) m.put("price1", o.price1);
                out.add(0, m);
            }
        }
        return Json.write(out);
    }

    /** getTrade: fills, newest first, from row start (1-based). */
    static String trades(Accounts.Account a, StubServer.Req q) {
        List<Object> out = new ArrayList<>();
        if (a != null) {
            int start = Math.max(1, num(q.p("start"), 1)), count = num(q.p("count"), 20);
            for (int i = a.fills.size() - start; i >= 0 && out.size() < count; i--) {
                Accounts.Fill f = a.fills.get(i);
                out.add(Json.obj("code", f.code, "name", f.name, "dir", f.dir, "day", f.day, "time1", f.time2,
                        "amount", f.amount, "time2", f.time2, "price2", f.price2));
            }
        }
        return Json.write(out);
    }

    /** getOneAccount: an account by id, or "@uid" for that user's own account; capital = its cash. */
    static String oneAccount(StubServer s, Accounts all, String id) {
        if (id.startsWith("@")) {
            Store.User u = s.store.byId(id.substring(1));
            id = u == null ? "" : u.tradeId;
        }
        Accounts.Account a = get(all, id);
        if (a == null) return OldHomeApi.result("账户不存在");
        List<Object> stocks = new ArrayList<>();
        for (Accounts.Position p : a.positions.values()) {
            stocks.add(Json.obj("code", p.code, "name", p.name, "amount", p.shares(),
                    "cost", Math.round(p.cost() * 1000) / 1000.0, "price", Accounts.price(p.code)));
        }
        return Json.write(Json.obj("init", a.init, "time", a.time, "capital", Accounts.r2(a.free + a.freeze), "stocks", stocks));
    }

    /** tutor.jsp activeOrder: a follow here starts when it is bought, so activating answers its start day. */
    static String activeOrder(StubServer s, Store.User me, StubServer.Req q) {
        for (ExpertsApi.Follow f : ExpertsApi.of(s).follows) {
            if (f.active && f.account.equals(q.p("order")) && f.follower.equals(me.id)) {
                return OldHomeApi.result("ok", "start", 20000000 + OldHomeApi.ymd(f.time1));
            }
        }
        return OldHomeApi.result("订单不存在或已终止");
    }

    // ---- trade.jsp: the brokers, and each entry into a broker's app

    static String trade(StubServer s, StubServer.Req q) {
        switch (q.p("action")) {
            case "listEx": {
                List<Object> out = new ArrayList<>();
                for (String[] b : BROKERS) {
                    out.add(Json.obj("id", b[0], "name", b[1], "text", b[2], "tpkg", b[3],
                            "tapk", s.url() + "/stockrisk/secret/" + b[0] + "t.apk", "opkg", b[4],
                            "oapk", b[4].isEmpty() ? "" : s.url() + "/stockrisk/secret/" + b[0] + "o.apk"));
                }
                return Json.write(out);
            }
            case "enter": {
                Store.User me = s.store.bySession(q.p("session"));
                if (me == null) return OldHomeApi.result("请先登录");
                of(s).entered.add(me.id + " " + q.p("id") + " " + q.p("type"));
                return OldHomeApi.result("ok");
            }
            default:
                return null;
        }
    }

    /** A broker's app file: a few bytes naming it (the stand-in has no real app to give). */
    static byte[] apk(String name) {
        return ("stand-in app: " + name).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The account of an id the client sent; null for none (an empty id is no account). */
    static Accounts.Account get(Accounts all, String id) {
        return id.isEmpty() ? null : all.get(id);
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
