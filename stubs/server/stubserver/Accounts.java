// Backend stand-in (stubs/server): the simulated trade accounts (a user's main account, fund and follow accounts):
// cash, positions, orders and fills priced from the quote table, and each day's equity for the curves.
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Accounts {
    /** Commission on each fill, a share of the money; the client's buy limit free/(price*1.003) allows for it. */
    public static final double FEE = 0.003;
    /** The init cash of a user's main account (24601 trade.init). */
    public static final double MAIN_INIT = 1000000;

    public static final class Position {
        public String code, name;
        /** Shares that may be sold, and shares held by open sell orders. */
        public int free, freeze;
        /** Money put in less money taken out, commissions included; the day of the last fill. */
        public double net;
        public int day;

        public int shares() {
            return free + freeze;
        }

        /** The diluted cost of a share; once all is sold, the whole net cost (less than 0 for a gain). */
        public double cost() {
            return shares() == 0 ? net : net / shares();
        }
    }

    public static final class Order {
        public String id, code, name;
        /** 1 buy, 0 sell; status 1 open, 0 filled, -1 cancelled. */
        public int dir, amount, day, time1, time2, status = 1;
        /** The limit price, null for a market order; price2 the fill price (0 none). */
        public Double price1;
        public double price2;
        /** Cash an open buy holds. */
        double frozen;
    }

    public static final class Fill {
        public String code, name;
        public int dir, amount, day, time2;
        public double price2;
    }

    public static final class Account {
        public final String id;
        /** The user who may trade it. */
        public String owner;
        public final double init;
        public double free, freeze;
        public final long time = System.currentTimeMillis();
        /** For a follow account: the trader's account its positions are copied from (24681). */
        public String source;
        /** For a follow account: shown as "follow" {price,target,tname,tid} by 24610. */
        public Map<String, Object> follow;
        public final Map<String, Position> positions = new LinkedHashMap<>();
        public final List<Order> orders = new ArrayList<>();
        /** Oldest first. */
        public final List<Fill> fills = new ArrayList<>();
        /** Trading day (yyyymmdd) -> the account's equity that day. */
        public final TreeMap<Integer, Double> equity = new TreeMap<>();

        Account(String id, String owner, double init) {
            this.id = id;
            this.owner = owner;
            this.init = init;
            this.free = init;
        }
    }

    private final Store store;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private int nextOrder = 1;

    Accounts(Store store) {
        this.store = store;
    }

    /** A new account (a fund's or a follow account) with init cash. */
    public synchronized Account open(String id, String owner, double init) {
        Account a = new Account(id, owner, init);
        accounts.put(id, a);
        mark(a);
        return a;
    }

    /** The account, or a user's main account made on first use; null when no such account exists. */
    public synchronized Account get(String id) {
        Account a = accounts.get(id);
        if (a == null) {
            Store.User u = store.byTradeId(id);
            if (u == null) return null;
            a = open(id, u.id, MAIN_INIT);
        }
        match(a);
        return a;
    }

    /** Cash plus the positions at the quote table's prices. */
    public synchronized double equity(Account a) {
        double e = a.free + a.freeze;
        for (Position p : a.positions.values()) e += price(p.code) * p.shares();
        return r2(e);
    }

    /** Total return: equity / init - 1. */
    public synchronized double rate(Account a) {
        return equity(a) / a.init - 1;
    }

    /** Return over the last 30 days: against the last equity kept before them (init when none). */
    public synchronized double mrate(Account a) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -30);
        int from = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        Map.Entry<Integer, Double> before = a.equity.lowerEntry(from);
        return equity(a) / (before == null ? a.init : before.getValue()) - 1;
    }

    /** The cumulative return of each of the last (at most 60) days kept, oldest first. */
    public synchronized List<Double> rates(Account a) {
        mark(a);
        List<Double> out = new ArrayList<>();
        for (double e : a.equity.values()) out.add(e / a.init - 1);
        return out.size() > 60 ? out.subList(out.size() - 60, out.size()) : out;
    }

    /** The day (yymmdd) of the last point of rates. */
    public synchronized int rday(Account a) {
        mark(a);
        return a.equity.lastKey() % 1000000;
    }

    /** Share of the equity in stocks. */
    public synchronized double pos(Account a) {
        double e = equity(a);
        return e <= 0 ? 0 : (e - a.free - a.freeze) / e;
    }

    /** Places an order; null when placed, else the reason it is refused. A market order (price null) fills at once. */
    public synchronized String order(Account a, String code, int dir, Double price, int amount) {
        Quotes.Quote q = Quotes.get(code);
        if (q == null) return "股票代码不存在";
        if (q.index()) return "指数不能交易";
        if (amount <= 0) return "委托数量不能低于100股";
        if (dir == 1 && amount % 100 != 0) return "买入数量须为100股的整数倍";
        if (price != null && price <= 0) return "委托价格不正确";
        Order o = new Order();
        o.id = String.valueOf(nextOrder++);
        o.code = code;
        o.name = q.name;
        o.dir = dir;
        o.amount = amount;
        o.price1 = price;
        o.day = Quotes.today();
        o.time1 = now();
        if (dir == 1) {
            o.frozen = r2((price == null ? q.price : price) * amount * (1 + FEE));
            if (o.frozen > a.free) return "可用资金不足";
            a.free = r2(a.free - o.frozen);
            a.freeze = r2(a.freeze + o.frozen);
        } else {
            Position p = a.positions.get(code);
            if (p == null || p.free < amount) return "可卖数量不足";
            p.free -= amount;
            p.freeze += amount;
        }
        a.orders.add(o);
        match(a);
        return null;
    }

    /** Cancels an open order, giving back the cash or shares it held; false when it is not open. */
    public synchronized boolean cancel(Account a, String orderId) {
        for (Order o : a.orders) {
            if (o.id.equals(orderId) && o.status == 1) {
                o.status = -1;
                if (o.dir == 1) {
                    a.freeze = r2(a.freeze - o.frozen);
                    a.free = r2(a.free + o.frozen);
                } else {
                    Position p = a.positions.get(o.code);
                    p.freeze -= o.amount;
                    p.free += o.amount;
                }
                return true;
            }
        }
        return false;
    }

    /** Fills each open order whose limit the quote's price meets (a market order always), at that price. */
    synchronized void match(Account a) {
        for (Order o : a.orders) {
            if (o.status != 1) continue;
            double px = price(o.code);
            if (px <= 0) continue;
            if (o.price1 != null && (o.dir == 1 ? px > o.price1 : px < o.price1)) continue;
            double money = r2(px * o.amount), fee = r2(money * FEE);
            Position p = a.positions.get(o.code);
            if (o.dir == 1) {
                a.freeze = r2(a.freeze - o.frozen);
                a.free = r2(a.free + o.frozen - money - fee);
                if (p == null) {
                    p = new Position();
                    p.code = o.code;
                    p.name = o.name;
                    a.positions.put(o.code, p);
                }
                p.net = r2(p.net + money + fee);
                p.free += o.amount;
            } else {
                a.free = r2(a.free + money - fee);
                p.net = r2(p.net - money + fee);
                p.freeze -= o.amount;
            }
            p.day = o.day;
            o.status = 0;
            o.price2 = px;
            o.time2 = now();
            Fill f = new Fill();
            f.code = o.code;
            f.name = o.name;
            f.dir = o.dir;
            f.amount = o.amount;
            f.price2 = px;
            f.day = o.day;
            f.time2 = o.time2;
            a.fills.add(f);
        }
        // A stock sold out stays listed (with its net cost) for the rest of the day.
        a.positions.values().removeIf(p -> p.shares() == 0 && p.day != Quotes.today());
        mark(a);
    }

    /** Keeps today's equity. */
    private void mark(Account a) {
        a.equity.put(Quotes.today(), equity(a));
    }

    static double price(String code) {
        Quotes.Quote q = Quotes.get(code);
        return q == null ? 0 : q.price;
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** hhmmss now. */
    static int now() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
    }
}
