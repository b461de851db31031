// Backend stand-in (stubs/server): simulated trading, /biz/trade.jsp: account (24610), today's orders (24611), order
// (24649), cancel (24648), fills (24625), summary (24656), daily report (24688), copying a trader's positions (24681).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class TradeApi {
    private TradeApi() {
    }

    private static final Map<StubServer, Accounts> ALL = Collections.synchronizedMap(new WeakHashMap<StubServer, Accounts>());

    /** The trade accounts of this server (read by rankings, funds and follows). */
    public static Accounts of(StubServer s) {
        return ALL.computeIfAbsent(s, k -> new Accounts(k.store));
    }

    static void install(StubServer s) {
        s.route("/biz/trade.jsp", q -> {
            Accounts all = of(s);
            synchronized (all) {
                return trade(s, all, q);
            }
        });
    }

    /** The /biz/trade.jsp cmds, one request at a time. */
    static String trade(StubServer s, Accounts all, StubServer.Req q) {
        switch (q.p("cmd")) {
            case "account":
                return account(all, all.get(q.p("act")));
            case "order":
                return orders(all.get(q.p("act")));
            case "history":
                return history(all.get(q.p("act")), q);
            case "summary":
                return summary(all, all.get(q.p("act")));
            case "report":
                return report(all.get(q.p("act")), q);
            case "trade":
            case "drop":
            case "copy":
                return write(s, all, q);
            default:
                return null;
        }
    }

    /** 24610: SimulatedTradeModel. */
    static String account(Accounts all, Accounts.Account a) {
        if (a == null) return UserApi.error("账户不存在");
        synchronized (all) {
            List<Object> stocks = new ArrayList<>();
            for (Accounts.Position p : a.positions.values()) {
                double price = Accounts.price(p.code);
                stocks.add(Json.obj("code", p.code, "name", p.name, "free", p.free, "freeze", p.freeze, "income", 0,
                        "price", price, "cost", Math.round(p.cost() * 1000) / 1000.0,
                        "rate", p.shares() == 0 ? 0 : price / p.cost() - 1));
            }
            Map<String, Object> m = Json.obj("res", 0, "init", (int) a.init, "free", a.free, "freeze", a.freeze,
                    "time", a.time, "curve", Json.obj("rday", all.rday(a), "rates", all.rates(a)), "stocks", stocks);
            if (a.follow != null) m.put("follow", a.follow);
            return Json.write(m);
        }
    }

    /** 24611: today's orders, newest first. */
    static String orders(Accounts.Account a) {
        List<Object> out = new ArrayList<>();
        if (a != null) {
            for (Accounts.Order o : a.orders) {
                if (o.day != Quotes.today()) continue;
                out.add(0, Json.obj("id", o.id, "code", o.code, "name", o.name, "dir", o.dir, "amount", o.amount,
                        "price1", o.price1, "price2", o.price2, "time1", o.time1, "time2", o.time2, "status", o.status));
            }
        }
        return Json.write(out);
    }

    /** 24625: fills, newest first, from row start (1-based). */
    static String history(Accounts.Account a, StubServer.Req q) {
        List<Object> out = new ArrayList<>();
        if (a != null) {
            int start = Math.max(1, num(q.p("start"), 1)), count = num(q.p("count"), 60);
            for (int i = a.fills.size() - start; i >= 0 && out.size() < count; i--) {
                Accounts.Fill f = a.fills.get(i);
                out.add(Json.obj("code", f.code, "name", f.name, "dir", f.dir, "amount", f.amount, "price2", f.price2,
                        "day", f.day % 1000000, "time2", f.time2));
            }
        }
        return Json.write(out);
    }

    /** 24656: for the last 5, 20 and 60 days kept: fills, profit, best and worst return and the return. */
    static String summary(Accounts all, Accounts.Account a) {
        if (a == null) return UserApi.error("账户不存在");
        synchronized (all) {
            all.rates(a);
            Map<String, Object> m = Json.obj("res", 0);
            for (int n : new int[]{5, 20, 60}) m.put("s" + n, OldMnjyApi.summary(a, n));
            return Json.write(m);
        }
    }

    /** 24688: [{day yymmdd, rate}] from day (yymmdd), at most count days. */
    static String report(Accounts.Account a, StubServer.Req q) {
        List<Object> out = new ArrayList<>();
        if (a != null) {
            int from = num(q.p("day"), 0), count = num(q.p("count"), 60);
            for (Map.Entry<Integer, Double> e : a.equity.entrySet()) {
                if (e.getKey() % 1000000 >= from && out.size() < count) {
                    out.add(Json.obj("day", e.getKey() % 1000000, "rate", e.getValue() / a.init - 1));
                }
            }
        }
        return Json.write(out);
    }

    /** 24649 order, 24648 cancel, 24681 copy: on an account of the session's user. */
    static String write(StubServer s, Accounts all, StubServer.Req q) {
        Store.User u = s.store.bySession(q.p("ss"));
        if (u == null) return UserApi.error("请先登录");
        Accounts.Account a = all.get(q.p("act"));
        if (a == null) return UserApi.error("账户不存在");
        if (!u.id.equals(a.owner)) return UserApi.error("不能操作他人的账户");
        String err;
        switch (q.p("cmd")) {
            case "trade":
                if (!q.p("dir").equals("1") && !q.p("dir").equals("0")) return UserApi.error("委托方向不正确");
                Double price = null;
                if (!q.p("price").trim().isEmpty()) {
                    try {
                        price = Double.valueOf(q.p("price").trim());
                    } catch (NumberFormatException e) {
                        return UserApi.error("委托价格不正确");
                    }
                }
                err = all.order(a, q.p("stock"), Integer.parseInt(q.p("dir")), price, num(q.p("amount"), 0));
                break;
            case "drop":
                err = all.cancel(a, q.p("order")) ? null : "委托不存在或已不能撤单";
                break;
            default:
                err = copy(all, a, q.p("stock"));
        }
        return err == null ? UserApi.ok() : UserApi.error(err);
    }

    /**
     * 24681: buys at market into a follow account the trader's positions in these codes, each to the share of equity
     * it has in the trader's account (less what the follow account holds already), as far as the cash goes.
     */
    static String copy(Accounts all, Accounts.Account a, String codes) {
        synchronized (all) {
            Accounts.Account src = a.source == null ? null : all.get(a.source);
            if (src == null) return "该账户不是跟随账户";
            double srcEquity = all.equity(src), equity = all.equity(a);
            int bought = 0;
            for (String code : codes.split(",")) {
                Accounts.Position p = src.positions.get(code.trim());
                double price = p == null ? 0 : Accounts.price(p.code);
                if (price <= 0) continue;
                Accounts.Position mine = a.positions.get(p.code);
                double want = equity * price * p.shares() / srcEquity - (mine == null ? 0 : price * mine.shares());
                int amount = (int) (Math.min(want, a.free) / (price * (1 + Accounts.FEE))) / 100 * 100;
                if (amount > 0 && all.order(a, p.code, 1, null, amount) == null) bought++;
            }
            return bought > 0 ? null : "没有可拷贝的持仓或资金不足";
        }
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
