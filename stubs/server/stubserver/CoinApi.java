// Backend stand-in (stubs/server): coins and withdrawal (/user/coin.jsp 24626 balance, 24676 flow, 24678 status,
// 24679 withdrawal application, 24680 applications; /user/auth.jsp 24673/24674 the withdrawal account and its
// password) and the payment pages under payment_url (24663 Alipay, 24664 WeChat, the bank-card page). Billing is not
// rebuilt: the payment replies never credit coins; coins come only from the ledger's own moves (Store.addCoins).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class CoinApi {
    private CoinApi() {
    }

    /** The account withdrawals are paid to, and the withdrawal password (null until first set). */
    public static final class Auth {
        public String pwd, name = "", phone = "", bank = "", account = "";

        boolean certified() {
            return !name.isEmpty() && !bank.isEmpty() && !account.isEmpty();
        }
    }

    /** A withdrawal application: status -1 cancelled, 0 applied, 1 processing, 2 done (never paid out here). */
    public static final class Apply {
        public String uid;
        public int coin, status;
        public double pay;
        public long time1 = System.currentTimeMillis(), time2;
    }

    public static final class Coins {
        public final Map<String, Auth> auths = new LinkedHashMap<>();
        /** Oldest first. */
        public final List<Apply> applies = new ArrayList<>();

        public synchronized Auth auth(Store.User u) {
            Auth a = auths.get(u.id);
            if (a == null) auths.put(u.id, a = new Auth());
            return a;
        }

        synchronized List<Apply> of(Store.User u) {
            List<Apply> out = new ArrayList<>();
            for (int i = applies.size() - 1; i >= 0; i--) if (applies.get(i).uid.equals(u.id)) out.add(applies.get(i));
            return out;
        }
    }

    private static final Map<StubServer, Coins> ALL = Collections.synchronizedMap(new WeakHashMap<StubServer, Coins>());

    public static Coins of(StubServer s) {
        return ALL.get(s);
    }

    static void install(StubServer s) {
        Coins c = new Coins();
        ALL.put(s, c);
        s.route("/user/coin.jsp", q -> {
            Store.User u = s.store.bySession(q.p("ss"));
            if (u == null) return UserApi.error("请先登录");
            switch (q.p("cmd")) {
                case "get":
                    return Json.write(Json.obj("res", 0, "msg", "", "coin", u.coins));
                case "flow":
                    return flow(s, u, num(q.p("time"), 0L), num(q.p("count"), 20));
                case "status":
                    return status(c, u);
                case "cash":
                    return cash(s, c, u, q);
                case "list":
                    return list(c, u, num(q.p("from"), 1), num(q.p("count"), 10));
                default:
                    return UserApi.error("未知命令");
            }
        });
        s.route("/user/auth.jsp", q -> {
            Store.User u = s.store.bySession(q.p("ss"));
            if (u == null) return UserApi.error("请先登录");
            Auth a = c.auth(u);
            if (q.p("cmd").equals("get")) {
                // No password set yet: any password opens the empty form, which then sets it.
                if (a.pwd != null && !a.pwd.equals(q.p("pwd"))) return UserApi.error("提现密码错误");
                return Json.write(Json.obj("res", 0, "msg", "", "name", a.name, "bank", a.bank,
                        "account", a.account, "phone", a.phone));
            }
            if (!q.p("cmd").equals("set")) return UserApi.error("未知命令");
            if (a.pwd != null && !a.pwd.equals(q.p("pwd"))) return UserApi.error("提现密码错误");
            if (q.p("newpwd").isEmpty() || q.p("name").isEmpty() || q.p("bank").isEmpty() || q.p("account").isEmpty())
                return UserApi.error("认证信息不完整");
            synchronized (c) {
                a.pwd = q.p("newpwd");
                a.name = q.p("name");
                a.bank = q.p("bank");
                a.account = q.p("account");
                a.phone = q.p("phone");
            }
            return UserApi.ok();
        });
        // 24663: the Alipay order; the Alipay client (a stand-in) never pays it.
        s.route("/payment/zfb.jsp", q -> {
            Store.User u = s.store.bySession(q.p("ss"));
            int coin = num(q.p("coin"), 0);
            if (u == null || coin <= 0) return "";
            return "out_trade_no=\"" + u.id + "-" + System.currentTimeMillis() + "\"&subject=\"金币\"&total_fee=\"" + coin + "\"";
        });
        // 24664: the WeChat order; the WeChat client (a stand-in) never pays it.
        s.route("/payment/weixin.jsp", q -> {
            Store.User u = s.store.bySession(q.p("ss"));
            int coin = num(q.p("coin"), 0);
            if (u == null) return UserApi.error("请先登录");
            if (coin <= 0) return UserApi.error("金币数量有误");
            long now = System.currentTimeMillis();
            return Json.write(Json.obj("appid", "stand-in", "partnerid", "stand-in", "prepayid", u.id + "-" + now,
                    "package", "Sign=WXPay", "noncestr", Long.toHexString(now), "timestamp", String.valueOf(now / 1000),
                    "sign", "unsigned"));
        });
        s.route("/payment/wyzx.jsp", q -> "<html><head><meta charset=\"utf-8\"><title>银行卡支付</title></head><body>"
                + "<p>银行卡支付暂不可用，未支付。</p></body></html>");
    }

    /** 24676: the user's moves, newest first, older than the cursor time (0 = the first page), each with the balance after it. */
    static String flow(StubServer s, Store.User u, long before, int count) {
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (s.store) {
            int hold = 0;
            for (Store.Flow f : s.store.flows) {
                if (!f.uid.equals(u.id)) continue;
                hold += f.coin;
                if (before <= 0 || f.time < before) rows.add(Json.obj("time", f.time, "move", f.coin, "hold", hold, "type", f.note));
            }
        }
        Collections.reverse(rows);
        rows.sort((x, y) -> Long.compare((Long) y.get("time"), (Long) x.get("time")));
        return Json.write(rows.subList(0, Math.min(Math.max(count, 0), rows.size())));
    }

    /** 24678: the balance, what may be withdrawn (all of it), and the latest application (status -2 when none). */
    static String status(Coins c, Store.User u) {
        List<Apply> mine = c.of(u);
        Object apply = mine.isEmpty() ? Json.obj("coin", 0, "status", -2, "time1", 0, "time2", 0) : row(mine.get(0));
        return Json.write(Json.obj("res", 0, "msg", "", "total", u.coins, "valid", u.coins, "apply", apply));
    }

    /** 24679: a withdrawal application from the certified account, with its password; the coins leave the balance. */
    static String cash(StubServer s, Coins c, Store.User u, StubServer.Req q) {
        Auth a = c.auth(u);
        if (a.pwd == null || !a.certified()) return UserApi.error("请先完成提现认证");
        if (!a.pwd.equals(q.p("pwd"))) return UserApi.error("提现密码错误");
        int coin = num(q.p("coin"), 0);
        if (coin <= 0) return UserApi.error("提现金额有误");
        synchronized (c) {
            if (!s.store.addCoins(u, -coin, "提现")) return UserApi.error("可提现金币不足");
            Apply ap = new Apply();
            ap.uid = u.id;
            ap.coin = coin;
            ap.pay = coin;
            c.applies.add(ap);
        }
        return UserApi.ok();
    }

    /** 24680: the user's applications, newest first, from the 1-based row. */
    static String list(Coins c, Store.User u, int from, int count) {
        List<Object> rows = new ArrayList<>();
        List<Apply> mine = c.of(u);
        for (int i = Math.max(from, 1) - 1; i < mine.size() && rows.size() < count; i++) rows.add(row(mine.get(i)));
        return Json.write(rows);
    }

    private static Map<String, Object> row(Apply a) {
        return Json.obj("time1", a.time1, "coin", a.coin, "pay", a.pay, "status", a.status, "time2", a.time2);
    }

    private static long num(String v, long dflt) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static int num(String v, int dflt) {
        return (int) num(v, (long) dflt);
    }
}
